/*
 * Orders from a group shop as a member, first paying cash and then paying online. openGroup goes
 * from the discovery tab into the group in slot 1, and orderDishes taps a shop row, adds dishes
 * from the menu and moves on to the group order form. The cash order is sent to the leader unpaid,
 * and the details page then shows the member against the shop. The online order opens the payment
 * page. Both orders are read back from the group's open batch on the stub server.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity;
import com.dradevik.user.ui.activity.GroupDinnerOrderConfrimActivity;
import com.dradevik.user.ui.activity.PaymentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupMemberOrderTest {

	/** From the discovery tab into the group of slot 1, until its shop rows show. */
	static Activity openGroup(final AppHost host) throws Exception {
		// Waiting for slot 2 to show means the slots have loaded; slot 1 is the first group the
		// server lists.
		final Activity main = host.click(R.id.action_advs_page_id);
		host.run(1000);
		host.waitUntil("the group slots", 15000, () -> main.findViewById(R.id.layout_group_dinners_2_view).isShown());
		host.click(R.id.layout_group_dinners_1_view);
		final Activity details = host.current();
		assertTrue(details instanceof GroupDinnerDeatilsAcitivity);
		// The details page is returned only once its shop rows have loaded.
		host.waitUntil("the group's shops", 15000, () -> shops(details).getChildCount() > 0);
		return details;
	}

	static ListView shops(Activity details) {
		return ((PullToRefreshListView) details.findViewById(R.id.pull_shop_datas_view)).getRefreshableView();
	}

	/** Taps the shop's row in the group, orders the dishes and goes on to the group order form. */
	static Activity orderDishes(AppHost host, Activity details, int row, String... dishes) throws Exception {
		// row is a child index, so only rows already on screen can be tapped.
		shops(details).getChildAt(row).findViewById(R.id.layout_shop_view).performClick();
		final Activity food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		final ListView products = (ListView) food.findViewById(R.id.lv_product_group);
		host.waitUntil("the menu", 10000, () -> products.getChildCount() > 0);
		for (String dish : dishes)
			MenuCartTest.tapDish(host, dish, R.id.pro_price_id);
		Activity form = host.click(R.id.btn_next_order_id);
		assertTrue(form instanceof GroupDinnerOrderConfrimActivity);
		return form;
	}

	@Test
	public void aMemberOrdersFromAGroupShopCashThenOnline() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final GroupArea.Group g = area.addGroup("13700137031", "点餐饭团", "", 22.5435, 113.9468);
		g.shops.add(101L);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139401");
		g.members.add("13900139401");
		Activity details = openGroup(host);

		// The same dish twice gives a form total of ¥ 44.
		Activity form = orderDishes(host, details, 0, "黄焖鸡米饭(大)", "黄焖鸡米饭(大)");
		assertEquals("¥ 44", MenuCartTest.text(form, R.id.tv_total_price_value));
		// radio0 pays cash, so the order is stored with pay status -1.
		host.click(R.id.radio0);
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the order", 10000, () -> "菜品已提交给团长".equals(AppHost.lastToast()));
		assertEquals(1, g.open.orders.size());
		GroupArea.GroupOrder o = g.open.orders.get(0);
		assertEquals("13900139401", o.mobile);
		assertEquals(101L, o.sid);
		assertEquals(44.0, o.total, 0.001);
		assertEquals(-1, o.payStatus());
		host.run(1500);
		// After the toast the app may still show the form, so it is finished by hand to get back
		// to the details page.
		if (!(host.current() instanceof GroupDinnerDeatilsAcitivity)) {
			host.current().finish();
			host.run(1000);
		}
		final Activity shown = host.current();
		assertTrue(shown instanceof GroupDinnerDeatilsAcitivity);
		// The member mark on the shop row shows only once the page has reloaded with the new
		// order.
		host.waitUntil("the shop's order", 10000, () -> shops(shown).getChildCount() > 0
				&& "1".equals(MenuCartTest.text((Activity) shown, R.id.tv_total_counts))
				&& shops(shown).getChildAt(0).findViewById(R.id.member_view_1).isShown());
		assertEquals("等待团长提交订单", MenuCartTest.text(shown, R.id.tv_g_dinner_time_hint));

		form = orderDishes(host, shown, 0, "卤蛋");
		// radio1 pays online: it opens the payment page and stores the order with pay code "1" and
		// pay status 0.
		host.click(R.id.radio1);
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the payment", 10000, () -> host.current() instanceof PaymentActivity);
		assertEquals(2, g.open.orders.size());
		assertEquals("1", g.open.orders.get(1).payCode);
		assertEquals(0, g.open.orders.get(1).payStatus());
	}
}
