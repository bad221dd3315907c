/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a real search over the small list
 * of places in core/places.txt, answered through the listeners on the main thread.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Names of the places whose name or address holds the keyword, in the city when one is given. */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		for (PoiInfo p : Places.all()) {
			boolean cityOk = option.city == null || option.city.length() == 0 || Places.sameCity(p.city, option.city);
			if (cityOk && option.keyword != null && Places.matches(p, option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				info.pt = p.location;
				result.suggestions.add(info);
			}
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
