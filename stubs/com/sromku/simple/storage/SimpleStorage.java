/*
 * Replacement for simple-storage's SimpleStorage (com.sromku:simple-storage, not served here): the
 * internal storage is the app's own files folder.
 */
package com.sromku.simple.storage;

import android.content.Context;

public class SimpleStorage {

    public static Storage getInternalStorage(Context context) {
        return new Storage(context.getFilesDir());
    }
}
