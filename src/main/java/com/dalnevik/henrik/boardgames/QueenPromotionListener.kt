/*
 * On click it passes 13 to the callback when flag is set and 23 otherwise, then dismisses the
 * dialog.
 */
package com.dalnevik.henrik.boardgames

import android.app.Dialog
import android.view.View

class QueenPromotionListener(private val callback: (Int) -> Unit,
                             private val flag: Boolean,
                             private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback(if (flag) 13 else 23)
        dialog.dismiss()
    }

}
