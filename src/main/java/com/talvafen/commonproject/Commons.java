/*
 * Static helpers shared across the app: the default preference store, and the fixed list of editor
 * menu entries with their icons.
 */
package com.talvafen.commonproject;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Commons {
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a new list on each call, with six entries in fixed order, from index 0 Add Text to
     * index 5 Save, so positions stay stable between calls.
     */
    public static List<CustomPowerMenuItem> getCustomPowerMenuItems() {

        List<CustomPowerMenuItem> items = new ArrayList<>();
        items.add(new CustomPowerMenuItem("Add Text", R.drawable.ic_edit_black_24dp));
        items.add(new CustomPowerMenuItem("Add Sticker", R.drawable.ic_tag_faces_black_24dp));
        items.add(new CustomPowerMenuItem("Add Image", R.drawable.ic_insert_photo_black_24dp));
        items.add(new CustomPowerMenuItem("Photo Frame", R.drawable.ic_filter_frames_black_24dp));
        items.add(new CustomPowerMenuItem("Reset All", R.drawable.ic_restore_page_black_24dp));
        items.add(new CustomPowerMenuItem("Save", R.drawable.ic_file_download_black_24dp));
        return items;
    }

}
