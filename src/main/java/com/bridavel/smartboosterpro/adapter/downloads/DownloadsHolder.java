/*
 * Holds parallel lists for download entries, where index i of every list describes the same entry,
 * and lets adapters toggle one entry's checked flag in place.
 */
package com.bridavel.smartboosterpro.adapter.downloads;

import android.graphics.drawable.Drawable;

import java.util.List;

public class DownloadsHolder {

    List<String> downloadsPackageName;
    List<String> downloadsName;
    List<Drawable> downloadsIcon;
    List<Long> downloadsSize;
    List<Boolean> checked;

    /**
     * The lists are kept by reference, not copied, so the caller and this holder share them.
     */
    public DownloadsHolder(List<String> downloadsPackageName, List<String> downloadsName, List<Drawable> downloadsIcon, List<Long> downloadsSize, List<Boolean> checked) {
        this.downloadsPackageName = downloadsPackageName;
        this.downloadsName = downloadsName;
        this.downloadsIcon = downloadsIcon;
        this.downloadsSize = downloadsSize;
        this.checked = checked;
    }

    /**
     * List.set replaces one flag without changing the size, and throws IndexOutOfBoundsException
     * when position is negative or not below the list size.
     */
    public void setChecked(Boolean value, int position) {

        this.checked.set(position, value);

    }

    public List<String> getDownloadsPackageName() {
        return this.downloadsPackageName;
    }

    public List<String> getDownloadsName() {
        return this.downloadsName;
    }

    public List<Drawable> getDownloadsIcon() {
        return this.downloadsIcon;
    }

    public List<Long> getDownloadsSize() {
        return this.downloadsSize;
    }

    public List<Boolean> getChecked() {
        return this.checked;
    }
}
