/*
 * Tests the wallet's transaction list. With no trades the page shows an empty note; after
 * AccountArea adds twelve trades of type 1 and five of type 2, the list loads a first page of 15
 * with the last added first, a pull-up at its end loads the other 2, and choosing item 2 in the
 * title's type popup leaves the five type-2 trades, shown with a minus sign. pullUp fakes the
 * finger drag that the pull-to-refresh view needs.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.ui.activity.TradingDetailsActivity;
import com.dradevik.user.ui.bean.TradingDetail;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionsTest {

	/** A finger drags the view up from near its bottom by dy pixels and lets go. */
	private static void pullUp(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2, y0 = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Moves go in 20-pixel steps so the view sees a gradual drag: for dy 250 that is twelve
		// moves, the last at 240, and the UP lands at 250.
		for (int d = 20; d <= dy; d += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y0 - d, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 40, MotionEvent.ACTION_UP, x, y0 - dy, 0));
	}

	@Test
	public void transactionsPageOnPullUpAndFilterByType() throws Exception {
		AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13800138015");
		host.click(R.id.layout_user_dian_money);
		host.click(R.id.layout_user_wallet_water);
		assertTrue(host.current() instanceof TradingDetailsActivity);
		host.waitUntil("the empty note", 10000, () -> host.texts().contains("暂无收支明细"));
		host.current().finish();
		host.run(300);

		// 17 trades in all, so with 15 on the first page the two oldest, 充值2 and 充值1, can come
		// only with the second page.
		for (int i = 1; i <= 12; i++)
			area.trade("13800138015", 1, i, "充值" + i);
		for (int i = 1; i <= 5; i++)
			area.trade("13800138015", 2, 1, "外卖订单" + i);
		host.click(R.id.layout_user_wallet_water);
		final PullToRefreshListView ptr = (PullToRefreshListView) host.current().findViewById(R.id.lv_datas_id);
		final ListView list = ptr.getRefreshableView();
		host.waitUntil("the first page", 10000, () -> list.getAdapter().getCount() == 15);
		assertEquals("外卖订单5", ((TradingDetail) list.getAdapter().getItem(0)).tradeName);

		// Selecting the last row scrolls the list to its end, where a pull-up asks for more.
		list.setSelection(14);
		host.run(300);
		pullUp(ptr, 250);
		host.run(1200);
		host.waitUntil("the second page", 10000, () -> list.getAdapter().getCount() == 17);
		assertEquals("充值1", ((TradingDetail) list.getAdapter().getItem(16)).tradeName);

		host.click(R.id.tv_page_title);
		PopupWindow types = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(types.isShowing());
		ListView typeList = (ListView) types.getContentView().findViewById(R.id.data_id);
		// performItemClick needs a laid-out child; the loop below checks that item 2 keeps only
		// trades with typeId 2.
		typeList.performItemClick(typeList.getChildAt(2), 2, 2);
		host.waitUntil("the expenses", 10000, () -> list.getAdapter().getCount() == 5);
		for (int i = 0; i < 5; i++)
			assertEquals(2, ((TradingDetail) list.getAdapter().getItem(i)).typeId);
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_trad_price)).getText().toString().startsWith("-"));
	}
}
