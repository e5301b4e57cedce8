/*
 * Handles a promotion click: it passes 12 to the callback when flag is set and 22 otherwise, then
 * dismisses the dialog.
 */
package com.dalnevik.henrik.boardgames

import android.app.Dialog
import android.view.View

class BishopPromotionListener(private val callback: (Int) -> Unit,
                              private val flag: Boolean,
                              private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback(if (flag) 12 else 22)
        dialog.dismiss()
    }
}
