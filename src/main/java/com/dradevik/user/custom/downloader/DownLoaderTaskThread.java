/*
 * Downloads one byte range of a file into its place in a shared local file, resuming from progress
 * kept in a database. run looks up this thread's record by URL and thread id, adds any stored
 * count to the task total and seeks past it. It then requests the rest of the range with an HTTP
 * Range header, writing each chunk and saving the new count after it. The manager polls isFinished
 * and isAlive, stops reading through setPause, and calls onFinished once all ranges are done.
 */
package com.dradevik.user.custom.downloader;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoaderTaskThread extends Thread {
    private Context context;
    private int threadId;
    private DownLoaderTask task;
    private File saveFile;
    /**
     * Bytes of this range already written, including the count restored from the database.
     */
    private int downloadLength = 0;
    private volatile Boolean isFinished = false;
    private volatile Boolean isPause = false;
    private int startPosition; // 当前线程开始下载位置
    private int endPosition; // 当前线程结束下载位置
    private DatabaseUtil databaseUtil;

    public DownLoaderTaskThread(Context context, DownLoaderTask task,
                                File file, int threadId) {
        this.context = context;
        this.task = task;
        this.saveFile = file;
        this.threadId = threadId;
        // Range is block*id up to min((id+1)*block, length)-1: with block 4 and length 10, thread
        // 2 covers bytes 8 to 9.
        this.startPosition = task.getBlock() * threadId;
        this.endPosition = Math.min((threadId + 1) * task.getBlock(), task.getFileLength()) - 1;
    }

    @Override
    public void run() {
        RandomAccessFile accessFile = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            // Each thread opens its own handle on the shared file; "rwd" mode writes file content
            // through to storage on every write.
            accessFile = new RandomAccessFile(saveFile, "rwd");
            databaseUtil = new DatabaseUtil(context);
            ItemRecord record = databaseUtil
                    .query(task.getUrl(), threadId);
            if (record != null) {
                downloadLength = record.getDownloadLength();
                // Restored bytes count towards the shared total, which is why setResume zeroes
                // that total first.
                task.append(downloadLength);
                print("线程" + Integer.toString(threadId) + "存在记录" + Integer.toString(this.downloadLength));
            } else {
                // A string literal is interned by Java, so every thread in the process locks the
                // same object around database writes.
                synchronized ("访问") {
                    databaseUtil.insert(task.getUrl(), threadId,
                            downloadLength);
                    print("线程" + Integer.toString(threadId) + "不存在记录");
                }
            }
            accessFile.seek(startPosition + downloadLength);
            // Start plus downloaded equal to end+1 (whole range present) or equal to end both
            // count as done: with start 4 and end 7, a total of 8 or 7 returns without a request.
            if (endPosition + 1 == (startPosition + downloadLength)||endPosition==(startPosition + downloadLength)) {
                print(Integer.toString(endPosition)+ "endPosition");
                print(Integer.toString(startPosition)+ "startPosition");
                print(Integer.toString(downloadLength)+ "downloadLength");
                isFinished = true;
                print("线程：" + Integer.toString(threadId) + " 曾成功下载");
                return;
            }
            URL url = new URL(task.getUrl());
            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            int startPos = startPosition + downloadLength;// 开始位置
            conn.setRequestProperty("Range", "bytes=" + startPos + "-"
                    + endPosition);// 设置获取实体数据的范围
            // Only 206 Partial Content is accepted; any other status ends the thread unfinished,
            // which the manager reports as a failure unless paused.
            if (conn.getResponseCode() == 206) {
                inStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Pause is checked before each read, so it takes effect after the current chunk;
                // progress is saved after every chunk so a restart resumes at the last written
                // byte.
                while (!isPause && (len = inStream.read(buffer)) != -1) {
                    accessFile.write(buffer, 0, len);
                    task.append(len);
                    downloadLength += len;
                    synchronized ("访问") {
                        databaseUtil.update(task.getUrl(), threadId,
                                downloadLength);
                    }
                }
                // Reaching end of stream short of the range leaves isFinished false, so the
                // manager sees a dead, unfinished thread.
                if (endPosition + 1 == (startPosition + downloadLength)||endPosition==(startPosition + downloadLength)) {
                    isFinished = true;
                    print(Integer.toString(endPosition)+ "endPosition");
                    print(Integer.toString(startPosition)+ "startPosition");
                    print(Integer.toString(downloadLength)+ "downloadLength");
                    print("线程：" + Integer.toString(threadId) + " 下载完毕");

                } else {
                    print(Integer.toString(endPosition)+ "endPosition");
                    print(Integer.toString(startPosition)+ "startPosition");
                    print(Integer.toString(downloadLength)+ "downloadLength");
                    print("线程：" + Integer.toString(threadId) + " 未下载完！");
                }
            }else{
                print(conn.getResponseMessage());
                print(Integer.toString(conn.getResponseCode()));
                print("擦,线程：" + Integer.toString(threadId) + " 没开始下载");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Relies on run having created databaseUtil; deleting the record means a later download of the
     * same URL starts this range from zero.
     */
    public synchronized void onFinished() {
        if (this.isAlive()) {
            this.interrupt();
        }
        if (task != null){
            databaseUtil.delete(task.getUrl(), threadId);//文件下载完之后，把记录删除
        }
    }

    public Boolean isFinished() {
        return this.isFinished;
    }

    public void setPause() {
        this.isPause = true;
    }

    private void print(String msg) {
        Log.d("DownloadThrea", msg);
    }
}
