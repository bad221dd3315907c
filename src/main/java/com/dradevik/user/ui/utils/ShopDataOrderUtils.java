/*
 * Reorders a shop list in place by one of six modes and returns the same list. Each public wrapper
 * only passes its mode constant to compartor. That method marks a shop closed when cacheCloseShops
 * holds a positive count for its sId or its isCooperation is 0. It then runs a nested swap loop
 * that moves closed shops toward later slots and orders open shops by the field the mode picks.
 */
package com.dradevik.user.ui.utils;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.bean.Shop;

import java.util.ArrayList;

public class ShopDataOrderUtils {

	/**
	 * Mode values for compartor's switch; ORDER_DEFAULT and any unlisted value take the default
	 * branch, which orders by indexOrder.
	 */
	public static final int ORDER_DEFAULT = 0;
	
	public static final int ORDER_DISTANCE = 1;
	
	public static final int ORDER_TIME = 2;
	
	public static final int ORDER_PROSON = 3;
	
	public static final int ORDER_COMMENT = 4;
	
	public static final int ORDER_SAVLES = 5;

	/**
	 * 获取更加默认顺序排序
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> defaultCompartor(ArrayList<Shop> mShops){
		return compartor(ORDER_DEFAULT,mShops);
	}
	
	
	/**
	 * 获取更加距离顺序排序
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> distanceCompartor(ArrayList<Shop> mShops){
		return compartor(ORDER_DISTANCE,mShops);
	}
	
	/**
	 * 获取更加速度顺序排序
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> timeCompartor(ArrayList<Shop> mShops){
		return compartor(ORDER_TIME,mShops);
	}
	
	/**
	 * 获取更加送达人数最小顺序排序
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> prosonCompartor(ArrayList<Shop> mShops){
		return compartor(ORDER_PROSON,mShops);
	}
	
	/**
	 * 获取更加评论数最大顺序排序
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> commentCompartor(ArrayList<Shop> mShops){
		return compartor(ORDER_COMMENT,mShops);
	}
	
	/**
	 * 获取更加月销量最大顺序排序
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> monthSalesCompartor(ArrayList<Shop> mShops){
		return compartor(ORDER_SAVLES,mShops);
	}
	
	
	/**
	 * 获取不同类型店铺排序
	 * @param type
	 * @param mShops
	 * @return
	 */
	public static ArrayList<Shop> compartor(int type,ArrayList<Shop> mShops){
		Shop tempUser = null; 
		// A null list is returned as null; an empty list is returned unchanged.
		if(mShops!=null){
			int size=mShops.size();
			for(int i = 0; i < size; i++){
				// Marking only ever sets isClosed to 1, never back to 0, and it changes the Shop
				// objects themselves.
				if(ShopCacheManager.cacheCloseShops!=null&&ShopCacheManager.cacheCloseShops.get(mShops.get(i).sId)!=null
						&& ShopCacheManager.cacheCloseShops.get(mShops.get(i).sId) > 0)mShops.get(i).isClosed = 1;
				if(mShops.get(i).isCooperation==0)mShops.get(i).isClosed=1;
				// For each i, j runs over every index except the last, and elements i and j swap
				// when the rule favors i. Example for distance with open shops [5, 2]: at i=1, j=0
				// the check 2 <= 5 swaps them to [2, 5], so smaller values end up first.
				for(int j = 0; j < size - 1; j++){
					if(ShopCacheManager.cacheCloseShops!=null&&ShopCacheManager.cacheCloseShops.get(mShops.get(j).sId)!=null
							&& ShopCacheManager.cacheCloseShops.get(mShops.get(j).sId) > 0)mShops.get(j).isClosed = 1;
					if(mShops.get(j).isCooperation==0)mShops.get(j).isClosed=1;
					// When i is open and j is closed they swap, so the closed shop takes slot i;
					// as i advances, closed shops drift toward the end.
					if(mShops.get(i).isClosed < mShops.get(j).isClosed){
						tempUser = mShops.get(i);
						mShops.set(i, mShops.get(j));
						mShops.set(j, tempUser);
					}else{
						switch (type) {
						// Distance and rate compare only two open shops and swap on <=, giving
						// ascending order; equal values also swap.
						case ORDER_DISTANCE:
							if(mShops.get(i).isClosed != 1 && mShops.get(j).isClosed != 1){
								if(mShops.get(i).distance <= mShops.get(j).distance){
								    tempUser = mShops.get(i);
									mShops.set(i, mShops.get(j));
									mShops.set(j, tempUser);
								}
							}
							break;
							
						case ORDER_TIME:
							if(mShops.get(i).isClosed != 1 && mShops.get(j).isClosed != 1){
								if(mShops.get(i).rate <= mShops.get(j).rate){
								    tempUser = mShops.get(i);
									mShops.set(i, mShops.get(j));
									mShops.set(j, tempUser);
								}
							}
							break;
							
						// Only element i is checked for being open, and the swap is on strict <,
						// so capacityNumber ends up ascending and equal counts stay put.
						case ORDER_PROSON:
							if(mShops.get(i).isClosed != 1){
								if(mShops.get(i).capacityNumber < mShops.get(j).capacityNumber){
								    tempUser = mShops.get(i);
									mShops.set(i, mShops.get(j));
									mShops.set(j, tempUser);
								}
							}
							break;
							
						case ORDER_COMMENT:
							if(mShops.get(i).isClosed != 1){
								// Swapping on > puts larger commentCounts first (descending); the
								// same holds for monthSales below.
								if(mShops.get(i).commentCounts > mShops.get(j).commentCounts){
								    tempUser = mShops.get(i);
									mShops.set(i, mShops.get(j));
									mShops.set(j, tempUser);
								}
							}
							break;
							
						case ORDER_SAVLES:
							if(mShops.get(i).isClosed != 1){
								if(mShops.get(i).monthSales > mShops.get(j).monthSales){
								    tempUser = mShops.get(i);
									mShops.set(i, mShops.get(j));
									mShops.set(j, tempUser);
								}
							}
							break;

						default:
							if(mShops.get(i).isClosed != 1 && mShops.get(j).isClosed != 1){
								if(mShops.get(i).indexOrder < mShops.get(j).indexOrder){
								    tempUser = mShops.get(i);
									mShops.set(i, mShops.get(j));
									mShops.set(j, tempUser);
								}
							}
							break;
						}
					}
				}
			}
		}
		// This is the caller's own list object, now reordered.
		return mShops;
	}
}
