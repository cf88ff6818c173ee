/*
 * Robolectric tests for helpers that MainActivity inherits: store links for sharing, developer
 * pages and promotion, plus the toast, title, animation, random number and random asset helpers.
 */
package com.talvafen.commonproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldelin.photoframe.photodecoration.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Prefix shared by every store address the helpers build.
     */
    static final String STORE = "https://play.google.com/store/apps/";

    @Test
    public void storeIntents() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sharing wraps a plain-text SEND, carrying the app's own store address, in a chooser.
        a.shareAppUrl();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE + "details?id=" + a.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        a.moreApps("Dev");
        assertEquals(STORE + "developer?id=Dev", shadowOf(a).getNextStartedActivity().getDataString());
        a.promotionalAppView();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE + "details?id=" + a.getPackageName(), view.getDataString());
    }

    @Test
    public void helpersForSubclasses() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.showMessage("Hi");
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        a.setActionBarTitle("Title");
        assertEquals("Title", a.getActionBarTitle());
        // The shake animation lasts 500 ms, and the second argument of scaleView sets the
        // duration.
        assertEquals(500, a.shakeEdit().getDuration());
        assertEquals(1000, a.scaleView(2, 1000).getDuration());
        boolean[] seen = new boolean[3];
        // Two hundred draws from getRandomValue(3) must hit each of 0, 1 and 2. Any value outside
        // 0..2 throws here when it is used as an index.
        for (int i = 0; i < 200; i++) {
            seen[a.getRandomValue(3)] = true;
        }
        assertArrayEquals(new boolean[]{true, true, true}, seen);
        // Opening the returned path proves it names a real asset inside frames/Simple.
        String file = a.getRandomFileFromAssets("frames/Simple");
        assertTrue(file.startsWith("frames/Simple/"));
        a.getAssets().open(file).close();
    }
}
