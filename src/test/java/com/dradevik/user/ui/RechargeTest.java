/*
 * Logs a new user in, opens the wallet from the more tab and recharges the second amount. The
 * payment reports that it did not complete, and the recharge order on the backend stays unpaid.
 * The test then marks that order paid on the server and backs out, checking that the wallet page
 * and then the more tab show the new balance. AccountArea keeps the recharge orders keyed by id.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.RechargeActivity;
import com.dradevik.user.ui.activity.UserWalletActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {

	@Test
	public void rechargeOrdersTheChosenAmountAndTheWalletShowsItOncePaid() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13800138014");
		final TextView more = (TextView) host.current().findViewById(R.id.tv_user_dian_money);
		// Waits for the more tab's balance, because this view is checked again at the end.
		host.waitUntil("the balance", 10000, () -> more.getText().length() > 0);

		host.click(R.id.layout_user_dian_money);
		assertTrue(host.current() instanceof UserWalletActivity);
		final TextView money = (TextView) host.current().findViewById(R.id.tv_user_wallet_money);
		// A new account starts at 0.
		assertEquals("0", money.getText().toString());
		host.click(R.id.layout_user_wallet_infalte);
		assertTrue(host.current() instanceof RechargeActivity);
		final TextView second = (TextView) host.current().findViewById(R.id.tv_pirce_2);
		host.waitUntil("the amounts", 10000, () -> second.getText().length() > 0);
		assertEquals("¥50", ((TextView) host.current().findViewById(R.id.tv_pirce_1)).getText().toString());
		assertEquals("¥100", second.getText().toString());
		host.click(R.id.tv_pirce_2);
		// Clicking the second amount fills the field with 100, without the ¥ sign.
		assertEquals("100", ((TextView) host.current().findViewById(R.id.tv_recharge_price)).getText().toString());

		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the payment's answer", 10000, () -> "支付未完成".equals(AppHost.lastToast()));
		Map<String, JSONObject> orders = area.rechargeOrders();
		// One recharge order is created, for productId 2, the product behind the second amount.
		assertEquals(1, orders.size());
		String id = orders.keySet().iterator().next();
		assertEquals(2, orders.get(id).getInt("productId"));
		assertFalse(orders.get(id).getBoolean("paid"));
		assertTrue(host.current() instanceof RechargeActivity);

		// The payment completes outside the app; its notice reaches the backend.
		area.paid(id);
		// Finishing the recharge page brings the wallet back on top, which is expected to fetch
		// the balance again.
		host.current().finish();
		host.run(300);
		assertTrue(host.current() instanceof UserWalletActivity);
		host.run(1000);
		// After paying 100 from a balance of 0, the wallet shows 105.
		host.waitUntil("the new balance", 10000, () -> "105".equals(money.getText().toString()));
		host.current().finish();
		host.run(300);
		assertTrue(host.current() instanceof MainActivity);
		// The more tab's balance view, captured at the start, shows 105 on return as well.
		assertEquals("105", more.getText().toString());
	}
}
