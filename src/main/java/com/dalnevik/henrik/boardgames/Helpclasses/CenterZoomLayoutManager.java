/*
 * Shrinks the items of a horizontal RecyclerView according to how far each one's center lies from
 * the middle of the view. The effect runs on every horizontal scroll step: after the base class
 * moves the children, each visible child gets a new scale. The item in the middle is shown at full
 * size. The size falls off in a straight line down to 0.6 for items at 90% of half the width or
 * farther.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CenterZoomLayoutManager extends LinearLayoutManager {
    private final float minScale;
    /**
     * The distance at which the shrinking stops is this fraction of half the layout width.
     */
    private final float falloffFactor = 0.9F;
    private Function1<? super String, Unit> listener;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.minScale = 0.4F;
    }

    // Scales each child down the further its center lies from the middle of the layout.
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In any other orientation this reports no scroll and leaves child scales untouched.
        // Children keep their current scale until the first horizontal scroll.
        if (this.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float originalCenter = this.getWidth() / 2.0F;
            float maxDistance = this.falloffFactor * originalCenter;
            float diffRange = maxDistance - 0.0F;
            float startFactor = 1.0F;
            float tempScale = startFactor - this.minScale;
            int index = 0;

            for(int childCount = this.getChildCount(); index < childCount; ++index) {
                View child = this.getChildAt(index);

                // scale = 1 − 0.4 × min(d, maxDistance) / maxDistance, where d is the child's
                // distance from the center. For example, with width 1000 the center is 500 and
                // maxDistance is 450. A child centered at 275 has d = 225 and gets scale 0.8, and
                // any child with d of 450 or more gets 0.6.
                float scale = (tempScale - startFactor) * (Math.min(maxDistance, Math.abs(originalCenter - (this.getDecoratedRight(child) + this.getDecoratedLeft(child)) / 2.0F)) - 0.0F) / diffRange + startFactor;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }

            return scrolled;
        } else {
            return 0;
        }
    }


}
