/*
 * Starts an Alipay payment. getOrderInfo joins the pay account and the order's fields into the
 * SDK's order string. pay runs PayTask on a new thread, keeping the SDK call off the main thread.
 * It then posts the outcome to the caller's handler, with Result's parsed status choosing the
 * message code.
 */
package com.dradevik.user.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.dradevik.user.ui.bean.PayBean;
import com.dradevik.user.ui.bean.PayOrderBean;
import com.dradevik.user.ui.utils.DLog;

/**
 * Alipay client payment: builds the order info and hands it to the Alipay SDK off the main thread.
 * The handler gets what 2 when paid (resultStatus 9000), otherwise what 1; obj is the SDK's result
 * string.
 */
public class PayUtils {

	private static final int PAY_FAILED = 1;
	private static final int PAY_SUCCESS = 2;

	public static void pay(final Activity activity, PayBean payBean, PayOrderBean orderBean, final Handler handler) {
		final String orderInfo = getOrderInfo(payBean, orderBean);
		DLog.d("orderInfo --> " + orderInfo);
		new Thread() {
			@Override
			public void run() {
				// A null reply becomes "", so the handler's obj is never null.
				String result = new PayTask(activity).pay(orderInfo);
				if (result == null) {
					result = "";
				}
				// obtainMessage takes a pooled Message bound to this handler, and sendMessage
				// delivers it on the handler's own thread rather than this worker thread.
				Message msg = handler.obtainMessage();
				msg.what = "9000".equals(new Result(result).resultStatus) ? PAY_SUCCESS : PAY_FAILED;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static String getOrderInfo(PayBean payBean, PayOrderBean orderBean) {
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes and pairs are joined by &, e.g.
		// partner="p"&out_trade_no="o"; the last three pairs are fixed for every order.
		sb.append("partner=\"").append(payBean.pAccount).append("\"");
		sb.append("&out_trade_no=\"").append(orderBean.orderId).append("\"");
		sb.append("&subject=\"").append(orderBean.name).append("\"");
		sb.append("&body=\"").append(orderBean.desc).append("\"");
		sb.append("&total_fee=\"").append(orderBean.totalPrice).append("\"");
		sb.append("&notify_url=\"").append(payBean.pCallBackUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}
}
