/*
 * Checks how the promotions page loads, caches and refreshes. names reads the promotion names from
 * the list adapter, and openPromotions reaches AdvsActivity through the advs tab. The test starts
 * with the backend stopped to get the error page, restarts it and pulls down to load, then ends
 * one promotion and pulls again. Finally it stops the backend and reopens the page to see the list
 * come from the cache, a single file under advsFiles.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.AdvsActivity;
import com.dradevik.user.ui.bean.AdvsBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.ShopArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionsTest {

	/** The names of the promotions listed. */
	static List<String> names(Activity advs) {
		// Reads the adapter rather than the views, so rows scrolled off screen are counted too.
		ListView list = ((PullToRefreshBase<ListView>) advs.findViewById(R.id.pull_ad_list_view)).getRefreshableView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((AdvsBean) list.getAdapter().getItem(i)).advName);
		return names;
	}

	static Activity openPromotions(AppHost host) throws Exception {
		// Switches to the advs tab first; layout_cha_yu_fan_huo on that tab opens the list.
		host.click(R.id.action_advs_page_id);
		Activity advs = host.click(R.id.layout_cha_yu_fan_huo);
		assertTrue(advs instanceof AdvsActivity);
		return advs;
	}

	@Test
	public void promotionsAroundLoadOnAPullAreCachedAndRefresh() throws Exception {
		// Calling ensureStarted and then stop makes sure no backend answers the first load.
		BackendServer.ensureStarted().stop();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);

		final Activity advs = openPromotions(host);
		final TextView error = (TextView) advs.findViewById(R.id.error_msg);
		host.waitUntil("the error page", 10000, () -> error.isShown());
		// Any non-empty error text is accepted.
		assertTrue(error.getText().length() > 0);

		BackendServer.ensureStarted();
		final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) advs.findViewById(R.id.pull_ad_list_view);
		host.pullDown(pull, 400);
		host.run(1100);
		// Waits for both rows and the end of the refresh, so a refresh still in progress is not
		// checked.
		host.waitUntil("the promotions", 10000, () -> names(advs).size() > 0 && !pull.isRefreshing());
		// the ones running today for a shop around or for everyone; the ended one is left out
		assertEquals("[黄焖鸡满30减5, 川湘菜周末八折, 饭团拼单指南]", names(advs).toString());
		assertTrue(host.texts().contains("黄焖鸡满30减5"));
		assertTrue(host.texts().contains("01/01~12/31"));
		assertTrue(!error.isShown());
		// Exactly one cache file is written, and it holds the loaded list.
		File[] cached = new File(advs.getFilesDir(), "advsFiles").listFiles();
		assertEquals(1, cached.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(cached[0].toPath()), "UTF-8").contains("川湘菜周末八折"));

		// Ending promotion 2 drops the second name on the next pull.
		BackendServer.ensureStarted().area(ShopArea.class).endPromotion(2);
		host.pullDown(pull, 400);
		host.run(1100);
		host.waitUntil("the refreshed promotions", 10000, () -> names(advs).size() == 2 && !pull.isRefreshing());
		assertEquals("[黄焖鸡满30减5, 饭团拼单指南]", names(advs).toString());

		// the next time, with the backend gone, the list comes from the cache
		host.click(R.id.btn_back);
		// With the backend stopped again, only the cache can fill the reopened list.
		BackendServer.ensureStarted().stop();
		final Activity again = openPromotions(host);
		host.waitUntil("the cached promotions", 10000, () -> names(again).size() == 2);
		// Extra wait so that a late network failure would have time to replace the list or show
		// the error.
		host.waitFor(1000);
		assertEquals("[黄焖鸡满30减5, 饭团拼单指南]", names(again).toString());
		assertTrue(!again.findViewById(R.id.error_msg).isShown());
	}
}
