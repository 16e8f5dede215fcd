/*
 * Preference key strings used with SharedPrefsManager across the app.
 */
package com.bridavel.smartboosterpro;

public class Utils {
    public static String SETTINGS_APP_JUNK_NOTIFICATION="SETTINGS_APP_JUNK_NOTIFICATION";
    public static String LAUNCH_FIRST="LAUNCH_FIRST";

    public static String CLEANER_CLEARED_SIZE="CLEARED_SIZE";
}
