/*
 * Opens shop 101's photo grid from its details page and checks that the grid's adapter holds eight
 * entries, that tapping the third image toasts photo3 and opens a pager with no pages, and that
 * finishing the pager and pressing the grid's back button lead back to the grid and then to the
 * details page.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.activity.ShopPhotoActivity;
import com.dradevik.user.ui.activity.ShopPhotoInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPhotoTest {

	@Test
	public void photosShowTheGridOfPlaceholdersAndATapOpensThePager() throws Exception {
		BackendServer.ensureStarted();
		AppHost host = new AppHost();
		ShopDetailsTest.openDetails(host, 101, "老街黄焖鸡米饭");
		Activity photos = host.click(R.id.shop_pic_photo);
		assertTrue(photos instanceof ShopPhotoActivity);
		GridView grid = (GridView) photos.findViewById(R.id.shop_photo_grid);
		assertEquals(8, grid.getAdapter().getCount());
		// Only laid-out children exist in a GridView, so 300 ms of layout must give at least three
		// before getChildAt(2) is used.
		host.run(300);
		assertTrue(grid.getChildCount() >= 3);

		// Child 2 is the third cell, hence the toast photo3.
		grid.getChildAt(2).findViewById(R.id.item_shop_photo_img).performClick();
		assertEquals("photo3", AppHost.lastToast());
		Activity info = host.run(300);
		assertTrue(info instanceof ShopPhotoInfoActivity);
		assertEquals(0, ((ViewPager) info.findViewById(R.id.pager)).getAdapter().getCount());

		info.finish();
		assertTrue(host.run(300) instanceof ShopPhotoActivity);
		assertTrue(host.click(R.id.shop_photo_btn_back) instanceof ShopDetailsAndCommentActivity);
	}
}
