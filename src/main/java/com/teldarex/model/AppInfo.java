package com.teldarex.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as a list row shows it: its name and icon.
 */
public class AppInfo {
    public String name;
    public Drawable icon;

    public AppInfo(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
