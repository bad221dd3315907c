/*
 * Robolectric test of the address book: adds two addresses, edits one and deletes the other,
 * checking each step on the stub backend's profile, in the list and finally in the app's stored
 * preferences.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevik.user.ui.activity.AddressActivity;
import com.dradevik.user.ui.bean.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

	/**
	 * Clicks the row whose address equals the text; only rows currently laid out can be clicked,
	 * since the child is looked up relative to the first visible position. Fails with an
	 * AssertionError if no row matches.
	 */
	private static void tapRow(AppHost host, String text) throws Exception {
		ListView list = (ListView) host.current().findViewById(R.id.show_address);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Address) list.getAdapter().getItem(i)).address.equals(text)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Enters the text and saves; the click lets 300 ms pass.
	 */
	private static void save(AppHost host, String text) throws Exception {
		((EditText) host.current().findViewById(R.id.input_address)).setText(text);
		host.click(R.id.btn_save);
	}

	@Test
	public void addressesAreAddedEditedAndDeletedOnTheBackend() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final String me = "13800138017";
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, me);
		host.click(R.id.layout_user_address);
		assertTrue(host.current() instanceof AddressActivity);

		host.click(R.id.add_address);
		// An empty address is refused with a toast and never reaches the server.
		save(host, "");
		assertEquals(host.current().getString(R.string.null_address), AppHost.lastToast());
		save(host, "科技园1栋");
		// The backend profile holds an empty first entry plus one per address, so one address
		// gives a size of 2.
		host.waitUntil("the first address", 10000, () -> area.profile(me).size() == 2);
		host.click(R.id.add_address);
		save(host, "南山大道2号");
		host.waitUntil("the second address", 10000, () -> area.profile(me).size() == 3);
		ListView list = (ListView) host.current().findViewById(R.id.show_address);
		assertEquals(2, list.getAdapter().getCount());
		// The list shows the newest address first.
		assertEquals("南山大道2号", ((Address) list.getAdapter().getItem(0)).address);

		tapRow(host, "科技园1栋");
		assertEquals("科技园1栋", ((EditText) host.current().findViewById(R.id.input_address)).getText().toString());
		save(host, "科技园3栋");
		host.waitUntil("the edit", 10000, () -> area.profile(me).contains("科技园3栋"));
		// An edit replaces the address, so the backend count stays at three.
		assertEquals(3, area.profile(me).size());
		// The edited address moves to the top of the list.
		assertEquals("科技园3栋", ((Address) list.getAdapter().getItem(0)).address);

		tapRow(host, "南山大道2号");
		host.click(R.id.btn_confirm);
		// The delete is confirmed with the alert's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.waitUntil("the deletion", 10000, () -> area.profile(me).size() == 2);
		assertEquals(Arrays.asList("", "科技园3栋"), area.profile(me));
		assertEquals(1, ((ListView) host.current().findViewById(R.id.show_address)).getAdapter().getCount());
		// The remaining address is also kept locally as a JSON array in the preferences.
		assertEquals("[\"科技园3栋\"]", RuntimeEnvironment.getApplication().getSharedPreferences("UInfo", Context.MODE_PRIVATE)
				.getString("address", null));
	}
}
