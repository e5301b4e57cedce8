/*
 * Handles a promotion click: it passes 11 to the callback when flag is set and 21 otherwise, then
 * dismisses the dialog.
 */
package com.dalnevik.henrik.boardgames

import android.app.Dialog
import android.view.View

class KnightPromotionListener(private val callback: (Int) -> Unit,
                              private val flag: Boolean,
                              private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback(if (flag) 11 else 21)
        dialog.dismiss()
    }
}
