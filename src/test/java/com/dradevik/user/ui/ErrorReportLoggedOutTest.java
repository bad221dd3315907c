/*
 * Closes shop 102 on the server, places a phone order without logging in, opens it from the orders
 * tab, and submits an error report with one phrase picked.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

/** The error report of a user not logged in: asked to log in, the form stays usable, nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorReportLoggedOutTest {

	@Test
	public void loggedOutUserIsAskedToLogInAndCanStillEdit() throws Exception {
		final AppHost host = new AppHost();
		BackendServer.ensureStarted().closeShop(102);
		OrderSteps.phoneOrder(host, 102, "回锅肉");
		final android.widget.ListView list = OrderSteps.ordersTab(host);
		// The one row is the phone order just placed.
		host.waitUntil("the phone order row", 10000, () -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		host.run(300);
		Activity report = host.click(R.id.btn_error);
		host.click(R.id.btn_vocabulary_2);
		host.click(R.id.btn_confim);
		assertEquals("请先登录", AppHost.lastToast());
		// The submit button stays enabled, so the form can still be sent.
		assertTrue(report.findViewById(R.id.btn_confim).isEnabled());
		// No dialog is left showing, and none may have been shown at all.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
				|| !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// The server received no report.
		assertTrue(BackendServer.ensureStarted().area(MyOrdersArea.class).reports().isEmpty());
	}
}
