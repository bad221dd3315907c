/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;
	final float zoomBy;

	MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng t = target != null ? target : status.target;
		float z = zoom != null ? zoom : status.zoom + zoomBy;
		return new MapStatus(t, z);
	}
}
