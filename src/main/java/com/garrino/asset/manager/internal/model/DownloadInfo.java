/*
 * Immutable record of one quiz's media download: quiz id, status and percent. AssetManager reports
 * each step by putting a new instance in its map, since none can change.
 */
package com.garrino.asset.manager.internal.model;

/**
 * Snapshot of one quiz's media download; progress goes from 0 to 100.
 */
public class DownloadInfo {

    private final int id;
    private final DownloadStatus status;
    private final int progress;

    public DownloadInfo(int id, DownloadStatus status, int progress) {
        this.id = id;
        this.status = status;
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
