/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), a renderer, not rebuilt: plain objects
 * that keep what the app hands them, so the app's own logic runs.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(new LatLng(0, 0), 15);
	int width;
	int height;
	private float minZoom = 3;
	private float maxZoom = 19;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status);
		float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
		status = new MapStatus(next.target, zoom);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = Math.max(max, min);
		minZoom = Math.min(max, min);
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		view.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * A finger taps the map at (x, y): the info window shown, if the tap is on it (a 120x60 px
	 * box above its anchor), else the topmost visible marker within 24 px.
	 */
	boolean tap(int x, int y) {
		Projection projection = getProjection();
		if (infoWindow != null) {
			android.graphics.Point p = projection.toScreenLocation(infoWindow.position);
			int bottom = p.y + infoWindow.yOffset;
			if (Math.abs(x - p.x) <= 60 && y <= bottom && y >= bottom - 60) {
				infoWindow.listener.onInfoWindowClick();
				return true;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker && overlays.get(i).visible) {
				android.graphics.Point p = projection.toScreenLocation(((Marker) overlays.get(i)).position);
				if (Math.abs(x - p.x) <= 24 && Math.abs(y - p.y) <= 24) {
					return markerClickListener != null && markerClickListener.onMarkerClick((Marker) overlays.get(i));
				}
			}
		}
		return false;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

}
