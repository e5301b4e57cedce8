package com.dalnevik.henrik.boardgames;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Shared listener that dims a view to half opacity while pressed.
 */
final class TouchAlphaListener
        implements OnTouchListener {
    public static final TouchAlphaListener instance = new TouchAlphaListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL.
        if (event.getAction() == 0) {
            v.setAlpha((float) 0.5);
        }

        if (event.getAction() == 1 || event.getAction() == 3) {
            v.setAlpha((float) 1.0);
        }

        // Returning false leaves the event to the view, so click listeners still fire.
        return false;
    }

}
