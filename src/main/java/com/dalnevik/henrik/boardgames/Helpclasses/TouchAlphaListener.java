/*
 * A single shared, stateless touch listener that dims a view to half opacity when it is pressed
 * and restores full opacity on release or cancel.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import android.view.MotionEvent;
import android.view.View;

final class TouchAlphaListener implements View.OnTouchListener {
    public static final TouchAlphaListener INSTANCE = new TouchAlphaListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5F);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1.0F);
        }

        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
