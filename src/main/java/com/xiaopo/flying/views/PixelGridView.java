/*
 * Draws a grey, partly see-through grid over whatever lies behind the view, working out the
 * spacing from the screen density on every draw.
 */
package com.xiaopo.flying.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid lines every 24 dp, transparent between them.
 */
public class PixelGridView extends View {
    private final Paint paint = new Paint();

    public PixelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99808080);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At density 2 the step is 48 px, so a 100 px wide view gets vertical lines at 48 and 96
        // only. Each loop starts one step in and stops short of the size, so no line is drawn on
        // any edge.
        float step = 24 * getResources().getDisplayMetrics().density;
        for (float x = step; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
