/*
 * Passes each call unchanged to the static of the same name in GameConstantsKt, giving Kotlin code
 * per-game icons, colour names and highlight colours, plus the activity-based board colour,
 * starting rating and board size. The JvmName gives this file's class the name
 * GameConstantsKotlin, so it cannot clash with the GameConstantsKt class it calls.
 */
@file:JvmName("GameConstantsKotlin")

package com.dalnevik.henrik.boardgames

import android.app.Activity

// Kotlin-callable forms of the GameConstantsKt statics, as top-level functions; Java callers keep
// calling GameConstantsKt directly.

fun getPlayer1IconRes(gameId: String) = GameConstantsKt.getPlayer1IconRes(gameId)

fun getPlayer2IconRes(gameId: String) = GameConstantsKt.getPlayer2IconRes(gameId)

fun getPlayer1ColorName(gameId: String): String = GameConstantsKt.getPlayer1ColorName(gameId)

fun getPlayer2ColorName(gameId: String): String = GameConstantsKt.getPlayer2ColorName(gameId)

/**
 * The result may be null, and a null from GameConstantsKt is handed on as is, so callers must
 * handle it; the same holds for the accent colour below.
 */
fun getHighlightColorForGame(gameId: String): Int? = GameConstantsKt.getHighlightColorForGame(gameId)

fun getAccentColorForGame(gameId: String): Int? = GameConstantsKt.getAccentColorForGame(gameId)

fun getBoardColorRes(activity: Activity) = GameConstantsKt.getBoardColorRes(activity)

fun getStartingRating(activity: Activity) = GameConstantsKt.getStartingRating(activity)

fun getBoardSizeForGame(activity: Activity) = GameConstantsKt.getBoardSizeForGame(activity)
