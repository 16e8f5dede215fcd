/*
 * Reads device memory figures from ActivityManager.MemoryInfo and returns 0 whenever the context
 * is null. Each call fills a fresh MemoryInfo snapshot, so the values reflect the moment of the
 * call and no state is kept. The totals and the numbered variants return bytes, while
 * getFreeMemorySize alone returns whole megabytes.
 */
package com.bridavel.smartboosterpro.management;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class RamManagement {
    /**
     * API 16 is targeted because MemoryInfo.totalMem first appears at that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long totalRamSize(Context mContext) {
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
    public static long getFreeMemorySize(Context mContext) {
        if (mContext != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // Integer division truncates to whole megabytes: 1610612736 available bytes gives
            // 1536, and anything under 1048576 gives 0.
            return mi.availMem / 1048576L;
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
            // Unlike getFreeMemorySize, this returns available memory unscaled, in bytes.
            return mi.availMem;
        } else {
            return 0;
        }
    }
}
