/*
 * Static helpers that edit the StickerView's selected sticker: text colour, shader and outline,
 * the background rectangle's colour, border, size and corner radius, and alpha for any sticker.
 * Each text change goes through change(), which applies a lambda to the TextSticker and its
 * background, re-measures so the box grows or shrinks around its centre, and redraws.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Shader;

/**
 * Changes of the StickerView's current sticker, each followed
 * by a redraw. All but setAlpha leave a current sticker that is not a TextSticker unchanged.
 */
public class TextStickerOperation {
    private interface Change {
        void apply(TextSticker sticker, RectangleDrawable rect);
    }

    /**
     * measure(false) keeps the background at the set size; for example, a background width of 200
     * around 120-wide text makes the box 200 wide, while a value below the text width leaves the
     * box at the text width.
     */
    private static void change(StickerView view, Change change) {
        if (view.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) view.getCurrentSticker();
            change.apply(sticker, sticker.getRectangleDrawable());
            sticker.measure(false);
            view.invalidate();
        }
    }

    public static void setTextShader(StickerView view, Shader shader) {
        change(view, (sticker, rect) -> sticker.setTextShader(shader));
    }

    public static void setTextColor(StickerView view, int color) {
        change(view, (sticker, rect) -> sticker.setTextColor(color));
    }

    public static void setTextStrokeColor(StickerView view, int color) {
        change(view, (sticker, rect) -> sticker.setTextStrokeColor(color));
    }

    public static void setTextBackgroundColor(StickerView view, int color) {
        change(view, (sticker, rect) -> rect.color = color);
    }

    public static void setBackgroundStrokeColor(StickerView view, int color) {
        change(view, (sticker, rect) -> rect.strokeColor = color);
    }

    public static void setBackgroundWidth(StickerView view, int width) {
        change(view, (sticker, rect) -> rect.width = width);
    }

    public static void setBackgroundHeight(StickerView view, int height) {
        change(view, (sticker, rect) -> rect.height = height);
    }

    public static void setBackgroundStroke(StickerView view, int width) {
        change(view, (sticker, rect) -> rect.strokeWidth = width);
    }

    public static void setBackgroundRadius(StickerView view, int radius) {
        change(view, (sticker, rect) -> rect.radius = radius);
    }

    /**
     * Any sticker, 0 (transparent) to 255 (opaque).
     */
    public static void setAlpha(StickerView view, int alpha) {
        // Below 255 the sticker renders through an alpha layer; at 255 it draws directly.
        if (view.getCurrentSticker() != null) {
            view.getCurrentSticker().setAlpha(alpha);
            view.invalidate();
        }
    }
}
