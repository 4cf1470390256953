/*
 * Stand-in for the yaoxiaowen download library's FileInfo, which no registry serves: the state of
 * one download as DownloadHelper broadcasts it (bytes so far, total size, status).
 */
package com.yaoxiaowen.download;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int LOADING = 45;
    public static final int COMPLETE = 46;
    public static final int FAIL = 47;

    private final long downloadLocation;
    private final long size;
    private final int downloadStatus;

    FileInfo(long downloadLocation, long size, int downloadStatus) {
        this.downloadLocation = downloadLocation;
        this.size = size;
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public long getSize() {
        return size;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }
}
