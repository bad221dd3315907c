/*
 * Exercises the quick-order popup opened by the home page's floating button. All helpers read the
 * latest popup window: message returns a page's error text only while it is shown, list returns
 * the page's ListView, and openEaten opens the popup on radio1. Logged out, the eaten page asks
 * for a login; logged in with no orders, it shows the empty message. The sales page then lists
 * dishes, and tapping the first opens that shop's FoodActivity with that one dish in the cart.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickOrderTest {

	/** The popup's content: the latest popup window shown. */
	private static View popup() {
		return HomeFilterSortTest.popup().getContentView();
	}

	/** The message of a tab's page (sales: pullToRefreshViewFilpper1, eaten: 2) when it shows one. */
	private static String message(int tab) {
		// Looks the message up inside the given page, so each page's own tv_error_msg is read.
		TextView msg = (TextView) popup().findViewById(tab).findViewById(R.id.tv_error_msg);
		// A hidden message reads as an empty string, so a wait can compare it with the expected
		// text directly.
		return msg.isShown() ? msg.getText().toString() : "";
	}

	private static ListView list(int tab) {
		return (ListView) popup().findViewById(tab).findViewById(R.id.mian_list_view);
	}

	/** Opens the popup from the floating button and shows its "eaten" tab. */
	private static void openEaten(AppHost host) throws Exception {
		host.click(R.id.home_btn_quick_id);
		// radio1 selects the eaten page, and host.run lets the page switch.
		popup().findViewById(R.id.radio1).performClick();
		host.run(300);
	}

	@Test
	public void quickOrderListsHotAndEatenDishesAndOrdersOne() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(home) > 0);

		openEaten(host);
		assertEquals("请先登录后,再重新获取", message(R.id.pullToRefreshViewFilpper2));
		// Closes the popup with btn_drop before logging in.
		popup().findViewById(R.id.btn_drop).performClick();
		host.run(300);

		LoginSteps.login(host, "13700137000");
		// Returns to the home tab before reopening the popup.
		host.click(R.id.action_home_page_id);
		openEaten(host);
		// A logged-in user with no orders gets the empty-list message instead of rows.
		host.waitUntil("the eaten answer", 10000, () -> "您还没点餐哦!".equals(message(R.id.pullToRefreshViewFilpper2)));

		// radio0 switches to the sales page.
		popup().findViewById(R.id.radio0).performClick();
		host.run(300);
		final ListView sales = list(R.id.pullToRefreshViewFilpper1);
		host.waitUntil("the hot dishes", 10000, () -> sales.isShown() && sales.getChildCount() > 0);
		View first = sales.getChildAt(0);
		// Saves the first row's dish and shop names to compare with what the tap opens.
		String dish = ((TextView) first.findViewById(R.id.tv_sales_lable)).getText().toString();
		String shop = ((TextView) first.findViewById(R.id.tv_sales_name)).getText().toString();

		first.performClick();
		Activity food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		assertEquals(shop, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sName);
		List<String> cart = new ArrayList<String>();
		// Reads the cart singleton directly; it must hold exactly the tapped dish.
		for (Product p : UserShoppingCartFactory.getNewShoppingCartInstance().getAllProductDatas().values())
			cart.add(p.pName);
		assertEquals(1, cart.size());
		assertEquals(dish, cart.get(0));
	}
}
