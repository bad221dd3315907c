/*
 * Covers the address picker reached from the home title. history reads the addresses on the
 * history page, and searchAndPick types a query, submits it and taps the result with the matching
 * name. The first test picks two places by search, returns to one from history, deletes it with a
 * long press and a confirm, clears the rest, and then locates the device. The second test types a
 * city before the place and relocates with an address that has no province.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dradevik.user.ui.activity.LocationHistoryActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.QueryLocationActivity;
import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationHistoryTest {

	/**
	 * Each entry is a HistoryDianPint, and only its address is compared.
	 */
	private static List<String> history(AppHost host) {
		ListView list = (ListView) host.current().findViewById(R.id.query_history_id);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((HistoryDianPint) list.getAdapter().getItem(i)).address);
		return rows;
	}

	/** From the home title: the history page, a search for the place, a tap on its row. */
	private static void searchAndPick(AppHost host, String place) throws Exception {
		// The typed words and the place name are the same here.
		searchAndPick(host, place, place);
	}

	/** The same, with the words typed for the place. */
	private static void searchAndPick(AppHost host, String typed, String place) throws Exception {
		host.click(R.id.home_address_id);
		assertTrue(host.current() instanceof LocationHistoryActivity);
		// Lets the history page settle before its field is filled.
		host.run(300);
		((EditText) host.current().findViewById(R.id.editText_id)).setText(typed);
		host.click(R.id.btn_submit_id);
		assertTrue(host.current() instanceof QueryLocationActivity);
		final ListView found = (ListView) host.current().findViewById(R.id.query_loacion_data_id);
		// Results arrive later, so the list is polled until it is not empty. If no row has the
		// name, the call ends in an AssertionError.
		host.waitUntil("the places", 10000, () -> found.getAdapter().getCount() > 0);
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			if (((PoiInfo) found.getAdapter().getItem(i)).name.equals(place)) {
				// Only the first row with the exact name is tapped.
				found.performItemClick(null, i, i);
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no place " + place);
	}

	@Test
	public void placesPickedBySearchOrHistoryOrLocateMeReloadTheHomeList() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		host.waitUntil("the shops", 20000, () -> HomeRelocateOnReturnTest.names(main).contains("老街黄焖鸡米饭"));

		searchAndPick(host, "蛇口港");
		// Picking a place brings back the same MainActivity, not a new one.
		assertTrue(host.current() == main);
		// The port is far from the default place, so the list must gain the port's shop and lose
		// the default one.
		host.waitUntil("the shops at the port", 20000, () -> HomeRelocateOnReturnTest.names(main).contains("海岸城砂锅粥")
				&& !HomeRelocateOnReturnTest.names(main).contains("老街黄焖鸡米饭"));
		assertEquals("蛇口港", HomeRelocateOnReturnTest.title(main));
		searchAndPick(host, "海岸城");
		// Only the title is waited for here; this second pick matters for the history it leaves.
		host.waitUntil("the new title", 20000, () -> "海岸城".equals(HomeRelocateOnReturnTest.title(main)));

		host.click(R.id.home_address_id);
		// The two searched places are kept, one row each.
		host.waitUntil("two places kept", 5000, () -> history(host).size() == 2);
		ListView list = (ListView) host.current().findViewById(R.id.query_history_id);
		// Rows are looked up by address, since the order of the history is not asserted.
		int port = history(host).indexOf("蛇口港");
		list.performItemClick(list.getChildAt(port), port, port);
		host.run(300);
		assertTrue(host.current() == main);
		host.waitUntil("the port again", 20000, () -> "蛇口港".equals(HomeRelocateOnReturnTest.title(main))
				&& !HomeRelocateOnReturnTest.names(main).contains("老街黄焖鸡米饭"));

		host.click(R.id.home_address_id);
		host.waitUntil("the history", 5000, () -> history(host).size() == 2);
		list = (ListView) host.current().findViewById(R.id.query_history_id);
		port = history(host).indexOf("蛇口港");
		// The long press is sent straight through the listener, and the confirm dialog's button
		// then removes the row at once.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(port), port, port);
		((ConfirmDialog) ShadowDialog.getLatestDialog()).btnConfrim.performClick();
		assertEquals(1, history(host).size());
		// Closing and reopening the page checks that the delete was kept, not only removed from
		// the list on screen.
		host.current().finish();
		host.run(300);
		host.click(R.id.home_address_id);
		host.waitUntil("one place kept", 5000, () -> history(host).size() == 1);
		assertEquals("海岸城", history(host).get(0));
		// Clearing empties the list at once, with no confirm step.
		host.click(R.id.btn_clear_history_id);
		assertEquals(0, history(host).size());

		// Locate-me goes home and reloads the list at the device's place, which here is the
		// default one with the shop of the first load.
		host.click(R.id.re_loaction_current_id);
		host.waitUntil("back home", 10000, () -> host.current() instanceof MainActivity);
		host.waitUntil("the shops here", 20000, () -> HomeRelocateOnReturnTest.names(main).contains("老街黄焖鸡米饭"));
		assertTrue(HomeRelocateOnReturnTest.title(main).endsWith("科苑路15号"));
		host.click(R.id.home_address_id);
		// A fixed wait is used instead of waitUntil because the check is that nothing comes back:
		// locating must not have added the port again.
		host.waitFor(500);
		assertFalse(history(host).contains("蛇口港"));
		assertEquals(0, history(host).size());
	}

	@Test
	public void aPlaceTypedAfterItsCityAndAFixWithoutAProvinceNameTheHomeList() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		host.waitUntil("the shops", 20000, () -> HomeRelocateOnReturnTest.names(main).contains("老街黄焖鸡米饭"));

		// The city before "市" is split off: the place is searched for by the words after it.
		searchAndPick(host, "深圳市蛇口港", "蛇口港");
		// The title shows only the place's name, without the city typed before it.
		host.waitUntil("the port", 20000, () -> "蛇口港".equals(HomeRelocateOnReturnTest.title(main)));

		// The device's address names no province: the home title shows it all the same.
		HomeRelocateOnReturnTest.deviceAt(22.5431, 113.9465, "深圳市南山区科苑路15号");
		// The properties are cleared in finally, so a failed check does not leave the device at
		// this address for later tests.
		try {
			host.click(R.id.home_address_id);
			// Opens the picker and at once asks it to locate the device, which returns to
			// MainActivity.
			host.click(R.id.re_loaction_current_id);
			host.waitUntil("back home", 10000, () -> host.current() instanceof MainActivity);
			// The title must end like the default address even though the device's address names
			// no province.
			host.waitUntil("the address", 20000, () -> HomeRelocateOnReturnTest.title(main).endsWith("科苑路15号"));
		} finally {
			for (String key : new String[] { "lat", "lng", "addr", "city" })
				System.clearProperty("baidu.location." + key);
		}
	}
}
