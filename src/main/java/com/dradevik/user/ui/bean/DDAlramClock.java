/*
 * Holds an alarm's hour, minute, and closed flag; toDianString renders it, e.g. " time 7 : 5
 * closed =false".
 */
package com.dradevik.user.ui.bean;

/**
 * 闹钟实体类
 */
public class DDAlramClock {
	/** 小时 */
	public int hour;
	/** 分钟 */
	public int minute;
	public boolean isClosed;

	public String toDianString() {
		return " time " + hour + " : " + minute + " closed ="
				+ isClosed;
	}
}
