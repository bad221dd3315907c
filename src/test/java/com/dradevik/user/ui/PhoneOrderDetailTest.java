/*
 * Closes shop 104 on the backend, places a phone order there, and checks the orders-tab row and
 * the MobileOrderDetailsActivity page. Tapping comment while logged out opens LoginActivity. The
 * SMS code is read back from the server, and after login the app returns to the details page with
 * the comment popup open. MyOrdersArea on the server records the submitted comment, which is
 * matched against the product id held in the shared cart.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevik.user.ui.activity.LoginActivity;
import com.dradevik.user.ui.activity.MobileOrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneOrderDetailTest {

	@Test
	public void phoneOrderShowsInTheListAndItsDetailListsProductsAndAsksForLoginToComment() throws Exception {
		final AppHost host = new AppHost();
		BackendServer.ensureStarted().closeShop(104);
		OrderSteps.phoneOrder(host, 104, "香辣鸡腿堡");
		final ListView list = OrderSteps.ordersTab(host);
		// Waits for a laid-out child, because getChildAt(0) below needs a rendered row and not
		// only adapter data.
		host.waitUntil("the phone order row", 10000, () -> list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(host.texts().contains("深大汉堡屋"));
		assertTrue(host.texts().contains("电话订单"));

		// Opens the details by clicking the row's item_root_view; host.run then returns the
		// activity now on top.
		list.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		Activity detail = host.run(300);
		assertTrue(detail instanceof MobileOrderDetailsActivity);
		assertEquals("深大汉堡屋", MenuCartTest.text(detail, R.id.tv_shopname));
		assertTrue(host.texts().contains("香辣鸡腿堡"));
		// One dish ordered once gives the count text 共1份.
		assertEquals("共1份", MenuCartTest.text(detail, R.id.tv_total_count));

		// The call button shows a dialog, which is dismissed so that later clicks reach the
		// details page.
		host.click(R.id.btn_call);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

		// Back on the list and in again: still one row.
		host.click(R.id.btn_back);
		host.run(300);
		// Going back and forth must not duplicate the row, so the adapter still holds one order.
		assertEquals(1, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		host.run(300);
		// Commenting while logged out opens LoginActivity with key_page_action 2 in its intent.
		assertTrue(host.click(R.id.btn_comment) instanceof LoginActivity);
		assertEquals(2, host.current().getIntent().getIntExtra("key_page_action", 0));
		final String mobile = "13700137001";
		final BackendServer server = BackendServer.ensureStarted();
		((EditText) host.current().findViewById(R.id.login_input_account)).setText(mobile);
		host.click(R.id.btn_get_pwd);
		// The SMS code exists only once the server has issued it, so the test polls lastCode
		// before typing it.
		host.waitUntil("an SMS code", 10000, () -> server.lastCode(mobile) != null);
		((EditText) host.current().findViewById(R.id.login_input_pwd)).setText(server.lastCode(mobile));
		host.click(R.id.btn_login);
		// The login ends by returning to the order details, not to the main page.
		host.waitUntil("the login", 10000, () -> host.current() instanceof MobileOrderDetailsActivity);

		host.run(300);
		// Back from the login the comment panel opens: speed, a liked dish, a text.
		View panel = HomeFilterSortTest.popup().getContentView();
		assertTrue(HomeFilterSortTest.popup().isShowing());
		panel.findViewById(R.id.rb_order_comment_speed_1).performClick();
		ListView dishes = (ListView) panel.findViewById(R.id.lv_order_comment_products);
		// Praises the first dish in the panel's product list; the order holds one dish, so index 0
		// is that dish.
		dishes.getChildAt(0).findViewById(R.id.cb_dish_comment_praise).performClick();
		((EditText) panel.findViewById(R.id.et_order_comment_text)).setText("很好吃");
		panel.findViewById(R.id.btn_order_comment_submit).performClick();
		final MyOrdersArea area = server.area(MyOrdersArea.class);
		host.waitUntil("the comment", 10000, () -> "评论成功".equals(AppHost.lastToast()));
		// The product id comes from the first product in the cart singleton, which is compared
		// with the stored comment.
		String pid = String.valueOf(com.dradevik.user.factory.UserShoppingCartFactory.getNewShoppingCartInstance()
				.getAllProductDatas().values().iterator().next().pId);
		assertEquals(1, area.comments().size());
		// The stored comment must end with |1|, the product id and the text, joined by pipes; the
		// message argument prints the whole string on failure.
		assertTrue(area.comments().get(0), area.comments().get(0).endsWith("|1|" + pid + "|很好吃"));
	}
}
