/*
 * One installed app found by a cache scan: its package, label, icon and cache size in bytes.
 */
package com.bridavel.smartboosterpro.list;

import android.graphics.drawable.Drawable;

public class AppListItem {

    String packageName;
    String label;
    Drawable icon;
    long cacheSize;

    public AppListItem(String packageName, String label, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }
}
