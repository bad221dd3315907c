/*
 * Tests online payment. payOnline, also used by PayNowTest, fills the order form at shop 101 with
 * online payment and a new address, optionally picks the first coupon, submits it and waits for
 * the payment screen to finish loading. The test credits the wallet with 50 before paying and
 * expects a 39.0 total with the wallet box shown, checked and showing 50.0 available. After
 * confirming it expects a paid order with status 62, the coupon recorded, a balance of 11 and an
 * empty cart.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.PaymentActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.OrderArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {

	/** The logged-in user orders at shop 101 (47 before discounts) to be paid online; the payment screen opens. */
	static Activity payOnline(final AppHost host, boolean coupon) throws Exception {
		host.click(R.id.action_home_page_id);
		final Activity form = ConfirmOrderTest.orderForm(host);
		host.click(R.id.radio1);
		CouponCodeTest.pickNewAddress(host, "科苑路15号");
		if (coupon) {
			host.waitFor(1000);
			host.click(R.id.layout_conpon_view);
			Dialog list = ShadowDialog.getLatestDialog();
			ListView coupons = (ListView) list.findViewById(R.id.listView);
			// The coupon list is given a run to lay out its rows before the first one is tapped.
			host.run(300);
			coupons.getChildAt(0).performClick();
			list.findViewById(R.id.tv_commint_view).performClick();
			host.run(300);
			assertEquals("3元在线支付券", MenuCartTest.text(form, R.id.tv_conpon_value));
			// The form's total is the 47 less the coupon's 3.
			assertEquals("¥ 44", MenuCartTest.text(form, R.id.tv_total_price_value));
		}
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the payment screen", 10000, () -> host.current() instanceof PaymentActivity);
		final Activity pay = host.current();
		host.waitUntil("the pay modes and the balance", 10000, () -> !pay.findViewById(R.id.m_loadingView).isShown());
		return pay;
	}

	@Test
	public void walletCoveringTheOrderPaysIt() throws Exception {
		BackendServer server = BackendServer.ensureStarted();
		AppHost host = new AppHost();
		String mobile = "13400134000";
		host.launch();
		host.run(4000);
		LoginSteps.login(host, mobile);
		// The user has topped the wallet up before.
		server.area(OrderArea.class).credit(mobile, 50);
		Activity pay = payOnline(host, true);
		// 47, less the coupon's 3 and the shop's 满30减5.
		assertEquals("39.0", MenuCartTest.text(pay, R.id.tv_order_total_price));
		CheckBox wallet = (CheckBox) pay.findViewById(R.id.pay_dian_moeny_lable);
		assertTrue(wallet.isShown() && wallet.isChecked());
		assertTrue(wallet.getText().toString().contains("可用:50.0"));

		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the order's details", 10000, () -> host.current() instanceof UserOrderDeatilsActivity);
		JSONObject order = server.area(OrderArea.class).lastOrder();
		assertEquals(1, order.getInt("paid"));
		assertEquals(62, order.getInt("status"));
		assertEquals("3.0", order.getString("coupon_price"));
		// 50 credited less the 39 paid leaves 11.
		assertEquals(11.0, server.area(OrderArea.class).balance(mobile), 0.001);
		// A completed payment leaves the shared cart empty.
		assertEquals(0, UserShoppingCartFactory.getNewShoppingCartInstance().getProductSize());
	}
}
