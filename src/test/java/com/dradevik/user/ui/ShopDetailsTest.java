/*
 * Robolectric tests of a shop's details page, reached from the title of the shop's menu.
 * openDetails opens shop sid through MenuCartTest.openShop, clicks the title and waits for the
 * backend's details to fill the page; ShopMapTest and ShopPhotoTest start from it too. The test
 * then checks the shown fields, following and unfollowing as seen in UserCollectCache, the
 * phone-number dialog with its dial intent, and the way on to the map and photo pages.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.activity.ShopDetailsMapActivity;
import com.dradevik.user.ui.activity.ShopPhotoActivity;
import com.dradevik.user.ui.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopDetailsTest {

	/** From the menu's title: the shop's details page, once its details have come. */
	static Activity openDetails(AppHost host, long sid, final String name) throws Exception {
		MenuCartTest.openShop(host, sid);
		final Activity page = host.click(R.id.tv_title_name);
		assertTrue(page instanceof ShopDetailsAndCommentActivity);
		// The page must open on its rb_restaurant_info tab, the one whose fields the wait below
		// reads.
		assertTrue(((RadioButton) page.findViewById(R.id.rb_restaurant_info)).isChecked());
		// The page shows before the details arrive, so this polls for up to 10 s until both the
		// name and an address starting with 南山区 are filled; the name alone would not prove the
		// address has come.
		host.waitUntil("the shop's details", 10000, () -> name.equals(MenuCartTest.text(page, R.id.tv_restaurant_info_name))
				&& MenuCartTest.text(page, R.id.tv_restaurant_info_addr).startsWith("南山区"));
		return page;
	}

	@Test
	public void detailsShowTheShopFollowCallMapAndPhotos() throws Exception {
		// ensureStarted starts the backend only if needed. The app is then launched and run 4 s,
		// logged in, and moved to the home tab before the shop is opened.
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13600136000");
		host.click(R.id.action_home_page_id);

		final Activity page = openDetails(host, 102, "蜀香川菜馆");
		assertEquals("深大店", MenuCartTest.text(page, R.id.tv_restaurant_info_nickname));
		assertEquals("南山区科技南十二路2号", MenuCartTest.text(page, R.id.tv_restaurant_info_addr));
		assertEquals("0755-26010102", MenuCartTest.text(page, R.id.tv_restaurant_info_tel));
		assertEquals("00:00-24:00", MenuCartTest.text(page, R.id.tv_restaurant_info_hours));
		assertFalse(page.findViewById(R.id.btn_restaurant_into_order).isShown());

		// follow and unfollow
		CheckBox follow = (CheckBox) page.findViewById(R.id.cb_restaurant_attention);
		assertTrue(follow.isShown());
		// Shop 102 starts unfollowed for this user, so the first click follows and the second
		// undoes it; each click waits for its toast before UserCollectCache is read.
		assertFalse(follow.isChecked());
		follow.performClick();
		host.waitUntil("the follow", 10000, () -> "关注成功！".equals(AppHost.lastToast()));
		assertNotNull(UserCollectCache.optCollect(102));
		follow.performClick();
		host.waitUntil("the unfollow", 10000, () -> "取消关注！".equals(AppHost.lastToast()));
		assertNull(UserCollectCache.optCollect(102));

		// the phone numbers, one dialled
		host.click(R.id.tv_restaurant_info_tel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup numbers = (ViewGroup) dialog.findViewById(R.id.data_id);
		List<String> shown = new ArrayList<String>();
		// The data_id group holds more buttons than there are numbers, so only shown children are
		// collected, giving the two numbers in order.
		for (int i = 0; i < numbers.getChildCount(); i++)
			if (numbers.getChildAt(i).isShown())
				shown.add(((Button) numbers.getChildAt(i)).getText().toString());
		assertEquals("[0755-26010102, 0755-26010112]", shown.toString());
		// Child 3, not child 1, is clicked: hidden buttons sit among the shown ones, and the tel:
		// URI checked below shows that child 3 carries the second number.
		numbers.getChildAt(3).performClick();
		// ACTION_DIAL only opens the dialler, so Robolectric records the intent instead of
		// starting anything, and getNextStartedActivity returns it.
		Intent dial = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-26010112", dial.getData().toString());
		assertFalse(dialog.isShowing());

		// the address on the map, the photos
		Activity map = host.click(R.id.tv_restaurant_info_addr);
		assertTrue(map instanceof ShopDetailsMapActivity);
		// The map page receives the whole Shop as the serializable current_shop extra, so its sId
		// must be 102.
		assertEquals(102, ((Shop) map.getIntent().getSerializableExtra("current_shop")).sId);
		map.finish();
		// Running 300 ms after finish lets the details page resume and become current again.
		assertTrue(host.run(300) instanceof ShopDetailsAndCommentActivity);
		assertTrue(host.click(R.id.shop_pic_photo) instanceof ShopPhotoActivity);
	}
}
