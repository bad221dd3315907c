/*
 * Home screen requests go in through these methods, and their outcomes come back on the nested
 * listener that the type parameter binds. That listener has separate methods for location success
 * or failure, shop list loads and refreshes, the end of a pull refresh, first login, follow
 * changes and user info. Followed shops arrive in a TreeMap keyed by Long, so they iterate in
 * ascending id order.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.HomeBannerBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface NewHomeAction extends BaseCallBackAction<NewHomeAction.OnNewHomeActionImplListener> {

	/**
	 * Takes no arguments and returns nothing, so anything it produces has to arrive through the
	 * listener.
	 */
	public void initHomeAction();

	/**
	 * 检查拥有的定位地址
	 * @param dianPoint 定位地址
	 */
	public void checkLoaction(DianPoint dianPoint);

	/**
	 * 重新加载数据
	 */
	public void reLoadShopData();

	/**
	 * 更新数据
	 */
	public void refreshShopData();

	/**
	 * 下拉更新数据
	 */
	public void pullRefreshShopData();

	/**
	 * 查找用户信息
	 * @param userData
	 */
	public void onGetUserInfoAction(UserData userData);

	/**
	 * 获取用户关注的所有商家
	 * 
	 * @param userData
	 */
	public void onGetAllFollowShopsAction(UserData userData);

	/**
	 * 添加关注
	 * 
	 * @param userData
	 * @param shop
	 */
	public void onAddFollowshopAction(UserData userData, Shop shop);

	/**
	 * 取消关注
	 * 
	 * @param userData
	 * @param shop
	 */
	public void onRemoverFollowShopAction(UserData userData, Shop shop);
	
	//检查所有店铺的营业状态
	public void inspectShopCloseds();

	public static interface OnNewHomeActionImplListener {
		// 初始数据
		void onLocationSuccess(DianPoint point);

		/**
		 * A successful load gets shops and banner data together in one call.
		 */
		void onLoadShopListSuccess(ArrayList<Shop> shops, List<HomeBannerBean> banners);

		/**
		 * A failed load gets a status and message instead of data.
		 */
		void onLoadShopListError(int status, String message);

		// 拉取刷新数据
		void onRefreshShopDataSuccess(ArrayList<Shop> shops);

		// 更新店铺数据
		void onPullRefreshShopData(ArrayList<Shop> shop);

		// 结束刷新
		void onPullRefreshShopDataOver();

		void onRefreshShopSata();

		/**
		 * Location failure gets no arguments at all.
		 */
		void onLoacionError();

		void onFirstLogin(int status);

		// 我的关注商家
	    void onGetAllFollowShopsActionCallBack(int status, String message,TreeMap<Long, Shop> followMap);

		/**
		 * Add and remove callbacks each get a Shop along with a status and message.
		 */
		void onAddFollowShopActionCallBack(int status, String message, Shop shop);

		void onRemoverFollowShopActionCallBack(int status, String message, Shop shop);
		
		/**
		 * User info arrives as a UserData with a status.
		 */
		void onGetUserInfoActionCallback(int status,UserData payUserData);
	}
}
