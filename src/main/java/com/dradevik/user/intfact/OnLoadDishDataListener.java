package com.dradevik.user.intfact;

/**
 * 店铺详情数据的listener
 * 
 */
public abstract class OnLoadDishDataListener {

	/**
	 * 列表数据被选中的回掉函数
	 * 
	 * @param result
	 */
	public void onLoadDishItemsCallbackListener(String result) {

	};

	/**
	 * 产品被选中的回掉函数
	 * 
	 * @param result
	 */
	public void onLoadDishProductsCallbackListener(String result) {

	};
}
