/*
 * Checks the refund flow on an order paid online from 50 of credit. After submitting, the backend
 * advances the order once and a refresh shows the refund button. A first click only brings up a
 * countdown dialog, because less than an hour has passed. The backend then ages the order past the
 * hour and the details are reopened from the orders tab. The refund page must reject a missing
 * reason type and a missing text before it submits, finishes and leaves the order's history ending
 * in the expected states.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevik.user.ui.activity.ChargeBackActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;
import stubserver.OrderArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundTest {

	@Test
	public void aPaidOrderWaitsAnHourThenAsksForARefundWithAReason() throws Exception {
		BackendServer server = BackendServer.ensureStarted();
		final MyOrdersArea area = server.area(MyOrdersArea.class);
		final AppHost host = new AppHost();
		String mobile = "13700137009";
		host.launch();
		host.run(4000);
		LoginSteps.login(host, mobile);
		server.area(OrderArea.class).credit(mobile, 50);
		PaymentTest.payOnline(host, false);
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the order's details", 10000, () -> host.current() instanceof UserOrderDeatilsActivity);
		long oid = server.area(OrderArea.class).lastOrder().getLong("oid");
		// One advance moves the order to where refund is offered; the pull-down that follows makes
		// the details page fetch that new state.
		area.advance(oid);
		host.pullDown(host.current().findViewById(R.id.order_list_view), 400);
		host.run(1200);
		host.waitUntil("the refund button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_charge_back));

		// Within the first hour: a countdown.
		host.click(R.id.btn_order_charge_back);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		String left = ((TextView) wait.findViewById(R.id.tv_groupbuy_dialog)).getText().toString();
		// The pattern needs a 5 and one more digit before the colon, so between 50:00 and 59:59 of
		// the hour must remain.
		assertTrue(left, left.matches("5\\d:\\d\\d 分钟后可申请退款"));
		wait.dismiss();
		assertTrue(host.current() instanceof UserOrderDeatilsActivity);

		// An hour later the refund page opens with the reasons.
		area.age(oid, 61 * 60 * 1000L);
		host.click(R.id.btn_back);
		OrderSteps.ordersTab(host);
		host.waitUntil("the order row", 10000, () -> ((android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
				host.current().findViewById(R.id.order_list)).getRefreshableView()).getChildCount() == 1);
		host.current().findViewById(R.id.item_root_view).performClick();
		host.run(300);
		// The wait also needs the button's tag to be 0, the open state, so the click does not land
		// while the details still show the countdown state.
		host.waitUntil("the open refund button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_charge_back)
				&& Integer.valueOf(0).equals(host.current().findViewById(R.id.btn_order_charge_back).getTag()));
		Activity refund = host.click(R.id.btn_order_charge_back);
		assertTrue(refund instanceof ChargeBackActivity);
		final ViewGroup reasons = (ViewGroup) refund.findViewById(R.id.RadioGroup);
		host.waitUntil("the reasons", 10000, () -> reasons.getChildCount() > 0);
		assertTrue(host.texts().contains("送餐太慢"));
		// Confirming with no reason chosen is refused with a toast; after a reason is picked,
		// confirming without text is refused too.
		host.click(R.id.btn_confrim);
		assertEquals("选择退款类型", AppHost.lastToast());
		// Picks the third reason row.
		reasons.getChildAt(2).performClick();
		host.click(R.id.btn_confrim);
		assertEquals("输入退款内容", AppHost.lastToast());
		((EditText) refund.findViewById(R.id.user_back_edittext)).setText("等了一个多小时");
		// With a reason and a text both present, submitting finishes the refund page.
		host.click(R.id.btn_confrim);
		host.waitUntil("the refund", 10000, () -> refund.isFinishing());
		assertEquals("申请退款提交已成功,退单处理中，等待点点客服确认", AppHost.lastToast());
		// On failure the message is the order dump; its history must end with exactly these four
		// states.
		assertTrue(area.order(oid), area.order(oid).endsWith("history=60,62,2,69"));
	}
}
