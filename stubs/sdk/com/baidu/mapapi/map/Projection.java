/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** A flat projection around the map's centre: 256 pixels span 360 degrees at zoom 0. */
public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double scale() {
		return 256 * Math.pow(2, map.status.zoom) / 360.0;
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng c = map.status.target;
		int x = (int) Math.round(map.width / 2.0 + (latLng.longitude - c.longitude) * scale());
		int y = (int) Math.round(map.height / 2.0 - (latLng.latitude - c.latitude) * scale());
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point p) {
		LatLng c = map.status.target;
		return new LatLng(c.latitude - (p.y - map.height / 2.0) / scale(),
				c.longitude + (p.x - map.width / 2.0) / scale());
	}
}
