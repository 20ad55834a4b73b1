package com.garrino.asset.manager.internal.model;

/**
 * START: never downloaded (or its files were deleted), RUNNING: under way, SUCCESS: every file is
 * on the device, FAILED: the last download failed.
 */
public enum DownloadStatus {
    START,
    RUNNING,
    SUCCESS,
    FAILED
}
