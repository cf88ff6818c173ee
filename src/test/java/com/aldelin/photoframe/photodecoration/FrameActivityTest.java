/*
 * Robolectric tests for the frame editor screen. Each test builds a fresh editor with read
 * permission granted and keeps handles to its editor view, sticker view and frame image. Helpers
 * drain the main looper after each click, poll for drawables that load later, and answer started
 * activities with fake results such as a freshly written PNG. The screen opens in frame mode, with
 * stickers locked and the menu button hidden, and pressing done leaves that mode. The tests cover
 * frame scaling, frame and image picking, the popup menu, reset, save and back.
 */
package com.aldelin.photoframe.photodecoration;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.widget.ImageView.ScaleType.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvafen.commonproject.FileUtil;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.views.EditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
    FrameActivity a;
    EditorView ev;
    StickerView sv;
    ImageView frame;

    @Before
    public void setUp() {
        shadowOf(getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(FrameActivity.class).setup().get();
        ev = a.findViewById(R.id.editor_view);
        sv = ev.getStickerView();
        frame = ev.getBackgroundImageView();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps until the view shows a drawable other than old, then
     * returns it. Passing the previous drawable therefore waits for a replacement.
     */
    Drawable waitFor(ImageView v, Drawable old) throws Exception {
        for (int i = 0; i < 500 && (v.getDrawable() == null || v.getDrawable() == old); i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull(v.getDrawable());
        assertNotSame(old, v.getDrawable());
        return v.getDrawable();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Consumes the next for-result start and checks that it targets the thumbnail picker with the
     * given request code and asset folder.
     */
    IntentForResult started(int code, String folder) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        assertEquals(ThumbnailActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(folder, r.intent.getStringExtra("folder_name"));
        return r;
    }

    void answer(IntentForResult r, Intent data) {
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Answers a pending chooser by writing a w by h PNG into the cache dir and returning its file
     * URI. The file name includes w, so different sizes get different files.
     */
    void pick(int w, int h) throws Exception {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        File f = new File(a.getCacheDir(), "in" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(r, new Intent().setData(Uri.fromFile(f)));
    }

    /**
     * The person photo is the first ImageView child of the sticker view that is not the frame. The
     * method throws if there is none.
     */
    ImageView person() {
        for (int i = 0; i < sv.getChildCount(); i++)
            if (sv.getChildAt(i) instanceof ImageView && sv.getChildAt(i) != frame) return (ImageView) sv.getChildAt(i);
        throw new AssertionError();
    }

    /**
     * A down at (5,5) followed by a move to (25,15) makes a drag of 20 px right and 10 px down. No
     * up event is sent.
     */
    void drag(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 25, 15, 0));
    }

    /**
     * Opens the popup menu, then taps row i of the list read from the latest popup window.
     */
    void row(int i) {
        click(R.id.btnMenu);
        ListView l = (ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView();
        l.performItemClick(null, i, i);
        idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    @Test
    public void frameModeImageFrameScaleDoneAndDrag() throws Exception {
        assertTrue(sv.isLocked());
        assertEquals(GONE, a.findViewById(R.id.btnMenu).getVisibility());
        Drawable first = waitFor(frame, null);
        ImageView p = person();
        click(R.id.btnImage);
        pick(20, 10);
        waitFor(p, null);
        drag(p);
        // In frame mode the person image follows the drag exactly.
        assertEquals(20f, p.getTranslationX(), 0.01);
        assertEquals(10f, p.getTranslationY(), 0.01);
        // From the starting scale type one press gives CENTER_CROP. Picking a new frame with
        // request code 4 then resets it to FIT_CENTER.
        click(R.id.btnFrameScale);
        assertEquals(CENTER_CROP, frame.getScaleType());
        click(R.id.btnFrame);
        answer(started(4, "frames"), new Intent().putExtra("assetImagePath", "frames/Floral/frame_1.png"));
        waitFor(frame, first);
        assertEquals(FIT_CENTER, frame.getScaleType());
        click(R.id.btnDone);
        assertEquals(GONE, a.findViewById(R.id.photoFrameOptionsLayout).getVisibility());
        assertFalse(sv.isLocked());
        assertEquals(VISIBLE, a.findViewById(R.id.btnMenu).getVisibility());
        // After done, a second drag leaves the person where it was, so the translation stays at
        // 20.
        drag(p);
        assertEquals(20f, p.getTranslationX(), 0.01);
    }

    @Test
    public void scaleButtonCyclesRingAndKeepsOthers() {
        // The button steps through CENTER_CROP, FIT_XY, FIT_END, FIT_START and FIT_CENTER, so five
        // presses from the start return to FIT_CENTER. A type outside that ring, such as CENTER,
        // is left as it is.
        for (ImageView.ScaleType t : new ImageView.ScaleType[]{CENTER_CROP, FIT_XY, FIT_END, FIT_START, FIT_CENTER}) {
            click(R.id.btnFrameScale);
            assertEquals(t, frame.getScaleType());
        }
        frame.setScaleType(CENTER);
        click(R.id.btnFrameScale);
        assertEquals(CENTER, frame.getScaleType());
    }

    @Test
    public void powerMenuTextStickerImageAndFrameMode() throws Exception {
        // Done comes first because the menu button is hidden while in frame mode.
        click(R.id.btnDone);
        click(R.id.btnMenu);
        ListView l = (ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView();
        String[] titles = {"Add Text", "Add Sticker", "Add Image", "Photo Frame", "Reset All", "Save"};
        assertEquals(6, l.getAdapter().getCount());
        for (int i = 0; i < 6; i++)
            assertEquals(titles[i], ((TextView) l.getAdapter().getView(i, null, l)).getText().toString());
        row(0);
        assertNotNull(dialog().findViewById(R.id.stickerInputText));
        dialog().dismiss();
        row(1);
        answer(started(5, "stickers"), new Intent().putExtra("assetImagePath", "stickers/star.png"));
        assertEquals(1, sv.getStickerCount());
        row(2);
        // A 1200x800 image becomes a sticker 400 wide with the same aspect ratio: 800 * 400 / 1200
        // = 266.7, rounded to 267. It sits at index 1, after the star sticker.
        pick(1200, 800);
        Sticker s = sv.getStickers().get(1);
        assertEquals(400, s.getWidth());
        assertEquals(267, s.getHeight());
        // The Photo Frame row returns to frame mode, locking stickers and hiding the menu again.
        row(3);
        assertTrue(sv.isLocked());
        assertEquals(VISIBLE, a.findViewById(R.id.photoFrameOptionsLayout).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.btnMenu).getVisibility());
    }

    @Test
    public void powerMenuResetAndSave() throws Exception {
        // Waits for the first frame so that reset has a drawable to clear.
        waitFor(frame, null);
        click(R.id.btnDone);
        ev.addText("x");
        // Reset asks first. Confirming removes every sticker, the added text included, and clears
        // the frame.
        row(4);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, sv.getStickerCount());
        assertNull(frame.getDrawable());
        row(5);
        // The message starts with the 15-character prefix "Image saved to ", so the path of the
        // saved file begins at index 15.
        button(AlertDialog.BUTTON_NEGATIVE);
        String msg = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.startsWith("Image saved to "));
        File f = new File(msg.substring(15));
        String name = a.getString(R.string.app_name).replace(" ", "");
        assertEquals(new File(FileUtil.getFolderName(name)), f.getParentFile());
        // Byte 1 of any PNG signature is 'P', so this checks that the saved file really is a PNG.
        assertEquals('P', Files.readAllBytes(f.toPath())[1]);
        // The positive button then opens the detail screen for the saved file.
        button(AlertDialog.BUTTON_POSITIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(f.getPath(), i.getStringExtra("ImgUrl"));
    }

    @Test
    public void backAsksCancelThenYesFinishes() {
        // Back asks for confirmation. Cancelling keeps the editor open, while the negative button
        // finishes it.
        a.onBackPressed();
        idle();
        dialog().cancel();
        idle();
        assertFalse(dialog().isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }
}
