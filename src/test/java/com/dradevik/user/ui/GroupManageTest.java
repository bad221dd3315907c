/*
 * Runs the creator's management pages of a group that has one other member and a password. From
 * the more page the creator removes that member, saves the default time, changes the password
 * after a wrong old one, and resets it by SMS. Then the group is renamed, checking the name
 * field's clear button and symbol filter, and finally deleted, which returns to the main page.
 * Each step waits for its toast and checks the group held by the stub server.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevik.user.ui.activity.GroupDinnerMemberActivity;
import com.dradevik.user.ui.activity.GroupDinnerMoreActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.utils.MenuUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupManageTest {

	/** Confirms the dialog on screen. */
	static void confirm(AppHost host) throws Exception {
		// Takes the latest dialog, which must be showing, taps its confirm button and runs briefly
		// so the click's work can start.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_confirm_id).performClick();
		host.run(300);
	}

	/**
	 * Polls for the toast so slow server replies are covered.
	 */
	static void waitToast(AppHost host, final String text) throws Exception {
		host.waitUntil("the message " + text, 10000, () -> text.equals(AppHost.lastToast()));
	}

	@Test
	public void theCreatorManagesMembersTimesPasswordInfoAndDeletesTheGroup() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139601");
		GroupArea.Group g = area.addGroup("13900139601", "管理饭团", "888888", 22.5431, 113.9465);
		g.address = "科兴科学园B座";
		g.shops.add(101L);
		// One member besides the creator, so the member list should reach two rows.
		area.join(g, "13700137051");
		GroupMemberOrderTest.openGroup(host);
		host.click(R.id.btn_add_shop_more);
		final Activity more = host.current();
		assertTrue(more instanceof GroupDinnerMoreActivity);

		host.click(R.id.layout_member_data);
		final Activity members = host.current();
		assertTrue(members instanceof GroupDinnerMemberActivity);
		final ListView list = ((PullToRefreshListView) members.findViewById(R.id.member_pull_listview)).getRefreshableView();
		host.waitUntil("the members", 10000, () -> list.getChildCount() == 2);
		host.click(R.id.tv_edit_member_view);
		// In edit mode the creator's own row has no remove icon; the other member's row does.
		assertFalse(list.getChildAt(0).findViewById(R.id.ico_remove_view).isShown());
		list.getChildAt(1).findViewById(R.id.ico_remove_view).performClick();
		confirm(host);
		waitToast(host, "删除成功");
		assertEquals(Arrays.asList("13900139601"), g.members);
		members.finish();
		host.run(300);

		host.click(R.id.layout_manage_data);
		host.click(R.id.ll_groupbuy_setting_time);
		assertEquals("11:00", MenuCartTest.text(host.current(), R.id.tv_groupbuy_setting_time_morning));
		// Saving the default time stores it with seconds added.
		host.click(R.id.btn_groupbuy_setting_time_save);
		waitToast(host, "设置成功");
		assertEquals("11:00:00", g.morning);

		host.click(R.id.ll_groupbuy_setting_password);
		// The old password is wrong here, so the change is refused before the right one is typed.
		GroupCreateTest.type(host.current(), R.id.et_setting_pwd_old, "123456");
		GroupCreateTest.type(host.current(), R.id.et_setting_pwd_new, "666666");
		GroupCreateTest.type(host.current(), R.id.et_setting_pwd_confirm, "666666");
		host.click(R.id.btn_setting_pwd_save);
		waitToast(host, "原口令输入错误");
		GroupCreateTest.type(host.current(), R.id.et_setting_pwd_old, "888888");
		host.click(R.id.btn_setting_pwd_save);
		waitToast(host, "口令修改成功");
		// The stored password is the MD5 of the new one.
		assertEquals(MenuUtils.MD5("666666"), g.password);
		host.run(300);
		host.click(R.id.ll_groupbuy_setting_password);
		// Forgetting the password makes the server send an SMS, and the group's password becomes
		// the MD5 of the SMS text.
		host.click(R.id.btn_setting_pwd_forget_pwd);
		host.waitUntil("the SMS", 10000, () -> area.lastSms != null);
		assertEquals(MenuUtils.MD5(area.lastSms), g.password);
		host.current().finish();
		host.run(300);

		host.click(R.id.ll_groupbuy_setting_info);
		host.click(R.id.tv_ed_view);
		// The name's clear button shows with its word while the field holds text; a finger on it empties the field.
		EditText name = (EditText) host.current().findViewById(R.id.ed_name_value);
		name.setText("旧名");
		host.run(300);
		// Checked with the field holding text; the clear button then carries its word.
		assertTrue(host.texts().contains("清除"));
		host.tap(host.current().findViewById(R.id.btn_clear_name));
		assertEquals("", name.getText().toString());
		GroupCreateTest.type(host.current(), R.id.ed_name_value, "改名饭团");
		// A symbol typed inside the name is dropped, and the rest of the name stays.
		name.getText().insert(2, "!");
		assertEquals("改名饭团", name.getText().toString());
		host.click(R.id.tv_ed_view);
		waitToast(host, "饭团信息修改成功");
		// The server stores the new name, typed after the field was cleared.
		assertEquals("改名饭团", g.name);
		host.current().finish();
		host.run(300);
		// Closing the info page returns to the more page, where deletion starts.
		assertTrue(host.current() == more);

		host.click(R.id.layout_remover_data);
		confirm(host);
		waitToast(host, "删除饭团成功");
		host.run(500);
		assertTrue(host.current() instanceof MainActivity);
		// Deleting removes the group from the server's map.
		assertFalse(area.groups.containsKey(g.id));
	}
}
