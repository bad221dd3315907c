package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderListTest {

	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** The takeout order's row, wherever a redraw of the list has put it. */
	private static View takeout(ListView orders) {
		for (int i = 0; i < orders.getChildCount(); i++)
			if ("老街黄焖鸡米饭".equals(row(orders, i, R.id.order_shopname)))
				return orders.getChildAt(i);
		throw new AssertionError("no takeout order row");
	}

	private static String takeoutStatus(ListView orders) {
		return ((TextView) takeout(orders).findViewById(R.id.order_status)).getText().toString();
	}

	/** 30 s pass with the list shown: the heartbeat's answer changes the takeout order's status. */
	private static void heartbeat(AppHost host, ListView orders, String before) throws Exception {
		host.run(30000);
		// The answer may come after the 30 s: time goes on while it is awaited, so the list can draw it.
		for (long end = System.currentTimeMillis() + 20000; before.equals(takeoutStatus(orders))
				&& System.currentTimeMillis() < end; Thread.sleep(50))
			host.run(100);
		assertTrue(!before.equals(takeoutStatus(orders)));
	}

	@Test
	public void todaysOrdersListNewestFirstWithTheirTotalAndReloadOnPull() throws Exception {
		final AppHost host = new AppHost();
		BackendServer.ensureStarted().closeShop(104);
		host.launch();
		host.run(4000);
		OrderSteps.ordersTab(host);
		final View empty = host.current().findViewById(R.id.error_msg);
		host.waitUntil("the empty list", 10000, () -> empty.isShown());
		assertEquals("你今天还未点餐哦", ((TextView) empty).getText().toString());
		assertTrue(host.current().findViewById(R.id.layout_tatol_price).getVisibility() != View.VISIBLE);

		host.click(R.id.action_home_page_id);
		long first = OrderSteps.takeoutOrder(host, "13700137003");
		OrderSteps.ordersTab(host);
		host.click(R.id.action_home_page_id);
		OrderSteps.phoneOrder(host, 104, "鸡米花");
		final ListView orders = OrderSteps.ordersTab(host);
		host.waitUntil("two orders", 10000, () -> orders.getChildCount() == 2);
		// The phone order, placed last, first.
		assertEquals("深大汉堡屋", row(orders, 0, R.id.order_shopname));
		assertEquals("电话订单", row(orders, 0, R.id.order_status));
		assertEquals("老街黄焖鸡米饭", row(orders, 1, R.id.order_shopname));
		assertTrue(host.current().findViewById(R.id.layout_tatol_price).isShown());
		assertEquals(" 42", MenuCartTest.text(host.current(), R.id.tv_user_order_total_price_value));

		// The shop accepts the first order: a pull down shows it.
		String before = row(orders, 1, R.id.order_status);
		BackendServer.ensureStarted().area(MyOrdersArea.class).advance(first);
		host.pullDown(host.current().findViewById(R.id.order_list), 400);
		host.run(1200);
		// The reload can list the device's phone order alone for a moment, before the server's orders.
		host.waitUntil("the new status", 10000, () -> orders.getChildCount() > 1 && !before.equals(row(orders, 1, R.id.order_status)));
		assertEquals(2, orders.getCount());

		// Sent: the heartbeat, every 30 s while the tab shows, brings the new status without a pull.
		final String accepted = takeoutStatus(orders);
		host.click(R.id.action_home_page_id);
		MenuCartTest.openShop(host, 103);
		host.click(R.id.btn_back);
		host.click(R.id.action_order_page_id);
		BackendServer.ensureStarted().area(MyOrdersArea.class).advance(first);
		heartbeat(host, orders, accepted);
		host.savePng(new java.io.File("target/order-list.png"));

		// Back from the order's details, opened from its row, the heartbeat goes on.
		final String sent = takeoutStatus(orders);
		takeout(orders).findViewById(R.id.item_root_view).performClick();
		host.run(300);
		assertTrue(host.current() instanceof UserOrderDeatilsActivity);
		host.click(R.id.btn_back);
		assertTrue(host.current() instanceof MainActivity);
		BackendServer.ensureStarted().area(MyOrdersArea.class).advance(first);
		heartbeat(host, orders, sent);

		// 30 more orders today: a pull down lists the first page of 30 and the phone order, a pull up the next page.
		BackendServer.ensureStarted().area(MyOrdersArea.class).repeat(first, 30);
		host.pullDown(host.current().findViewById(R.id.order_list), 400);
		host.run(1200);
		host.waitUntil("the first page", 10000, () -> orders.getCount() == 31);
		// The page's phone orders come after its list and redraw it, which drops a selection not yet laid out: set it again.
		host.waitUntil("the last row", 10000, () -> {
			orders.setSelection(orders.getCount() - 1);
			host.run(300);
			return orders.getLastVisiblePosition() == orders.getCount() - 1;
		});
		ShopCommentsTest.pullUp(host, host.current().findViewById(R.id.order_list));
		host.waitUntil("the next page", 10000, () -> orders.getCount() == 32);
	}
}
