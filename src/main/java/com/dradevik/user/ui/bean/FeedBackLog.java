/*
 * Holds one feedback entry: text, id, mobile, time, and count.
 */
package com.dradevik.user.ui.bean;

public class FeedBackLog {
	public String context;
	public String id;
	public String mobile;
	public Long time;
	public int count;
}
