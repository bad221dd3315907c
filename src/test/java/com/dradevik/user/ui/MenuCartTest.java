/*
 * Holds tests and shared helpers for a shop's menu. openShop launches the app if needed, taps a
 * shop's row on the home list and waits until the FoodActivity menu has rows. tapDish finds a dish
 * and presses one of its buttons, and text reads a TextView. The test checks the title, the
 * categories and the minimum-order text, then the cart bar's count, total and shortfall as dishes
 * are added and removed. It also checks that the cart survives leaving and re-entering the same
 * shop and that opening another shop leaves it empty.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.bean.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuCartTest {

	/** Launches the app, waits for the home list and taps the row of the shop: its menu opens. */
	static Activity openShop(AppHost host, long sid) throws Exception {
		// A null current activity means nothing has been launched on this host yet; otherwise the
		// screen already showing is reused and must be the home list.
		if (host.current() == null) {
			BackendServer.ensureStarted();
			host.launch();
			host.run(4000);
		}
		final Activity main = host.current();
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(main) > 0);
		View row = ShopCommentsTest.homeRow(host, main, sid);
		ListView list = (ListView) main.findViewById(R.id.swipeListView1);
		// performItemClick needs the row's adapter position, which is taken from the row view
		// itself.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		final Activity food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		final ListView products = (ListView) food.findViewById(R.id.lv_product_group);
		host.waitUntil("the menu", 10000, () -> products.getChildCount() > 0);
		return food;
	}

	/** Scrolls the menu to the dish (in its own category, not the best sellers) and taps its + or -. */
	static void tapDish(AppHost host, String name, int button) throws Exception {
		ListView products = (ListView) host.current().findViewById(R.id.lv_product_group);
		// The scan runs from the end, and entries whose itemid is -1 are skipped, so the dish
		// found is the one in its own category.
		for (int i = products.getCount() - 1; i >= 0; i--) {
			Product p = (Product) products.getItemAtPosition(i);
			if (p.pName.equals(name) && p.itemid != -1) {
				products.setSelection(i);
				host.run(300);
				// getChildAt indexes only the visible rows, so the adapter index is offset by the
				// first visible position.
				products.getChildAt(i - products.getFirstVisiblePosition()).findViewById(button).performClick();
				host.run(1000);
				return;
			}
		}
		// An unmatched name fails the test instead of returning quietly.
		throw new AssertionError("no dish " + name);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsCategoriesAndDishesAndTheCartBarFollowsTheCart() throws Exception {
		AppHost host = new AppHost();
		Activity food = openShop(host, 101);
		assertEquals("老街黄焖鸡米饭", text(food, R.id.tv_title_name));
		ListView types = (ListView) food.findViewById(R.id.lv_item_group);
		assertEquals(3, types.getCount());
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("招牌黄焖", "小吃饮料", "黄焖鸡米饭(小)")));
		assertEquals("本店15元起送", text(food, R.id.btn_shop_begin_price_id));

		tapDish(host, "卤蛋", R.id.pro_price_id);
		assertEquals("1份", text(food, R.id.shopping_number_id));
		assertEquals("共2元", text(food, R.id.shopping_total_price_id));
		// The shortfall is the 15 minimum less the 2 already in the cart: 13.
		assertEquals("还差13元起送", text(food, R.id.btn_shop_begin_price_id));
		assertTrue(food.findViewById(R.id.layout_begin_price_view).isShown());

		for (int i = 0; i < 3; i++)
			tapDish(host, "黄焖鸡米饭(大)", R.id.pro_price_id);
		assertEquals("4份", text(food, R.id.shopping_number_id));
		// The 65 is 2 for the first dish plus three large portions; removing one gives 44, so one
		// large portion is 21.
		assertEquals("共65元", text(food, R.id.shopping_total_price_id));
		assertFalse(food.findViewById(R.id.layout_begin_price_view).isShown());
		tapDish(host, "黄焖鸡米饭(大)", R.id.btn_reduce);
		assertEquals("3份", text(food, R.id.shopping_number_id));
		assertEquals("共44元", text(food, R.id.shopping_total_price_id));

		// Back home and into the same shop: the cart is kept and a dish already in it counts on.
		host.click(R.id.btn_back);
		food = openShop(host, 101);
		assertEquals("3份", text(food, R.id.shopping_number_id));
		tapDish(host, "黄焖鸡米饭(大)", R.id.pro_price_id);
		assertEquals("4份", text(food, R.id.shopping_number_id));
		// After re-entering, the cart holds 1 of the first dish plus 3 large ones, and the large
		// dish's key counts 3.
		assertEquals(3, UserShoppingCartFactory.getNewShoppingCartInstance().findProductSizeByKey("ShoppingCart-1011-10102"));

		// Another shop empties the cart.
		host.click(R.id.btn_back);
		food = openShop(host, 103);
		assertEquals(0, UserShoppingCartFactory.getNewShoppingCartInstance().getProductSize());
		assertEquals(View.INVISIBLE, food.findViewById(R.id.shopping_cart_layout_id).getVisibility());
	}
}
