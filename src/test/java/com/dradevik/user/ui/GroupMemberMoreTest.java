/*
 * Runs a plain member's side of a group that has another member and an order from each. The call
 * button sends a call once and refuses a second. The history page totals the member's orders and
 * opens a batch's details. The info page shows the group without an edit button, and the more page
 * hides the manage entry. Leaving is refused first and accepted on the second try, which returns
 * to the main page.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.GroupDinnerHistoryOrderActity;
import com.dradevik.user.ui.activity.GroupDinnerHistoryOrderDetailsActivity;
import com.dradevik.user.ui.activity.GroupDinnerMoreActivity;
import com.dradevik.user.ui.activity.GroupDinnerSettingInfoActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupMemberMoreTest {

	/**
	 * Returns an empty string when no dialog is showing, so a wait can poll before the dialog
	 * appears.
	 */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_groupbuy_dialog)).getText().toString() : "";
	}

	@Test
	public void aMemberCallsFriendsReadsHistoryAndInfoAndLeavesOnceNoOrderIsOpen() throws Exception {
		GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139901");
		final GroupArea.Group g = area.addGroup("13700137081", "成员饭团", "", 22.5431, 113.9465);
		g.address = "科兴科学园B座";
		g.shops.add(101L);
		area.join(g, "13900139901");
		area.join(g, "13700137082");
		area.memberOrder(g, "13700137082", 101, "10102,黄焖鸡米饭(大),1,21", false);
		// No batch has been submitted by the leader at this point.
		assertEquals(0, area.leaderSubmits(g));
		// The user's own order, which the first exit attempt is refused for.
		area.memberOrder(g, "13900139901", 101, "10102,黄焖鸡米饭(大),1,21", false);
		final Activity details = GroupMemberOrderTest.openGroup(host);

		host.click(R.id.btn_add_shop_call_friend);
		host.waitUntil("the call", 10000, () -> "点餐召唤已发送至小伙伴。".equals(dialogText()));
		ShadowDialog.getLatestDialog().dismiss();
		host.click(R.id.btn_add_shop_call_friend);
		// A second call while the first still stands is refused.
		host.waitUntil("the second call", 10000, () -> "饭团内已经有人召唤了,请稍后".equals(dialogText()));
		ShadowDialog.getLatestDialog().dismiss();

		host.click(R.id.btn_add_shop_more);
		final Activity more = host.current();
		assertTrue(more instanceof GroupDinnerMoreActivity);
		// The manage entry is hidden from a member who did not create the group.
		assertFalse(more.findViewById(R.id.layout_manage_data).isShown());
		host.click(R.id.layout_history_data);
		final Activity history = host.current();
		assertTrue(history instanceof GroupDinnerHistoryOrderActity);
		final ListView batches = ((PullToRefreshListView) history.findViewById(R.id.order_list)).getRefreshableView();
		host.waitUntil("the batches", 10000, () -> batches.getChildCount() > 0);
		// The history shows a total of 22 for the member's orders.
		assertEquals("22", MenuCartTest.text(history, R.id.tv_user_order_total_price_value));
		batches.getChildAt(0).findViewById(R.id.ll_groupdinner_order_root).performClick();
		final Activity batch = host.run(300);
		assertTrue(batch instanceof GroupDinnerHistoryOrderDetailsActivity);
		final ListView shops = ((PullToRefreshListView) batch.findViewById(R.id.lv_group_dinner_order_details_list)).getRefreshableView();
		host.waitUntil("the batch's orders", 10000, () -> shops.getChildCount() > 0);
		batch.finish();
		history.finish();
		host.run(300);

		host.click(R.id.layout_group_dinner_info_data);
		assertTrue(host.current() instanceof GroupDinnerSettingInfoActivity);
		assertEquals("成员饭团", MenuCartTest.text(host.current(), R.id.tv_name_value));
		// A member sees the group info without the edit button.
		assertFalse(host.current().findViewById(R.id.tv_ed_view).isShown());
		host.current().finish();
		host.run(300);

		host.click(R.id.layout_exit_data);
		GroupManageTest.confirm(host);
		GroupManageTest.waitToast(host, "你已成功提交订单，暂不能退团");
		assertTrue(g.members.contains("13900139901"));
		// The refusal submits nothing on the leader's side.
		assertEquals(0, area.leaderSubmits(g));
		// A second exit with nothing else changed succeeds, takes the user back to the main page
		// and removes them from the members.
		host.click(R.id.layout_exit_data);
		GroupManageTest.confirm(host);
		GroupManageTest.waitToast(host, "退出饭团成功");
		host.run(500);
		assertTrue(host.current() instanceof MainActivity);
		assertFalse(g.members.contains("13900139901"));
	}
}
