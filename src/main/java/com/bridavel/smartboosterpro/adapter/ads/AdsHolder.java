/*
 * Groups parallel lists of ad entries, one index per entry across name, location, icon, size and
 * checked state.
 */
package com.bridavel.smartboosterpro.adapter.ads;

import android.graphics.drawable.Drawable;

import java.util.List;

public class AdsHolder {

    List<String> adName;
    List<String> adLocation;
    List<Drawable> adIcon;
    List<Long> adSize;
    List<Boolean> adChecked;

    /**
     * Stores the given lists without copying, so ticks made through setAdChecked are visible to
     * whoever built them.
     */
    public AdsHolder(List<String> adName, List<String> adLocation, List<Drawable> adIcon, List<Long> adSize, List<Boolean> adChecked) {
        this.adName = adName;
        this.adLocation = adLocation;
        this.adIcon = adIcon;
        this.adSize = adSize;
        this.adChecked = adChecked;
    }

    /**
     * Unlike the apk and downloads holders, the index comes first here; an index outside the list
     * throws IndexOutOfBoundsException.
     */
    public void setAdChecked(int position, Boolean value) {

        this.adChecked.set(position, value);

    }

    public List<String> getAdName() {
        return this.adName;
    }

    public List<String> getAdLocation() {
        return this.adLocation;
    }

    public List<Drawable> getAdIcon() {
        return this.adIcon;
    }

    public List<Long> getAdSize() {
        return this.adSize;
    }

    public List<Boolean> getAdChecked() {
        return this.adChecked;
    }
}
