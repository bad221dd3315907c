package com.dradevik.user.custom.downloader;

/**
 * The saved progress of one download thread.
 */
public class ItemRecord {
    private int downloadLength;

    public ItemRecord(int downloadLength) {
        this.downloadLength = downloadLength;
    }

    public int getDownloadLength() {
        return downloadLength;
    }
}
