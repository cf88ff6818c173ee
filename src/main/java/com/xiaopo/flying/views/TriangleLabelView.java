/*
 * Draws a translucent dark right triangle in one corner of the view, with two lines of white text
 * rotated along its long side. The corner comes from the gravity, which is read once at
 * construction into two flags. The primary text is fixed from then on, while the secondary text
 * can be replaced, and replacing it triggers a redraw.
 */
package com.xiaopo.flying.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * A label filling the corner named by its android:layout_gravity with a triangle, its
 * android:text above its android:hint (the secondary text) along the diagonal.
 */
public class TriangleLabelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean right;
    private final boolean bottom;
    private final String primaryText;
    private String secondaryText;

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.layout_gravity, android.R.attr.text, android.R.attr.hint});
        // With no gravity attribute the corner is top-left. Only a horizontal part equal to RIGHT
        // or a vertical part equal to BOTTOM sets a flag, so CENTER_HORIZONTAL falls back to left
        // and CENTER_VERTICAL to top.
        int gravity = a.getInt(0, Gravity.TOP | Gravity.LEFT);
        right = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        bottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        primaryText = a.getString(1);
        secondaryText = a.getString(2);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSecondaryText(String text) {
        secondaryText = text;
        invalidate();
    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5 + 0.5 = 28.
     */
    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // (x, y) is the chosen corner, and the other two vertices mirror it along each axis. On a
        // 100x60 view with bottom-right gravity the vertices are (100,60), (0,60) and (100,0).
        float x = right ? w : 0;
        float y = bottom ? h : 0;
        path.reset();
        path.moveTo(x, y);
        path.lineTo(w - x, y);
        path.lineTo(x, h - y);
        path.close();
        paint.setColor(0xCC37474F);
        canvas.drawPath(path, paint);

        // Centred on the triangle's centroid, turned along its long side.
        canvas.translate(right ? w * 2 / 3f : w / 3f, bottom ? h * 2 / 3f : h / 3f);
        // Top-left and bottom-right turn by -45 degrees, and the other two corners by +45.
        canvas.rotate(right == bottom ? -45 : 45);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(dp2px(10));
        // The primary baseline sits 1 dp above the centroid and the secondary baseline 10 dp below
        // it, so the two lines straddle the centre.
        canvas.drawText(primaryText, 0, -dp2px(1), paint);
        if (secondaryText != null) {
            canvas.drawText(secondaryText, 0, dp2px(10), paint);
        }
    }
}
