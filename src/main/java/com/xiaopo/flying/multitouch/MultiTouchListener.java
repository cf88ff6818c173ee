package com.xiaopo.flying.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view that it is set on with one finger; two fingers also pinch-scale and rotate it
 * about its centre. Points are taken in the parent's coordinates, so each change is measured
 * against the view as it stood before it.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, lastSpan, lastAngle;
    private int lastCount;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastCount = 0;
            return true;
        }
        // A finger going up leaves the others: the next move starts a new measure.
        int count = action == MotionEvent.ACTION_POINTER_UP ? 0 : Math.min(event.getPointerCount(), 2);
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);

        float x = 0, y = 0, span = 0, angle = 0;
        if (count == 1) {
            x = points[0];
            y = points[1];
        } else if (count == 2) {
            x = (points[0] + points[2]) / 2;
            y = (points[1] + points[3]) / 2;
            span = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
            angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
        }

        if (action == MotionEvent.ACTION_MOVE && count == lastCount && count > 0) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (count == 2 && lastSpan > 0) {
                float scale = view.getScaleX() * span / lastSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        lastCount = count;
        return true;
    }
}
