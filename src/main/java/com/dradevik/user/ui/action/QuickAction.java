/*
 * Declares two lookups for a user around a point, one for liked products and one for sales data.
 * Each takes a latitude, a longitude and an int distance.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.QuickLikeBean;
import com.dradevik.user.ui.bean.QuickSalesBean;

import java.util.ArrayList;

public interface QuickAction extends BaseCallBackAction<QuickAction.OnQuickActionListener>{
	
	/**
	 * Latitude and longitude are boxed Doubles, so callers may pass null.
	 */
	public void onGetUserLikeProductAction(Double lat,Double lng,String userId,int distance);
	public void onGetSalesDataAction(Double lat,Double lng,String userId,int distance);
	
	public static interface OnQuickActionListener{
		/**
		 * Both callbacks get an int distance beside the status and the list.
		 */
		public void onGetUserLikeProductActionCallback(int status,int distance, ArrayList<QuickLikeBean> likeList);
		public void onGetSalesDataActionCallback(int status,int distance, ArrayList<QuickSalesBean> salesList);
	}

}
