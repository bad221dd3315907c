/*
 * Follows the home shop list through four stages: a failed first load with the backend stopped, a
 * retry after restart, a pull-to-refresh, and a later start with the backend stopped again. In the
 * last stage the list must come from what the app kept. rows counts list entries without the
 * header rows and is reused by LocationErrorReportTest.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShopsTest {

	static int rows(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.swipeListView1);
		// With no adapter the count is 0, so polling before the first load works.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void shopListLoadsRetriesRefreshesAndIsKeptForTheNextStart() throws Exception {
		// Starting and then stopping the backend makes the first request fail, which brings up the
		// retry page.
		BackendServer.ensureStarted().stop();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the load error page", 20000, () -> home.findViewById(R.id.again_loading_id).isShown());
		assertEquals(0, rows(home));

		BackendServer.ensureStarted();
		host.click(R.id.again_loading_id);
		host.waitUntil("the shop rows", 20000, () -> rows(home) > 0);
		assertTrue(((TextView) home.findViewById(R.id.home_address_text_id)).getText().toString().endsWith("科苑路15号"));
		assertTrue(host.texts().contains("老街黄焖鸡米饭"));
		// The banners arrive with the same load, so the pager holds three.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.pager_splash_ad)).getAdapter().getCount());

		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) home.findViewById(R.id.pullToRefreshHomeViewFilpper1);
		// A pull of 400 starts a refresh, which must then end on its own.
		host.pullDown(pull, 400);
		assertTrue(pull.isRefreshing());
		host.waitUntil("the refresh to end", 20000, () -> !pull.isRefreshing());

		BackendServer.ensureStarted().stop();
		AppHost next = new AppHost();
		next.launch();
		// The second host starts with the backend down, yet rows appear and no error page shows,
		// so the list was read from what the first run saved.
		Activity again = next.run(4000);
		assertTrue(rows(again) > 0);
		assertFalse(again.findViewById(R.id.again_loading_id).isShown());
		// Restarts the backend so later tests find it running.
		BackendServer.ensureStarted();
	}
}
