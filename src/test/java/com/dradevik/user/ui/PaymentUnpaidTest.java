/*
 * Logs a new user in and reaches the payment page through PaymentTest.payOnline, then submits
 * twice, first with the preselected pay mode and then with pay_mode_3. Each attempt is awaited by
 * polling the last toast. The final checks read the order that the backend's OrderArea recorded.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.dradevik.user.ui.activity.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.OrderArea;

/** Alipay and UnionPay through the billing stand-ins, which answer unpaid: the app says so and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentUnpaidTest {

	@Test
	public void alipayAndUnionPayLeaveTheOrderUnpaid() throws Exception {
		BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		// Lets the launched app settle before the login steps touch its views.
		host.run(4000);
		LoginSteps.login(host, "13400134001");
		Activity pay = PaymentTest.payOnline(host, false);
		assertEquals("42.0", MenuCartTest.text(pay, R.id.tv_order_total_price));
		// The dian_dian_moeny row stays hidden and radio1 starts checked, so the first submit uses
		// the preselected mode.
		assertFalse(pay.findViewById(R.id.layout_pay_dian_dian_moeny).isShown());
		assertTrue(((CheckBox) pay.findViewById(R.id.radio1)).isChecked());

		host.click(R.id.btn_confirm_submit);
		host.waitUntil("Alipay's answer", 10000, () -> "支付未完成".equals(AppHost.lastToast()));
		// This is an identity check: a payment that did not complete must leave this same
		// PaymentActivity instance on top.
		assertTrue(host.current() == pay);

		host.click(R.id.pay_mode_3);
		assertTrue(((CheckBox) pay.findViewById(R.id.radio3)).isChecked());
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("UnionPay's answer", 10000, () -> "支付取消".equals(AppHost.lastToast()));
		assertTrue(host.current() == pay);

		JSONObject order = server.area(OrderArea.class).lastOrder();
		// After both attempts, the backend's order still has paid at 0 and status at 60.
		assertEquals(0, order.getInt("paid"));
		assertEquals(60, order.getInt("status"));
	}
}
