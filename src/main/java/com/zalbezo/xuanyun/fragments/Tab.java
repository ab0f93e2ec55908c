package com.zalbezo.xuanyun.fragments;

/** One tab of the home screen's tab bar: its icon, its title and the fragment class it shows. */
public class Tab {
    private final int iconResId;
    private final int textResId;
    private final Class tab_fragment;

    public Tab(int iconResId, int textResId, Class tab_fragment) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.tab_fragment = tab_fragment;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public Class getTab_fragment() {
        return tab_fragment;
    }
}
