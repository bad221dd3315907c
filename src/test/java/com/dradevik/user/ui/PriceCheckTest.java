/*
 * Logs in, fills the takeout order form, and then changes one dish's price on the backend just
 * before submitting. The submit meets the changed-dish dialog. Confirming it leads to
 * ConfirmFoodActivity, where the cart singleton holds the new price and the total is recomputed,
 * and no order is stored on the backend.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.ConfirmFoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.OrderArea;

/** The takeout order's "dishes changed" answer (10015) and the price check that follows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceCheckTest {

	@Test
	public void changedDishPriceIsCheckedAndTheCartTakesTheNewPrice() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13600136002");
		host.click(R.id.action_home_page_id);
		ConfirmOrderTest.orderForm(host);
		host.click(R.id.radio1);
		CouponCodeTest.pickNewAddress(host, "科技园科苑路1号");
		// Meanwhile the shop raises the large one to 24.
		server.area(OrderArea.class).setPrice(10102, 24);
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the dishes-changed message", 10000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's text names the changed dish.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_groupbuy_dialog)).getText().toString().contains("黄焖鸡米饭(大)"));
		dialog.findViewById(R.id.btn_comfrim).performClick();
		host.waitUntil("the cart review", 10000, () -> host.current() instanceof ConfirmFoodActivity);
		// The cart key ends with 10102, the product whose price was just set.
		assertEquals(24.0, UserShoppingCartFactory.getNewShoppingCartInstance().getProduct("ShoppingCart-1011-10102").curr_price, 0.001);
		// 2 x 24 + 2, lunchboxes 3.
		assertEquals("53", MenuCartTest.text(host.current(), R.id.confirm_price));
		// No order was stored, because the changed-dish answer stopped the submit.
		assertNull(server.area(OrderArea.class).lastOrder());
	}
}
