/*
 * Pairs a recharge order id with its callback url.
 */
package com.dradevik.user.ui.bean;

public class RechargeOrderBean {
	public String orderId;
	public String mCallbackUrl;
}
