/*
 * Drives the app against the stub backend to check the feedback pages, first the public list and
 * its paging, then sending feedback as a logged-in user. The test seeds sixteen answered entries
 * in the account area and opens feedback from the more tab, where commit without login only shows
 * the unbound-phone toast. After login it reads the public list through its adapter, sends through
 * the send helper, and checks the toasts, the credit popup and the user's credits. Finally the
 * area's stored list must hold exactly the five distinct messages that were accepted.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.ui.activity.FeedBackActivity;
import com.dradevik.user.ui.activity.MyFeedBackActivity;
import com.dradevik.user.ui.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

	/**
	 * Fills the message field of the current activity and taps commit. The send is asynchronous,
	 * so each caller waits for its own result.
	 */
	private static void send(AppHost host, String text) throws Exception {
		((EditText) host.current().findViewById(R.id.fd_msg)).setText(text);
		host.click(R.id.feedback_commit);
	}

	/**
	 * Builds the row from the adapter instead of reading on-screen children, so rows outside the
	 * visible area can still be checked. The position counts adapter rows, footer included.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void publicListPagesAndMyFeedbackIsSentFiveADayWithoutDuplicates() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		// Sixteen entries, so the first page holds fifteen and one is left for the next page; the
		// numbers run from 13900001001 to 13900001016.
		for (int i = 1; i <= 16; i++)
			area.answered("1390000" + (1000 + i), "建议" + i, "谢谢" + i);
		final String me = "13800138016";
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		host.click(R.id.action_more_page_id);
		host.click(R.id.layout_feedback);
		// Without a bound phone, commit is refused with a toast and the page stays open.
		host.click(R.id.feedback_commit);
		assertEquals("对不起，你还没有绑定手机号 ", AppHost.lastToast());
		assertTrue(host.current() instanceof FeedBackActivity);
		host.current().finish();
		host.run(300);
		LoginSteps.login(host, me);

		host.click(R.id.layout_feedback);
		assertTrue(host.current() instanceof FeedBackActivity);
		final ListView list = (ListView) host.current().findViewById(R.id.feedback_listview);
		// 15 data rows plus the load-more footer; the newest seeded entry, number 16, comes first.
		host.waitUntil("the public feedback", 10000, () -> list.getAdapter().getCount() == 15 + 1);
		assertEquals("13900001016:建议16", text(list, 0, R.id.my_question));
		host.click(R.id.get_more_btn);
		// Once the second page is in, the footer is removed, so 16 counts only data rows, and the
		// oldest entry, with answer 1, is last at position 15.
		host.waitUntil("the next page", 10000, () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 16);
		assertEquals("谢谢1", text(list, 15, R.id.my_answer));

		host.click(R.id.feedback_commit);
		assertTrue(host.current() instanceof MyFeedBackActivity);
		final TextView count = (TextView) host.current().findViewById(R.id.feedback_num);
		host.waitUntil("my history", 10000, () -> "我的历史建议(0)".equals(count.getText().toString()));
		// Credits are read before the first send so that the award can be checked as a difference.
		double credits = UserDataUtils.mUserData.credits;
		send(host, "菜太咸了");
		host.waitUntil("the send", 10000, () -> "我的历史建议(1)".equals(count.getText().toString()));
		assertEquals("提交成功", AppHost.lastToast());
		// The credit popup shows a little after the success toast, so the test waits past it.
		host.run(1100);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("+" + AccountArea.FEEDBACK_CREDIT, ((TextView) popup.getContentView().findViewById(R.id.number_id)).getText().toString());
		assertEquals(credits + AccountArea.FEEDBACK_CREDIT, UserDataUtils.mUserData.credits, 0.001);

		// The same text a second time is refused as a duplicate at once, and the history count
		// stays at 1.
		send(host, "菜太咸了");
		assertEquals("你的建议已提交，请不要重复提交", AppHost.lastToast());
		for (int i = 2; i <= 5; i++) {
			final String n = "我的历史建议(" + i + ")";
			send(host, "第" + i + "条建议");
			host.waitUntil("send " + i, 10000, () -> n.equals(count.getText().toString()));
		}
		// Five messages are already in for the day, so a sixth is refused by the daily limit.
		send(host, "第6条建议");
		assertEquals("你今天已提交多条建议，休息一下吧", AppHost.lastToast());
		// Gives any request that slipped through time to reach the server before its stored list
		// is read.
		host.run(500);
		assertEquals(Arrays.asList("菜太咸了", "第2条建议", "第3条建议", "第4条建议", "第5条建议"), area.feedbackOf(me));
	}
}
