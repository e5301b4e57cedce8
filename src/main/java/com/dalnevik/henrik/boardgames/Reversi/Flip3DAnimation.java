/*
 * Rotates a view about its vertical axis from one angle to another, turning around a given pivot
 * point. The animation framework calls initialize first, which creates the Camera that
 * applyTransformation needs. On each frame, applyTransformation works out the current angle, has
 * the camera write a Y rotation into the frame's matrix, and then shifts that matrix so the turn
 * happens around (pivotX, pivotY).
 */
package com.dalnevik.henrik.boardgames.Reversi;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import kotlin.jvm.internal.Intrinsics;

public final class Flip3DAnimation extends Animation {

    public Camera camera;
    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        Intrinsics.checkParameterIsNotNull(t, "t");
        float from = this.fromDegrees;
        // The angle is interpolated linearly. For example, going from 0 to 180 degrees, an
        // interpolatedTime of 0.5 gives 90 degrees, where the view is edge-on.
        float degrees = from + (this.toDegrees - from) * interpolatedTime;
        float centerX = this.pivotX;
        float centerY = this.pivotY;
        Camera cam = this.camera;
        if (cam == null) {
            // The camera is set only in initialize, so a frame that runs before initialize throws
            // here.
            Intrinsics.throwUninitializedPropertyAccessException("camera");
        }

        Matrix matrix = t.getMatrix();
        // save and restore bracket the rotation so that angles from earlier frames do not pile up
        // on the reused Camera.
        cam.save();
        cam.rotateY(degrees);
        cam.getMatrix(matrix);
        cam.restore();
        // Translating by the negative pivot before the rotation and back by the pivot after it
        // makes the rotation act about the pivot instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {

        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    public Flip3DAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
