/*
 * Click listener that dismisses the given dialog, whichever view was clicked.
 */
package com.dalnevik.henrik.boardgames

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
