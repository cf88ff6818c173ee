/*
 * Robolectric tests for the home screen. They cover the timed splash, the buttons that open the
 * editor, frame picker, image picker, album and privacy page, the permission-denied flow and the
 * exit dialog. home() builds the activity and advances the looper's clock three seconds so the
 * splash is gone before permissions are granted. click and press drain the looper so that started
 * intents and dialogs exist before they are checked, and next() consumes started intents one at a
 * time.
 */
package com.aldelin.photoframe.photodecoration;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page the exit dialog's positive button must open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.aldelin.photoframe.photodecoration";

    @Test
    public void launchShowsSplashThenHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Advancing the clock three seconds runs the delayed dismissal of the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isShowing());
        assertNotNull(activity.findViewById(R.id.create_new));
    }

    MainActivity home(String... granted) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Permissions are granted only after setup, so checks made while the activity is created
        // do not see them.
        shadowOf(a.getApplication()).grantPermissions(granted);
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog press(int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void createNewOpensEditorOrPermissionDialog() {
        MainActivity a = home(WRITE_EXTERNAL_STORAGE);
        click(a, R.id.create_new);
        assertEquals(FrameActivity.class.getName(), next(a).getComponent().getClassName());

        // Once write permission is denied, create new requests it with code 101 instead of opening
        // the editor.
        shadowOf(a.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        click(a, R.id.create_new);
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(a).getAction());
        // An empty result, as Android delivers when the request is interrupted, starts nothing and
        // shows no alert.
        a.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertNull(next(a));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String[] perms = {WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A real denial shows a Permission Denied alert with No, Settings and Privacy Policy
        // buttons. Settings opens this app's details page in system settings.
        a.onRequestPermissionsResult(101, perms, denied);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Denied", ((android.widget.TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("No", d.getButton(BUTTON_NEGATIVE).getText().toString());
        assertEquals("Settings", press(BUTTON_POSITIVE).getButton(BUTTON_POSITIVE).getText().toString());
        // That intent is read from the application's shadow, since it is started there rather than
        // from the activity.
        Intent settings = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        // The same denial is delivered again to bring the alert back and reach its neutral button.
        a.onRequestPermissionsResult(101, perms, denied);
        assertEquals("Privacy Policy", press(BUTTON_NEUTRAL).getButton(BUTTON_NEUTRAL).getText().toString());
        assertEquals("https://policy.example/privacy-policy", next(a).getDataString());
    }

    @Test
    public void selectFrameReturnsFrameToEditor() {
        MainActivity a = home(WRITE_EXTERNAL_STORAGE);
        click(a, R.id.select_frame);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ThumbnailActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("frames", r.intent.getStringExtra("folder_name"));
        // The chosen asset path is passed straight on to the editor.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("assetImagePath", "frames/Floral/frame_2.png"));
        Intent frame = next(a);
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals("frames/Floral/frame_2.png", frame.getStringExtra("assetImagePath"));
    }

    @Test
    public void selectImageOpensEditorWithPickedPhoto() throws Exception {
        MainActivity a = home(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        click(a, R.id.select_image);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        Intent pick = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 1200x800 PNG answers the chooser. The editor must receive a file path in personImage
        // that decodes at the same size.
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent editor = next(a);
        assertEquals(FrameActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap person = BitmapFactory.decodeFile(editor.getStringExtra("personImage"));
        assertEquals(1200, person.getWidth());
        assertEquals(800, person.getHeight());
    }

    @Test
    public void myAlbumAndPrivacyPolicyOpen() {
        MainActivity a = home(WRITE_EXTERNAL_STORAGE);
        click(a, R.id.my_album);
        assertEquals(WorkActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.app_privacy);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policy.example/privacy-policy", view.getDataString());
    }

    @Test
    public void backAsksToExit() throws Exception {
        // No permissions are needed for the exit flow.
        MainActivity a = home();
        a.onBackPressed();
        // The positive button of the exit dialog opens the app's store page.
        press(BUTTON_POSITIVE);
        Intent review = next(a);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(STORE, review.getDataString());

        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        // A file placed in the cache dir must be deleted when exit is confirmed with the negative
        // button, which also finishes the activity.
        File cached = new File(a.getCacheDir(), "c.tmp");
        assertTrue(cached.createNewFile());
        a.onBackPressed();
        press(BUTTON_NEGATIVE);
        assertFalse(cached.exists());
        assertTrue(a.isFinishing());
    }
}
