/*
 * Draws a pie-style progress disc: a white circle, then a green wedge whose angle is the stored
 * fraction times 360 degrees starting at twelve o'clock, then a thin black outline. Each
 * constructor builds the paints and rectangles that onDraw reuses on every frame. setPercentage is
 * the only setter that triggers a redraw; the others only change state for the next draw.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalnevik.henrik.fourinarow.R;

public final class PercentView extends View {
    public Paint strokePaint, paint, bgpaint;
    public RectF rect,strokeRect;
    private float percent;

    public PercentView(Context context) {
        super(context);
        initPaints();
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Must run in every constructor, since onDraw dereferences all three paints and both
     * rectangles.
     */
    private void initPaints() {
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.green_profile));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bgpaint = new Paint();
        bgpaint.setColor(getContext().getResources().getColor(R.color.white));
        bgpaint.setAntiAlias(true);
        bgpaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(getContext().getResources().getColor(R.color.black));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);

        rect = new RectF();
        strokeRect = new RectF();
    }

    public final Paint getBgpaint() {
        return bgpaint;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final float getPercent() {
        return percent;
    }

    public final RectF getRect() {
        return rect;
    }

    public final Paint getStrokePaint() {
        return strokePaint;
    }

    public final RectF getStrokeRect() {
        return strokeRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0;
        int top = 0;
        // Only the width sets the size, so the disc is a width-sized circle anchored at the
        // top-left and the view's height plays no part.
        int size = getWidth();
        int right = left + size;
        int bottom = top + size;

        // Background circle, then the filled sector starting at the top, then the outline
        rect.set(left, top, right, bottom);
        canvas.drawArc(rect, -90, 360, true, bgpaint);
        // Example: percent 0.25 sweeps 90 degrees, filling the quarter from twelve to three
        // o'clock; a zero percent skips the wedge.
        if (percent != 0) {
            canvas.drawArc(rect, -90, percent * 360, true, paint);
        }
        // Inset by 1 pixel because the 2-pixel stroke is centred on its path, which puts its outer
        // edge at the view's edge instead of half outside it.
        strokeRect.set(left+1, top+1, right-1, bottom-1);
        canvas.drawArc(strokeRect, -90, 360, false, strokePaint);
    }

    public final void setBgpaint(Paint bgpaint) {
        this.bgpaint = bgpaint;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Takes a fraction such as 0.5 and does not call invalidate, so the screen changes only when
     * something else redraws the view.
     */
    public final void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Takes a value on a 0 to 100 scale, so 40 becomes 0.4 and a 144-degree wedge, and schedules a
     * redraw.
     */
    public final void setPercentage(float value) {
        percent = value / 100;
        invalidate();
    }

    /**
     * onDraw calls set on this rectangle each frame, so any bounds the caller gave it are
     * overwritten.
     */
    public final void setRect(RectF rect) {
        this.rect = rect;
    }

    public final void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    public final void setStrokeRect(RectF strokeRect) {
        this.strokeRect = strokeRect;
    }
}
