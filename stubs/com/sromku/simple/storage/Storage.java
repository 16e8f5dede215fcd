/*
 * Replacement for simple-storage's Storage (com.sromku:simple-storage, not served here): a storage
 * area rooted at one folder.
 */
package com.sromku.simple.storage;

import java.io.File;

public class Storage {

    private final File root;

    Storage(File root) {
        this.root = root;
    }
}
