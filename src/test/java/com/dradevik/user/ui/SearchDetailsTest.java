/*
 * Checks the pages that list every result of a search. Searching a place word shows 7 shop rows on
 * the search page, while its more page lists 12, and the last of those opens its menu; going back
 * from that menu lands on search. A word edited on the more page sends the user back to the search
 * page, which then shows that word's results. A dish chosen from a dish search's more page opens
 * its shop with only that dish in the cart.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.SearchActivity;
import com.dradevik.user.ui.activity.SearchDetailsActivity;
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
public class SearchDetailsTest {

	@Test
	public void moreListsAllShopsAndDishesAndAnEditedWordSearchesAgain() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(home) > 0);

		final Activity search = SearchTest.openSearch(host);
		SearchTest.search(host, search, "南山");
		final ViewGroup shopRows = (ViewGroup) search.findViewById(R.id.layout_item_shop_info_data_view);
		// Seven shop rows are shown on the search page, fewer than the 12 the more page lists.
		assertEquals(7, shopRows.getChildCount());
		Activity details = host.click(R.id.tv_search_shop_more);
		assertTrue(details instanceof SearchDetailsActivity);
		assertEquals("餐厅", ((TextView) details.findViewById(R.id.tv_search_type_name)).getText().toString());
		ListView list = (ListView) details.findViewById(R.id.listView_all);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("南山早点铺", ((Shop) list.getAdapter().getItem(11)).sName);
		// A ListView only has child views for visible rows, so row 11 is scrolled into view first.
		// Its child index is then 11 minus the first visible position: with row 5 first visible,
		// child 6 is row 11.
		list.setSelection(11);
		host.run(300);
		list.performItemClick(list.getChildAt(11 - list.getFirstVisiblePosition()), 11, 11);
		final Activity shop = host.run(300);
		assertTrue(shop instanceof FoodActivity);
		assertEquals(112, ((Shop) shop.getIntent().getSerializableExtra("SHOP_INFO")).sId);
		host.waitUntil("the menu", 10000, () -> ((ListView) shop.findViewById(R.id.lv_product_group)).getChildCount() > 0);
		shop.finish();
		// Finishing the menu returns straight to the search activity, with the more page no longer
		// between them.
		assertTrue(host.run(300) instanceof SearchActivity);

		// a new word typed here is searched on the page below
		details = host.click(R.id.tv_search_shop_more);
		// The more page's field starts with the word that was searched.
		EditText et = (EditText) details.findViewById(R.id.et_text_id);
		assertEquals("南山", et.getText().toString());
		et.setText("粉面");
		// Submitting from the more page closes it; the search activity then shows the new word's
		// results on page 2 with 4 shop rows.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.run(300) instanceof SearchActivity);
		host.waitUntil("the new results", 10000, () -> SearchTest.page(search) == 2 && shopRows.getChildCount() == 4);
		assertEquals("粉面", ((EditText) search.findViewById(R.id.et_text_id)).getText().toString());
		// With only 4 shops found, no more link is shown.
		assertFalse(search.findViewById(R.id.tv_search_shop_more).isShown());

		SearchTest.search(host, search, "饭");
		assertEquals(7, ((ViewGroup) search.findViewById(R.id.layout_item_product_info_data_view)).getChildCount());
		details = host.click(R.id.tv_search_product_info_more);
		assertEquals("菜品", ((TextView) details.findViewById(R.id.tv_search_type_name)).getText().toString());
		list = (ListView) details.findViewById(R.id.listView_all);
		assertEquals(9, list.getAdapter().getCount());
		list.setSelection(8);
		host.run(300);
		// Same index arithmetic as above, for row 8 after scrolling.
		View last = list.getChildAt(8 - list.getFirstVisiblePosition());
		Product dish = (Product) list.getAdapter().getItem(8);
		assertEquals(dish.pName, ((TextView) last.findViewById(R.id.tv_product_name)).getText().toString());
		list.performItemClick(last, 8, 8);
		Activity food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		assertEquals(dish.shopId, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sId);
		// Opening a dish puts it in the cart, so the cart holds exactly one product, the chosen
		// dish.
		List<Product> cart = new ArrayList<Product>(UserShoppingCartFactory.getNewShoppingCartInstance().getAllProductDatas().values());
		assertEquals(1, cart.size());
		assertEquals(dish.pName, cart.get(0).pName);
	}
}
