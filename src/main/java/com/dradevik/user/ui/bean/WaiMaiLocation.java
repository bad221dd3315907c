/*
 * One timestamped longitude/latitude point of a delivery track, which WaiMaiBean builds from each
 * "loc" entry.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class WaiMaiLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 外卖订单的时间
	 */
	public String t;
	/**
	 * 经度
	 */
	public double lng;
	/**
	 * 纬度
	 */
	public double lat;
	public WaiMaiLocation() {
	}
	/**
	 * A missing "lng" or "lat" key yields NaN from optDouble, not 0.
	 */
	public WaiMaiLocation(JSONObject demo) {
		if(demo != null){
			t = demo.optString("t");
			lng = demo.optDouble("lng");
			lat = demo.optDouble("lat");
		}
	}
	
}
