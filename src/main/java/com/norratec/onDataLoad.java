/*
 * Callbacks for receiving the theme-name list or a no-network result.
 */
package com.norratec;

public interface onDataLoad {

    void onlistLoaded(String[] themeNames);

    void isInternetAvailable(boolean available);
}
