/*
 * Places a takeout order, moves it to delivered on the server, and leaves a comment through the
 * popup form on the order page. The test checks that an empty form is refused, that the server
 * stores one comment for the order, and that commenting also confirms receipt, after which the
 * comment button is gone.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentOrderTest {

	@Test
	public void aDeliveredOrderIsCommentedWithSpeedLikedDishAndTextThenConfirmed() throws Exception {
		final AppHost host = new AppHost();
		final MyOrdersArea area = BackendServer.ensureStarted().area(MyOrdersArea.class);
		final long oid = OrderSteps.takeoutOrder(host, "13700137007");
		host.waitUntil("the waiting status", 10000, () -> host.texts().contains("等待商家接单"));
		// Three server-side advances bring the order from waiting to delivered.
		for (int i = 0; i < 3; i++)
			area.advance(oid);
		// The page does not see server changes on its own, so the list is pulled down to refresh.
		host.pullDown(host.current().findViewById(R.id.order_list_view), 400);
		host.run(1200);
		host.waitUntil("the delivered status", 10000, () -> host.texts().contains("餐点已送达"));
		assertTrue(OrderDetailTest.shown(host, R.id.btn_order_comment));

		host.click(R.id.btn_order_comment);
		View panel = HomeFilterSortTest.popup().getContentView();
		assertTrue(HomeFilterSortTest.popup().isShowing());
		panel.findViewById(R.id.btn_order_comment_submit).performClick();
		assertEquals("请至少填写一项内容", AppHost.lastToast());
		panel.findViewById(R.id.rb_order_comment_speed_2).performClick();
		ListView dishes = (ListView) panel.findViewById(R.id.lv_order_comment_products);
		assertEquals(2, dishes.getCount());
		// Praises the second of the order's two dishes.
		dishes.getChildAt(1).findViewById(R.id.cb_dish_comment_praise).performClick();
		((EditText) panel.findViewById(R.id.et_order_comment_text)).setText("卤蛋很入味");
		panel.findViewById(R.id.btn_order_comment_submit).performClick();
		host.waitUntil("the comment", 10000, () -> "评论成功".equals(AppHost.lastToast()));
		assertFalse(HomeFilterSortTest.popup().isShowing());
		// The server holds one comment, for this order, with the speed of 2 picked above and the
		// typed text.
		assertEquals("[" + oid + "|2|10104|卤蛋很入味]", area.comments().toString());
		// The comment also confirms the meal arrived.
		host.waitUntil("the confirm", 10000, () -> area.order(oid).contains("status=6 cm=1"));
		host.run(300);
		assertFalse(OrderDetailTest.shown(host, R.id.btn_order_comment));
	}
}
