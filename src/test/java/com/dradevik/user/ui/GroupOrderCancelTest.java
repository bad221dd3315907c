/*
 * Drives the app under Robolectric through a group-dinner order and its cancel. The backend gets a
 * group with shop 101, the user logs in, is made a member, orders one dish from the group's
 * details page and submits it to the group's leader. The test then finishes pages down to
 * MainActivity, opens the only row of the orders tab, cancels, and checks on the backend that the
 * order's status became 4. Navigation between these steps goes through the helpers of
 * GroupMemberOrderTest, OrderSteps and OrderDetailTest.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.dradevik.user.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;
import stubserver.GroupArea;
import stubserver.MyOrdersArea;

/** A group member's order, listed under my orders, is cancelled through the group's cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupOrderCancelTest {

	@Test
	public void aGroupMembersOrderIsCancelledAsAGroupOrder() throws Exception {
		// The group is created on the backend side, and adding shop 101 gives the member a shop to
		// order from on the details page.
		GroupArea.Group g = BackendServer.ensureStarted().area(GroupArea.class).addGroup("13700137032", "取消饭团", "", 22.5435, 113.9468);
		g.shops.add(101L);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139402");
		// The logged-in number becomes a member only after login, so the order below is placed as
		// this member.
		g.members.add("13900139402");
		Activity details = GroupMemberOrderTest.openGroup(host);
		GroupMemberOrderTest.orderDishes(host, details, 0, "黄焖鸡米饭(大)");
		host.click(R.id.radio0);
		host.click(R.id.btn_confirm_submit);
		// The toast is the app's only sign that the dishes reached the leader. The backend's open
		// order list then holds them, and the id of its first entry is what the last check looks
		// up.
		host.waitUntil("the order", 10000, () -> "菜品已提交给团长".equals(AppHost.lastToast()));
		long oid = g.open.orders.get(0).id;
		// Finishes pages one by one until MainActivity is on top, running the looper 300 ms after
		// each finish so the next page becomes current. The orders tab lives on MainActivity.
		while (!(host.current() instanceof MainActivity)) {
			host.current().finish();
			host.run(300);
		}

		final ListView orders = OrderSteps.ordersTab(host);
		// Exactly one row is expected: the group order just placed.
		host.waitUntil("the group order", 10000, () -> orders.getChildCount() == 1);
		orders.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		host.run(300);
		host.waitUntil("the cancel button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_cancel));
		host.click(R.id.btn_order_cancel);
		// In this dialog, the negative button is the one that goes on with the cancel, as the wait
		// after it shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(300);
		host.waitUntil("the cancel", 10000, () -> host.texts().contains("亲,您已经自行取消订单。"));
		// The order's text form on the backend begins with its id and status, so the prefix checks
		// both at once.
		assertTrue(BackendServer.ensureStarted().area(MyOrdersArea.class).order(oid).startsWith(oid + " status=4 "));
	}
}
