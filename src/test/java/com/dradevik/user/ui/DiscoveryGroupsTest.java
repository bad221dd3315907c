/*
 * Seeds the stub server's GroupArea with a nearby group and a far one, logs in, and adds the
 * user's own group. It then checks the discovery tab's three group slots and the full lists behind
 * its more link. The lists must hold the user's group among those created and only the nearby
 * group among those near. The test also leaves the list page at once and still expects
 * MainActivity, then opens the create slot.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.GroupBuyCreateActivity;
import com.dradevik.user.ui.activity.GroupBuyJoinActivity;
import com.dradevik.user.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryGroupsTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void discoveryShowsMyGroupThenNearbyThenCreateAndMoreListsThemAll() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		area.addGroup("13700137001", "楼下饭团", "", 22.5435, 113.9468);
		// This group is about 0.26 in latitude and 0.35 in longitude from the first, far enough to
		// stay out of the near list below.
		area.addGroup("13700137002", "远方饭团", "", 22.80, 114.30);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139101");
		// Added after login under the logged-in mobile, so it counts as the user's own group.
		area.addGroup("13900139101", "我的饭团", "", 22.5431, 113.9465);

		final Activity main = host.click(R.id.action_advs_page_id);
		host.run(1000);
		host.waitUntil("the group slots", 15000, () -> main.findViewById(R.id.layout_group_dinners_3_view).isShown());
		assertEquals("我的饭团", text(main, R.id.tv_group_dinner_name_1));
		// The user's own group gets no near icon, though it lies close to the nearby one.
		assertEquals(View.GONE, main.findViewById(R.id.ico_near_1).getVisibility());
		assertEquals("楼下饭团", text(main, R.id.tv_group_dinner_name_2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ico_near_2).getVisibility());
		assertEquals("创建饭团", text(main, R.id.tv_group_dinner_name_3));

		host.click(R.id.layout_more_data);
		host.run(1500);
		assertTrue(host.current() instanceof GroupBuyJoinActivity);
		final Activity list = host.current();
		host.waitUntil("the group lists", 15000,
				() -> ((ListView) list.findViewById(R.id.lv_join_groupbuy_near)).getCount() > 0);
		ListView created = (ListView) list.findViewById(R.id.lv_join_groupbuy_created);
		ListView near = (ListView) list.findViewById(R.id.lv_join_groupbuy_near);
		assertEquals(1, created.getCount());
		// The near list leaves out both the far group and the user's own.
		assertEquals(1, near.getCount());
		assertEquals("楼下饭团", ((TextView) near.getChildAt(0).findViewById(R.id.tv_groupbuy_name)).getText().toString());

		list.finish();
		host.run(1000);
		assertTrue(host.current() instanceof MainActivity);
		host.waitUntil("the group slots", 15000, () -> main.findViewById(R.id.layout_group_dinners_3_view).isShown());
		// Leaving the list at once, before its delayed refresh runs, closes it cleanly.
		host.click(R.id.layout_more_data);
		assertTrue(host.current() instanceof GroupBuyJoinActivity);
		host.current().finish();
		host.run(2000);
		// Time passes through both run and waitFor, so any refresh the closed list had scheduled
		// comes due while MainActivity is current.
		host.waitFor(2000);
		assertTrue(host.current() instanceof MainActivity);
		host.click(R.id.layout_group_dinners_3_view);
		assertTrue(host.current() instanceof GroupBuyCreateActivity);
	}
}
