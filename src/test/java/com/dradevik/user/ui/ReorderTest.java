/*
 * Checks reordering from a closed order. A takeout order is placed, which leaves the cart empty,
 * and the stub backend steps the order until it reports state 99. After a refresh, the reorder
 * button opens shop 101's menu with the order's three items back in the cart and the total shown
 * on the cart bar.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReorderTest {

	@Test
	public void aClosedOrderRefillsTheCartAndOpensTheShopsMenu() throws Exception {
		final AppHost host = new AppHost();
		final MyOrdersArea area = BackendServer.ensureStarted().area(MyOrdersArea.class);
		final long oid = OrderSteps.takeoutOrder(host, "13700137008");
		host.waitUntil("the waiting status", 10000, () -> host.texts().contains("等待商家接单"));
		// The cart is empty after ordering, so the 3 items found later can only have come from the
		// reorder.
		assertEquals(0, UserShoppingCartFactory.getNewShoppingCartInstance().getProductSize());
		// Each advance returns the order's new state; the empty loop keeps stepping until 99 comes
		// back.
		while (area.advance(oid) != 99)
			;
		host.pullDown(host.current().findViewById(R.id.order_list_view), 400);
		host.run(1200);
		host.waitUntil("the reorder button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_recur));

		Activity food = host.click(R.id.btn_order_recur);
		assertTrue(food instanceof FoodActivity);
		assertEquals(101, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sId);
		assertEquals(3, UserShoppingCartFactory.getNewShoppingCartInstance().getProductSize());
		// The cart bar is filled after the activity starts, so it is waited for rather than read
		// at once.
		host.waitUntil("the cart bar", 10000, () -> "3份".equals(MenuCartTest.text(host.current(), R.id.shopping_number_id)));
		assertEquals("共44元", MenuCartTest.text(food, R.id.shopping_total_price_id));
	}
}
