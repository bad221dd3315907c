/*
 * Holds the state of one download shared by the manager and its worker threads: URL, total length,
 * bytes done so far, the per-thread block size and the thread count, which is two unless set.
 * Workers add to the running total through the synchronized append, while the manager reads it for
 * progress messages.
 */
package com.dradevik.user.custom.downloader;

import java.io.File;

public class DownLoaderTask {
	private String url;
	private int fileLength;
	private int downloadLength;
	private File saveFile;
	private int block;
	private int threadCount = 2;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getFileLength() {
		return fileLength;
	}
	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}
	public int getDownloadLength() {
		return downloadLength;
	}
	public void setDownloadLength(int downloadLength) {
		this.downloadLength = downloadLength;
	}
	public File getSaveFile() {
		return saveFile;
	}
	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}
	public int getBlock() {
		return block;
	}
	public void setBlock(int block) {
		this.block = block;
	}
	public int getThreadCount() {
		return threadCount;
	}
	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
	/**
	 * Synchronized so that concurrent worker threads do not lose updates to the shared total.
	 */
	protected synchronized void append(int size) {
		downloadLength += size;
	}
}
