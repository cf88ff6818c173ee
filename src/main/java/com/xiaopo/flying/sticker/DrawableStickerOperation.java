package com.xiaopo.flying.sticker;

import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Changes of the StickerView's current DrawableSticker, each
 * followed by a redraw; other stickers are left unchanged.
 */
public class DrawableStickerOperation {

    /**
     * Fills the image's opaque pixels with the color.
     */
    public static void setColor(StickerView view, int color) {
        filter(view, new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Lays the color at half opacity over the image's pixels.
     */
    public static void setColorOverlay(StickerView view, int color) {
        filter(view, new PorterDuffColorFilter(color & 0xFFFFFF | 0x80000000, PorterDuff.Mode.SRC_ATOP));
    }

    private static void filter(StickerView view, ColorFilter filter) {
        if (view.getCurrentSticker() instanceof DrawableSticker) {
            ((DrawableSticker) view.getCurrentSticker()).setColorFilter(filter);
            view.invalidate();
        }
    }

    /**
     * Clips the original image to a centred shape as large as its shorter side: 0 heart, 1
     * circle, 3 square, 5 star; 6 (or any other value) brings the original back.
     */
    public static void convertShape(StickerView view, int shape) {
        if (!(view.getCurrentSticker() instanceof DrawableSticker)) {
            return;
        }
        DrawableSticker sticker = (DrawableSticker) view.getCurrentSticker();
        // Drawn in a unit square, then scaled and centred.
        Path path = new Path();
        if (shape == 0) {
            path.moveTo(0.5f, 0.25f);
            path.cubicTo(0.25f, -0.1f, -0.2f, 0.3f, 0.5f, 0.95f);
            path.cubicTo(1.2f, 0.3f, 0.75f, -0.1f, 0.5f, 0.25f);
        } else if (shape == 1) {
            path.addCircle(0.5f, 0.5f, 0.5f, Path.Direction.CW);
        } else if (shape == 3) {
            path.addRect(0, 0, 1, 1, Path.Direction.CW);
        } else if (shape == 5) {
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI * (i / 5.0 - 0.5);
                float r = i % 2 == 0 ? 0.5f : 0.2f;
                float x = 0.5f + (float) (r * Math.cos(angle)), y = 0.55f + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        } else {
            path = null;
        }
        if (path != null) {
            int w = sticker.getWidth(), h = sticker.getHeight(), side = Math.min(w, h);
            Matrix matrix = new Matrix();
            matrix.setScale(side, side);
            matrix.postTranslate((w - side) / 2f, (h - side) / 2f);
            path.transform(matrix);
        }
        sticker.clip(path);
        view.invalidate();
    }
}
