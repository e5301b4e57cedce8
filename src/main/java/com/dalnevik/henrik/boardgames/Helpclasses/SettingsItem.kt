package com.dalnevik.henrik.boardgames.Helpclasses

/**
 * One row of the in-game settings dialog: the preference it shows and the actions of its arrows.
 */
class SettingsItem(val name: String, val prefName: String, val iconRes: Int, val leftAction: () -> Unit, val rightAction: () -> Unit)
