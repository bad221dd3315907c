/*
 * Joins two groups from the discovery tab, one locked by a password and one open. Both are seeded
 * on the server before launch, so slot 1 shows the locked group and slot 2 the open one. A wrong
 * password is refused and leaves the member list as it was. The right one adds the user after the
 * creator and opens the group's details. The open group is joined with the no-password button on
 * the same password page.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity;
import com.dradevik.user.ui.activity.GroupDinnerPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJoinTest {

	@Test
	public void joiningAPrivateGroupNeedsItsPasswordAndAnOpenOneNone() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		GroupArea.Group locked = area.addGroup("13700137011", "口令饭团", "888888", 22.5435, 113.9468);
		GroupArea.Group open = area.addGroup("13700137012", "开放饭团", "", 22.5436, 113.9469);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139301");
		final Activity main = host.click(R.id.action_advs_page_id);
		host.run(1000);
		// Waiting for slot 3 to show means the slots have been filled from the server.
		host.waitUntil("the group slots", 15000, () -> main.findViewById(R.id.layout_group_dinners_3_view).isShown());
		assertEquals("口令饭团", DiscoveryGroupsTest.text(main, R.id.tv_group_dinner_name_1));

		host.click(R.id.layout_group_dinners_1_view);
		assertTrue(host.current() instanceof GroupDinnerPwdActivity);
		GroupCreateTest.type(host.current(), R.id.dt_pwd_view, "123456");
		host.click(R.id.btn_confrim_pwd);
		host.waitUntil("the refusal", 10000, () -> "密码不正确".equals(AppHost.lastToast()));
		// The refusal leaves only the creator as a member.
		assertEquals(Arrays.asList("13700137011"), locked.members);

		GroupCreateTest.type(host.current(), R.id.dt_pwd_view, "888888");
		host.click(R.id.btn_confrim_pwd);
		host.waitUntil("the group's details", 10000, () -> host.current() instanceof GroupDinnerDeatilsAcitivity);
		assertEquals(Arrays.asList("13700137011", "13900139301"), locked.members);
		assertEquals("口令饭团", DiscoveryGroupsTest.text(host.current(), R.id.title_name));

		// Finishing the details page returns to the main page, which reloads its slots.
		host.current().finish();
		host.run(1000);
		host.waitUntil("the group slots", 15000, () -> main.findViewById(R.id.layout_group_dinners_3_view).isShown());
		assertEquals("开放饭团", DiscoveryGroupsTest.text(main, R.id.tv_group_dinner_name_2));
		host.click(R.id.layout_group_dinners_2_view);
		assertTrue(host.current() instanceof GroupDinnerPwdActivity);
		// An open group is joined with this button instead of a typed password.
		host.click(R.id.btn_gd_join_no_pwd);
		host.waitUntil("the group's details", 10000, () -> host.current() instanceof GroupDinnerDeatilsAcitivity);
		assertEquals(Arrays.asList("13700137012", "13900139301"), open.members);
	}
}
