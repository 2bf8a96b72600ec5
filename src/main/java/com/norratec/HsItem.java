/*
 * Holds one theme row: image location, theme name, and whether it is stored locally.
 */
package com.norratec;

public class HsItem {

    public String path, filename;
    public boolean isAvailable;

    public HsItem(String path, String filename, boolean isAvailable) {

        this.filename = filename;
        this.path = path;
        this.isAvailable = isAvailable;
    }
}
