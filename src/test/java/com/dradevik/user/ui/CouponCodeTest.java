/*
 * A logged-in user orders two large dishes from shop 101 and tries three codes on the coupons
 * page: a used one, one from another shop, and then one that is accepted and lowers the review's
 * price. The order is then placed to a newly added address, and the server's copy is checked for
 * the address, the code and a total with both discounts.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevik.user.ui.activity.AddressActivity;
import com.dradevik.user.ui.activity.ConfirmFoodActivity;
import com.dradevik.user.ui.activity.ConfirmOrderActivity;
import com.dradevik.user.ui.activity.CouponsActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.OrderArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCodeTest {

	/** Types the code and checks it; the screen waits a second between checks, as it takes no fast clicks. */
	private static void check(AppHost host, String code) throws Exception {
		// 1100 ms keeps each check just past the screen's one-second gap.
		host.waitFor(1100);
		((EditText) host.current().findViewById(R.id.input_serial_number)).setText(code);
		host.click(R.id.choose_counpon_btn);
	}

	private static String error(final AppHost host) throws Exception {
		final EditText input = (EditText) host.current().findViewById(R.id.input_serial_number);
		host.waitUntil("the code's answer", 10000, () -> input.getError() != null);
		String e = input.getError().toString();
		// Clears the error so the next call waits for a fresh answer instead of returning the old
		// message at once.
		input.setError(null);
		return e;
	}

	/** A logged-in user picks the order's address in AddressActivity after adding it there. */
	static void pickNewAddress(AppHost host, String address) throws Exception {
		Activity page = host.click(R.id.layout_login_user_address);
		assertTrue(page instanceof AddressActivity);
		host.click(R.id.add_address);
		((EditText) page.findViewById(R.id.input_address)).setText(address);
		host.click(R.id.btn_save);
		ListView list = (ListView) page.findViewById(R.id.show_address);
		// Lets the list fill before its first row is read.
		host.run(300);
		// Picks the first row; the test then checks that the form shows the address just added.
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.run(300);
	}

	@Test
	public void goodCodeLowersThePriceBadOnesShowTheAppsMessage() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13500135000");
		host.click(R.id.action_home_page_id);
		MenuCartTest.openShop(host, 101);
		MenuCartTest.tapDish(host, "黄焖鸡米饭(大)", R.id.pro_price_id);
		MenuCartTest.tapDish(host, "黄焖鸡米饭(大)", R.id.pro_price_id);
		Activity review = host.click(R.id.btn_next_order_id);
		assertTrue(review instanceof ConfirmFoodActivity);
		assertEquals("44", MenuCartTest.text(review, R.id.confirm_price));
		// No discount line shows until a code is accepted.
		assertFalse(review.findViewById(R.id.discount_price).isShown());

		assertTrue(host.click(R.id.coupon_btn) instanceof CouponsActivity);
		check(host, "OLD2020");
		assertEquals("编码错误或已使用过", error(host));
		check(host, "SC102A");
		assertEquals("此优惠券不属于当前选定商家", error(host));
		check(host, "DD5OFF");
		// An accepted code closes the coupons page and returns to the same review instance.
		host.waitUntil("the review", 10000, () -> host.current() == review);
		assertEquals("5元优惠券", MenuCartTest.text(review, R.id.coupon_btn));
		// 44 less the code's 5.
		assertEquals("39", MenuCartTest.text(review, R.id.discount_price));

		Activity form = host.click(R.id.btn_confirm_submit);
		assertTrue(form instanceof ConfirmOrderActivity);
		pickNewAddress(host, "高新南一道8号");
		// Picking the address returns to the same form rather than a new one.
		assertTrue(host.current() == form);
		assertEquals("高新南一道8号", MenuCartTest.text(form, R.id.tv_user_info_address));
		host.click(R.id.radio0);
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the order's details", 10000, () -> host.current() instanceof UserOrderDeatilsActivity);
		JSONObject order = server.area(OrderArea.class).lastOrder();
		assertEquals("高新南一道8号", order.getString("addr"));
		assertEquals("DD5OFF", order.getString("sc"));
		// st matches the coupon's 5.
		assertEquals(5, order.getInt("st"));
		// 44, less the code's 5 and the shop's 满30减5.
		assertEquals(34.0, order.getDouble("total"), 0.001);
	}
}
