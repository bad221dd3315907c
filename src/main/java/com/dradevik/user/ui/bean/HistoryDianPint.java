/*
 * Stores a visited place, copied from a Baidu map search result.
 */
package com.dradevik.user.ui.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

public class HistoryDianPint implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String address;
	public String addressDeatils;
	public String city;// 城市
	public double latitude;
	public double longitude;
	public long createTime;

	public HistoryDianPint() {
	}

	/**
	 * mkPoiInfo and its location must be non-null. The POI name goes into address and the POI
	 * address into addressDeatils; id is left null and createTime is 0.
	 */
	public HistoryDianPint(PoiInfo mkPoiInfo) {// 无保存的地址详情
		address = mkPoiInfo.name;
		addressDeatils = mkPoiInfo.address;
		city = mkPoiInfo.city;
		LatLng point = mkPoiInfo.location;
		latitude = point.latitude;
		longitude = point.longitude;
		createTime = 0;
	}
}
