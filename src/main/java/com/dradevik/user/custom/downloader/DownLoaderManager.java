/*
 * Runs a multi-threaded HTTP download of one file into external storage and reports its course to
 * a Handler-based listener. onStart asks the URL for its length and preallocates the target file.
 * It then splits the file into equal blocks and starts one DownLoaderTaskThread per block. It then
 * blocks its caller, polling the threads every 900 ms and posting progress, until all finish, the
 * download is paused or a thread dies unfinished. setPause stops the polling loop and every
 * unfinished thread, and setResume restarts the same task through onStart, with each thread
 * continuing from the progress it stored.
 */
package com.dradevik.user.custom.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import com.dradevik.user.ui.utils.DLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoaderManager {
    private DownLoaderTask task;
    private Context context;
    private OnDownLoaderListener listener;
    private DownLoaderTaskThread[] loadThreads;
    /**
     * Set by the polling loop once every thread reports its block done; read through isFinished.
     */
    private volatile Boolean isFinished = false;
    private volatile Boolean isPause = false;
    /**
     * Once setResume sets this it is never cleared, so every later onStart redoes the download
     * branch instead of treating a full-length file as complete.
     */
    private volatile boolean isResume = false;
    RandomAccessFile accessFile;
    public DownLoaderManager(Context context) {
        this.context = context;
    }

    protected synchronized void append(int size) {
        task.append(size);
    }

    /**
     * Message codes sent to the listener: 1 carries the total length, 2 the current and total
     * length, 3 the saved File on success or null on any exception. A non-200 response to the
     * length request sends nothing at all.
     */
    @SuppressWarnings("deprecation")
    public void onStart(DownLoaderTask task, OnDownLoaderListener listener) {
        this.task = task;
        this.listener = listener;
        loadThreads = new DownLoaderTaskThread[task.getThreadCount()];
        try {
            URL url = new URL(this.task.getUrl());
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(3000);
            int responseCode = conn.getResponseCode();
            // getContentLength gives -1 when the server sends no length; the value is stored
            // unchanged.
            int contentLength = conn.getContentLength();
            conn.disconnect();
            if (responseCode == 200) {
                this.task.setFileLength(contentLength);
                // File name is the URL text after its last slash, so a path ending in a/b/app.apk
                // gives app.apk.
                String tmpFile = this.task.getUrl().substring(
                        this.task.getUrl().lastIndexOf('/') + 1);
                DLog.e("下载文件名称....");
                if (listener != null) {  //通知界面文件总长度，初始化进度条
                    Message msg = new Message();
                    msg.what = 1;
                    msg.getData().putInt("totalfileLength", task.getFileLength());
                    listener.sendMessage(msg);
                }
                File saveFile = new File(Environment
                        .getExternalStorageDirectory(), tmpFile);
                // An existing file of exactly the expected length counts as already downloaded
                // unless resuming. setLength below gives the file that size on every start, which
                // is why setResume must force this branch.
                if (isResume || saveFile.length() != task.getFileLength()) {
                    accessFile = new RandomAccessFile(saveFile,
                            "rws");
                    accessFile.setLength(this.task.getFileLength());
                    accessFile.close();
                    DLog.e("下载文件目录...."+saveFile.getPath());
                    // Block is the length divided by the thread count, rounded up: 10 bytes over 3
                    // threads gives 4, so the threads cover 0-3, 4-7 and 8-9, the last range
                    // clipped in the thread's constructor.
                    this.task.setBlock((task.getFileLength() % this.task.getThreadCount()) == 0 ? task.getFileLength()
                            / this.task.getThreadCount()
                            : task.getFileLength() / this.task.getThreadCount() + 1);

                    for (int i = 0; i < this.task.getThreadCount(); i++) {
                        loadThreads[i] = new DownLoaderTaskThread(
                                context, this.task, saveFile, i);
                        loadThreads[i].start();
                    }
                    // Each pass first assumes completion, and any unfinished thread clears the
                    // flag again; progress is still posted after the pass that completes.
                    while (!isPause && !isFinished) {
                        isFinished = true;
                        Thread.sleep(900);
                        for (int i = 0; i < this.task.getThreadCount(); i++) {
                            if (loadThreads[i] != null && !loadThreads[i].isFinished()) {
                                isFinished = false;
                            }
                            // A thread that ended without finishing its block failed: the catch below reports it.
                            if (!isPause && loadThreads[i] != null && !loadThreads[i].isAlive() && !loadThreads[i].isFinished()) {
                                throw new IOException("线程" + i + "下载失败");
                            }
                        }
                        if (listener != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.getData().putInt("currentlength", task.getDownloadLength());
                            msg.getData().putInt("totalfileLength", task.getFileLength());
                            listener.sendMessage(msg);
                        }
                    }
                    // Finishing each thread interrupts it if alive and deletes its stored progress
                    // record; this and the success message happen only when a listener was given.
                    if (isFinished && listener != null) {
                        for (int i = 0; i < this.task.getThreadCount(); i++) {
                            if (loadThreads[i] != null) {
                                loadThreads[i].onFinished();
                            }
                        }
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = saveFile;
                        listener.sendMessage(msg);
                    }
                } else {
                    // The file was already complete: report full progress, wait briefly, then
                    // report success with the existing file.
                    DLog.d("已经存在了.......");
                    if (listener != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.getData().putInt("currentlength", task.getFileLength());
                        msg.getData().putInt("totalfileLength", task.getFileLength());
                        listener.sendMessage(msg);
                    }
                    Thread.sleep(500);
                    if (listener != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = saveFile;
                        listener.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a thread that died unfinished, ends with a code-3 message
            // carrying no file.
            e.printStackTrace();
            if (listener != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = null;
                listener.sendMessage(msg);
            }
            DLog.d("下载出错了......");
        }

    }

    /**
     * Requires a prior onStart, which sets task and loadThreads. The flag makes the polling loop
     * in onStart return without a finish message, and each thread stops after its current read.
     */
    public void setPause() {
        isPause = true;
        for (int i = 0; i < this.task.getThreadCount(); i++) {
            if (loadThreads[i] != null && !loadThreads[i].isFinished()) {
                loadThreads[i].setPause();
            }
        }
    }

    /**
     * Download length is zeroed because each restarted thread adds its stored progress back to the
     * task; without this the count would be added twice.
     */
    public void setResume(OnDownLoaderListener listener) throws Exception {
        isPause = false;
        isResume = true;
        task.setDownloadLength(0);
        onStart(task, listener);
    }

    public Boolean isFinished() {
        return this.isFinished;
    }
}
