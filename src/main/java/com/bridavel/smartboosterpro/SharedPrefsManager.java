/*
 * Static wrapper over the default SharedPreferences. init stores the preferences object and one
 * shared editor in static fields, and every getter and setter uses them, so init must run first or
 * those calls throw a NullPointerException. Each setter applies right after its put.
 */
package com.bridavel.smartboosterpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SharedPrefsManager {


    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEdit;


    public static void init(Context app) {


        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefsEdit = prefs.edit();

    }

    //methods for saving string
    public static void putString(String key, String value) {
        prefsEdit.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefsEdit.apply();

    }

    public static String getString(String key, String defValue) {
        // Each getter logs the key as the tag and the default as the message.
        Log.i(key, defValue);
        return prefs.getString(key, defValue);

    }


    //methods for saving boolean
    public static void putBoolean(String key, Boolean value) {
        prefsEdit.putBoolean(key, value);
        prefsEdit.apply();

    }

    public static Boolean getBoolean(String key, Boolean defValue) {
        // A null default fails here on toString, before the lookup takes place.
        Log.i(key, defValue.toString());
        return prefs.getBoolean(key, defValue);

    }

    //methods for saving int
    public static void putInt(String key, int value) {
        prefsEdit.putInt(key, value);
        prefsEdit.apply();


    }

    public static int getInt(String key, int defValue) {
        Log.i(key, defValue + "");
        return prefs.getInt(key, defValue);

    }

    //methods for saving long
    public static void putLong(String key, long value) {
        prefsEdit.putLong(key, value);
        prefsEdit.apply();

    }

    public static long getLong(String key, long defValue) {
        Log.i(key, defValue + "");
        return prefs.getLong(key, defValue);

    }

}
