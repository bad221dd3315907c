/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): billing, not rebuilt. It
 * always answers unpaid: status 6001, the payer left the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
