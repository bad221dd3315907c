/*
 * Tests the HTML5 coupons page held in a WebView. Robolectric's WebView only records the url it is
 * given, so page() fetches that url itself. tapJsLink acts as a tap on a javascript: link: it
 * checks that the page holds the link, then calls the registered JavaScriptInterface object by
 * reflection. Logged out, the page's script opens the login screen and goes back; logged in, the
 * page lists the user's coupons, and one spent on an online payment moves to the history.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dradevik.user.ui.activity.Html5CouponsListActivity;
import com.dradevik.user.ui.activity.LoginActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponsPageTest {

	/** The page the WebView shows, fetched from its url as the WebView does. */
	private static String page(WebView web) throws Exception {
		InputStream in = new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		// Decoded as UTF-8 so the Chinese labels can be matched.
		return out.toString("UTF-8");
	}

	/** The user taps the page's link to JavaScriptInterface.name(): the bridge calls the app's method, as a WebView does. */
	private static void tapJsLink(AppHost host, WebView web, String name) throws Exception {
		assertTrue(page(web).contains("javascript:JavaScriptInterface." + name + "()"));
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface("JavaScriptInterface");
		Method m = bridge.getClass().getMethod(name);
		// A WebView exposes only methods with this annotation to the page, so this check keeps the
		// test to calls a real page could make.
		assertTrue("not exposed to the page: " + name, m.isAnnotationPresent(JavascriptInterface.class));
		// Lets the call through even when the bridge's class is not public.
		m.setAccessible(true);
		m.invoke(bridge);
		host.run(300);
	}

	@Test
	public void couponsPageAsksToLogInAndGoesBackThroughItsScript() throws Exception {
		BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		host.click(R.id.action_more_page_id);
		host.click(R.id.layout_discount_view);
		assertTrue(host.current() instanceof Html5CouponsListActivity);
		WebView web = (WebView) host.current().findViewById(R.id.coupons_list_web);
		// Logged out, only the prefix up to userid= is checked.
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("http://ads.takeout.example:9090/dd_rc/coupon/my_coupon.html?userid="));
		tapJsLink(host, web, "redirectLogin");
		assertTrue(host.current() instanceof LoginActivity);
		// Closing the login screen returns to the coupons page.
		host.current().finish();
		host.run(300);
		assertTrue(host.current() instanceof Html5CouponsListActivity);
		tapJsLink(host, web, "backtoApp");
		assertTrue(host.current() instanceof MainActivity);

		LoginSteps.login(host, "13800138018");
		host.click(R.id.layout_discount_view);
		web = (WebView) host.current().findViewById(R.id.coupons_list_web);
		// Logged in, the url carries the user's uid.
		assertEquals("http://ads.takeout.example:9090/dd_rc/coupon/my_coupon.html?userid=" + UserDataUtils.mUserData.uid,
				Shadows.shadowOf(web).getLastLoadedUrl());
		// A new user's coupons, as the stand-in holds them; none used or expired yet.
		String usable = page(web);
		assertTrue(usable, usable.contains("3元在线支付券") && usable.contains("2元通用券") && usable.contains("在线支付可用"));
		assertTrue(!usable.contains("暂无可用优惠券"));
		// The history button loads another url into the same WebView, so page(web) now returns the
		// history.
		host.click(R.id.btn_coupons_history);
		assertTrue(page(web).contains("暂无历史优惠券"));
		assertTrue(host.texts().contains("历史"));

		// The online coupon spent on an order moves to the history.
		tapJsLink(host, web, "backtoApp");
		PaymentTest.payOnline(host, true);
		host.click(R.id.btn_goback);
		OrderSteps.ordersTab(host);
		host.click(R.id.action_more_page_id);
		host.click(R.id.layout_discount_view);
		web = (WebView) host.current().findViewById(R.id.coupons_list_web);
		usable = page(web);
		assertTrue(usable, usable.contains("2元通用券") && !usable.contains("3元在线支付券"));
		host.click(R.id.btn_coupons_history);
		String history = page(web);
		assertTrue(history, history.contains("3元在线支付券") && history.contains("已使用") && !history.contains("2元通用券"));
	}
}
