/*
 * Orders shops with the user's collected shops first, then open before closed, then open shops by
 * ascending indexOrder. Each compare call also writes tempLike from UserCollectCache and isClosed
 * from cacheCloseShops onto both shops.
 */
package com.dradevik.user.ui.utils;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.ui.bean.Shop;

public class ShopDefaultComparator extends ShopComparator{

	@Override
	public int compare(Shop s1, Shop s2) {
		if(ShopCacheManager.cacheCloseShops!=null&&ShopCacheManager.cacheCloseShops.get(s1.sId)!=null&&ShopCacheManager.cacheCloseShops.get(s1.sId) > 0 )s1.isClosed = 1;
		if(ShopCacheManager.cacheCloseShops!=null&&ShopCacheManager.cacheCloseShops.get(s2.sId)!=null&&ShopCacheManager.cacheCloseShops.get(s2.sId) > 0 )s2.isClosed = 1;
		if(UserCollectCache.optCollect(s1.sId)!=null){
			s1.tempLike = 1;
		}else{
			s1.tempLike = 0;
		}
		if(UserCollectCache.optCollect(s2.sId)!=null){
			s2.tempLike = 1;
		}else{
			s2.tempLike = 0;
		}
		// Returns 0 for equal indexOrder values and for two closed shops.
		if(s1.tempLike != s2.tempLike){
			// A tempLike of 1 ranks ahead of 0.
			return s1.tempLike > s2.tempLike ? -1 : 1;
		}else if(s1.isClosed != s2.isClosed){
			// For example, isClosed 0 against 1 returns -1, putting the open shop first.
			return s1.isClosed < s2.isClosed ? -1 : 1;
		}else if(s1.isClosed != 1 && s2.isClosed != 1){
			if(s1.indexOrder < s2.indexOrder){
				return -1;
			}else if(s1.indexOrder > s2.indexOrder){
				return 1;
			}
		}
		return 0;
	}

}
