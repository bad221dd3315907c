/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a real search over the small list
 * of places in core/places.txt, answered through the listeners on the main thread.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
