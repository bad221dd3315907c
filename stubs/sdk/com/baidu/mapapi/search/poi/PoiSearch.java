/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a real search over the small list
 * of places in core/places.txt, answered through the listeners on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places of the city whose name or address holds the keyword; other cities are suggested. */
	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		int skip = option.pageNum * PAGE_SIZE;
		for (PoiInfo p : Places.all()) {
			if (!Places.matches(p, option.keyword))
				continue;
			if (Places.sameCity(p.city, option.city)) {
				if (skip-- <= 0 && result.pois.size() < PAGE_SIZE)
					result.pois.add(p);
			} else {
				addCity(result, p.city);
			}
		}
		if (result.pois.isEmpty())
			result.error = result.cities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
					: SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	private static void addCity(PoiResult result, String city) {
		for (CityInfo c : result.cities) {
			if (c.city.equals(city)) {
				c.num++;
				return;
			}
		}
		CityInfo c = new CityInfo();
		c.city = city;
		c.num = 1;
		result.cities.add(c);
	}

	public void destroy() {
		listener = null;
	}
}
