/*
 * Stand-in for UnionPay's payment SDK (com.unionpay.UPPayAssistEx): billing, not rebuilt. It
 * always answers unpaid: the calling activity gets its result with pay_result "cancel".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;
	public static final int REQUEST_CODE = 10;

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		if (context instanceof Activity) {
			Intent intent = new Intent(context, PayResultActivity.class);
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
		}
		return PLUGIN_VALID;
	}

	/** The payment screen: it finishes at once, unpaid. */
	public static class PayResultActivity extends Activity {
		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent data = new Intent();
			data.putExtra("pay_result", "cancel");
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
