/*
 * Declares a lookup from province, city, district, street and address strings to a WaiMaiBean,
 * which comes back with a status on the nested listener.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.WaiMaiBean;

public interface WaiMaiLocationAction extends BaseCallBackAction<WaiMaiLocationAction.OnWaiMaiLocationActionListener>{
	
	public void onGetWaiMaiLocationAction(String province, String city, String district, String street, String address);
		
	public static interface OnWaiMaiLocationActionListener {
		
		public void onGetWaiMaiLocationActionCallback(int status, WaiMaiBean waiMaiBean);

	}
}
