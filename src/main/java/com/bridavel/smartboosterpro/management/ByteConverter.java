/*
 * Formats byte counts as readable sizes in powers of 1024, and converts bytes to megabytes as a
 * float.
 */
package com.bridavel.smartboosterpro.management;

import java.text.DecimalFormat;

public class ByteConverter {
    public static String toSize(final long bytes) {
        if (bytes <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "M", "G", "T"};
        // Picks the power of 1024 as the floor of log base 1024. For 1536 bytes this is 1, giving
        // 1536 / 1024 = 1.5 and "1.5 KB".
        final int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String toSizeNet(final long bytes) {
        if (bytes <= 0) return "0";
        final String[] units = new String[]{"Byte", "KB", "MB", "GB", "TB"};
        final int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static float getMB(long bytes) {
        // Divides by 1024 × 1024, so 1048576 bytes gives 1.0.
        return bytes / (1024f * 1024);
    }
}
