/*
 * Runs the leader's side of a group order over three batches, seeding member orders straight into
 * the group area. In the first batch one shop meets its minimum and one does not. The leader is
 * warned, and only the order that qualifies goes into the submitted batch. In the second batch the
 * only order is under the minimum, so the leader is offered a cancel, which closes the batch with
 * status 2. In the third the leader confirms and pays through the payment page. The loaded helper
 * must run before each pull so the page's own reload cannot end the pulled refresh.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity;
import com.dradevik.user.ui.activity.GroupDinnerHistoryOrderDetailsActivity;
import com.dradevik.user.ui.activity.GroupDinnerLeaderComfrimOrderAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupLeaderOrderTest {

	@Test
	public void theLeaderSubmitsTheShopsAtTheirMinimumAndCancelsWhenNoneIs() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139501");
		final GroupArea.Group g = area.addGroup("13900139501", "团长饭团", "", 22.5431, 113.9465);
		g.address = "科兴科学园B座";
		g.shops.add(101L);
		g.shops.add(102L);
		g.members.add("13700137041");
		g.members.add("13700137042");
		GroupArea.GroupOrder ok = area.memberOrder(g, "13700137041", 101, "10102,黄焖鸡米饭(大),2,21", false);
		GroupArea.GroupOrder under = area.memberOrder(g, "13700137042", 102, "10204,鱼香肉丝盖饭,1,20", false);
		final Activity details = GroupMemberOrderTest.openGroup(host);
		// Two members with one order each; the page shows the count and a combined total of 68.
		assertEquals("2", MenuCartTest.text(details, R.id.tv_counts));
		assertEquals("68", MenuCartTest.text(details, R.id.tv_total_price_vaule));

		host.click(R.id.btn_confirm_g_order);
		// The warning says some shops are under their minimum, and confirming it goes on to the
		// batch's order details.
		host.waitUntil("the warning", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("部分饭团商家没有达起送要求", ((android.widget.TextView) warning.findViewById(R.id.body_msg_id)).getText().toString());
		warning.findViewById(R.id.btn_confirm_id).performClick();
		host.run(500);
		assertTrue(host.current() instanceof GroupDinnerHistoryOrderDetailsActivity);
		host.click(R.id.btn_group_dinner_order_details_confirm);
		final Activity leader = host.current();
		assertTrue(leader instanceof GroupDinnerLeaderComfrimOrderAcitivity);
		host.waitUntil("the group order", 10000, () -> leader.findViewById(R.id.btn_confirm_submit).isShown());
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the submit", 10000, () -> "菜品已提交成功".equals(AppHost.lastToast()));
		host.run(1000);
		assertTrue(host.current() instanceof GroupDinnerDeatilsAcitivity);
		// Submitting closes the open batch, so g.open is null again.
		assertEquals(null, g.open);
		GroupArea.Batch b = g.history.get(0);
		assertEquals(1, b.status);
		// Status 1 marks a submitted batch; the order under its minimum is left out of it.
		assertEquals(1, b.orders.size());
		assertTrue(b.orders.contains(ok));
		assertEquals("科兴科学园B座", b.sendAddr);

		final Activity again = host.current();
		loaded(host, again);
		// A fresh order under the minimum becomes the only order of the next batch.
		under = area.memberOrder(g, "13700137042", 102, "10204,鱼香肉丝盖饭,1,20", false);
		host.pullDown(again.findViewById(R.id.pull_shop_datas_view), 400);
		host.waitUntil("the new order", 10000, () -> "1".equals(MenuCartTest.text(again, R.id.tv_counts)));
		host.click(R.id.btn_confirm_g_order);
		// With every order under the minimum, the leader is offered a cancel instead of a warning.
		host.waitUntil("the cancel offer", 10000, () -> ShadowDialog.getLatestDialog().isShowing() && "饭团商家没有达起送要求，是否取消订单?"
				.equals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body_msg_id)).getText().toString()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_id).performClick();
		host.waitUntil("the cancel", 10000, () -> "饭团取消成功".equals(AppHost.lastToast()));
		assertEquals(null, g.open);
		// The cancelled batch is stored second in history, with status 2, and keeps its order.
		assertEquals(2, g.history.get(1).status);
		assertTrue(g.history.get(1).orders.contains(under));

		// The leader pays what the members left to pay on delivery.
		loaded(host, again);
		area.memberOrder(g, "13700137041", 101, "10102,黄焖鸡米饭(大),2,21", false);
		host.pullDown(again.findViewById(R.id.pull_shop_datas_view), 400);
		host.waitUntil("the new order", 10000, () -> "1".equals(MenuCartTest.text(again, R.id.tv_counts)));
		host.click(R.id.btn_confirm_g_order);
		host.waitUntil("the group order", 10000, () -> host.current() instanceof GroupDinnerHistoryOrderDetailsActivity);
		host.click(R.id.btn_group_dinner_order_details_confirm);
		final Activity payer = host.current();
		// The pay button shows only once the group order has loaded.
		host.waitUntil("the pay button", 10000, () -> payer.findViewById(R.id.btn_go_pay).isShown());
		host.click(R.id.btn_go_pay);
		host.waitUntil("the payment", 10000, () -> host.current() instanceof com.dradevik.user.ui.activity.PaymentActivity);
		assertEquals(1, g.history.get(2).status);
		// The order sent for payment carries a total of 44 for the single order of shop 101.
		assertEquals(44.0, BackendServer.ensureStarted().area(stubserver.OrderArea.class).lastOrder().getDouble("total"), 0.001);
	}

	/** The page's own reload has ended, so that it cannot end the refresh a pull starts before it is sent. */
	private static void loaded(AppHost host, Activity details) throws Exception {
		// Child 0 of the flipper is shown while the page loads, so any other child means the load
		// has ended.
		host.waitUntil("the reload", 10000, () -> ((android.widget.ViewFlipper) details.findViewById(R.id.viewFlipper1)).getDisplayedChild() != 0);
	}
}
