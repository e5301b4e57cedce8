/*
 * On click it passes 10 to the callback when flag is set and 20 otherwise, then dismisses the
 * dialog.
 */
package com.dalnevik.henrik.boardgames

import android.app.Dialog
import android.view.View

class RookPromotionListener(private val callback: (Int) -> Unit,
                            private val flag: Boolean,
                            private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback(if (flag) 10 else 20)
        dialog.dismiss()
    }
}
