/*
 * Checks that leaving the app and coming back after the device moved about 760 m prompts the user
 * and reloads the home list at the new place. The static helpers here are shared with
 * HomeRelocateFarTest and LocationHistoryTest. deviceAt sets the system properties the location
 * source reads, names and title read the home page, prompt finds the showing MessageDialog, and
 * instrumentation drives lifecycle calls by hand.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.TextView;

import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeRelocateOnReturnTest {

	/** Puts the device at a place in Shenzhen, as the location stand-in reads it at each request. */
	static void deviceAt(double lat, double lng, String address) {
		// System properties hold for the whole JVM and stay set after the test, so a caller that
		// needs the default place again clears them, as LocationHistoryTest does in its finally
		// block.
		System.setProperty("baidu.location.lat", String.valueOf(lat));
		System.setProperty("baidu.location.lng", String.valueOf(lng));
		System.setProperty("baidu.location.addr", address);
		System.setProperty("baidu.location.city", "深圳市");
	}

	static List<String> names(Activity main) {
		List<String> names = new ArrayList<String>();
		for (Shop shop : HomeFilterSortTest.shops(main))
			names.add(shop.sName);
		return names;
	}

	static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.home_address_text_id)).getText().toString();
	}

	/** The app's message dialog on screen, or null. */
	static MessageDialog prompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be of another type or already closed, and both cases give null, so
		// a wait on prompt() != null ends only when a message dialog is up.
		return dialog instanceof MessageDialog && dialog.isShowing() ? (MessageDialog) dialog : null;
	}

	static Instrumentation instrumentation() {
		// Robolectric's activity thread owns the Instrumentation that calls lifecycle methods the
		// way the system would.
		return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
	}

	/** The user goes to the launcher and later comes back to the same page. */
	private static void leaveAndComeBack(Activity page, Runnable meanwhile) {
		// Goes through pause and stop, runs meanwhile while the page is stopped, then restart,
		// start and resume, so the page's return callbacks see the new place.
		Instrumentation in = instrumentation();
		in.callActivityOnPause(page);
		in.callActivityOnStop(page);
		meanwhile.run();
		in.callActivityOnRestart(page);
		in.callActivityOnStart(page);
		in.callActivityOnResume(page);
	}

	@Test
	public void comingBackAfterMovingOver500mPromptsAndReloadsTheListThere() throws Exception {
		BackendServer.ensureStarted();
		deviceAt(22.5, 113.92, "广东省深圳市南山区海岸城购物中心");
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		host.waitUntil("the shop rows", 20000, () -> names(main).contains("海岸城砂锅粥"));
		// The default place's shop is absent at the first place, so its later appearance shows
		// that the list was reloaded.
		assertFalse(names(main).contains("老街黄焖鸡米饭"));
		assertTrue(title(main).endsWith("购物中心"));

		// About 760 m to the north-east, where the shops of the science park are in reach.
		leaveAndComeBack(main, () -> deviceAt(22.505, 113.925, "广东省深圳市南山区后海大道2388号"));
		host.waitUntil("the prompt", 20000, () -> prompt() != null);
		MessageDialog prompt = prompt();
		assertEquals("提示", prompt.titleView.getText().toString());
		assertEquals("你的位置已变更大于500米,\n将重新获取周边餐厅", prompt.bodyView.getText().toString());
		prompt.btnConfrim.performClick();
		// The reload is detected by the default place's shop appearing; the earlier shop stays
		// listed because the new place reaches both.
		host.waitUntil("the shops of the new place", 20000, () -> names(main).contains("老街黄焖鸡米饭"));
		assertFalse(prompt.isShowing());
		assertTrue(title(main).endsWith("2388号"));
		assertTrue(names(main).contains("海岸城砂锅粥"));
	}
}
