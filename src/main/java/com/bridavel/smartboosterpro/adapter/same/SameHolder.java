/*
 * Stores two sets of parallel lists, suffix 1 for the first file of each duplicate pair and suffix
 * 2 for the second, with index i in all ten lists describing pair i.
 */
package com.bridavel.smartboosterpro.adapter.same;

import android.graphics.drawable.Drawable;

import java.util.List;

public class SameHolder {

    List<String> sameName1;
    List<String> sameLocation1;
    List<Drawable> sameIcon1;
    List<Long> sameSize1;
    List<Boolean> sameChecked1;
    List<String> sameName2;
    List<String> sameLocation2;
    List<Drawable> sameIcon2;
    List<Long> sameSize2;
    List<Boolean> sameChecked2;

    /**
     * All ten lists are kept by reference; the constructor does not check that they have equal
     * lengths, so a shorter list only fails when an index past its end is read or set.
     */
    public SameHolder(List<String> sameName1, List<String> sameLocation1, List<Drawable> sameIcon1, List<Long> sameSize1, List<Boolean> sameChecked1, List<String> sameName2, List<String> sameLocation2, List<Drawable> sameIcon2, List<Long> sameSize2, List<Boolean> sameChecked2) {
        this.sameName1 = sameName1;
        this.sameLocation1 = sameLocation1;
        this.sameIcon1 = sameIcon1;
        this.sameSize1 = sameSize1;
        this.sameChecked1 = sameChecked1;

        this.sameName2 = sameName2;
        this.sameLocation2 = sameLocation2;
        this.sameIcon2 = sameIcon2;
        this.sameSize2 = sameSize2;
        this.sameChecked2 = sameChecked2;
    }

    public List<String> getSameName1() {
        return this.sameName1;
    }

    public List<String> getSameLocation1() {
        return this.sameLocation1;
    }

    public List<Drawable> getSameIcon1() {
        return this.sameIcon1;
    }

    public List<Long> getSameSize1() {
        return this.sameSize1;
    }

    public List<Boolean> getSameChecked1() {
        return this.sameChecked1;
    }

    public List<String> getSameName2() {
        return this.sameName2;
    }

    public List<String> getSameLocation2() {
        return this.sameLocation2;
    }

    public List<Drawable> getSameIcon2() {
        return this.sameIcon2;
    }

    public List<Long> getSameSize2() {
        return this.sameSize2;
    }

    public List<Boolean> getSameChecked2() {
        return this.sameChecked2;
    }

    /**
     * Overwrites one flag of the first file; a position outside the list throws
     * IndexOutOfBoundsException, and the boolean is boxed into the Boolean list.
     */
    public void setSameChecked1(int position, boolean check) {
        this.sameChecked1.set(position, check);

    }

    /**
     * Same as setSameChecked1 but for the second file's flags, so the two copies in a pair keep
     * separate ticks.
     */
    public void setSameChecked2(int position, boolean check) {
        this.sameChecked2.set(position, check);

    }

}
