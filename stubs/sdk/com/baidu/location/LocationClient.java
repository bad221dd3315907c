/*
 * Stand-in for Baidu location's client (com.baidu.location.LocationClient): a device, not
 * rebuilt. After start() and each requestLocation() it delivers one fix to the registered
 * listeners on the main thread. The position is a setting of the run, read at each request from
 * the system properties baidu.location.lat, baidu.location.lng, baidu.location.addr and
 * baidu.location.city (defaults: a place in Shenzhen's Nanshan district). An empty
 * baidu.location.lat means the device gets no fix: the listeners then receive null, as the SDK
 * hands over when it fails.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		deliver();
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started)
			return 1;
		deliver();
		return 0;
	}

	private void deliver() {
		String lat = System.getProperty("baidu.location.lat", "22.543100");
		final BDLocation location = lat.isEmpty() ? null : new BDLocation(Double.parseDouble(lat),
				Double.parseDouble(System.getProperty("baidu.location.lng", "113.946500")),
				System.getProperty("baidu.location.addr", "广东省深圳市南山区科技园科苑路15号"),
				System.getProperty("baidu.location.city", "深圳市"),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
	}
}
