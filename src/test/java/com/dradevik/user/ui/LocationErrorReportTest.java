/*
 * Checks three things: a failed location fix is reported to the backend's error log, the home page
 * shows its no-location text, and retrying once the fix is back loads the shop list.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradevik.user.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationErrorReportTest {

	@Test
	public void aFailedFixIsReportedToTheErrorLog() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		// An empty latitude property makes the fix fail. The finally block clears it, so later
		// tests get a fix even if a check here fails.
		System.setProperty("baidu.location.lat", "");
		try {
			final AppHost host = new AppHost();
			host.launch();
			host.run(4000);
			host.waitUntil("the error report", 10000, () -> !server.errorReports().isEmpty());
			// The first report carries the message for an empty result from the location library.
			assertEquals("定位失败.未知错误.百度返回空对象!", server.errorReports().get(0));
			assertTrue(host.current() instanceof MainActivity);
			assertTrue(host.texts().contains("GPS未开,或网络数据慢"));

			// The device has a fix again: 重新定位 asks it and the shop list comes back.
			System.clearProperty("baidu.location.lat");
			host.click(R.id.again_location_id);
			// Rows are counted on whatever page is current after the retry.
			host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(host.current()) > 0);
			assertTrue(host.texts().contains("老街黄焖鸡米饭"));
		} finally {
			System.clearProperty("baidu.location.lat");
		}
	}
}
