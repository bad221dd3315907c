/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resourceId;
	final View view;
	private boolean recycled;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
		recycled = true;
	}
}
