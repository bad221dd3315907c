/*
 * Adds two of one dish at shop 112 and lands on MobileConfirmOrderActivity, the phone confirm
 * page. There it taps call, picks the shop's number from the dialog and checks the dial intent.
 * The phone order is then expected in the backend's OrderArea with the same total and count. Its
 * orderid must also match the local record found through the order_Id saved in the UInfo
 * preferences.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradevik.user.ui.activity.MobileConfirmOrderActivity;
import com.dradevik.user.ui.dao.impl.MobileOrderDaoImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.OrderArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneOrderTest {

	@Test
	public void shopTakingNoOnlineOrdersIsPhonedAndTheOrderRecorded() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		MenuCartTest.openShop(host, 112);
		// Two taps on the same price add the dish twice, which gives the count of 2 checked below.
		MenuCartTest.tapDish(host, "肠粉", R.id.pro_price_id);
		MenuCartTest.tapDish(host, "肠粉", R.id.pro_price_id);
		Activity confirm = host.click(R.id.btn_next_order_id);
		assertTrue(confirm instanceof MobileConfirmOrderActivity);
		// 2 x 8 and a delivery fee of 1.
		assertEquals("17", MenuCartTest.text(confirm, R.id.tv_total_price));
		assertEquals("0755-26010112", MenuCartTest.text(confirm, R.id.tv_call_number));

		host.click(R.id.btn_call);
		Dialog numbers = ShadowDialog.getLatestDialog();
		// Takes the second child of the data_id group; the next assertion confirms it holds the
		// shop's number.
		Button number = (Button) ((ViewGroup) numbers.findViewById(R.id.data_id)).getChildAt(1);
		assertEquals("0755-26010112", number.getText().toString());
		number.performClick();
		// peekNextStartedActivity reads the started intent without removing it from the queue.
		Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-26010112", dial.getDataString());

		final OrderArea orders = server.area(OrderArea.class);
		// The order reaches the backend asynchronously, so the test polls until lastOrder is set.
		host.waitUntil("the phone order", 10000, () -> orders.lastOrder() != null);
		JSONObject order = orders.lastOrder();
		// The backend stored order_type 1, the total of 17 and a count of 2 on the first product.
		assertEquals(1, order.getInt("order_type"));
		assertEquals(17.0, order.getDouble("total"), 0.001);
		assertEquals(2, order.getJSONArray("products").getJSONObject(0).getInt("counts"));
		// The value -1 is returned when no local order id was saved.
		long local = confirm.getSharedPreferences("UInfo", 0).getLong("order_Id", -1);
		// Polls because the local row may get its orderid only after the backend replies.
		host.waitUntil("the local order's id", 10000,
				() -> order.getString("orderid").equals(new MobileOrderDaoImpl(confirm).findByOrderId(local).orderid));
	}
}
