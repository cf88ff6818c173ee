/*
 * Builds a fixed-width dropdown list from title-and-icon items and reports each tap by its row
 * index. The constructor wires a ListView, its adapter and its click listener into a PopupWindow;
 * showPowerMenu then drops it below an anchor, and dismiss closes it.
 */
package com.talvafen.commonproject;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A popup list of the items (icon and title) shown by an anchor; a tap reports the row's index.
 * The popup's content view is the ListView.
 */
public class CustomPowerMenu {
    public interface OnCustomMenuItemClickListener {
        void onCustomMenuItemClick(int itemIndex);
    }

    private final PopupWindow popupWindow;

    public CustomPowerMenu(Context context, List<CustomPowerMenuItem> items, final OnCustomMenuItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<CustomPowerMenuItem>(context, R.layout.power_menu_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates power_menu_item and sets its text from toString(), so
                // that layout's root must be a TextView; the title set next replaces that text.
                TextView row = (TextView) super.getView(position, convertView, parent);
                CustomPowerMenuItem item = getItem(position);
                row.setText(item.title);
                // The icon goes on the left side only, and an iconRes of 0 shows no icon.
                row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onCustomMenuItemClick(position);
            }
        });
        // This is 200 dp in pixels, so on a 2.0-density screen the popup is 400 px wide.
        int width = (int) (200 * context.getResources().getDisplayMetrics().density);
        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void showPowerMenu(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
