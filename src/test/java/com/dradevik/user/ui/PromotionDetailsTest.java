/*
 * Opens the promotions list from the home page, taps three of its rows and checks the details page
 * that each one opens. tap scrolls the pull-to-refresh list to a row, clicks the row's visible
 * child and returns the AdvsDetailsActivity that host.run reports on top. page reads which
 * ViewFlipper child that page shows. The web promotion shows child 1 with a loaded WebView. The
 * native promotions show child 0 with their item views, and the single-shop one also shares
 * through a chooser and opens its shop's FoodActivity.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.ui.activity.AdvsActivity;
import com.dradevik.user.ui.activity.AdvsDetailsActivity;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.bean.Shop;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionDetailsTest {

	/** Taps the promotion's row in the list and returns the page it opens. */
	static Activity tap(AppHost host, Activity advs, int position) throws Exception {
		ListView list = ((PullToRefreshBase<ListView>) advs.findViewById(R.id.pull_ad_list_view)).getRefreshableView();
		// setSelection brings the row into view, and the short run lets the list lay out before
		// its children are read.
		list.setSelection(position);
		host.run(200);
		// Children are indexed from the first visible row, so the adapter position is shifted. For
		// example, position 2 with first visible position 1 is child 1.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		Activity details = host.run(300);
		assertTrue(details instanceof AdvsDetailsActivity);
		return details;
	}

	/**
	 * Returns 0 when the flipper shows the native item list and 1 when it shows the web view, as
	 * the assertions below use it.
	 */
	static int page(Activity details) {
		return ((ViewFlipper) details.findViewById(R.id.viewFlipper)).getDisplayedChild();
	}

	@Test
	public void aPromotionShowsItsItemsOrItsWebPageSharesAndOpensItsShop() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		// Waits up to 20000 for the home rows before leaving the home page.
		host.waitUntil("the shop rows", 20000, () -> HomeShopsTest.rows(home) > 0);
		final Activity advs = PromotionsTest.openPromotions(host);
		// Three promotions are listed; the rows are tapped below from last to first.
		host.waitUntil("the promotions", 10000, () -> PromotionsTest.names(advs).size() == 3);

		// a web page promotion
		Activity web = tap(host, advs, 2);
		assertEquals(1, page(web));
		// Checks the last URL that the shadow WebView loaded, which carries the promotion's id 3
		// in its query.
		assertEquals("http://ads.takeout.example:9090/dd_ads/adsactivity/page?id=3",
				Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// Going back returns to the same list activity, so the next tap can reuse advs.
		assertTrue(host.click(R.id.btn_goback) instanceof AdvsActivity);

		// a native one of two shops: its items, no order button
		Activity two = tap(host, advs, 1);
		assertEquals(0, page(two));
		final ViewGroup items = (ViewGroup) two.findViewById(R.id.advs_context);
		// Item views are added after a load, so the test polls for the single item.
		host.waitUntil("the items", 10000, () -> items.getChildCount() == 1);
		assertEquals("每周六、周日，蜀香川菜馆和湘味小炒全单八折。", ((TextView) items.getChildAt(0).findViewById(R.id.adv_context_title)).getText().toString());
		// The activiyt_click order button is hidden for a promotion that covers two shops.
		assertFalse(two.findViewById(R.id.activiyt_click).isShown());
		host.click(R.id.btn_goback);

		// a native one of one shop: text and picture items, share, order
		final Activity one = tap(host, advs, 0);
		final ViewGroup list = (ViewGroup) one.findViewById(R.id.advs_context);
		// Three item views are expected; the second one carries a picture.
		host.waitUntil("the items", 10000, () -> list.getChildCount() == 3);
		assertEquals("黄焖鸡满30减5", ((TextView) one.findViewById(R.id.address_title)).getText().toString());
		assertEquals("老街黄焖鸡米饭", ((TextView) one.findViewById(R.id.organizer_name)).getText().toString());
		assertEquals("36", ((TextView) one.findViewById(R.id.activity_hot)).getText().toString());
		View picture = list.getChildAt(1).findViewById(R.id.adv_context_imge);
		assertTrue(picture.isShown());
		// Only the first four characters are compared, because the title continues after them.
		assertEquals("招牌黄焖", ((TextView) list.getChildAt(1).findViewById(R.id.adv_context_title)).getText().toString().substring(0, 4));

		one.findViewById(R.id.btn_confirm).performClick();
		// getNextStartedActivity takes the chooser intent off the queue of started activities.
		Intent chooser = Shadows.shadowOf(one).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must carry the download link.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/d"));

		assertTrue(one.findViewById(R.id.activiyt_click).isShown());
		Activity food = host.click(R.id.activiyt_click);
		assertTrue(food instanceof FoodActivity);
		// The shop passed in SHOP_INFO is the promotion's single shop, id 101.
		assertEquals(101, ((Shop) food.getIntent().getSerializableExtra("SHOP_INFO")).sId);
	}
}
