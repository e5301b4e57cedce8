/*
 * Click listener that dismisses its dialog on any click, ignoring the clicked view.
 */
package com.dalnevik.henrik.boardgames

import android.app.Dialog
import android.view.View

class GameDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
