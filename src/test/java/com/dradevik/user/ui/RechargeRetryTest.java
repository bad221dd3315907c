/*
 * Takes all four recharge products off sale before launch, so the recharge page opened from the
 * wallet gets nothing and shows a retry dialog. Products 1 and 3 are then put back on sale and
 * btn_cancel_id is clicked. The page reloads, fills two amounts and leaves the third blank.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dradevik.user.ui.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeRetryTest {

	@Test
	public void withNothingOnSaleTheRechargePageOffersARetry() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		// Each of the ids 1 to 4 is taken off sale, so the first load returns no amounts.
		for (int id = 1; id <= 4; id++)
			area.onSale(id, false);
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13800138020");
		host.click(R.id.layout_user_dian_money);
		host.click(R.id.layout_user_wallet_infalte);
		assertTrue(host.current() instanceof RechargeActivity);
		host.waitUntil("the retry offer", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", ((TextView) retry.findViewById(R.id.title_name_id)).getText().toString());

		area.onSale(1, true);
		area.onSale(3, true);
		// Here btn_cancel_id leads to a reload, as the amounts filled afterwards show.
		retry.findViewById(R.id.btn_cancel_id).performClick();
		final TextView second = (TextView) host.current().findViewById(R.id.tv_pirce_2);
		host.waitUntil("the amounts", 10000, () -> second.getText().length() > 0);
		assertEquals("¥50", ((TextView) host.current().findViewById(R.id.tv_pirce_1)).getText().toString());
		// The second slot shows ¥200, not the ¥100 it shows when product 2 is on sale. So the
		// slots follow the products on sale in order, and slot 3 stays empty.
		assertEquals("¥200", second.getText().toString());
		assertEquals("", ((TextView) host.current().findViewById(R.id.tv_pirce_3)).getText().toString());
		// The dialog is closed after the retry.
		assertFalse(retry.isShowing());
	}
}
