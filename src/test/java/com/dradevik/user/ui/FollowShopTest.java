/*
 * Checks following and unfollowing a shop by swiping a row of the home shop list to the right.
 * Before login the swipe only shows the unbound-phone toast. After login a swipe on the second
 * shop follows it, which moves that shop to the top of the list and adds it to the followed-shop
 * strip. A swipe on the first row, which is now that shop, unfollows it and empties the strip.
 * Shop data is read through HomeFilterSortTest.shops.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowShopTest {

	@Test
	public void swipingARowFollowsAndUnfollowsTheShop() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeFilterSortTest.shops(main).size() > 2);
		ListView list = (ListView) main.findViewById(R.id.swipeListView1);
		// Swipe positions are list positions, so the header rows are added to reach the data rows.
		int header = list.getHeaderViewsCount();

		// header + 1 is the second shop row.
		host.swipeRight(list, header + 1, 250);
		assertEquals("对不起，你还没有绑定手机号码", AppHost.lastToast());

		LoginSteps.login(host, "13900139000");
		host.click(R.id.action_home_page_id);
		List<Shop> before = HomeFilterSortTest.shops(main);
		final Shop second = before.get(1);
		assertNotEquals(second.sId, before.get(0).sId);

		// The shop is captured before the swipe because following reorders the list.
		host.swipeRight(list, header + 1, 250);
		host.waitUntil("the follow", 10000, () -> ("关注<" + second.sName + ">成功").equals(AppHost.lastToast()));
		host.run(300);
		assertEquals(second.sId, HomeFilterSortTest.shops(main).get(0).sId);
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.context_view);
		assertTrue(strip.isShown());
		assertEquals(second.sName, ((TextView) strip.getChildAt(0).findViewById(R.id.collect_shop_name)).getText().toString());

		// After the follow the shop sits at the first data row, position header.
		host.swipeRight(list, header, 250);
		host.waitUntil("the unfollow", 10000, () -> ("取消关注<" + second.sName + ">").equals(AppHost.lastToast()));
		assertEquals(0, strip.getChildCount());
	}
}
