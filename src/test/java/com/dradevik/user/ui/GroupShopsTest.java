/*
 * Checks how a group's creator edits its shops. The creator first adds two shops from the details
 * page, then tries to replace them from the more page while a member has an order at one, and
 * finally replaces them so that the ordered shop stays. pick drives the add-shop page for both
 * steps: it waits for the nearby shops, taps rows by name and submits. The backend's group object
 * is read directly to see which shop ids the app saved.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradevik.user.ui.activity.GroupDinnerAddShopActivity;
import com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity;
import com.dradevik.user.ui.activity.GroupDinnerMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupShopsTest {

	/**
	 * Each tap toggles a row's checkbox, so a name that is already ticked when the page opens ends
	 * up unticked after this call.
	 */
	static void pick(AppHost host, final String... names) throws Exception {
		final Activity add = host.current();
		assertTrue(add instanceof GroupDinnerAddShopActivity);
		// The list counts as loaded once the row for 兰州拉面 exists; rows for the other names are
		// looked up only after that.
		host.waitUntil("the shops around", 15000, () -> GroupCreateTest.shopRow(add, "兰州拉面") != null);
		for (String name : names)
			GroupCreateTest.shopRow(add, name).findViewById(R.id.cb_shop_item_select).performClick();
		host.click(R.id.btn_group_dinner_add_shop_submit);
	}

	@Test
	public void theCreatorAddsShopsThenReplacesOneWithoutOrders() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139801");
		final GroupArea.Group g = area.addGroup("13900139801", "选店饭团", "", 22.5431, 113.9465);
		area.join(g, "13700137071");

		final Activity main = host.click(R.id.action_advs_page_id);
		host.run(1000);
		// Waits until the second group slot shows, taken as the sign that the home page's groups
		// have loaded, before tapping the first slot.
		host.waitUntil("the group slots", 15000, () -> main.findViewById(R.id.layout_group_dinners_2_view).isShown());
		host.click(R.id.layout_group_dinners_1_view);
		final Activity details = host.current();
		assertTrue(details instanceof GroupDinnerDeatilsAcitivity);
		// The add-shop button is shown on the details page because this user created the group.
		assertTrue(details.findViewById(R.id.btn_add_shop_add).isShown());
		host.click(R.id.btn_add_shop_add);
		pick(host, "老街黄焖鸡米饭", "蜀香川菜馆");
		// The details page must be back on top and list both shops before the backend's shop set
		// is compared.
		host.waitUntil("the shops", 10000, () -> host.current() == details && GroupMemberOrderTest.shops(details).getChildCount() == 2);
		assertEquals(new HashSet<Long>(Arrays.asList(101L, 102L)), new HashSet<Long>(g.shops));
		// Running the looper one more second and counting again checks that no later refresh
		// changes the list.
		host.run(1000);
		assertEquals(2, GroupMemberOrderTest.shops(details).getChildCount());

		// A member's open order at shop 102 is what blocks the next change of shops.
		area.memberOrder(g, "13700137071", 102, "10201,水煮鱼,1,45", false);
		host.click(R.id.btn_add_shop_more);
		final Activity more = host.current();
		assertTrue(more instanceof GroupDinnerMoreActivity);
		host.click(R.id.layout_change_shop_data);
		pick(host, "蜀香川菜馆", "一点点奶茶");
		// While that order is open, the change is refused with this toast, and the backend's shop
		// set stays 101 and 102.
		host.waitUntil("the refusal", 10000, () -> "当前饭团有未完成的订单，更换餐厅失败".equals(AppHost.lastToast()));
		assertEquals(new HashSet<Long>(Arrays.asList(101L, 102L)), new HashSet<Long>(g.shops));
		// The page keeps its selection after the refusal. Ticking 蜀香川菜馆 again and unticking
		// 老街黄焖鸡米饭 leaves 102 (which holds the order) with 105, so this change goes through.
		GroupCreateTest.shopRow(host.current(), "蜀香川菜馆").findViewById(R.id.cb_shop_item_select).performClick();
		GroupCreateTest.shopRow(host.current(), "老街黄焖鸡米饭").findViewById(R.id.cb_shop_item_select).performClick();
		host.click(R.id.btn_group_dinner_add_shop_submit);
		// A successful change returns to the more page.
		host.waitUntil("the change", 10000, () -> host.current() == more);
		assertEquals(new HashSet<Long>(Arrays.asList(102L, 105L)), new HashSet<Long>(g.shops));
	}
}
