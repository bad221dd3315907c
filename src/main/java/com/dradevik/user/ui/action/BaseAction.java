/*
 * Base interface shared by the screen actions: it tracks the last page name and the current and
 * cached DianPoint, cancels network requests, and starts locating or re-locating.
 * LocationCallBackListener supplies empty defaults, so callers override only the results they
 * need.
 */
package com.dradevik.user.ui.action;

import android.content.Context;

import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.bean.DianPoint;

public interface BaseAction {
	/**
	 * 保存下个页面的名字
	 * 
	 * @param pageName
	 */
	public void saveLastDownPage(String pageName);

	/**
	 * 获取最近下个页面的名字
	 * 
	 * @return
	 */
	public String getLastDownPageName();

	/**
	 * 获取当前点
	 * 
	 * @return
	 */
	public DianPoint getCurrentUseLocationDianPint();

	/**
	 * 设置当前点
	 * 
	 * @param mDianPoint
	 */
	public boolean setCurrentUserLocationDianPoint(DianPoint mDianPoint);

	/**
	 * 取消当前取消网络请求
	 * 
	 * @param context
	 * @param shouldCancel
	 *            true 前一种情况 false 后一种情况
	 * 
	 */
	public void cancelRequests(Context context, boolean shouldCancel);

	/**
	 * 加载百度地图请求数据
	 */
	public void initCurrentLoaction();
	
	/**
	 * 
	 * @param mDradeVikApp
	 * @param mLocationCallBackListener
	 */
	public void reLocation(DradeVikApp mDradeVikApp,LocationCallBackListener mLocationCallBackListener); 
	
	
	public  DianPoint getCacheLocationDianPonit() ;
	
	public boolean setCacheLocationDianPonit(DianPoint cacheDianPonit) ;
	
	public void reCacheLocation(DradeVikApp mDradeVikApp,LocationCallBackListener mLocationCallBackListener);
	
	public void reLocationOnChagePoint(DradeVikApp mDradeVikApp);

	/**
	 * This is a class, not an interface, so all three methods have empty bodies and do nothing
	 * unless overridden.
	 */
	public static class LocationCallBackListener {
		public void onLocationSuccess(DianPoint mDianPoint) {
		};

		public void onLocationError() {
		};
		public void onCacheLoactionListener(DianPoint mDianPoint) {		
		}
	}

	

}
