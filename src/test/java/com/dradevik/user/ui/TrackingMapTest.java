/*
 * Follows a takeout order to the courier-tracking map. OrderSteps.takeoutOrder places the order,
 * MyOrdersArea.advance moves it on in the backend, and a pull-down on the order list refreshes the
 * app until the tracking button shows. On the map the first answer says delivery has not started;
 * after a second advance and ageing the order by five minutes, the next poll 30 s later must hide
 * the tips and draw the courier, whose window, when tapped, offers the courier's number. Dialogs
 * are read with ShadowAlertDialog.getLatestAlertDialog, so each check sees the newest one.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import com.dradevik.user.ui.activity.WaiMaiLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingMapTest {

	@Test
	public void theMapFollowsTheCourierOnceTheOrderIsSent() throws Exception {
		final AppHost host = new AppHost();
		final MyOrdersArea area = BackendServer.ensureStarted().area(MyOrdersArea.class);
		final long oid = OrderSteps.takeoutOrder(host, "13700137010");
		host.waitUntil("the waiting status", 10000, () -> host.texts().contains("等待商家接单"));
		area.advance(oid);
		// A 400-pixel pull-down asks the order list to refresh so the advanced status reaches it;
		// 1200 ms lets the refresh finish.
		host.pullDown(host.current().findViewById(R.id.order_list_view), 400);
		host.run(1200);
		host.waitUntil("the tracking button", 10000, () -> OrderDetailTest.shown(host, R.id.btn_order_loaction));

		final Activity map = host.click(R.id.btn_order_loaction);
		assertTrue(map instanceof WaiMaiLocationActivity);
		final TextView tips = (TextView) map.findViewById(R.id.tv_track_action_tips);
		host.waitUntil("the track's answer", 10000, () -> "抱歉，外卖还没有开始配送".equals(tips.getText().toString()));
		assertTrue(tips.isShown());

		host.click(R.id.btn_shop_tel);
		AlertDialog tels = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tels.isShowing());
		assertEquals("0755-26010101", tels.getListView().getAdapter().getItem(0).toString());
		tels.dismiss();

		// Sent five minutes ago: the next ask, 30 s on, draws the courier's track.
		area.advance(oid);
		area.age(oid, 5 * 60 * 1000L);
		host.run(30000);
		host.waitUntil("the courier's track", 10000, () -> !map.findViewById(R.id.ll_track_action_root).isShown());

		// A tap on the courier's window, 40 dp above the courier, offers to call the courier.
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		double[] at = area.courierAt(oid);
		Point p = view.getMap().getProjection().toScreenLocation(new LatLng(at[0], at[1]));
		// 40 dp is turned into pixels with +0.5 rounding: at density 1.5 this is (int) 60.5 = 60,
		// so the tap lands 60 pixels above the courier's point.
		float y = p.y - (int) (40 * map.getResources().getDisplayMetrics().density + 0.5f);
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
		host.run(300);
		AlertDialog courier = ShadowAlertDialog.getLatestAlertDialog();
		// courier != tels proves that a new dialog opened, rather than the dismissed shop dialog
		// being found again.
		assertTrue(courier != tels && courier.isShowing());
		assertEquals("13900000101", courier.getListView().getAdapter().getItem(0).toString());
		host.savePng(new java.io.File("target/tracking.png"));
	}
}
