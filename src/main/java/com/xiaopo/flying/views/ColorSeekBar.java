/*
 * A horizontal colour picker: the bar is filled with a linear gradient through eight stops,
 * rebuilt whenever the view's size changes, and each touch event reports the colour at the
 * finger's x position to a listener.
 */
package com.xiaopo.flying.views;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar from black through the hues to white; a touch picks the colour under it.
 */
public class ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    private final Paint paint = new Paint();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is clamped to the bar and mapped onto the seven segments between stops; at half width
        // f is 3.5, so i is 3 and the colour is halfway between stops 3 and 4.
        float f = Math.max(0, Math.min(1, event.getX() / getWidth())) * (COLORS.length - 1);
        // At the right edge f is 7; capping i at 6 keeps i + 1 in range and gives a fraction of 1,
        // the last stop.
        int i = Math.min((int) f, COLORS.length - 2);
        onColorChangeListener.onColorChangeListener((Integer) evaluator.evaluate(f - i, COLORS[i], COLORS[i + 1]));
        return true;
    }
}
