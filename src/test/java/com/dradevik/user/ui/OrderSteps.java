package com.dradevik.user.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.MobileConfirmOrderActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;

import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.OrderArea;

/** Orders placed the way a user does, and the my-orders tab. */
public class OrderSteps {

	/** A shop closed (BackendServer.closeShop) when the list loaded takes phone orders: two dishes, call, pick the number. */
	public static void phoneOrder(AppHost host, long sid, String dish) throws Exception {
		MenuCartTest.openShop(host, sid);
		MenuCartTest.tapDish(host, dish, R.id.pro_price_id);
		MenuCartTest.tapDish(host, dish, R.id.pro_price_id);
		assertTrue(host.click(R.id.btn_next_order_id) instanceof MobileConfirmOrderActivity);
		host.click(R.id.btn_call);
		Dialog numbers = ShadowDialog.getLatestDialog();
		((ViewGroup) numbers.findViewById(R.id.data_id)).getChildAt(1).performClick();
		host.run(500);
	}

	/**
	 * A takeout order at shop 101 from the menu through the order form; the first one logs the
	 * mobile in with its SMS code on the form. Returns the order's id once its details show.
	 */
	public static long takeoutOrder(final AppHost host, String mobile) throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		Activity form = ConfirmOrderTest.orderForm(host);
		host.click(R.id.radio0);
		EditText phone = (EditText) form.findViewById(R.id.register_phone_num);
		if (phone.isShown() && phone.getText().length() == 0) {
			phone.setText(mobile);
			host.click(R.id.get_pwd_btn);
			host.waitUntil("an SMS code", 10000, () -> server.lastCode(mobile) != null);
			((EditText) form.findViewById(R.id.register_phone_pwd)).setText(server.lastCode(mobile));
		}
		EditText addr = (EditText) form.findViewById(R.id.register_address);
		if (addr.getText().length() == 0)
			addr.setText("科苑路15号B座101");
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the order's details", 10000, () -> host.current() instanceof UserOrderDeatilsActivity);
		return Long.parseLong(server.area(OrderArea.class).lastOrder().getString("orderid"));
	}

	/** Back to the main page (as many backs as it takes) and onto the my-orders tab, whose orders are asked for 3 s later. */
	public static ListView ordersTab(AppHost host) throws Exception {
		while (!(host.current() instanceof MainActivity))
			host.click(R.id.btn_back);
		host.click(R.id.action_order_page_id);
		host.run(3000);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.order_list))
				.getRefreshableView();
		return list;
	}
}
