/*
 * Reads total and available device memory in bytes from ActivityManager.MemoryInfo, and returns 0
 * when the context is null. Every method requests a new MemoryInfo snapshot per call, so nothing
 * is kept between calls. The numbered variants give the same results as their unnumbered
 * counterparts.
 */
package com.bridavel.smartboosterpro.management;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class RamNrt {
    /**
     * Targets API 16, the level where MemoryInfo.totalMem is available.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long totalRamSize(Context mContext) {
        if (mContext != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo tempInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(tempInfo);
            return tempInfo.totalMem;
        } else {
            // A null context yields 0 instead of throwing, so a caller cannot tell it apart from a
            // reading of zero.
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getFreeMemorySize(Context mContext) {
        if (mContext != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // Returns raw bytes, unlike RamManagement.getFreeMemorySize. With 2147483648 bytes
            // free the caller gets 2147483648, which ByteConverter.toSize renders as "2 G".
            return mi.availMem;
        } else {
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long totalRamSize1(Context mContext) {
        if (mContext != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo tempInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(tempInfo);
            return tempInfo.totalMem;
        } else {
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getFreeMemorySize1(Context mContext) {
        if (mContext != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            return mi.availMem;
        } else {
            return 0;
        }
    }
}
