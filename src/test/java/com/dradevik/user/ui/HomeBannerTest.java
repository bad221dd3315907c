package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.Html5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/**
 * Checks that tapping the banner on screen opens its web page. The home pager must first hold the
 * three seed banners. Then the visible page is clicked, and the Html5Activity that opens must show
 * that banner's title and load its address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeBannerTest {

	/** The banners of the stand-in's seed, in the order /shop/shop_info sends them. */
	private static final String[] TITLES = { "新用户首单立减", "饭团拼单", "点点钱包充值送" };

	/** The page of the pager that is on screen. */
	private static View shownPage(ViewPager pager) {
		// The visible page is the child whose left edge equals the pager's scroll offset. With
		// pages side by side, for example 720 wide, item 1 sits at left 720 and is picked when
		// scrollX is 720.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no banner page on screen");
	}

	@Test
	public void tappingABannerOpensItsPage() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity home = host.run(4000);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_splash_ad);
		// Waits until the adapter holds as many banners as TITLES, so TITLES[item] below is in
		// range.
		host.waitUntil("the banners", 20000, () -> pager.getAdapter().getCount() == TITLES.length);
		assertTrue(pager.isShown());

		int item = pager.getCurrentItem();
		shownPage(pager).performClick();
		Activity page = host.run(300);
		assertTrue(page instanceof Html5Activity);
		assertEquals(TITLES[item], ((TextView) page.findViewById(R.id.page_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.coupons_list_web);
		// The loaded address ends in the banner's id, which is its position plus one: item 0 loads
		// id 1.
		assertEquals("http://ads.takeout.example:9090/banner?id=" + (item + 1), Shadows.shadowOf(web).getLastLoadedUrl());
	}
}
