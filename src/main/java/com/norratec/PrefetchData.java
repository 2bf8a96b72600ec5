/*
 * Loads the theme-name list for one category on a background thread through URLsearch and hands it
 * to the host activity, which must implement onDataLoad. Connectivity is checked once, in the
 * constructor; without it no request is made and onPostExecute reports isInternetAvailable(false)
 * instead of a list.
 */
package com.norratec;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

public class PrefetchData extends AsyncTask<Void, Void, Void> {

    Activity activity;
    onDataLoad loadInterface;
    String[] themeNames;
    boolean available;
    String folderName;

    public PrefetchData(Activity activity, String folderName) {

        this.activity = activity;
        available = isNetworkAvailable();
        loadInterface = (onDataLoad) activity;
        this.folderName = folderName;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... mVoid) {

        // Prepared only when absent, as Looper.prepare throws if the thread already has one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (available) {
            themeNames = new URLsearch().getThemeNames(folderName);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (available) {
            // May receive an empty array when the service call failed.
            loadInterface.onlistLoaded(themeNames);
        } else {
            loadInterface.isInternetAvailable(available);
        }
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
