/*
 * Displays stickers over the view's children and lets the user select, drag, scale, rotate, flip,
 * delete, copy and reorder them. A down touch picks either a corner icon of the selected sticker
 * or the topmost visible sticker under the finger, and records the sticker's matrix, centre,
 * distance and angle. Later move events rebuild the matrix from that snapshot, by translation for
 * a drag or through the scale icon's zoomAndRotate. The field handling is the single selected
 * sticker, mirrored in each sticker's handling flag by handle(), and adding, removing and clearing
 * are reported to the operation listener.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.xiaopo.flying.listeners.OnStickerOperationAdapter;
import com.xiaopo.flying.listeners.OnStickerViewListener;
import com.xiaopo.flying.listeners.StickerIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws its child views, then its stickers in list order (the
 * last on top), then the corner icons of the handled sticker. While locked, touches go to the
 * children only.
 */
public class StickerView extends FrameLayout {
    /**
     * Drawing order; index 0 is drawn first, so hit tests walk it from the end to find the topmost
     * sticker.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Icon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Icon moreIcon;
    /**
     * Selected sticker, or null; change it only through handle() so the sticker's own handling
     * flag stays in step.
     */
    private Sticker handling;
    private boolean locked;
    /**
     * Remembered by inputTextSticker(String) so the no-argument overload reuses the last folder.
     */
    private String fontsDirectoryInAssets;
    /**
     * Starts as a default adapter instance, so add and remove can call it without a null check.
     */
    private OnStickerOperationAdapter operationListener = new OnStickerOperationAdapter();
    private OnStickerViewListener viewListener;

