package com.dradevik.user.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * QR-code scanner of the dine-in order (ConfirmOrderActivity). There is no camera scan in this
 * build: the screen closes at once with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
