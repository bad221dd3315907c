/*
 * Stand-in for Baidu Frontia's push receiver base (com.baidu.frontia.api): a push service, not
 * rebuilt. It turns the push broadcasts (see com.baidu.android.pushservice.PushConstants) into
 * onBind / onMessage / onNotificationClicked calls.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushConstants.ACTION_RECEIVE.equals(action)) {
			// This stub passes only bind results to a callback. Unbind and tag results under
			// ACTION_RECEIVE are dropped, so this base never calls onUnbind, onSetTags, onDelTags
			// or onListTags, unlike Baidu's receiver, which reports each of those requests.
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
				onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
						intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
			}
		} else if (PushConstants.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		} else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
