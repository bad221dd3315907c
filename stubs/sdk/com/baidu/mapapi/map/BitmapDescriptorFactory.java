/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0);
	}
}
