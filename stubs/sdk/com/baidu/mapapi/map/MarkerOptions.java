/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		Marker marker = new Marker(map, position, icon);
		marker.visible = visible;
		return marker;
	}
}
