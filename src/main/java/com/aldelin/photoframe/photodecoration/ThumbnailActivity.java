/*
 * Lets the user pick one image from the asset folder named by the launching intent, and returns
 * that image's asset path as the activity result. loadChildFolders lists the folder once in
 * onCreate and sets isMultiple. That flag then decides both the screen and the pager. In multi
 * mode each sub-folder becomes a page and an item in the horizontal menu, and two listeners keep
 * the menu and the pager in step both ways. In single mode the menu is hidden and one page shows
 * the folder itself. Each page is a ThumbnailFragment whose selection callback ends the activity
 * with RESULT_OK.
 */
package com.aldelin.photoframe.photodecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.darwindeveloper.horizontalscrollmenulibrary.custom_views.HorizontalScrollMenuView;
import com.darwindeveloper.horizontalscrollmenulibrary.extras.MenuItem;
import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.ThumbnailFragment;

import java.io.IOException;
import java.util.ArrayList;

public class ThumbnailActivity extends BaseActivity
        implements ThumbnailFragment.OnThumbnailSelctionListener {

    /**
     * Intent extra keys: FOLDER_NAME and MENU_ICONS are read in onCreate, and ASSETS_IMAGE_PATH
     * carries the chosen path back to the caller.
     */
    public static final String FOLDER_NAME = "folder_name";
    public static final String MENU_ICONS = "menu_icons";
    public static final String ASSETS_IMAGE_PATH = "assetImagePath";
    public static final String IS_MULTIPLE = "isMultiple";

    private TextView textView;
    private ViewPager vp;
    private ArrayList<String> childFolders = new ArrayList<>();
    private HorizontalScrollMenuView horizontal_menu;
    private boolean isMultiple;
    private String parentFolderName;
    /**
     * An empty default keeps the length check in onCreate valid when the caller passes no icon
     * array.
     */
    private int[] menuIcons = new int[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail_pager);
        textView = findViewById(R.id.notifyTextView);
        parentFolderName = getIntent().getStringExtra(FOLDER_NAME);
        horizontal_menu =  findViewById(R.id.horizontal_menu);
        vp = findViewById(R.id.viewpager);
        // Must run before the isMultiple branch, because it sets that flag and fills childFolders.
        loadChildFolders();
        if (isMultiple) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            if (getIntent().getIntArrayExtra(MENU_ICONS) != null) {
                menuIcons = getIntent().getIntArrayExtra(MENU_ICONS);
            }
            for (int i = 0; i < childFolders.size(); i++) {
                // Icons are used only when there is one for every folder, so 3 folders with 2
                // icons give three text-only items. The first item starts selected, matching pager
                // page 0.
                if (menuIcons.length >= childFolders.size()) {
                    horizontal_menu.addItem(childFolders.get(i), menuIcons[i], i == 0);
                } else {
                    horizontal_menu.addItem(childFolders.get(i), i == 0);
                }
            }
            horizontal_menu.showItems();
            horizontal_menu.setOnHSMenuClickListener(new HorizontalScrollMenuView.OnHSMenuClickListener() {
                @Override
                public void onHSMClick(MenuItem menuItem, int position) {
                    // Menu positions equal page positions, because both come from childFolders in
                    // the same order.
                    vp.setCurrentItem(position);
                }
            });

            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the menu highlight on the page reached by swiping.
                    horizontal_menu.setItemSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            horizontal_menu.setVisibility(View.GONE);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);
        adsHandler.showBanner(findViewById(R.id.adLayout), getString(R.string.facebook_banner_id));
        adsHandler.initInterstitialAd(getString(R.string.facebook_interstitial_id));
    }

    private void loadChildFolders() {
        try {
            // With no entries, isMultiple stays false and childFolders stays empty, which gives a
            // single page.
            String[] folders = getAssets().list(parentFolderName);
            if (folders.length > 0) {
                // Entries without an extension are treated as sub-folders
                isMultiple = !folders[0].contains(".");
                // Only the first entry is tested: if it is "Birthday", every entry becomes a page,
                // while "a.png" first gives one page for the whole folder.
                if (isMultiple) {
                    for (String folder : folders) {
                        childFolders.add(folder);
                    }
                }
            }
        } catch (IOException e) {
            // The error is shown in the notice text, and isMultiple stays false, so one page is
            // still built.
            textView.setText(e.toString());
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Single mode always has exactly one page, whatever the folder holds.
            return isMultiple ? childFolders.size() : 1;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // A new fragment is made per page. In single mode the child path is empty and
            // fit_center is false.
            Fragment fragment = new ThumbnailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("parent_folder_path", parentFolderName);
            bundle.putString("child_folder_path", isMultiple ? childFolders.get(i) : "");
            bundle.putBoolean("fit_center", isMultiple);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void onThumbnailSelected(String selectedAssetPath, int position) {
        Intent intent = new Intent();
        intent.putExtra(ASSETS_IMAGE_PATH, selectedAssetPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
