/*
 * Handles a shop's menu: it loads food categories, products for one category, all products by
 * page, shop details and the user's eaten-food count. Only product data and shop details have
 * callbacks in FoodActionCallBackListener.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.FoodInfo;
import com.dradevik.user.ui.bean.FoodItem;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;

import java.util.List;

public interface FoodAction extends BaseCallBackAction<FoodAction.FoodActionCallBackListener> {
	public void getFoodItemProducts(long shopId, FoodItem mFoodItem);

	public void getAllFoodItemProducts(long shopId, List<FoodItem> mLists, int pageIndex);

	public void onGetUserEatenFoodCountToCache(UserData userData);

	public void onLoadFoodItems(long shopId, int type);

	public void onLoadingProducts(long shopId, int type);

	public void onLoadingShopDeatilsAction(Long shopId);

	public interface FoodActionCallBackListener {
		public void onLoadFoodProductsCallback(int success, String msg, FoodInfo mFoodInfo);

		public void onLoadingShopDeatilsActionCallback(int success, Shop shopInfo);
	}
}
