/*
 * Holds an order id and callback url for resuming a recharge payment.
 */
package com.dradevik.user.ui.bean;

/**
 * 充值交易续单类
 */
public class DianChargePay {
	public String mOrderId;
	public String mCallbackUrl;

}
