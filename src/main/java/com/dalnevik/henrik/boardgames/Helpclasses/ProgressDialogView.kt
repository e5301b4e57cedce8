/*
 * A LinearLayout that inflates its own layout and then becomes the content of a Dialog it creates,
 * so the view and its dialog live together. Callers set texts and buttons through setupDialog and
 * the other setters. show() then loads the current game's disc image and starts its bounce before
 * showing the dialog, and hide() stops the bounce and dismisses. show() casts the context to
 * ActivityBaseNew, so the view must be built with such a context.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

class ProgressDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {


    private val dialog: Dialog
    internal var anim: Animation

    init {
        LayoutInflater.from(context).inflate(R.layout.view_progressdialog, this)


        dialog = Dialog(context, R.style.DialogStyle)
        dialog.setContentView(this)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Disc bounces up and down endlessly while the dialog is shown
        anim = TranslateAnimation(0f, 0f, 0f, 100f)
        // Each pass takes 600 ms; with REVERSE the disc moves 100 pixels down and back, so a full
        // bounce lasts 1200 ms.
        anim.duration = 600
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE

    }

    fun hide() {
        findViewById<ImageView>(ViewIds.imgProgressDisc)?.clearAnimation()
        if (isShowing()) {
            // Exceptions from dismiss are caught and dropped, so a failed dismiss does not reach
            // the caller.
            try {
                dialog.dismiss()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Always hides the positive button. A null onNegative makes the negative button do nothing,
     * and clicking it does not dismiss the dialog by itself.
     */
    fun setupDialog(title: String, negativeText: String, onNegative: (() -> Unit)?) {
        findViewById<TextView>(ViewIds.txtDialogTitle)?.text = title
        findViewById<Button>(ViewIds.btnNegative)?.text = negativeText
        findViewById<Button>(ViewIds.btnNegative)?.setOnClickListener(
                NegativeButtonListener(onNegative)
        )
        findViewById<Button>(ViewIds.btnPositive)?.visibility = GONE
    }

    fun hideButtons() {
        findViewById<LinearLayout>(ViewIds.llButtons)?.visibility = GONE
    }

    fun hidePositiveButton() {
        findViewById<Button>(ViewIds.btnPositive)?.visibility = GONE
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }


    fun show() {
        findViewById<ImageView>(ViewIds.imgProgressDisc).setImageResource((context as ActivityBaseNew).getCurrentGame().getDiscImage())
        findViewById<ImageView>(ViewIds.imgProgressDisc).startAnimation(anim)
        dialog.show()
    }

    fun setCancelable(cancel: Boolean) {
        dialog.setCancelable(cancel)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(ViewIds.txtDialogTitle).text = title
    }

    private class NegativeButtonListener(val onNegative: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View) {
            onNegative?.invoke()
        }
    }
}
