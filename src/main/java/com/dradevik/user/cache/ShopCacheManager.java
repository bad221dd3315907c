package com.dradevik.user.cache;

import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopType;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * In-memory caches of the home shop list, the shop categories and the shops reported closed.
 */
public class ShopCacheManager {

	/** Shops of the last home list, by shop id. */
	private static HashMap<Long, Shop> cacheHomeShops = new HashMap<Long, Shop>();

	/** Shop categories in the order the server sent them. */
	private static LinkedHashMap<Long, ShopType> cacheShopTypes = new LinkedHashMap<Long, ShopType>();

	/** Ids of the shops the server reports closed for now; the value is 1. */
	public static HashMap<Long, Integer> cacheCloseShops = new HashMap<Long, Integer>();

	public static Shop getCacheHomeShop(long sId) {
		return cacheHomeShops.get(sId);
	}

	public static void putCacheHomeShop(long sId, Shop shop) {
		cacheHomeShops.put(sId, shop);
	}

	public static void clearHomeShopCaches() {
		cacheHomeShops.clear();
	}

	public static HashMap<Long, Shop> getCacheHomeShops() {
		return cacheHomeShops;
	}

	/**
	 * Shop details are not cached separately: this returns null and the caller falls back to the
	 * home list entry.
	 */
	public static Shop getCacheShopDetails(long sId) {
		return null;
	}

	public static void clearShopTypeCaches() {
		cacheShopTypes.clear();
	}

	public static void putCacheShopType(Long typeId, ShopType shopType) {
		cacheShopTypes.put(typeId, shopType);
	}

	public static LinkedHashMap<Long, ShopType> getCacheshoptypes() {
		return cacheShopTypes;
	}
}
