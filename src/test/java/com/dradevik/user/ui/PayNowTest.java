/*
 * Tests paying later. A logged-in user reaches the payment screen through PaymentTest.payOnline
 * without a coupon and backs out to the main activity. The user then opens the order from the
 * orders tab and expects a pay button instead of the cancel button. The pay button must open
 * PaymentActivity carrying the same order id in its ORDER_BEAN_INFO extra and showing a 42.0
 * total.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.PaymentActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;
import com.dradevik.user.ui.bean.OrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.OrderArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayNowTest {

	@Test
	public void anOrderLeftUnpaidIsPaidFromItsDetails() throws Exception {
		final AppHost host = new AppHost();
		BackendServer server = BackendServer.ensureStarted();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13700137011");
		PaymentTest.payOnline(host, false);
		String oid = server.area(OrderArea.class).lastOrder().getString("orderid");
		// The user leaves the payment for later.
		while (!(host.current() instanceof MainActivity)) {
			host.current().onBackPressed();
			host.run(300);
		}
		final ListView orders = OrderSteps.ordersTab(host);
		host.waitUntil("the order row", 10000, () -> orders.getChildCount() == 1);
		orders.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		host.run(300);
		assertTrue(host.current() instanceof UserOrderDeatilsActivity);
		host.waitUntil("the pay button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_pay));
		assertFalse(OrderDetailTest.shown(host, R.id.btn_order_cancel));
		assertTrue(host.texts().contains("在线支付"));

		Activity pay = host.click(R.id.btn_order_pay);
		assertTrue(pay instanceof PaymentActivity);
		assertEquals(oid, ((OrderBean) pay.getIntent().getSerializableExtra("ORDER_BEAN_INFO")).orderid);
		host.waitUntil("the pay modes", 10000, () -> !pay.findViewById(R.id.m_loadingView).isShown());
		// 42.0 is the order's 47 less the shop's 5 off, with no coupon picked.
		assertEquals("42.0", MenuCartTest.text(pay, R.id.tv_order_total_price));
	}
}
