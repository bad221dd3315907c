package com.dradevik.user.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.MobileConfirmOrderActivity;

import org.robolectric.shadows.ShadowDialog;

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

	/** Back to the main page (as many backs as it takes) and onto the my-orders tab. */
	public static ListView ordersTab(AppHost host) throws Exception {
		while (!(host.current() instanceof MainActivity))
			host.click(R.id.btn_back);
		host.click(R.id.action_order_page_id);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.order_list))
				.getRefreshableView();
		return list;
	}
}
