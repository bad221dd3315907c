/*
 * Tests the search screen and supplies helpers that other tests reuse. The screen's ViewFlipper
 * child shows its state: page 1 holds the hot keywords, page 2 the results and page 3 the
 * no-result message. The helpers therefore wait on the displayed child instead of sleeping for a
 * fixed time. The test covers hot words, empty and blank input, a word with no match, a category's
 * shops in the expected order, opening a shop, and a dish search that opens the shop with the dish
 * in the cart.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.SearchActivity;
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
public class SearchTest {

	/**
	 * The flipper's displayed child index is the page number used across these tests.
	 */
	static int page(Activity search) {
		return ((ViewFlipper) search.findViewById(R.id.viewFlipper1)).getDisplayedChild();
	}

	/** The texts of the rows of a result section, one list per row. */
	static List<List<String>> rows(Activity search, int section) {
		List<List<String>> rows = new ArrayList<List<String>>();
		ViewGroup group = (ViewGroup) search.findViewById(section);
		// One entry per direct child of the section, each the texts found under that row.
		for (int i = 0; i < group.getChildCount(); i++)
			rows.add(texts(group.getChildAt(i)));
		return rows;
	}

	/**
	 * Collects texts depth first: a view's own text comes before its children's, which follow in
	 * child order. A view that is neither a TextView nor a ViewGroup gives an empty list.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Opens search from the home tab and waits for the hot keywords. */
	static Activity openSearch(final AppHost host) throws Exception {
		// The current screen must show the home search button for this click to open search.
		final Activity search = host.click(R.id.home_search_id);
		assertTrue(search instanceof SearchActivity);
		host.waitUntil("the hot keywords", 10000, () -> page(search) == 1);
		return search;
	}

	/** Types the word and presses the keyboard's search key; waits for the results page. */
	static void search(final AppHost host, final Activity search, String word) throws Exception {
		EditText et = (EditText) search.findViewById(R.id.et_text_id);
		et.setText(word);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Any page from 2 up ends the wait, so a no-result page 3 also counts as done.
		host.waitUntil("the results of " + word, 10000, () -> page(search) >= 2);
	}

	@Test
	public void searchShowsHotWordsShopsAndDishesAndOpensTheMenu() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(home) > 0);

		Activity search = openSearch(host);
		// the best sellers around, most sold first
		assertEquals("波霸奶茶", ((Button) search.findViewById(R.id.btn_quick_1)).getText().toString());
		// Only the first and ninth quick buttons are checked; each must carry some text.
		for (int id : new int[] { R.id.btn_quick_1, R.id.btn_quick_9 })
			assertFalse(((Button) search.findViewById(id)).getText().toString().isEmpty());

		// an empty word does nothing; blanks ask for a word
		search.findViewById(R.id.query_ico).performClick();
		// Clicking the icon with an empty field stays on page 1.
		assertEquals(1, page(search));
		((EditText) search.findViewById(R.id.et_text_id)).setText("  ");
		// Two spaces get a toast asking for a shop or dish name, and the screen still stays on
		// page 1.
		host.click(R.id.query_ico);
		assertEquals("请输入餐厅名或菜品", AppHost.lastToast());
		assertEquals(1, page(search));

		// a word nothing holds
		search(host, search, "火锅");
		assertEquals(3, page(search));
		assertEquals("没有搜索结果,请重新输入关键字", ((TextView) search.findViewById(R.id.tv_error_msg)).getText().toString());

		// the category's shops: open ones by month sales, then the closed one
		search(host, search, "粉面");
		assertEquals(2, page(search));
		List<String> shops = new ArrayList<String>();
		ViewGroup shopRows = (ViewGroup) search.findViewById(R.id.layout_item_shop_info_data_view);
		for (int i = 0; i < shopRows.getChildCount(); i++)
			shops.add(((TextView) shopRows.getChildAt(i).findViewById(R.id.item_shop_name_id)).getText().toString());
		// Comparing the list's string form checks the names and their order in one assertion.
		assertEquals("[兰州拉面, 潮汕牛肉粿条, 海岸城砂锅粥, 南山早点铺]", shops.toString());
		// The dish section is not shown for this word.
		assertFalse(search.findViewById(R.id.layout_item_product_info).isShown());

		shopRows.getChildAt(1).performClick();
		Activity food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		assertEquals(103, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sId);
		final android.widget.ListView menu = (android.widget.ListView) food.findViewById(R.id.lv_product_group);
		host.waitUntil("the menu", 10000, () -> menu.getChildCount() > 0);
		// Opening a shop finishes the search activity, so closing the menu goes back to the main
		// activity.
		assertTrue(search.isFinishing());
		food.finish();
		assertTrue(host.run(300) instanceof MainActivity);

		search = openSearch(host);
		search(host, search, "粿条");
		List<List<String>> dishes = rows(search, R.id.layout_item_product_info_data_view);
		assertEquals(3, dishes.size());
		assertTrue(dishes.get(0).contains("鲜牛肉粿条"));
		ViewGroup dishRows = (ViewGroup) search.findViewById(R.id.layout_item_product_info_data_view);
		// Each dish row carries its Product as the view tag; its id is compared with the cart's
		// item below.
		Product dish = (Product) dishRows.getChildAt(0).getTag();
		dishRows.getChildAt(0).performClick();
		food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		assertEquals(103, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sId);
		List<Product> cart = new ArrayList<Product>(UserShoppingCartFactory.getNewShoppingCartInstance().getAllProductDatas().values());
		assertEquals(1, cart.size());
		assertEquals(dish.pId, cart.get(0).pId);
		assertEquals("鲜牛肉粿条", cart.get(0).pName);
	}
}
