package com.dradevik.user.ui.utils;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.bean.Shop;

/**
 * Puts open shops before closed ones and orders open shops by ascending distance. Marks shops
 * closed from cacheCloseShops as a side effect and returns 0 for shops that rank equally.
 */
public class ShopDistanceComparator extends ShopComparator{

	@Override
	public int compare(Shop lhs, Shop rhs) {
		if(ShopCacheManager.cacheCloseShops!=null&&ShopCacheManager.cacheCloseShops.get(rhs.sId)!=null&&ShopCacheManager.cacheCloseShops.get(rhs.sId) > 0 )rhs.isClosed = 1;
		if(ShopCacheManager.cacheCloseShops!=null&&ShopCacheManager.cacheCloseShops.get(lhs.sId)!=null&&ShopCacheManager.cacheCloseShops.get(lhs.sId) > 0 )lhs.isClosed = 1;
		
		if(lhs.isClosed < rhs.isClosed){
			return -1;
		}else if(lhs.isClosed > rhs.isClosed){
			return 1;
		}else if(lhs.isClosed != 1 && rhs.isClosed != 1){
			if(lhs.distance < rhs.distance){
				return -1;
			}else if(lhs.distance > rhs.distance){
				return 1;
			}
		}
		return 0;
	}

}
