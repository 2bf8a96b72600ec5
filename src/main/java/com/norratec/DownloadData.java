/*
 * Downloads one theme's three files (thumbnail, frame image and dimension text) from a remote
 * folder into its own directory under the app's VideoFrame folder, behind a three-step progress
 * dialog. The host activity must implement MyDownloadListener and is told of completion,
 * interruption or no network. The available flag is set from the network check in the constructor
 * and is cleared by any later failure, so onPostExecute picks the callback from it and from the
 * returned path. A partly downloaded theme is removed before returning.
 */
package com.norratec;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadData extends AsyncTask<Void, Void, String> {

    Activity activity;
    MyDownloadListener mListener;
    ProgressDialog pd;

    boolean available;
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    String folderPath, thumbName;

    /**
     * Relaxes StrictMode for the constructing thread and checks the network now, not at execution;
     * an activity that is not a listener throws ClassCastException at the cast.
     */
    public DownloadData(final Activity activity, String folderPath, String thumbName) {

        StrictMode.setThreadPolicy(policy);
        this.activity = activity;
        available = isNetworkAvailable();

        mListener = (MyDownloadListener) activity;

        this.folderPath = folderPath;
        this.thumbName = thumbName;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(activity);
        pd.setMessage("Downloading theme..");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // One step per file, matching the three URLs built in doInBackground.
        pd.setMax(3);
        pd.setCancelable(false);
        pd.show();
        super.onPreExecute();
    }

    String[] imageUrls;

    @Override
    protected String doInBackground(Void... mVoid) {

        // Prepared only when absent, since Looper.prepare throws if the thread already has one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (available) {
            // Names come from thumbName, which must contain an underscore or substring throws:
            // "n_thumb_tv_2" gives "/n_tv_2.png" and "/n_dimen_2.txt".
            String filename = "/" + thumbName.replace("thumb_", "") + ".png";
            String dimenpath = "/n_dimen" + thumbName.substring(thumbName.lastIndexOf("_")) + ".txt";

            imageUrls = new String[]{folderPath + "/" + thumbName + ".png",
                    folderPath + filename,
                    folderPath + dimenpath
            };

            String dstPath = activity.getFilesDir() + "/VideoFrame" + "/" + thumbName;
            File themeDir = new File(dstPath);
            // A thumbName that resolves outside VideoFrame, such as one with "..", or an empty
            // one, is rejected with null, which onPostExecute reports as no internet.
            if (!isInsideFolder(new File(activity.getFilesDir() + "/VideoFrame"), themeDir)) {
                mListener.onDownloadInterrupted();
                available = false;
                return null;
            }
            if (!themeDir.exists()) {
                themeDir.mkdirs();
            }

            // Local names are fixed per slot, so opPaths[i] receives imageUrls[i].
            String[] opPaths = new String[]{dstPath + "/thumb.png",
                    dstPath + "/frame.png",
                    dstPath + "/dimen.txt"
            };
            long total = imageUrls.length;
            for (int i = 0; i < total; i++) {
                try {
                    Log.d("main", "input url: " + imageUrls[i]);
                    URL url = new URL(imageUrls[i]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    Log.d("main", "output url: " + opPaths[i]);
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                            OutputStream output = new FileOutputStream(opPaths[i])) {
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }
                    pd.setProgress(i + 1);
                } catch (Exception e) {
                    // The loop goes on after a failure, so each failed file reports its own
                    // interruption and the rest are still tried.
                    mListener.onDownloadInterrupted();
                    available = false;
                }
            }
            if (!available) {
                // A theme missing a file is not kept, so it is offered for download again.
                for (String op : opPaths) {
                    new File(op).delete();
                }
                themeDir.delete();
            }
            // Returned even after cleanup; with available false, onPostExecute calls no listener
            // for a non-null path.
            return dstPath;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // True here means every file arrived, and result is the theme folder.
        if (available) {
            mListener.onDownloadCompleted(result);
        } else if (result == null) {
            // With a network, a failed download was already reported as interrupted.
            mListener.isInternetNotAvailable();
        }
        pd.dismiss();
    }

    /**
     * Canonical paths resolve symlinks and ".." segments; the trailing separator keeps a sibling
     * such as VideoFrame2 from matching, and the base itself never matches.
     */
    private static boolean isInsideFolder(File base, File dir) {
        try {
            String basePath = base.getCanonicalPath();
            return dir.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as
     * unavailable.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
