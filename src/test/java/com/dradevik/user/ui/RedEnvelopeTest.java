/*
 * Drives the app against the stub backend to check shop red envelopes inside a group. The test
 * sets up a group with shops 101 and 102, issues one envelope batch to each shop, and has the
 * other member take shop 102's envelope before the user opens the group. The test then opens the
 * envelope list from the group page and grabs shop 101's envelope through it. Shop 102's envelope
 * is expected to show as sold out, and the backend's grabber lists confirm who took each one.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dradevik.user.ui.activity.ShopRedEnvelopeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedEnvelopeTest {

	@Test
	public void aMemberGrabsAShopsRedEnvelopeAndFindsAnotherSoldOut() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139701");
		GroupArea.Group g = area.addGroup("13700137061", "红包饭团", "", 22.5431, 113.9465);
		g.shops.add(101L);
		g.shops.add(102L);
		area.join(g, "13900139701");
		area.join(g, "13700137062");
		// The batch id is the group's open order id only when memberOrder returns non-null.
		// Otherwise 0 is used, and both envelopes below are issued against batch 0.
		long batch = area.memberOrder(g, "13700137062", 101, "10102,黄焖鸡米饭(大),1,21", false) == null ? 0 : g.open.id;
		area.issueRedPacket(batch, 101, 10, 2);
		area.issueRedPacket(batch, 102, 5, 1);
		// The other member takes shop 102's share before the user sees the list, so the user's
		// later open of it finds nothing left.
		assertEquals(0, area.grabFor("13700137062", batch, 102));

		final Activity details = GroupMemberOrderTest.openGroup(host);
		host.waitUntil("the red envelopes", 10000, () -> details.findViewById(R.id.shop_red_relative).isShown());
		// The badge is expected to count both shops' envelopes.
		assertEquals("2", MenuCartTest.text(details, R.id.red_counts));
		host.click(R.id.shop_red_relative);
		final Activity red = host.current();
		assertTrue(red instanceof ShopRedEnvelopeActivity);
		final ListView list = (ListView) red.findViewById(R.id.shop_red_listview);
		assertEquals(2, list.getCount());
		// The first row is shop 101's envelope, as the grabber check for shop 101 below confirms.
		list.getChildAt(0).findViewById(R.id.item_layout_shop_red).performClick();
		host.waitUntil("the envelope", 10000, () -> red.findViewById(R.id.red_info_enter) != null);
		host.click(R.id.red_info_enter);
		// Clicking the enter button is what records the grab: the logged-in mobile is now the only
		// grabber for shop 101.
		assertEquals(Arrays.asList("13900139701"), area.grabbers(batch, 101));
		String money = MenuCartTest.text(red, R.id.red_check_money);
		assertTrue(Double.parseDouble(money) > 0 && Double.parseDouble(money) < 10);
		assertEquals("1", MenuCartTest.text(red, R.id.red_check_counts));

		// After going back the list is expected to hold just one row, shop 102's.
		host.click(R.id.red_operation_btn_back);
		final ListView left = (ListView) red.findViewById(R.id.shop_red_listview);
		assertEquals(1, left.getCount());
		left.getChildAt(0).findViewById(R.id.item_layout_shop_red).performClick();
		host.waitUntil("the sold-out envelope", 10000, () -> red.findViewById(R.id.red_not_text) != null
				&& red.findViewById(R.id.red_not_text).isShown());
		assertEquals("红包已抢光", MenuCartTest.text(red, R.id.red_not_text));
		// Opening the sold-out envelope adds no grab, so shop 102's grabbers are still only the
		// other member.
		assertEquals(Arrays.asList("13700137062"), area.grabbers(batch, 102));
	}
}
