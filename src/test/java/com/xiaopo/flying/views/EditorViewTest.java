/*
 * Robolectric tests drive EditorView inside a freshly built FrameActivity, mostly through the
 * touches and clicks a user would make. setUp rebuilds the activity, editor and sticker view
 * before each test, so no state passes between tests. Small helpers send synthetic MotionEvents,
 * open a sticker's options popup from one of its corners, run due main-looper work so popups and
 * dialogs appear, and fetch the latest popup or dialog to click inside it. Assertions then read
 * sticker, drawable and view state, and in places private fields or recorded canvas calls.
 */
package com.xiaopo.flying.views;

import static android.content.DialogInterface.*;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.aldelin.photoframe.photodecoration.FrameActivity;
import com.aldelin.photoframe.photodecoration.R;
import com.xiaopo.flying.gradient.WebGradientDrawable;
import com.xiaopo.flying.sticker.*;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EditorViewTest {
    private FrameActivity act;
    private EditorView ed;
    private StickerView sv;

    @Before
    public void setUp() {
        act = buildActivity(FrameActivity.class).setup().get();
        act.findViewById(R.id.btnDone).performClick();
        ed = act.findViewById(R.id.editor_view);
        sv = ed.getStickerView();
    }

    /**
     * Advances Robolectric's main looper by ms, running every task due by then; the double-tap
     * test uses it as a clock between clicks.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position vary.
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(sv, ACTION_DOWN, x, y);
        touch(sv, ACTION_UP, x, y);
    }

    /**
     * Null when no sticker is selected, as after tapping empty space.
     */
    private Sticker cur() {
        return sv.getCurrentSticker();
    }

    /**
     * Runs due main-looper work first, so a popup shown through posted work exists before the
     * latest one is fetched.
     */
    private static View pop() {
        idle(0);
        return shadowOf(getApplication()).getLatestPopupWindow().getContentView();
    }

    private View opt(int id) {
        // Points come as four x,y corner pairs; per stickersOnCanvas, tapping the third corner
        // (indices 4 and 5) opens the options popup.
        float[] p = sv.getStickerPoints(cur());
        tap(p[4], p[5]);
        return click(pop(), id);
    }

    private static View click(View p, int id) {
        p.findViewById(id).performClick();
        return p;
    }

    private View bgPop() {
        act.findViewById(R.id.bgLabelView).performClick();
        return pop();
    }

    /**
     * One shared rangeBar serves every option: the option button clicked first decides which value
     * the progress sets, e.g. textBgWidth then 300 gives a width of 300.
     */
    private static void bar(View p, int id, int progress) {
        click(p, id);
        ((SeekBar) p.findViewById(R.id.rangeBar)).setProgress(progress);
    }

    /** Touches k/7 of the colour bar: 1 red, 2 yellow, 3 green, 4 cyan. */
    private static void color(View p, int k) {
        idle(0);
        View b = p.findViewById(R.id.colorSeekBar);
        // On a 700 px bar k = 3 touches x = 300; only a down event is sent.
        touch(b, ACTION_DOWN, b.getWidth() * k / 7f, 1);
    }

    /**
     * Records calls on a 999 by 999 canvas so tests can compare the ShadowCanvas description or
     * read drawn text; a Sticker is not a View, so it is drawn through its own draw(Canvas).
     */
    private static ShadowCanvas drawn(Object o) {
        Canvas c = new Canvas(Bitmap.createBitmap(999, 999, ARGB_8888));
        if (o instanceof View) ((View) o).draw(c); else ((Sticker) o).draw(c);
        return shadowOf(c);
    }

    /**
     * Pass 0 to only fetch the dialog; the DialogInterface button constants are negative, so 0
     * never names one. The trailing idle lets the click's effects run.
     */
    private static AlertDialog dlg(int which) {
        idle(0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (which != 0) d.getButton(which).performClick();
        idle(0);
        return d;
    }

    @Test
    public void stickersOnCanvas() {
        View label = act.findViewById(R.id.layersLabelView);
        ed.addText("Ab");
        ed.addText("Hi");
        Sticker s = cur();
        float[] p = sv.getStickerPoints(s);
        // Centre is the midpoint of corners 0 and 3 (indices 0,1 and 6,7); w is the top edge
        // length while the sticker is unrotated.
        float x = (p[0] + p[6]) / 2, y = (p[1] + p[7]) / 2, w = p[2] - p[0];
        // A tap away from any sticker clears the selection.
        tap(1, 1);
        assertNull(cur());
        tap(x, y);
        assertSame(s, cur());
        touch(sv, ACTION_DOWN, x, y);
        // x and y follow the move, so they stay the sticker centre for the rotation step.
        touch(sv, ACTION_MOVE, x += 40, y += 30);
        float[] q = sv.getStickerPoints(s);
        assertArrayEquals(new float[]{p[0] + 40, p[1] + 30}, new float[]{q[0], q[1]}, 0.01f);
        touch(sv, ACTION_DOWN, q[6], q[7]);
        // Corner 3 sits at (dx, dy) = (q6 - x, q7 - y) from the centre; dragging it to centre +
        // (-2dy, 2dx) turns it 90 degrees and doubles its distance, so the top edge (w, 0) must
        // become (0, 2w).
        touch(sv, ACTION_MOVE, x - 2 * (q[7] - y), y + 2 * (q[6] - x));
        q = sv.getStickerPoints(s);
        assertArrayEquals(new float[]{0, 2 * w}, new float[]{q[2] - q[0], q[3] - q[1]}, 0.01f);
        // Per these asserts the corners act as: first removes, second flips, third opens options,
        // fourth drags to rotate and scale.
        tap(q[2], q[3]);
        assertTrue(getField(s, "flippedX"));
        tap(q[4], q[5]);
        assertNotNull(pop().findViewById(R.id.textEdit));
        // The layers label draws the sticker count as two digits in its second text call: 02 now,
        // 01 after the removal below.
        assertEquals("02", drawn(label).getDrawnTextEvent(1).text);
        tap(q[0], q[1]);
        assertEquals(1, sv.getStickerCount());
        assertEquals("01", drawn(label).getDrawnTextEvent(1).text);
    }

    @Test
    public void textStickerPopup() {
        ed.addText("Ab");
        Sticker a = cur();
        ed.addText("Hi");
        TextSticker t = (TextSticker) cur();
        opt(R.id.textEdit);
        // dlg(0) only fetches the edit dialog opened by the textEdit option.
        EditText e = dlg(0).findViewById(R.id.stickerInputText);
        assertEquals("Hi", e.getText().toString());
        e.setText("Yo");
        dlg(BUTTON_POSITIVE);
        assertEquals("Yo", t.getText());
        // The popup view is kept so the following bar and colour calls act on the same popup
        // without reopening it.
        View p = opt(R.id.textBgWidth);
        bar(p, R.id.textBgWidth, 300);
        bar(p, R.id.textBgHeight, 120);
        bar(p, R.id.textBgRound, 30);
        bar(p, R.id.textBgOutline, 5);
        RectangleDrawable r = t.getRectangleDrawable();
        assertArrayEquals(new int[]{300, 120, 30, 5},
                new int[]{r.getWidth(), r.getHeight(), r.getRadius(), r.getStrokeWidth()});
        // Colour touches go to the text by default; colorTypeSwitch changes the target, as
        // colorTypeCycleRangeFloorAndDoubleTap shows.
        click(p, R.id.textBgOutlineColor);
        color(p, 3);
        assertEquals(GREEN, t.getTextColor());
        bar(p, R.id.alphaSticker, 100);
        assertEquals(100, t.getAlpha());
        // Selecting a makes top act on it; copy then leaves the copy c selected, so the lock, flip
        // and hide steps act on c.
        sv.setHandlingSticker(a);
        opt(R.id.topSticker);
        assertEquals(asList(t, a), sv.getStickers());
        opt(R.id.copySticker);
        Sticker c = cur();
        assertEquals(asList(t, a, c), sv.getStickers());
        opt(R.id.lockSticker);
        assertTrue(c.isLocked());
        opt(R.id.flipSticker);
        assertTrue(getField(c, "flippedX"));
        opt(R.id.visibleSticker);
        assertFalse(c.isVisible());
        // Hiding a sticker also drops it as the current one.
        assertNull(cur());
    }

    @Test
    public void drawableStickerPopup() {
        BitmapDrawable bd = new BitmapDrawable(act.getResources(), Bitmap.createBitmap(99, 99, ARGB_8888));
        ed.addDrawable(bd);
        Sticker s = cur();
        // The recorded canvas description serves as a fingerprint of the drawing: heart changes it
        // and refresh brings back the plain one.
        String plain = drawn(s).getDescription();
        opt(R.id.drwHeart);
        assertNotEquals(plain, drawn(s).getDescription());
        opt(R.id.drwRefresh);
        assertEquals(plain, drawn(s).getDescription());
        View p = opt(R.id.drwColor);
        color(p, 3);
        drawn(s);
        // Default mode tints with SRC_IN and full green; after colorTypeSwitch the same touch
        // gives SRC_ATOP with alpha 0x80.
        assertEquals(new PorterDuffColorFilter(GREEN, PorterDuff.Mode.SRC_IN), bd.getColorFilter());
        click(p, R.id.colorTypeSwitch);
        color(p, 3);
        drawn(s);
        assertEquals(new PorterDuffColorFilter(0x8000FF00, PorterDuff.Mode.SRC_ATOP), bd.getColorFilter());
    }

    @Test
    public void backgroundPopup() {
        ImageView bg = ed.getBackgroundImageView();
        bg.setImageDrawable(new ColorDrawable(RED));
        View p = bgPop();
        color(p, 3);
        // The colour bar in the background popup sets the sticker view's own background, not the
        // image view's drawable.
        assertEquals(GREEN, ((ColorDrawable) sv.getBackground()).getColor());
        click(p, R.id.gradientLayout);
        ((RecyclerView) pop()).getChildAt(0).performClick();
        assertTrue(sv.getBackground() instanceof WebGradientDrawable);
        click(bgPop(), R.id.pixelGridViewSwitch);
        assertEquals(View.VISIBLE, act.findViewById(R.id.pixelGridView).getVisibility());
        // Round 0: the drag leaves translationX at 0, as the background starts locked; the lock
        // switch then frees it, so round 1 moves it by 50 - 10 = 40.
        for (int i = 0; i < 2; i++) {
            touch(bg, ACTION_DOWN, 10, 10);
            touch(bg, ACTION_MOVE, 50, 40);
            assertEquals(40 * i, bg.getTranslationX(), 0.01);
            click(bgPop(), R.id.lockBgSwitch);
        }
    }

    @Test
    public void layersPopup() {
        ed.addText("Ab");
        Sticker a = cur();
        ed.addText("Hi");
        act.findViewById(R.id.layersLabelView).performClick();
        RecyclerView rv = pop().findViewById(R.id.recyclerView);
        // Rows follow sticker order: row 0 is a (Ab), row 1 is Hi.
        View r0 = rv.getChildAt(0), r1 = rv.getChildAt(1);
        assertEquals("Hi", ((TextView) r1.findViewById(R.id.stickerLayerName)).getText().toString());
        r0.performClick();
        assertSame(a, cur());
        click(r0, R.id.stickerLayerVisibility);
        assertFalse(a.isVisible());
        // Hiding from the layer row also deselects the sticker.
        assertNull(cur());
        click(r0, R.id.stickerLayerLock);
        assertTrue(a.isLocked());
        // Calls the drag-and-drop callback directly; moving row 0 onto row 1 puts a second in the
        // sticker list.
        new ItemMoveCallback((LayersViewAdapter) rv.getAdapter())
                .onMove(rv, rv.getChildViewHolder(r0), rv.getChildViewHolder(r1));
        assertSame(a, sv.getStickers().get(1));
    }

    /**
     * save shows a format dialog answered by which, then a message dialog whose text ends with the
     * file path; the first four bytes come back as ISO-8859-1 so each byte maps to one char.
     */
    private String save(File f, int which) throws Exception {
        ed.save(f);
        dlg(which);
        assertEquals(sv.getWidth(), BitmapFactory.decodeFile(f.getPath()).getWidth());
        TextView m = dlg(0).findViewById(android.R.id.message);
        assertTrue(m.getText().toString().endsWith(f.getAbsolutePath()));
        return new String(Files.readAllBytes(f.toPath()), 0, 4, "ISO-8859-1");
    }

    @Test
    public void publicCalls() throws Exception {
        ed.inputText();
        ((EditText) dlg(0).findViewById(R.id.stickerInputText)).setText("In");
        dlg(BUTTON_POSITIVE);
        assertEquals("In", ((TextSticker) cur()).getText());
        ed.addText("T");
        Sticker t = cur();
        ed.addText("F", "fonts/DejaVuSans.ttf");
        // Loading a font from assets gives a typeface other than the default.
        assertNotEquals(Typeface.DEFAULT, ((TextSticker) cur()).getTypeface());
        ed.addDrawable(new ColorDrawable(RED));
        assertTrue(cur() instanceof DrawableSticker);
        assertEquals(4, sv.getStickerCount());
        sv.setHandlingSticker(t);
        // With true, the picked gradient lands on the handling sticker t as a shader on its paint.
        ed.showGradientPicker(sv, true);
        ((RecyclerView) pop()).getChildAt(0).performClick();
        assertNotNull(((Paint) getField(t, "paint")).getShader());
        View grid = act.findViewById(R.id.pixelGridView);
        ed.showGridLines(true);
        assertEquals(View.VISIBLE, grid.getVisibility());
        ed.showGridLines(false);
        assertEquals(View.GONE, grid.getVisibility());
        File f = new File(act.getCacheDir(), "d");
        // BUTTON_POSITIVE writes JPEG (starts FF D8), BUTTON_NEGATIVE writes PNG (starts 89 then
        // PNG); the same file f is overwritten.
        assertEquals("\u00ff\u00d8", save(f, BUTTON_POSITIVE).substring(0, 2));
        assertEquals("\u0089PNG", save(f, BUTTON_NEGATIVE));
        sv.setBackground(new ColorDrawable(RED));
        ImageView bg = ed.getBackgroundImageView();
        bg.setImageDrawable(new ColorDrawable(RED));
        ed.setEditorViewListener(null);
        // reset asks for confirmation first; after the positive button the stickers, the sticker
        // view background and the image drawable are all cleared.
        ed.reset();
        dlg(BUTTON_POSITIVE);
        assertEquals(0, sv.getStickerCount());
        assertNull(sv.getBackground());
        assertNull(bg.getDrawable());
    }

    @Test
    public void colorTypeCycleRangeFloorAndDoubleTap() {
        ed.addText("Hi");
        TextSticker t = (TextSticker) cur();
        RectangleDrawable r = t.getRectangleDrawable();
        int w = r.getWidth();
        View p = opt(R.id.textBgWidth), sw = p.findViewById(R.id.colorTypeSwitch);
        // Progress 40 is rejected and the width keeps its first value w, while 300 is applied.
        bar(p, R.id.textBgWidth, 40);
        assertEquals(w, r.getWidth());
        bar(p, R.id.textBgWidth, 300);
        assertEquals(300, r.getWidth());
        click(p, R.id.textBgOutlineColor);
        // With no outline the switch goes text, fill, text: one press colours the fill red, the
        // next returns to text.
        sw.performClick();
        color(p, 1);
        assertEquals(RED, r.getColor());
        sw.performClick();
        color(p, 2);
        assertEquals(YELLOW, t.getTextColor());
        bar(p, R.id.textBgOutline, 5);
        click(p, R.id.textBgOutlineColor);
        // Once the outline width is 5 the cycle gains a stroke step: two presses reach it, a third
        // returns to text and leaves the fill red.
        sw.performClick();
        sw.performClick();
        color(p, 3);
        assertEquals(GREEN, r.getStrokeColor());
        sw.performClick();
        color(p, 4);
        assertArrayEquals(new int[]{CYAN, RED}, new int[]{t.getTextColor(), r.getColor()});
        ImageView bg = ed.getBackgroundImageView();
        bg.setImageDrawable(new ColorDrawable(RED));
        View rm = bgPop().findViewById(R.id.removeBg);
        // Clicks 300 ms apart each only show a toast and keep the drawable; a click 150 ms after
        // the previous one removes it.
        idle(1000);
        rm.performClick();
        idle(300);
        rm.performClick();
        assertNotNull(bg.getDrawable());
        assertEquals(2, ShadowToast.shownToastCount());
        idle(150);
        rm.performClick();
        assertNull(bg.getDrawable());
    }
}
