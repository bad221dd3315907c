package com.dradevik.user.upay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * UnionPay client payment: starts the UnionPay plugin with the trade number; mode "00" is the
 * production server, "01" the test server.
 */
public class UnionpayUtils {

	public static void pay(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}
}
