package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A drawable as a sticker. Its size is the drawable's intrinsic
 * size; a shape clip or a color filter never changes the original drawable.
 */
public class DrawableSticker extends Sticker {
    private final Context context;
    private final Drawable original;
    private final int width, height;
    private Drawable drawable;
    private ColorFilter colorFilter;

    public DrawableSticker(Context context, Drawable drawable) {
        this.context = context;
        this.original = this.drawable = drawable;
        // A drawable without intrinsic size (a ColorDrawable) gets a 200 px box.
        width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
        height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
    }

    void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Replaces the drawn image by the original clipped to the path, or by the original itself
     * when the path is null.
     */
    void clip(Path path) {
        drawable = original;
        if (path != null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.clipPath(path);
            original.setColorFilter(null);
            original.setBounds(0, 0, width, height);
            original.draw(canvas);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Copies share the drawables, so the filter and bounds are set at each draw.
        drawable.setColorFilter(colorFilter);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
