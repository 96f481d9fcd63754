/*
 * Flips from one view to another around the horizontal axis over 400 ms. The first half turns
 * fromView away; at the midpoint fromView is hidden, toView is shown, and the turn continues from
 * the opposite side back to flat. initialize must run before applyTransformation because it
 * creates the camera and sets the pivot.
 */
package com.evletec.recording;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private View fromView;
    private View toView;
    private float pivotX;
    private float pivotY;
    private Camera camera;
    private boolean reverse = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(400);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);

        // At time 0.75 the angle is 135, which is shifted to -45 and then negated to 45 because
        // reverse is always true.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        if (reverse)
            degrees = -degrees;

        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Translating before and after the rotation makes the view turn about its centre rather
        // than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }
}
