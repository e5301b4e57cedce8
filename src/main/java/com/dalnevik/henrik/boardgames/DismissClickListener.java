/*
 * Click listener that dismisses the dialog it was given; showHowToPlayDialog uses it for the close
 * image.
 */
package com.dalnevik.henrik.boardgames;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener
        implements OnClickListener {
    private final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

}
