/*
 * Stand-in for Baidu location's options (com.baidu.location.LocationClientOption): the settings
 * are kept; the stand-in client has one kind of fix.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
