/*
 * Robolectric test of start-up: the launcher activity is the splash page, which after about four
 * seconds hands over to the main page, where each tab button must show its own fragment, visible
 * and found under the tag for its position.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.fragment.DiscoveryFragment;
import com.dradevik.user.ui.fragment.NewHomeFragment;
import com.dradevik.user.ui.fragment.NewMoreFragment;
import com.dradevik.user.ui.fragment.UserOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void splashHandsOverToMainAndEachTabOpens() throws Exception {
		AppHost host = new AppHost();
		assertEquals("DDLogoActivity", host.launch().getClass().getSimpleName());
		Activity main = host.run(4000);
		assertTrue(main instanceof MainActivity);

		int[] buttons = { R.id.action_home_page_id, R.id.action_order_page_id, R.id.action_advs_page_id,
				R.id.action_more_page_id };
		Class<?>[] fragments = { NewHomeFragment.class, UserOrderFragment.class, DiscoveryFragment.class,
				NewMoreFragment.class };
		// Going from the last tab to the first means each tab, home too, is opened after another
		// tab was shown.
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			host.run(200);
			// Tags run tab1 to tab4 in the order of the buttons.
			Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
			assertTrue(fragments[i].isInstance(shown));
			// Visible means added, shown and not hidden.
			assertTrue(shown.isVisible());
		}
	}
}
