package com.garrino.asset.manager;

/**
 * Progress of one quiz's media download, bound with AssetManager.bindDownload. Every method is
 * called on the main thread.
 */
public interface DownloadCallback {

    void onStart();

    /**
     * The download failed and stopped.
     */
    void onStop();

    void onSuccess();

    /**
     * From 0 to 100.
     */
    void onProgress(int progress);
}
