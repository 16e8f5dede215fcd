/*
 * Groups parallel lists that describe unneeded items: names, locations, icons, byte sizes and
 * checked flags. The lists are read at the same index, so they must line up entry for entry. The
 * getters hand out the stored lists themselves, so edits made through them change this holder.
 */
package com.bridavel.smartboosterpro.adapter.unneeded;

import android.graphics.drawable.Drawable;

import java.util.List;

public class UnneededHolder {
    List<String> unneededName, unneededLocation;
    List<Drawable> unneededIcon;
    List<Long> unneededSize;
    List<Boolean> unneededChecked;

    public UnneededHolder(List<String> unneededName, List<String> unneededLocation, List<Drawable> unneededIcon, List<Long> unneededSize, List<Boolean> unneededChecked) {
        this.unneededName = unneededName;
        this.unneededLocation = unneededLocation;
        this.unneededIcon = unneededIcon;
        this.unneededSize = unneededSize;
        this.unneededChecked = unneededChecked;
    }

    public List<String> getUnneededName() {
        return unneededName;
    }

    public List<String> getUnneededLocation() {
        return unneededLocation;
    }

    public List<Drawable> getUnneededIcon() {
        return unneededIcon;
    }

    public List<Long> getUnneededSize() {
        return unneededSize;
    }

    public List<Boolean> getUnneededChecked() {
        return unneededChecked;
    }

    /**
     * Replaces the flag in place, so the list must support set and already have an entry at
     * position.
     */
    public void setUnneededChecked(int position, Boolean value) {
        unneededChecked.set(position, value);
    }
}
