package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * An item drawn in its own box (0, 0, width, height) and placed
 * on the StickerView by its matrix.
 */
public abstract class Sticker implements Cloneable {
    Matrix matrix = new Matrix();
    /**
     * True while this sticker is the one StickerView handles.
     */
    boolean handling;
    boolean flippedX, flippedY;
    private boolean locked;
    private boolean visible = true;
    private int alpha = 255;

    /**
     * Draws into the sticker's own box, before matrix, flip and alpha.
     */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    void render(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(matrix);
        canvas.scale(flippedX ? -1 : 1, flippedY ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        if (alpha < 255) {
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
        }
        draw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * The four corners mapped by the matrix: top-left, top-right, bottom-left, bottom-right.
     */
    float[] points() {
        float[] dst = new float[8];
        matrix.mapPoints(dst, new float[]{0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()});
        return dst;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    Sticker copy() {
        try {
            Sticker copy = (Sticker) clone();
            copy.matrix = new Matrix(matrix);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
