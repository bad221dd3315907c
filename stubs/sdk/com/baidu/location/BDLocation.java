/*
 * Stand-in for Baidu location's fix (com.baidu.location.BDLocation): a device, not rebuilt.
 */
package com.baidu.location;

/**
 * Holds a fix fixed at construction; unlike the SDK's, its location type is always network and its
 * operator is always 0.
 */
public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private String addrStr;
	private String city;
	private String time;
	private int locType = TypeNetWorkLocation;

	public BDLocation(double latitude, double longitude, String addrStr, String city, String time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public int getOperators() {
		return 0;
	}
}
