/*
 * A logged-in user places a phone order for shop 102, which is closed on the server, and the
 * orders tab takes them straight to its details. The user then sends an error report built from
 * the page's phrase buttons, and the stub server's MyOrdersArea then holds the report.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradevik.user.ui.activity.MobileOrderDetailsActivity;
import com.dradevik.user.ui.activity.OrderErrorCorrectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.MyOrdersArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorReportTest {

	@Test
	public void loggedInUserReportsAShopDataErrorFromThePhoneOrderJustPlaced() throws Exception {
		final AppHost host = new AppHost();
		BackendServer.ensureStarted().closeShop(102);
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13700137002");
		host.click(R.id.action_home_page_id);
		OrderSteps.phoneOrder(host, 102, "回锅肉");
		// The order tab opens the phone order just placed.
		OrderSteps.ordersTab(host);
		host.waitUntil("the phone order's detail", 10000, () -> host.current() instanceof MobileOrderDetailsActivity);

		Activity report = host.click(R.id.btn_error);
		assertTrue(report instanceof OrderErrorCorrectionActivity);
		host.click(R.id.btn_confim);
		// An empty report is refused with a toast.
		assertEquals("请编写纠错信息", AppHost.lastToast());
		host.click(R.id.btn_vocabulary_1);
		host.click(R.id.btn_vocabulary_3);
		host.click(R.id.btn_vocabulary_1);
		// Tapping phrase 1 again adds nothing: each phrase appears once, joined by a comma in the
		// order first tapped.
		assertEquals("电话错误,菜单有误", MenuCartTest.text(report, R.id.error_desc));
		// 4 + 1 + 4 characters, out of a limit of 140.
		assertEquals("9/140", MenuCartTest.text(report, R.id.tv_text_size));
		host.click(R.id.btn_confim);
		// The report page finishes once the server accepts the report.
		host.waitUntil("the report", 10000, () -> report.isFinishing());
		assertEquals("提交成功", AppHost.lastToast());
		// The shop, mobile and text as the server stores them.
		assertEquals("[102|13700137002|电话错误,菜单有误]", BackendServer.ensureStarted().area(MyOrdersArea.class).reports().toString());
		assertTrue(host.current() instanceof MobileOrderDetailsActivity);
	}
}
