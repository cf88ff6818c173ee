/*
 * Renders a text sticker: a rounded background rectangle, an optional border, and the text laid
 * out by a StaticLayout, with an optional outline drawn beneath the fill. set copies a
 * SmartInput's values into the paint and fields and calls measure, which rebuilds the layout and
 * sizes the sticker as the larger of the background rectangle and the text plus padding. measure
 * shifts the matrix by half the size change so the centre stays put on screen;
 * TextStickerOperation calls it after each style change.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text laid out by a StaticLayout over a background rectangle,
 * both centred in the sticker's box. The box is at least the text plus padding.
 */
public class TextSticker extends Sticker {
    /**
     * Indexed by the text alignment: 0 left, 1 centre, 2 right.
     */
    private static final Layout.Alignment[] ALIGNMENTS = {Layout.Alignment.ALIGN_NORMAL,
            Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE};
    /**
     * Shared by all text stickers; draw sets its style, colour and width before each use.
     */
    private static final Paint RECT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private RectangleDrawable rect = new RectangleDrawable();
    private StaticLayout layout;
    private String text;
    private int textAlignment;
    /**
     * textColor starts at 0, so the first set() applies the input colour unless that is 0 too.
     */
    private int textStrokeColor, textColor;
    private Typeface typeface;
    private boolean boldText, italicText, underlineText, strikeThruText;
    private int width, height;

    public TextSticker(Context context, SmartInput input) {
        // 28 scaled pixels, following the user's font scale; this class never changes the size
        // afterwards.
        paint.setTextSize(28 * context.getResources().getDisplayMetrics().scaledDensity);
        set(input);
    }

    /**
     * Takes the input's values; the background is fitted to the new text.
     */
    void set(SmartInput input) {
        text = input.text;
        textAlignment = input.textAlignment;
        // setTextColor clears any shader, so it runs only when the colour really changes; editing
        // the text keeps a shader applied through setTextShader.
        if (input.textColor != textColor) {
            setTextColor(input.textColor);
        }
        paint.setTypeface(typeface = input.typeface);
        paint.setFakeBoldText(boldText = input.boldText);
        // Italic is faked by a horizontal skew of -0.25.
        paint.setTextSkewX((italicText = input.italicText) ? -0.25f : 0);
        paint.setUnderlineText(underlineText = input.underlineText);
        paint.setStrikeThruText(strikeThruText = input.strikeThruText);
        measure(true);
    }

    /**
     * Lays the text out again and keeps the box centred where it was.
     */
    void measure(boolean fitBackground) {
        int oldWidth = width, oldHeight = height;
        // Example: 28 sp at scaled density 2 is 56 px text, giving 14 px padding on each side.
        int padding = (int) (paint.getTextSize() / 4);
        // Laid out at exactly the text's unwrapped width, rounded up, so lines break only at
        // newlines; textAlignment must be 0 to 2.
        layout = new StaticLayout(text, paint, (int) Math.ceil(Layout.getDesiredWidth(text, paint)),
                ALIGNMENTS[textAlignment], 1, 0, false);
        int textWidth = layout.getWidth() + 2 * padding, textHeight = layout.getHeight() + 2 * padding;
        if (fitBackground) {
            rect.width = textWidth;
            rect.height = textHeight;
        }
        // The box never gets smaller than the text plus padding, however small the background is
        // set.
        width = Math.max(rect.width, textWidth);
        height = Math.max(rect.height, textHeight);
        if (oldWidth > 0) {
            // preTranslate works in the sticker's own units: growing from 100 to 140 wide shifts
            // by -20, so the old centre 50 and the new centre 70 land on the same screen point.
            // The first measure, from the constructor, has width 0 and skips it.
            matrix.preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF((width - rect.width) / 2f, (height - rect.height) / 2f,
                (width + rect.width) / 2f, (height + rect.height) / 2f);
        RECT_PAINT.setStyle(Paint.Style.FILL);
        RECT_PAINT.setColor(rect.color);
        canvas.drawRoundRect(r, rect.radius, rect.radius, RECT_PAINT);
        if (isTextBorder()) {
            // Insetting by half the stroke keeps the whole border inside the filled rectangle.
            r.inset(rect.strokeWidth / 2f, rect.strokeWidth / 2f);
            RECT_PAINT.setStyle(Paint.Style.STROKE);
            RECT_PAINT.setStrokeWidth(rect.strokeWidth);
            RECT_PAINT.setColor(rect.strokeColor);
            canvas.drawRoundRect(r, rect.radius, rect.radius, RECT_PAINT);
        }
        // Centres the text block in the box, which can be wider or taller than the text.
        canvas.translate((width - layout.getWidth()) / 2f, (height - layout.getHeight()) / 2f);
        if (isTextStroke()) {
            // The outline goes under the fill, without the shader.
            Shader shader = paint.getShader();
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            // Outline width is an eighth of the text size, for example 7 px for 56 px text.
            paint.setStrokeWidth(paint.getTextSize() / 8);
            paint.setColor(textStrokeColor);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setShader(shader);
        }
        layout.draw(canvas);
    }

    @Override
    Sticker copy() {
        TextSticker copy = (TextSticker) super.copy();
        // super.copy only duplicates the matrix, so paint and rect get copies here; measure(false)
        // rebuilds the layout against the copied paint, keeping the size so the matrix is not
        // shifted.
        copy.paint = new TextPaint(paint);
        copy.rect = rect.copy();
        copy.measure(false);
        return copy;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public RectangleDrawable getRectangleDrawable() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A plain color replaces any text shader.
     */
    public void setTextColor(int color) {
        paint.setShader(null);
        paint.setColor(textColor = color);
    }

    public void setTextShader(Shader shader) {
        paint.setShader(shader);
    }

    /**
     * Transparent (the default) means no outline.
     */
    public void setTextStrokeColor(int color) {
        textStrokeColor = color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public boolean isBoldText() {
        return boldText;
    }

    public boolean isItalicText() {
        return italicText;
    }

    public boolean isUnderlineText() {
        return underlineText;
    }

    public boolean isStrikeThruText() {
        return strikeThruText;
    }

    public boolean isTextStroke() {
        return textStrokeColor != 0;
    }

    public boolean isTextBorder() {
        return rect.strokeWidth > 0;
    }
}
