/*
 * Callbacks a download task uses to report its outcome to its host.
 */
package com.norratec;

public interface MyDownloadListener {
    void onDownloadStarted(String srcLink);

    void onDownloadInterrupted();

    void onDownloadCompleted(String destPath);

    void isInternetNotAvailable();
}
