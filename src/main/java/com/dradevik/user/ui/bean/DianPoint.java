/*
 * Stores a located address, with latitude, longitude, and timestamp, plus flags about caching shop
 * results. isEmpty and isMaxTime decide whether a saved point can be used.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.SystemUtils;

import java.io.Serializable;

/**
 * 商户地址
 */
public class DianPoint implements Serializable {
	/** 存储最后一次的位置的缓存 */
	public static final String CACHE_SHOPS_FILE_NAME = "homeCahe.txt";
	/**
	 * This is three days in milliseconds: 3*24*60*60*1000 = 259,200,000.
	 */
	private static final Long MAX_TIME = 3 * 24 * 60 * 60 * 1000L;
	public boolean isCacheShops;
	public boolean isNeedCache;
	public boolean isShowCacheShops;
	public double lat;
	public double log;
	public String address;
	public Long time;

	/** 是从那个缓存跳转到地址页的 **/
	public boolean comeFromToCache = false;

	/**
	 * 判断点 是否有效
	 */
	public boolean isEmpty() {
		// A point counts as empty unless lat, log, and time are all positive and the address is
		// non-empty.
		return lat <= 0 || log <= 0 || time <= 0 || SystemUtils.isEmpty(address);
	}

	/**
	 * Returns true when the point is less than three days old. For example, a point saved one day
	 * ago has dt 86,400,000, which is below 259,200,000, so the result is true. A time of 0 or
	 * less also returns true.
	 */
	public boolean isMaxTime() {
		if (time > 0) {
			Long l = System.currentTimeMillis();
			long dt = l - time;
			return dt < MAX_TIME;
		}
		return true;
	}

	public String toDianString() {
		return "lat=" + lat + ",log=" + log + ",address=" + address + ",isCacheShops="
				+ isCacheShops + ",isNeedCache=" + isNeedCache + ",isShowCacheShops=" + isShowCacheShops
				+ ",comeFromToCache=" + comeFromToCache;
	}

}
