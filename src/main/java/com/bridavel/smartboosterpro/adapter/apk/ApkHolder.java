/*
 * Keeps parallel lists describing apk entries, with index i in each list belonging to the same
 * entry, and exposes them through getters that return the stored lists themselves.
 */
package com.bridavel.smartboosterpro.adapter.apk;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ApkHolder {

    List<String> apkPackageName;
    List<String> apkName;
    List<Drawable> apkIcon;
    List<Long> apkSize;
    List<Boolean> checked;

    public ApkHolder(List<String> apkPackageName, List<String> apkName, List<Drawable> apkIcon, List<Long> apkSize, List<Boolean> checked) {
        this.apkPackageName = apkPackageName;
        this.apkName = apkName;
        this.apkIcon = apkIcon;
        this.apkSize = apkSize;
        this.checked = checked;
    }

    /**
     * Replaces one flag in place; a position outside 0 to size - 1 throws
     * IndexOutOfBoundsException, and a null value would be stored and later fail unboxing when an
     * adapter passes it to CheckBox.setChecked.
     */
    public void setChecked(Boolean value, int position) {

        this.checked.set(position, value);

    }

    public List<String> getApkPackageName() {
        return this.apkPackageName;
    }

    public List<String> getApkName() {
        return this.apkName;
    }

    public List<Drawable> getApkIcon() {
        return this.apkIcon;
    }

    public List<Long> getApkSize() {
        return this.apkSize;
    }

    public List<Boolean> getChecked() {
        return this.checked;
    }
}
