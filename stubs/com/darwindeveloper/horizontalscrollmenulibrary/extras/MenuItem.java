// Stand-in for the darwindeveloper HorizontalScrollMenu library: one menu item.
package com.darwindeveloper.horizontalscrollmenulibrary.extras;

public class MenuItem {
    private final String text;
    private final int icon;
    private boolean selected;

    public MenuItem(String text, int icon, boolean selected) {
        this.text = text;
        this.icon = icon;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
