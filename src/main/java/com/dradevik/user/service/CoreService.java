package com.dradevik.user.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dradevik.user.ui.broadcast.OutDisBroadcastReceiver;

/**
 * Background service started with the app: it keeps the minute tick and the meal-time alarm
 * click wired to OutDisBroadcastReceiver.
 */
public class CoreService extends Service {

	private OutDisBroadcastReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("com.dradevik.ddsc.action.notification.alram.CLICK");
		mReceiver = new OutDisBroadcastReceiver(this);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
