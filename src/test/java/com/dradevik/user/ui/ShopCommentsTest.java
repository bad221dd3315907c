/*
 * Checks the shop comments page opened from a home list row. The first test checks the first page
 * of 15 rows and the speed counts, then expands a user's other comments. It pulls up to load a
 * second page, which brings the list to 17 rows, and checks that the rows survive a tab switch. A
 * further pull only brings the end toast and adds no rows. The second test checks the message for
 * a shop without comments, and that a refresh with the backend stopped replaces it with another
 * message. The helpers find a shop's home row and simulate a pull-up gesture.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.bean.Shop;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopCommentsTest {

	/** Shows the home row of the shop and returns it. */
	static View homeRow(AppHost host, Activity home, long sid) throws Exception {
		// Looks up the shop's index in the home data; get throws if the shop is not listed, since
		// the index runs past the end.
		List<Shop> shops = HomeFilterSortTest.shops(home);
		int i = 0;
		while (shops.get(i).sId != sid)
			i++;
		ListView list = (ListView) home.findViewById(R.id.swipeListView1);
		// List positions count the header views first, so the shop's position is offset by them.
		int position = list.getHeaderViewsCount() + i;
		list.setSelection(position);
		host.run(300);
		// Only visible rows have children: for position 7 with 5 first visible, child 2 is the
		// row.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger pushes the list up from its bottom and lets go; the page loads 1 s later. */
	static void pullUp(AppHost host, View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the horizontal middle, 10 pixels above the bottom.
		int x = view.getWidth() / 2, y0 = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Twenty moves of 20 pixels each push the finger 400 pixels up by 400 ms, and the lift
		// follows 40 ms later at the same spot.
		for (int d = 20; d <= 400; d += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y0 - d, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, x, y0 - 400, 0));
		// 1100 ms covers the one-second delay before the page loads.
		host.run(1100);
	}

	@Test
	public void commentsOpenFromTheHomeRowPageAndExpandAUsersOthers() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(home) > 0);

		homeRow(host, home, 101).findViewById(R.id.comment_layout_id).performClick();
		final Activity page = host.run(300);
		assertTrue(page instanceof ShopDetailsAndCommentActivity);
		assertTrue(((android.widget.RadioButton) page.findViewById(R.id.rb_restaurant_comment)).isChecked());
		assertTrue(page.findViewById(R.id.btn_restaurant_into_order).isShown());
		final PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) page.findViewById(R.id.lv_comment_expand);
		final ListView list = pull.getRefreshableView();
		// The speed counts below, 11, 6 and 2, add up to the 19 in the total.
		host.waitUntil("the first page", 10000, () -> list.getAdapter().getCount() == 15);
		assertEquals("共19条评论", text(page.getWindow().getDecorView(), R.id.tv_comment_num));
		assertEquals("11", text(page.getWindow().getDecorView(), R.id.tv_comment_speed_timely));
		assertEquals("6", text(page.getWindow().getDecorView(), R.id.tv_comment_speed_notbad));
		assertEquals("2", text(page.getWindow().getDecorView(), R.id.tv_comment_speed_slow));
		// Lets the list lay out its rows before children are read.
		host.run(300);
		// one row per user, the latest first; a user without a name shows the masked mobile
		View first = list.getChildAt(0);
		assertEquals("阿杰", text(first, R.id.comment_user_mobile_id));
		assertEquals("鸡肉很嫩，送得也快。", text(first, R.id.tv_user_comment_content));
		assertEquals("138*****8002", text(list.getChildAt(1), R.id.comment_user_mobile_id));

		// the user's other comments at the shop
		((CheckBox) first.findViewById(R.id.comment_more_flag)).setChecked(true);
		// Checking the flag loads the user's other comments into a nested layout. The wait reads
		// child 0 again each time because the row can be rebound when the data arrives.
		host.waitUntil("the user's other comments", 10000, () -> {
			ViewGroup more = (ViewGroup) list.getChildAt(0).findViewById(R.id.ll_comment_more_layout);
			return more.isShown() && more.getChildCount() == 2 && more.getChildAt(0).findViewById(R.id.tv_more_comment_content) != null;
		});
		ViewGroup more = (ViewGroup) list.getChildAt(0).findViewById(R.id.ll_comment_more_layout);
		assertEquals("今天有点咸。", text(more.getChildAt(0), R.id.tv_more_comment_content));
		assertEquals("第一次点，很满意。", text(more.getChildAt(1), R.id.tv_more_comment_content));

		// the next page at the bottom
		list.setSelection(14);
		// A pull-up only starts from the bottom, so the last row is scrolled into view first.
		host.run(300);
		pullUp(host, pull);
		// The second page adds 2 rows, 15 to 17, and the refresh must have ended.
		host.waitUntil("the second page", 10000, () -> list.getAdapter().getCount() == 17 && !pull.isRefreshing());

		// back from the info tab the comments are kept, not loaded again
		host.click(R.id.rb_restaurant_info);
		host.click(R.id.rb_restaurant_comment);
		host.waitFor(1000);
		// Switching tabs does not reload, so the count is still 17.
		assertEquals(17, list.getAdapter().getCount());

		list.setSelection(16);
		host.run(300);
		pullUp(host, pull);
		// With nothing more to load, a toast says so and the count stays 17.
		assertEquals("加载完毕，或没有评论信息", AppHost.lastToast());
		assertEquals(17, list.getAdapter().getCount());

		Activity food = host.click(R.id.btn_restaurant_into_order);
		assertTrue(food instanceof FoodActivity);
		assertEquals(101, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sId);
	}

	@Test
	public void aShopWithoutCommentsSaysSoAndAFailedLoadShowsTheError() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(home) > 0);

		// Shop 103 has no comments, so the page shows the empty message and a total of 0.
		homeRow(host, home, 103).findViewById(R.id.comment_layout_id).performClick();
		final Activity page = host.run(300);
		final TextView error = (TextView) page.findViewById(R.id.error_msg);
		host.waitUntil("the empty answer", 10000, () -> error.isShown());
		assertEquals("没有评论信息", error.getText().toString());
		assertEquals("共0条评论", text(page.getWindow().getDecorView(), R.id.tv_comment_num));

		// pulled down with the backend gone: the network error is shown in the list's place
		BackendServer.ensureStarted().stop();
		// The backend is stopped before the pull so that the reload fails.
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) page.findViewById(R.id.lv_comment_expand);
		host.pullDown(pull, 400);
		host.run(1100);
		host.waitUntil("the error", 10000, () -> !pull.isRefreshing());
		assertTrue(error.isShown());
		// Only requires a message other than the empty one.
		assertTrue(!"没有评论信息".equals(error.getText().toString()));
	}
}
