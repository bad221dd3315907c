package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCreditTest {

	/** The credits popup (gain_integral_windows) while it is on screen, else null. */
	private static PopupWindow creditPopup() {
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w != null && w.isShowing() && w.getContentView().findViewById(R.id.number_id) != null ? w : null;
	}

	/**
	 * The app starts again (the user is kept in its preferences); for ms of real time, while the
	 * home tab shows up, returns the credits popup the moment it is on screen, else null.
	 */
	private static PopupWindow startApp(AppHost host, long ms) throws Exception {
		host.launch();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			host.run(100);
			host.waitFor(50);
			if (creditPopup() != null)
				return creditPopup();
		}
		assertTrue(host.current() instanceof MainActivity);
		assertTrue(HomeFilterSortTest.shops(host.current()).size() > 0);
		return null;
	}

	@Test
	public void firstStartOfTheDayShowsTheCreditOnce() throws Exception {
		BackendServer.ensureStarted();
		AppHost first = new AppHost();
		first.launch();
		first.run(4000);
		LoginSteps.login(first, "13700137000");

		AppHost second = new AppHost();
		PopupWindow popup = startApp(second, 15000);
		assertNotNull("no credits popup on the next start", popup);
		assertEquals("+5", ((TextView) popup.getContentView().findViewById(R.id.number_id)).getText().toString());
		assertEquals(second.current().getString(R.string.event_day_start_app_msg),
				((TextView) popup.getContentView().findViewById(R.id.msg_id)).getText().toString());
		second.run(4000);
		assertNull(creditPopup());

		assertNull("a second popup the same day", startApp(new AppHost(), 8000));
	}
}
