/*
 * Holds the size, corner radius, fill and stroke settings of a text sticker's background box, with
 * public getters and an independent copy.
 */
package com.xiaopo.flying.sticker;

/**
 * The background rectangle of a TextSticker, in pixels.
 */
public class RectangleDrawable implements Cloneable {
    /**
     * All fields start at 0 except strokeColor, which starts at 0xFF000000.
     */
    int width, height, strokeWidth, radius, color, strokeColor = 0xFF000000;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    RectangleDrawable copy() {
        try {
            // clone copies every int field, and since Cloneable is implemented, the catch cannot
            // run.
            return (RectangleDrawable) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
