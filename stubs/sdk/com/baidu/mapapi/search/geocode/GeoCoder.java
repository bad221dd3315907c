/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a real search over the small list
 * of places in core/places.txt, answered through the listeners on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The point itself, when a place lies near it. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		PoiInfo nearest = null;
		double best = Double.MAX_VALUE;
		if (option.location != null) {
			for (PoiInfo p : Places.all()) {
				double dLat = p.location.latitude - option.location.latitude;
				double dLng = p.location.longitude - option.location.longitude;
				double d = dLat * dLat + dLng * dLng;
				if (d < best) {
					best = d;
					nearest = p;
				}
			}
		}
		if (nearest == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = option.location;
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
