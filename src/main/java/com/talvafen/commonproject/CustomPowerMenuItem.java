package com.talvafen.commonproject;

/**
 * One row of CustomPowerMenu: a title and its icon.
 */
public class CustomPowerMenuItem {
    final String title;
    final int iconRes;

    public CustomPowerMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
