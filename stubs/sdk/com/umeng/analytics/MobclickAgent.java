/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): analytics, a no-op.
 * Only the members the app calls.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}
}
