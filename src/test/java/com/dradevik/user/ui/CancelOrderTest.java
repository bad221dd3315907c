/*
 * Places a takeout order through OrderSteps, cancels it from its page via the confirmation dialog,
 * and checks both the screen and the order record that the stub server's MyOrdersArea keeps. A
 * second order is then moved forward on the server while its page still offers cancel, so that
 * cancel must be refused. Each record string joins status, cm, paid and status history, so one
 * assertEquals checks the whole state.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CancelOrderTest {

	@Test
	public void anOrderNotYetAcceptedIsCancelledAndThenOffersReorder() throws Exception {
		final AppHost host = new AppHost();
		final MyOrdersArea area = BackendServer.ensureStarted().area(MyOrdersArea.class);
		long oid = OrderSteps.takeoutOrder(host, "13700137005");
		host.waitUntil("the waiting status", 10000, () -> host.texts().contains("等待商家接单"));
		assertTrue(OrderDetailTest.shown(host, R.id.btn_order_cancel));

		host.click(R.id.btn_order_cancel);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The negative button is the one that carries out the cancel, as the record checked below
		// shows.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(300);
		host.waitUntil("the cancel", 10000, () -> host.texts().contains("亲,您已经自行取消订单。"));
		// History 0,4 means the order went from status 0 straight to 4, with nothing paid.
		assertEquals(oid + " status=4 cm=0 paid=false history=0,4", area.order(oid));
		assertFalse(OrderDetailTest.shown(host, R.id.btn_order_cancel));
		host.waitUntil("the reorder button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_recur));

		// A second order is accepted by the shop while its page still offers cancel: the cancel is refused.
		host.click(R.id.btn_back);
		host.click(R.id.action_home_page_id);
		long second = OrderSteps.takeoutOrder(host, "13700137005");
		host.waitUntil("the waiting status", 10000, () -> host.texts().contains("等待商家接单"));
		// Changes only the server: the page is not refreshed and still shows its cancel button.
		area.advance(second);
		host.click(R.id.btn_order_cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(300);
		host.waitUntil("the refusal", 10000, () -> "取消订单未成功".equals(AppHost.lastToast()));
		assertEquals(second + " status=2 cm=0 paid=false history=0,2", area.order(second));
	}
}
