/*
 * Stand-in for Baidu push (com.baidu.android.pushservice.PushManager): a push service, not
 * rebuilt. startWork binds this device at once: it answers the app's push receiver with a bind
 * result (error 0) carrying an app id, a user id and a channel id kept for this device.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", null);
		String channelId = sp.getString("channel_id", null);
		if (userId == null) {
			userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
			sp.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra("app_id", String.valueOf(apiKey));
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
