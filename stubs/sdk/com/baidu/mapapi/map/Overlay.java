/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	final BaiduMap map;
	boolean visible = true;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
