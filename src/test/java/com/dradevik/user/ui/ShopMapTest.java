/*
 * Checks the single-shop map page by colour. It opens shop 101's details through
 * ShopDetailsTest.openDetails, taps the address, and compares pixels drawn on screen with the
 * centre pixels of the shop and user marker drawables. centre decodes a drawable and samples its
 * middle; at projects a LatLng to map-view coordinates and samples the full-screen drawing there.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.activity.ShopDetailsMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopMapTest {

	/** The colour at the centre of the drawable. */
	static int centre(Activity a, int drawable) {
		Bitmap b = BitmapFactory.decodeResource(a.getResources(), drawable);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The colour drawn on screen at the point of the map. */
	static int at(AppHost host, MapView map, LatLng point) {
		// toScreenLocation gives a point inside the map view, so the view's position in the window
		// is added before reading host.draw(), which covers the whole screen.
		Point p = map.getMap().getProjection().toScreenLocation(point);
		int[] xy = new int[2];
		map.getLocationInWindow(xy);
		return host.draw().getPixel(xy[0] + p.x, xy[1] + p.y);
	}

	@Test
	public void theShopsAddressShowsTheShopAndTheUserOnTheMap() throws Exception {
		BackendServer.ensureStarted();
		AppHost host = new AppHost();
		ShopDetailsTest.openDetails(host, 101, "老街黄焖鸡米饭");
		Activity page = host.click(R.id.tv_restaurant_info_addr);
		assertTrue(page instanceof ShopDetailsMapActivity);
		// 500 ms lets the map lay out and draw its markers before any pixel is read.
		host.run(500);
		MapView map = (MapView) page.findViewById(R.id.restaurant_map);

		// the map centres on the reverse-geocoded shop, the user's point beside it
		int shop = at(host, map, new LatLng(22.544, 113.9472));
		int user = at(host, map, new LatLng(22.5431, 113.9465));
		int[] xy = new int[2];
		map.getLocationInWindow(xy);
		// The shop's point must be the pixel at the map's centre, so the page centres on the shop;
		// the user's point lies slightly south and west of it.
		assertEquals(shop, host.draw().getPixel(xy[0] + map.getWidth() / 2, xy[1] + map.getHeight() / 2));
		assertEquals(centre(page, R.drawable.ico_shop_location), shop);
		assertEquals(centre(page, R.drawable.ico_user_location), user);

		// the title bar's back button
		View back = ((ViewGroup) ((ViewGroup) map.getParent()).getChildAt(0)).getChildAt(0);
		back.performClick();
		assertTrue(host.run(300) instanceof ShopDetailsAndCommentActivity);
	}
}
