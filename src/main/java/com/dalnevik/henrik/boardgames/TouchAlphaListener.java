/*
 * Dims a touched view to half opacity on press and restores it on release or cancel. Returning
 * false leaves the event unconsumed, so the view's click listener still fires.
 */
package com.dalnevik.henrik.boardgames;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class TouchAlphaListener
        implements OnTouchListener {
    public static final TouchAlphaListener instance = new TouchAlphaListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5f);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1.0f);
        }

        return false;
    }

}
