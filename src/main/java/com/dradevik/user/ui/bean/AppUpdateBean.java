/*
 * Holds an app update's version, download url, and memo text.
 */
package com.dradevik.user.ui.bean;

public class AppUpdateBean {
	public String version;
	public String url;
	public String memo;
}
