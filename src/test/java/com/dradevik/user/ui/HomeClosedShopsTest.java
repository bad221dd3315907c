package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dradevik.user.ui.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeClosedShopsTest {

	/** Scrolls the home list to the shop's row and tells whether the row shows the closed mark. */
	private static boolean shownClosed(AppHost host, Activity main, long sid) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.swipeListView1);
		int position = list.getHeaderViewsCount() + indexOf(HomeFilterSortTest.shops(main), sid);
		list.setSelection(position);
		host.run(300);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.findViewById(R.id.image_shop_ico_closed).getVisibility() == View.VISIBLE;
	}

	private static int indexOf(List<Shop> shops, long sid) {
		for (int i = 0; i < shops.size(); i++)
			if (shops.get(i).sId == sid)
				return i;
		return -1;
	}

	/** How many open shops come first, when only closed ones follow them; else -1. */
	private static int openBeforeClosed(List<Shop> shops) {
		int open = 0;
		while (open < shops.size() && shops.get(open).isClosed == 0)
			open++;
		for (int i = open; i < shops.size(); i++)
			if (shops.get(i).isClosed != 1)
				return -1;
		return open;
	}

	@Test
	public void homeTabAgainAfterTenSecondsShowsNewlyClosedShopsLast() throws Exception {
		BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeFilterSortTest.shops(main).size() > 2);
		final Shop first = HomeFilterSortTest.shops(main).get(0);
		assertEquals(0, first.isClosed);
		assertFalse(shownClosed(host, main, first.sId));

		server.closeShop(first.sId);
		// MainActivity times the home tab with System.currentTimeMillis, the wall clock (the app's
		// classes are not instrumented), so real time has to pass, not only the looper's clock.
		host.waitFor(10500);
		host.click(R.id.action_home_page_id);
		host.waitUntil("the closed shop sorted last", 10000, () -> {
			List<Shop> shops = HomeFilterSortTest.shops(main);
			int open = openBeforeClosed(shops);
			return open >= 0 && indexOf(shops, first.sId) >= open;
		});
		assertTrue(shownClosed(host, main, first.sId));
	}
}
