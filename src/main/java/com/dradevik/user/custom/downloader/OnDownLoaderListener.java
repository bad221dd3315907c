/*
 * Handler that turns the manager's message codes into callbacks on the Handler's thread: 1 calls
 * onStart with the total length, 2 calls onProgress with current and total bytes, and 3 calls
 * onFinish with the saved file, or null when the download failed.
 */
package com.dradevik.user.custom.downloader;

import android.os.Handler;
import android.os.Message;

import java.io.File;

public abstract class OnDownLoaderListener extends Handler {
    public abstract void onStart(int fileLength);

    public abstract void onProgress(int current, int Total);

    public abstract void onFinish(File filePath);

    /**
     * super runs first, so a Runnable callback or a handleMessage override still sees the message;
     * missing bundle values are read as 0.
     */
    @SuppressWarnings("unused")
    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 1:
                int totalFileLength = msg.getData().getInt("totalfileLength",
                        0);
                onStart(totalFileLength);
                break;
            case 2:
                int totalFileLength2 = msg.getData().getInt("totalfileLength",
                        0);
                int downLoaderFileLength = msg.getData().getInt("currentlength",
                        0);
                onProgress(downLoaderFileLength,totalFileLength2);
                break;
            case 3:
                if (msg.obj == null) {
                    onFinish(null);
                } else {
                    onFinish((File) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
