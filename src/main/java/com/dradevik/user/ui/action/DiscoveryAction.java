package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.SerachGroupBuy;

/**
 * onGetCurrentPorint takes no input; its point comes back in onGetCurrentPorintCallback together
 * with a result code.
 */
public interface DiscoveryAction extends BaseCallBackAction<DiscoveryAction.OnDiscoveryActionListener> {
	/**
	 * 
	 * @param keyword
	 * @param lat
	 * @param lon 
	 */
	public void onGetNearbyGroupDinnerDatas(String keyword,double lat,double lon );
	
	
	/**
	 * 查询当前的位置
	 */
	public void onGetCurrentPorint();
	
	public interface OnDiscoveryActionListener {
		/**
		 * resultCode  0失败 >0 成功
		 * @param gograpbBuys
		 */
		public void onGetNearbyGroupDinnerDatasCallback(int resultCode,SerachGroupBuy gograpbBuys);
		
		/**
		 *  0失败 >0 成功
		 * @param mDianPoint
		 */
		 public void onGetCurrentPorintCallback(int resultCode,DianPoint mDianPoint);
	}
}
