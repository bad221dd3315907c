/*
 * Drives the home page's category and sort popups and checks the shop list they produce. shops
 * reads the list's adapter past its header rows, and popup fetches the latest PopupWindow, where
 * each filter button puts its choices; other tests reuse both helpers. The test picks a category
 * and checks that every row belongs to it. It then chooses the first entry to get the full list
 * back, and finally sorts by distance.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFilterSortTest {

	/**
	 * Adapter positions below getHeaderViewsCount are header rows, so collecting starts after
	 * them. With no adapter yet the result is empty, which lets waitUntil poll before the first
	 * load.
	 */
	static List<Shop> shops(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.swipeListView1);
		ListAdapter adapter = list.getAdapter();
		List<Shop> shops = new ArrayList<Shop>();
		if (adapter == null)
			return shops;
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++)
			shops.add((Shop) adapter.getItem(i));
		return shops;
	}

	static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void categoryFilterAndSortReorderTheList() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> shops(home).size() > 1);
		// The category cache must hold more than one type, or the popup could offer nothing but
		// the typeId 0 entry.
		host.waitUntil("the categories", 20000, () -> ShopCacheManager.getCacheshoptypes().size() > 1);
		int all = shops(home).size();

		host.click(R.id.home_btn_type_id);
		ListView types = (ListView) popup().getContentView().findViewById(R.id.data_id);
		int pick = -1;
		// Keeps the last entry whose typeId is not 0, so the pick is a real category. If there
		// were none, pick would stay -1 and getItem would fail.
		for (int i = 0; i < types.getAdapter().getCount(); i++)
			if (((ShopType) types.getAdapter().getItem(i)).typeId != 0)
				pick = i;
		ShopType type = (ShopType) types.getAdapter().getItem(pick);
		types.performItemClick(null, pick, pick);
		host.run(300);
		assertEquals(type.typeName, ((TextView) home.findViewById(R.id.data_type_select_name_id)).getText().toString());
		List<Shop> filtered = shops(home);
		// A real filter must drop some shops but not all of them.
		assertTrue(filtered.size() > 0 && filtered.size() < all);
		for (Shop s : filtered)
			assertTrue(s.sName, s.shopTypes.containsKey(type.typeId));

		host.click(R.id.home_btn_type_id);
		types = (ListView) popup().getContentView().findViewById(R.id.data_id);
		// Index 0 of the category list brings back every shop, as the count check after it shows.
		types.performItemClick(null, 0, 0);
		host.run(300);
		assertEquals(all, shops(home).size());

		host.click(R.id.home_btn_order_id);
		popup().getContentView().findViewById(R.id.dian_order_4).performClick();
		host.run(300);
		List<Shop> byDistance = shops(home);
		// Distance order is only compared between neighbours with the same closed flag, because
		// open shops come before closed ones whatever their distance. The two checks after the
		// loop require the list to start open and end closed.
		for (int i = 1; i < byDistance.size(); i++)
			if (byDistance.get(i).isClosed == byDistance.get(i - 1).isClosed)
				assertTrue(byDistance.get(i - 1).distance <= byDistance.get(i).distance);
		assertEquals(0, byDistance.get(0).isClosed);
		assertEquals(1, byDistance.get(byDistance.size() - 1).isClosed);
	}
}
