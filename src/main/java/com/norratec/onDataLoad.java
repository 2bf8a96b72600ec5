package com.norratec;

public interface onDataLoad {

    void onlistLoaded(String[] path);

    void isInternetAvailable(boolean available);
}
