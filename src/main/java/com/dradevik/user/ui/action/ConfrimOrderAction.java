/*
 * Handles order confirmation: it submits a dine-in order with its products, checks product data
 * passed as a string, and pages through the user's coupons. Each request has its own callback in
 * OnConfrimOrderActionListener.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.Product;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ConfrimOrderAction extends BaseCallBackAction<ConfrimOrderAction.OnConfrimOrderActionListener> {

	/**
	 * LinkedHashMap keeps products in insertion order. couponId is a boxed Long that may be null,
	 * unlike the primitive long in onGetUserAllCouponsAction.
	 */
	public void onCommitTangShiOrderAction(String shopName, String shopPhoneNo, String people, String gender, String phoneNo,
			String fpaaa, String deliveryType, String paymentType,String cashIndex,int deliveryFee,Long couponId,String dateTime,LinkedHashMap<String, Product> products);

	public void onCheckProductDatasAction(String mProducts);

	public void onGetUserAllCouponsAction(int page_index, String long1, double totalPrice,long couponId);

	public interface OnConfrimOrderActionListener {

		public void onCommitTangShiOrderActionCallback(int success, String orderId);

		public void onCheckProductDatasActionCallback(int success, ArrayList<Product> receiveProduct);

		public void onGetUserCouponsActionCallbakc(int success, String long1, ArrayList<Coupon> couponList);

	}
}
