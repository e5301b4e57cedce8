/*
 * Names this file's JVM class ViewHelpersKotlin so it cannot collide with ViewHelpersKt in the
 * same package, whose statics every function here forwards to unchanged; only visibleOrInvisible
 * does its own work.
 */
@file:JvmName("ViewHelpersKotlin")

package com.dalnevik.henrik.boardgames

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.dalnevik.henrik.fourinarow.R

// Kotlin-callable forms of the ViewHelpersKt statics, as top-level and extension functions; Java
// callers keep calling ViewHelpersKt directly.

fun restartActivity(activity: Activity) = ViewHelpersKt.restartActivity(activity)

/**
 * Defaults mean no stroke, a transparent stroke colour, square corners and a null fill.
 */
fun View.applyRoundedBackground(strokeWidth: Int = 0, strokeColor: Int = R.color.transparent, cornerRadius: Int = 0, fillColor: Int? = null) =
    ViewHelpersKt.applyRoundedBackground(this, strokeWidth, strokeColor, cornerRadius, fillColor)

/**
 * The extension above compiles to a static method taking the View first, the same JVM signature as
 * this overload, so one of them needs another JVM name.
 */
@JvmName("applyRoundedBackgroundTo")
fun applyRoundedBackground(view: View, strokeWidth: Int = 0, strokeColor: Int = R.color.transparent, cornerRadius: Int = 0, fillColor: Int? = null) =
    ViewHelpersKt.applyRoundedBackground(view, strokeWidth, strokeColor, cornerRadius, fillColor)

fun View.setVisibleOrGone(visible: Boolean) = ViewHelpersKt.setVisibleOrGone(this, visible)

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View, visible: Boolean) = ViewHelpersKt.setVisibleOrGone(view, visible)

fun boxGapAfterRow(row: Int, col: Int) = ViewHelpersKt.boxGapAfterRow(row, col)

fun boxGapAfterColumn(row: Int, col: Int) = ViewHelpersKt.boxGapAfterColumn(row, col)

fun String.isValidPassword() = ViewHelpersKt.isValidPassword(this)

fun EditText.addAfterTextChangedListener(action: () -> Unit) = ViewHelpersKt.addAfterTextChangedListener(this, action)

fun View.setVisible(visible: Boolean) = ViewHelpersKt.setVisibleOrGone(this, visible)

/**
 * INVISIBLE hides the view but keeps its space in the layout.
 */
fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
