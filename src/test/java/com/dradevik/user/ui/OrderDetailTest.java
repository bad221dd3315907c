/*
 * Follows an order's details page through its statuses. After OrderSteps.takeoutOrder it checks
 * the waiting status, where cancel is the only action button shown, and the shop's number in the
 * call dialog. Each later MyOrdersArea.advance is picked up either by a pull down or by the page's
 * own periodic request, and the buttons for each status are checked. Acceptance brings a points
 * popup. Reopening the order from the orders tab must leave that same popup as the latest, so no
 * new one appears. A PNG of the page is saved at the end.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailTest {

	/**
	 * View.isShown is true only when the view and all its ancestors are visible and it is
	 * attached, so a button in a hidden bar counts as not shown.
	 */
	static boolean shown(AppHost host, int id) {
		return host.current().findViewById(id).isShown();
	}

	@Test
	public void detailFollowsTheOrderAlongItsStatusesWithTheButtonsEachAllows() throws Exception {
		final AppHost host = new AppHost();
		final MyOrdersArea area = BackendServer.ensureStarted().area(MyOrdersArea.class);
		final long oid = OrderSteps.takeoutOrder(host, "13700137004");
		// The statuses and the details come in two answers, in either order.
		host.waitUntil("the waiting status and the details", 10000, () -> host.texts().contains("等待商家接单")
				&& !MenuCartTest.text(host.current(), R.id.tv_shop_mobile).isEmpty());
		assertEquals("订单号:" + oid, MenuCartTest.text(host.current(), R.id.tv_title));
		assertTrue(shown(host, R.id.btn_order_cancel));
		assertFalse(shown(host, R.id.btn_order_reminder));
		assertFalse(shown(host, R.id.btn_order_comment));
		assertFalse(shown(host, R.id.btn_order_recur));
		assertTrue(host.texts().contains("黄焖鸡米饭(大)"));
		assertTrue(host.texts().contains("地址: 科苑路15号B座101"));

		// Call: the shop's number in the phone list.
		assertEquals("0755-26010101", MenuCartTest.text(host.current(), R.id.tv_shop_mobile));
		host.current().findViewById(R.id.tv_shop_mobile).performClick();
		host.run(300);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog's data_id group is expected to hold the shop's number at child 1, not 0.
		assertEquals("0755-26010101", ((TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.data_id))
				.getChildAt(1)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// The shop accepts: a pull down shows it, with the points popup.
		area.advance(oid);
		host.pullDown(host.current().findViewById(R.id.order_list_view), 400);
		host.run(1200);
		host.waitUntil("the accepted status", 10000, () -> host.texts().contains("商家已接单,正在准备"));
		assertFalse(shown(host, R.id.btn_order_cancel));
		assertTrue(shown(host, R.id.btn_order_reminder));
		assertTrue(shown(host, R.id.btn_order_loaction));
		assertTrue(shown(host, R.id.btn_order_comment));
		// An extra second lets the popup come up after the status redraw before it is looked up.
		host.run(1000);
		PopupWindow points = HomeFilterSortTest.popup();
		assertTrue(points.isShowing());
		assertEquals("+84", ((TextView) points.getContentView().findViewById(R.id.number_id)).getText().toString());

		// Sent: the page asks again every 25 s.
		area.advance(oid);
		// 25 s of looper time lets the page's periodic request fire without a pull.
		host.run(25000);
		host.waitUntil("the sent status", 10000, () -> host.texts().contains("餐点已送出,配送员: 配送员1"));

		// Back to the list and into the order again: the points popup does not come again.
		host.click(R.id.btn_back);
		final ListView orders = OrderSteps.ordersTab(host);
		host.waitUntil("the order row", 10000, () -> orders.getChildCount() == 1);
		orders.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		host.run(300);
		assertTrue(host.current() instanceof UserOrderDeatilsActivity);
		host.waitUntil("the order's statuses", 10000, () -> host.texts().contains("餐点已送出,配送员: 配送员1"));
		// The latest popup is still the one from acceptance, so revisiting the order opened no new
		// points popup.
		assertSame(points, HomeFilterSortTest.popup());
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.btn_order_reminder).getVisibility());
		// The path is relative to the working directory of the test run.
		host.savePng(new java.io.File("target/order-detail.png"));
	}
}
