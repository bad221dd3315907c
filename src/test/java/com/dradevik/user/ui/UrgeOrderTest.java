/*
 * Checks the urge button on an accepted takeout order. The order is placed, aged by eleven
 * minutes, advanced to accepted, and the list is refreshed by a pull-down until the accepted
 * status shows with the button enabled. Urging through the dialog with a message must reach
 * MyOrdersArea as oid|message, after which the button turns disabled and shows a countdown.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrgeOrderTest {

	@Test
	public void anAcceptedOrderIsUrgedWithAMessageThenWaitsTenMinutes() throws Exception {
		final AppHost host = new AppHost();
		final MyOrdersArea area = BackendServer.ensureStarted().area(MyOrdersArea.class);
		long oid = OrderSteps.takeoutOrder(host, "13700137006");
		host.waitUntil("the waiting status", 10000, () -> host.texts().contains("等待商家接单"));
		// Eleven minutes later the shop accepts.
		area.age(oid, 11 * 60 * 1000L);
		area.advance(oid);
		host.pullDown(host.current().findViewById(R.id.order_list_view), 400);
		host.run(1200);
		host.waitUntil("the accepted status", 10000, () -> host.texts().contains("商家已接单,正在准备"));
		final Button urge = (Button) host.current().findViewById(R.id.btn_order_reminder);
		assertTrue(urge.isShown() && urge.isEnabled());

		host.click(R.id.btn_order_reminder);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.urge_msg)).setText("饿了，快点送");
		dialog.findViewById(R.id.btn_confirm).performClick();
		host.run(300);
		host.waitUntil("the urge", 10000, () -> "催单成功".equals(AppHost.lastToast()));
		// urges() lists each urge as id|message; exactly one is expected.
		assertEquals("[" + oid + "|饿了，快点送]", area.urges().toString());
		host.run(1000);
		assertFalse(urge.isEnabled());
		// A second after the urge the label reads 催单 with 590 to 599 seconds, so a ten-minute wait
		// has just begun.
		assertTrue(urge.getText().toString(), urge.getText().toString().matches("催单59\\ds"));
	}
}
