package com.dradevik.user.cache;

import com.dradevik.user.ui.bean.Shop;

import java.util.TreeMap;

/**
 * In-memory set of the shops the user follows, by shop id.
 */
public class UserCollectCache {

	private static TreeMap<Long, Shop> collectCache = new TreeMap<Long, Shop>();

	/** The followed shop with this id, or null. */
	public static Shop optCollect(long sId) {
		return collectCache.get(sId);
	}

	public static void addCollect(long sId, Shop shop) {
		collectCache.put(sId, shop);
	}

	public static void removeCollect(long sId) {
		collectCache.remove(sId);
	}

	public static void clear() {
		collectCache.clear();
	}

	public static TreeMap<Long, Shop> getCoolectCache() {
		return collectCache;
	}
}
