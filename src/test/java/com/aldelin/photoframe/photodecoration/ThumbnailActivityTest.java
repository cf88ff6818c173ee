/*
 * Robolectric tests for the asset thumbnail picker. A folder of sub-folders, such as frames, gets
 * one page per sub-folder and a horizontal menu whose items carry the sub-folder names. A folder
 * of plain files, such as stickers, gets one page, no menu, and the title from the intent. Tapping
 * a thumbnail finishes the screen with the asset path as its result.
 */
package com.aldelin.photoframe.photodecoration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailActivityTest {
    private ThumbnailActivity start(String folder) {
        Intent i = new Intent().putExtra(ThumbnailActivity.FOLDER_NAME, folder).putExtra("title", "Stickers");
        return Robolectric.buildActivity(ThumbnailActivity.class, i).setup().get();
    }

    /**
     * Menu items are the children of the horizontal menu's first child.
     */
    private TextView item(ThumbnailActivity a, int i) {
        return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.horizontal_menu)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void selectFramePagesMenuAndReturnsPath() {
        ThumbnailActivity a = start("frames");
        ViewPager vp = a.findViewById(R.id.viewpager);
        assertEquals(2, vp.getAdapter().getCount());
        // Two menu items, matching the two pages.
        assertEquals(2, ((ViewGroup) item(a, 0).getParent()).getChildCount());
        item(a, 1).performClick();
        assertEquals(1, vp.getCurrentItem());
        vp.setCurrentItem(0);
        // The item for the current page is white and the others are dark grey.
        assertEquals(Color.WHITE, item(a, 0).getCurrentTextColor());
        assertEquals(Color.DKGRAY, item(a, 1).getCurrentTextColor());
        // Pager fragments are found by the tag the pager adapter gives them, built from the pager
        // id and the page index.
        GridView grid = (GridView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        grid.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result path joins the folder, the sub-folder name and the file name, so the first
        // thumbnail on page 0 is frame_1.png.
        assertEquals("frames/" + item(a, 0).getText() + "/frame_1.png",
                shadowOf(a).getResultIntent().getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH));
    }

    @Test
    public void filesGiveOnePageAndTitleFoldersGiveMenu() {
        ThumbnailActivity s = start("stickers");
        assertEquals(View.GONE, s.findViewById(R.id.horizontal_menu).getVisibility());
        assertEquals(1, ((ViewPager) s.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("Stickers", s.getSupportActionBar().getTitle());
        ThumbnailActivity f = start("frames");
        assertFalse(f.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, f.findViewById(R.id.horizontal_menu).getVisibility());
    }
}
