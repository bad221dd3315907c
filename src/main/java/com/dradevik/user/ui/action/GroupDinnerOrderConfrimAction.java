/*
 * Declares how a group dinner order is submitted and how the user's coupons are fetched for a
 * total price and seller. Results go back through the nested listener that the type parameter
 * binds.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;

import java.util.ArrayList;

public interface GroupDinnerOrderConfrimAction extends BaseCallBackAction<GroupDinnerOrderConfrimAction.OnGroupDinnerOrderConfrimActionListener> {

	//提交群饭订单
	public void onCommintGroupDinnerOrderAction(UserData userData, Shop shop, String remark, OrderBean currentOrderbean, int deliverFeePaymentChoice);

	// 获取用户的优惠券
	public void onGetUserCouponsAction(UserData userData, double totalPrice, long sellerId, long sellerUserId);

	/**
	 * Both callbacks get a status and a discount string. Submitting also gives an order id, an
	 * order number and a boxed Double prePayPrice, and the coupon lookup gives a list of Coupon.
	 */
	public static interface OnGroupDinnerOrderConfrimActionListener {

		// 提交订单Action回调
		public void onCommintGroupDinnerOrderActionCallback(int status, String discount, int orderId, String orderNo, Double prePayPrice);

		// 获取用户优惠券Action回调
		public void onGetUserCouponsActionCallbakc(int status, String discount, ArrayList<Coupon> coupons);

	}
}