    /**
     * State of the current touch, taken at its down event.
     */
    private Icon touchedIcon;
    /**
     * Copy of the selected sticker's matrix at the down event; each move restarts from it, so
     * offsets and scales are absolute for the gesture rather than summed per event.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * centerX and centerY are the sticker's centre on screen at down; downDistance and downAngle
     * (degrees) are the finger's polar position about it, the reference for zoomAndRotate.
     */
    private float downX, downY, centerX, centerY, downDistance, downAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
    }

    private static class Icon {
        final Drawable drawable;
        /**
         * Index of the corner in getStickerPoints: 0 top-left, 1 top-right, 2 bottom-left, 3
         * bottom-right.
         */
        final int corner;
        final StickerIconEvent event;

        Icon(Drawable drawable, int corner, StickerIconEvent event) {
            this.drawable = drawable;
            this.corner = corner;
            this.event = event;
        }
    }

    private abstract static class IconEvent implements StickerIconEvent {
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {
        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
        }
    }

    /**
     * Adds delete (top-left), flip (top-right) and scale-rotate (bottom-right) icons; calling it
     * twice adds a second set at the same corners.
     */
    public void configDefaultIcons() {
        icons.add(new Icon(icon(R.drawable.sticker_ic_close_white_18dp), 0, new IconEvent() {
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                // Removes whichever sticker is selected when the finger lifts, which also
                // deselects.
                remove(handling);
            }
        }));
        icons.add(new Icon(icon(R.drawable.sticker_ic_flip_white_18dp), 1, new IconEvent() {
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                flipCurrentSticker(1);
            }
        }));
        icons.add(new Icon(icon(R.drawable.sticker_ic_scale_white_18dp), 3, new IconEvent() {
            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {
                zoomAndRotate(event);
            }
        }));
    }

    /**
     * Puts the icon on the bottom-left corner. It is the one icon a locked sticker keeps.
     */
    public void setCustomIcon(int drawableRes, StickerIconEvent event) {
        moreIcon = new Icon(icon(drawableRes), 2, event);
        icons.add(moreIcon);
    }

    private Drawable icon(int res) {
        return ContextCompat.getDrawable(getContext(), res);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, so stickers cover them and the border and icons cover both.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (sticker.isVisible()) {
                sticker.render(canvas);
            }
        }
        if (handling != null) {
            float[] p = handling.points();
            // Four segments closing the corner quad: top-left to top-right, to bottom-right, to
            // bottom-left and back, since points() lists the corners in reading order rather than
            // around the edge.
            canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                    p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
            for (Icon icon : icons) {
                if (shown(icon)) {
                    // Each icon is centred on its corner, its square side equal to its intrinsic
                    // width.
                    int x = (int) p[icon.corner * 2], y = (int) p[icon.corner * 2 + 1];
                    int r = icon.drawable.getIntrinsicWidth() / 2;
                    icon.drawable.setBounds(x - r, y - r, x + r, y + r);
                    icon.drawable.draw(canvas);
                }
            }
        }
    }

    private boolean shown(Icon icon) {
        return !handling.isLocked() || icon == moreIcon;
    }

    /**
     * The nearest shown icon whose circle holds the point (icons of a small sticker overlap).
     */
    private Icon findIcon(float x, float y) {
        Icon found = null;
        if (handling != null) {
            float[] p = handling.points();
            // With corners close together several circles can hold the point; the strictly smaller
            // distance wins, so on a tie the earlier icon in the list is kept.
            double nearest = Double.MAX_VALUE;
            for (Icon icon : icons) {
                double distance = Math.hypot(p[icon.corner * 2] - x, p[icon.corner * 2 + 1] - y);
                if (shown(icon) && distance <= icon.drawable.getIntrinsicWidth() / 2f && distance < nearest) {
                    nearest = distance;
                    found = icon;
                }
            }
        }
        return found;
    }

    private Sticker findSticker(float x, float y) {
        // Walks from the last sticker, the one drawn on top, so overlapping stickers resolve to
        // the visible one.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isVisible() && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The view listener sees every event, including while locked and before children or
        // interception decide anything.
        if (viewListener != null) {
            viewListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes the touch from the children only when it starts on an icon or a sticker.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down event is intercepted; once taken, the rest of the gesture comes to
        // onTouchEvent directly, while a down on empty space still reaches the children.
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onTouchEvent(ev);
        }
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An icon hit keeps the current selection; otherwise the sticker under the finger,
                // or none, becomes selected.
                touchedIcon = findIcon(x, y);
                if (touchedIcon == null) {
                    // A touch on no sticker deselects.
                    handle(findSticker(x, y));
                }
                if (handling != null) {
                    downX = x;
                    downY = y;
                    downMatrix.set(handling.matrix);
                    // The centre is the middle of the sticker's own box mapped by its matrix, so
                    // it follows translation, scale and rotation.
                    float[] c = {handling.getWidth() / 2f, handling.getHeight() / 2f};
                    handling.matrix.mapPoints(c);
                    centerX = c[0];
                    centerY = c[1];
                    downDistance = (float) Math.hypot(x - centerX, y - centerY);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                }
                if (touchedIcon != null) {
                    touchedIcon.event.onActionDown(this, ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    touchedIcon.event.onActionMove(this, ev);
                } else if (handling != null && !handling.isLocked()) {
                    handling.matrix.set(downMatrix);
                    handling.matrix.postTranslate(x - downX, y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    touchedIcon.event.onActionUp(this, ev);
                }
                touchedIcon = null;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming here.
        return true;
    }

    /**
     * Scales by the ratio of the finger's current distance from the centre to its distance at
     * down, and rotates by the change in angle, both about the centre. Example: down 100 px away
     * at 30°, now 150 px away at 75°, gives scale 1.5 and a 45° turn applied to downMatrix.
     */
    private void zoomAndRotate(MotionEvent ev) {
        float dx = ev.getX() - centerX, dy = ev.getY() - centerY;
        float scale = (float) Math.hypot(dx, dy) / downDistance;
        handling.matrix.set(downMatrix);
        handling.matrix.postScale(scale, scale, centerX, centerY);
        handling.matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)) - downAngle, centerX, centerY);
    }

    private void handle(Sticker sticker) {
        if (handling != null) {
            // Clear the old flag first so at most one sticker has it set; passing null just
            // deselects.
            handling.handling = false;
        }
        handling = sticker;
        if (sticker != null) {
            sticker.handling = true;
        }
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handling;
    }

    public void setHandlingSticker(Sticker sticker) {
        handle(sticker);
    }

    public float[] getStickerPoints(Sticker sticker) {
        return sticker.points();
    }

    /**
     * The list this view draws, in drawing order.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Centres the sticker, scaled down to fit the view when larger, and handles it.
     */
    public void addSticker(Sticker sticker) {
        // Example: in a 1000 × 800 view a 2000 × 400 sticker is translated to (-500, 200), then
        // scaled by min(0.5, 2) = 0.5 about the view centre (500, 400), fitting the width. Before
        // layout the view is 0 × 0, scale is 0, and the sticker is only translated.
        float width = getWidth(), height = getHeight();
        sticker.matrix.setTranslate((width - sticker.getWidth()) / 2, (height - sticker.getHeight()) / 2);
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight());
        if (scale < 1 && scale > 0) {
            sticker.matrix.postScale(scale, scale, width / 2, height / 2);
        }
        add(sticker);
    }

    private void add(Sticker sticker) {
        stickers.add(sticker);
        handle(sticker);
        operationListener.onStickerAdded(sticker);
    }

    private void remove(Sticker sticker) {
        stickers.remove(sticker);
        handle(null);
        operationListener.onStickerDeleted(sticker);
    }

    public void addStickerFromAssets(String assetPath) {
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            // On a read failure the trace is printed and nothing is added.
            addSticker(new DrawableSticker(getContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addTextSticker(String text) {
        addTextSticker(text, null);
    }

    public void addTextSticker(String text, String fontAsset) {
        SmartInput input = new SmartInput();
        input.setText(text);
        if (fontAsset != null) {
            // Goes through the shared cache, so if the dialog later builds the same path from its
            // folder, the spinner can match this typeface by identity.
            input.setTypeface(SmartInput.font(getContext(), fontAsset));
        }
        addSticker(new TextSticker(getContext(), input));
    }

    public void inputTextSticker() {
        inputTextSticker(fontsDirectoryInAssets);
    }

    public void inputTextSticker(String fontsDirectoryInAssets) {
        this.fontsDirectoryInAssets = fontsDirectoryInAssets;
        final SmartInput input = new SmartInput();
        input.setFontDirectory(fontsDirectoryInAssets);
        // A new SmartInput each time, so the dialog starts empty with default style; the sticker
        // is added only if OK is pressed with text.
        input.show(getContext(), () -> addSticker(new TextSticker(getContext(), input)));
    }

    /**
     * OK applies the dialog's values to the text sticker that is current when the dialog opens.
     */
    public void editTextSticker(final SmartInput input) {
        // Captured now, so selecting another sticker while the dialog is open does not change
        // which one OK updates; a non-text or null capture makes OK do nothing.
        final Sticker sticker = handling;
        input.show(getContext(), () -> {
            if (sticker instanceof TextSticker) {
                ((TextSticker) sticker).set(input);
                invalidate();
            }
        });
    }

    public String getFontsDirectoryInAssets() {
        return fontsDirectoryInAssets;
    }

    public void bringToFrontSticker(Sticker sticker) {
        // Moving it to the end of the list draws it last, on top; a sticker not in the list is
        // appended.
        stickers.remove(sticker);
        stickers.add(sticker);
        invalidate();
    }

    /**
     * Adds a copy of the sticker 30 px lower right and handles it.
     */
    public void clone(Sticker sticker) {
        Sticker copy = sticker.copy();
        // Offset in screen pixels, applied after the copied matrix so the copy keeps the
        // original's scale and rotation.
        copy.matrix.postTranslate(30, 30);
        add(copy);
    }

    /**
     * 1 flips horizontally, 2 vertically, in the sticker's own axes.
     */
    public void flipCurrentSticker(int direction) {
        if (handling != null) {
            if (direction == 1) {
                handling.flippedX = !handling.flippedX;
            } else if (direction == 2) {
                handling.flippedY = !handling.flippedY;
            }
            invalidate();
        }
    }

    public void removeAllStickers() {
        // Deselect first so no border or icon refers to a removed sticker; the list is copied
        // before clearing so each deleted sticker is still reported.
        handle(null);
        List<Sticker> removed = new ArrayList<>(stickers);
        stickers.clear();
        for (Sticker sticker : removed) {
            operationListener.onStickerDeleted(sticker);
        }
    }

    /**
     * Deselects, then writes the whole view at quality 100; a JPEG gets a white ground.
     */
    public void save(File file, Bitmap.CompressFormat format) {
        // Deselecting keeps the border and icons out of the image; draw() then renders background,
        // children and stickers into the bitmap.
        handle(null);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (format == Bitmap.CompressFormat.JPEG) {
            // JPEG has no alpha channel, so transparent areas are given white instead of whatever
            // the encoder makes of them.
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Locking also deselects, so no icons show while the stickers ignore touches.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            handle(null);
        }
        if (viewListener != null) {
            viewListener.onLock(locked);
        }
    }

    public void setOnStickerOperationListener(OnStickerOperationAdapter listener) {
        operationListener = listener;
    }

    public void setOnStickerViewListener(OnStickerViewListener listener) {
        viewListener = listener;
    }
}
