// Stand-in for the darwindeveloper HorizontalScrollMenu library: a scrolling row of text items
// (icon above the text), one highlighted at a time.
package com.darwindeveloper.horizontalscrollmenulibrary.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.darwindeveloper.horizontalscrollmenulibrary.extras.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollMenuView extends HorizontalScrollView {

    public interface OnHSMenuClickListener {
        void onHSMClick(MenuItem menuItem, int position);
    }

    private final LinearLayout row;
    private final List<MenuItem> items = new ArrayList<>();
    private OnHSMenuClickListener listener;

    public HorizontalScrollMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void addItem(String text, int iconRes, boolean selected) {
        items.add(new MenuItem(text, iconRes, selected));
    }

    public void addItem(String text, boolean selected) {
        addItem(text, 0, selected);
    }

    public void showItems() {
        row.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(items.get(i).getText());
            view.setCompoundDrawablesWithIntrinsicBounds(0, items.get(i).getIcon(), 0, 0);
            view.setGravity(Gravity.CENTER);
            view.setPadding(40, 20, 40, 20);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelected(position);
                    listener.onHSMClick(items.get(position), position);
                }
            });
            row.addView(view);
        }
        highlight();
    }

    public void setOnHSMenuClickListener(OnHSMenuClickListener listener) {
        this.listener = listener;
    }

    public void setItemSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < row.getChildCount(); i++) {
            boolean selected = items.get(i).isSelected();
            TextView view = (TextView) row.getChildAt(i);
            view.setBackgroundColor(selected ? 0xFF3F51B5 : Color.TRANSPARENT);
            view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }
}
