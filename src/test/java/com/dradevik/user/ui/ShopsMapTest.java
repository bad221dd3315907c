/*
 * Drives the home screen's shops map with synthetic touches. Once the home list holds more than
 * two shops, it opens the map, taps the marker of the second shop, then taps the window that
 * appears above it, which must open that shop's FoodActivity; finishing that and pressing go_back
 * must return to the same home activity. tap sends a DOWN and an UP 80 ms apart at one point, then
 * runs the app 300 ms so the map can react.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.LocationMapActivity;
import com.dradevik.user.ui.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopsMapTest {

	private static void tap(AppHost host, MapView map, int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		host.run(300);
	}

	@Test
	public void aShopsMarkerOpensItsWindowAndTheWindowItsMenu() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		host.waitUntil("the shops", 20000, () -> HomeFilterSortTest.shops(main).size() > 2);
		Shop shop = HomeFilterSortTest.shops(main).get(1);

		host.click(R.id.home_map_id);
		assertTrue(host.current() instanceof LocationMapActivity);
		MapView map = (MapView) host.current().findViewById(R.id.bmapsView);
		// The pin's point comes from the map's own projection of the shop's coordinates, so it
		// matches wherever the map has centred itself.
		Point pin = map.getMap().getProjection().toScreenLocation(new LatLng(shop.latitude, shop.longitude));
		tap(host, map, pin.x, pin.y);
		// The first tap only opens the marker's window, so the map stays current.
		assertTrue(host.current() instanceof LocationMapActivity);
		// The window stands above the pin.
		tap(host, map, pin.x, pin.y - 80 - 47 - 10);
		assertTrue(host.current() instanceof FoodActivity);
		assertEquals(shop.sId, ((Shop) host.current().getIntent().getExtras().get("SHOP_INFO")).sId);
		host.current().finish();
		host.run(300);
		assertTrue(host.current() instanceof LocationMapActivity);
		host.click(R.id.go_back);
		// assertSame requires the very MainActivity instance that was left, resumed rather than
		// created anew.
		assertSame(main, host.current());
	}
}
