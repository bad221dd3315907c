/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a real search over the small list
 * of places in core/places.txt, answered through the listeners on the main thread.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The places the searches run over, one per line: name|address|city|latitude|longitude. */
public class Places {
	private static List<PoiInfo> all;

	public static synchronized List<PoiInfo> all() {
		if (all == null) {
			all = new ArrayList<PoiInfo>();
			InputStream in = Places.class.getResourceAsStream("places.txt");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split("\\|");
					if (f.length < 5 || line.startsWith("#"))
						continue;
					PoiInfo p = new PoiInfo();
					p.name = f[0];
					p.address = f[1];
					p.city = f[2];
					p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					all.add(p);
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return all;
	}

	/** Cities match when one name holds the other ("深圳" and "深圳市"). */
	public static boolean sameCity(String a, String b) {
		return a != null && b != null && (a.contains(b) || b.contains(a));
	}

	public static boolean matches(PoiInfo p, String keyword) {
		return p.name.contains(keyword) || p.address.contains(keyword);
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
