/*
 * Robolectric tests for the saved-images album and the image detail screen it opens. Each test
 * writes real PNG files into the app's output folder and drives the activities through clicks and
 * dialogs. It then checks the started intents, result codes and files on disk. grid() keeps
 * running the main looper until the album's adapter appears or is replaced.
 * emptyAlbumShowsNotFound deletes whatever is in the folder rather than relying on a clean start.
 */
package com.aldelin.photoframe.photodecoration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import androidx.appcompat.app.AlertDialog;

import com.talvafen.commonproject.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Same folder the album lists, named from the app name with its spaces removed.
     */
    private final File dir = new File(FileUtil.getFolderName(
            RuntimeEnvironment.getApplication().getString(R.string.app_name).replace(" ", "")));

    /**
     * Creates the folder if needed, then writes a 2x2 PNG under the given name, overwriting any
     * file already there.
     */
    private File png(String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Drains the main looper up to 500 times with 10 ms pauses, about 5 s at most, until the grid
     * holds an adapter that is neither null nor old. Passing the previous adapter therefore waits
     * for a reload rather than the first load. The method fails if none arrives.
     */
    private static GridView grid(WorkActivity w, Adapter old) throws Exception {
        GridView g = w.findViewById(R.id.gridView);
        for (int i = 0; i < 500 && (g.getAdapter() == null || g.getAdapter() == old); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotSame(old, g.getAdapter());
        return g;
    }

    private static ImageDetailActivity detail(Intent i) {
        return Robolectric.buildActivity(ImageDetailActivity.class, i).setup().get();
    }

    /**
     * Latest dialog shown in the process, cast because these screens use AppCompat alerts.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Drains posted work after the click so that dismissal and anything the listener queued have
     * run before the assertions.
     */
    private static void tap(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started intent and expects a chooser wrapping an image SEND.
     */
    private static void assertChooser(Activity a) {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertTrue(s.getType().startsWith("image/"));
    }

    @Test
    public void albumOpensSharesDeletesAndReloads() throws Exception {
        png("a.png");
        png("b.png");
        WorkActivity w = Robolectric.buildActivity(WorkActivity.class).setup().get();
        GridView g = grid(w, null);
        assertEquals(2, g.getAdapter().getCount());
        assertEquals(View.GONE, w.findViewById(R.id.tvNotFound).getVisibility());
        // Tapping position 0 must start the detail screen for a result with request code 12. The
        // intent is flagged isWork, which hides the done button.
        g.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(12, r.requestCode);
        Intent i = r.intent;
        assertTrue(i.getBooleanExtra("isWork", false));
        // The detail activity is built from the captured intent because Robolectric records
        // started activities instead of launching them.
        ImageDetailActivity d = detail(i);
        assertEquals(View.GONE, d.findViewById(R.id.doneBtn).getVisibility());
        d.findViewById(R.id.shareBtn).performClick();
        assertChooser(d);
        d.findViewById(R.id.deleteBtn).performClick();
        // Confirming delete must remove the file named by ImgUrl and finish with RESULT_OK.
        // Feeding that result back to the album must produce a new adapter with one item.
        tap(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(i.getStringExtra("ImgUrl")).exists());
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        shadowOf(w).receiveResult(i, Activity.RESULT_OK, null);
        g = grid(w, g.getAdapter());
        assertEquals(1, g.getAdapter().getCount());
    }

    @Test
    public void emptyAlbumShowsNotFound() throws Exception {
        dir.mkdirs();
        // Empties the shared folder so that files written by other tests cannot show up in the
        // grid.
        for (File f : dir.listFiles()) f.delete();
        WorkActivity w = Robolectric.buildActivity(WorkActivity.class).setup().get();
        assertEquals(0, grid(w, null).getAdapter().getCount());
        assertEquals(View.VISIBLE, w.findViewById(R.id.tvNotFound).getVisibility());
    }

    @Test
    public void failedDeleteToastsAndStays() {
        // Points at a file that was never written, so confirming delete fails: an Error toast
        // appears and the screen stays open.
        ImageDetailActivity d = detail(new Intent().putExtra("isWork", true)
                .putExtra("ImgUrl", new File(dir, "gone.png").getPath()));
        d.findViewById(R.id.deleteBtn).performClick();
        tap(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
    }

    @Test
    public void afterSaveShareDoneHomeAndBackKeepsOrStays() throws Exception {
        File f = png("s.png");
        // Without isWork the screen behaves as it does right after a save, so the done button is
        // shown and leads home.
        ImageDetailActivity d = detail(new Intent().putExtra("ImgUrl", f.getPath()));
        d.findViewById(R.id.shareBtn).performClick();
        assertChooser(d);
        d.findViewById(R.id.doneBtn).performClick();
        Intent home = shadowOf(d).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // start=false on the home intent makes MainActivity open without its splash dialog, which
        // the next two lines confirm.
        assertFalse(home.getBooleanExtra("start", true));
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Back asks for confirmation. Cancelling keeps the screen open, while the negative button
        // finishes it and leaves the saved file in place.
        d.onBackPressed();
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        tap(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(d.isFinishing());
        assertTrue(f.exists());
    }
}
