/*
 * Asks whether a coupon can be used at a given date-time; the answer comes back with a usable
 * flag, a success code and a message.
 */
package com.dradevik.user.ui.action;

public interface CouponsAction extends BaseCallBackAction<CouponsAction.OnCouponsActionListener> {
	
	/**
	 * 检查优惠劵是否可以用
	 * @param couponId
	 * @param dateTime
	 */
	public void onCheckCouponsAction(long couponId,String dateTime);
	
	public interface  OnCouponsActionListener{
		public void onCheckCouponsActionCallback(int isusecoupon,int success ,String errorMsg);
	}

}
