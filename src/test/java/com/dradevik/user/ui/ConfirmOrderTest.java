package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.activity.ConfirmFoodActivity;
import com.dradevik.user.ui.activity.ConfirmOrderActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;
import com.dradevik.user.ui.bean.OrderBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import stubserver.OrderArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmOrderTest {

	/** From the app's start: shop 101's menu, two large and one egg, the cart review, the order form. */
	static Activity orderForm(AppHost host) throws Exception {
		MenuCartTest.openShop(host, 101);
		MenuCartTest.tapDish(host, "黄焖鸡米饭(大)", R.id.pro_price_id);
		MenuCartTest.tapDish(host, "黄焖鸡米饭(大)", R.id.pro_price_id);
		MenuCartTest.tapDish(host, "卤蛋", R.id.pro_price_id);
		assertTrue(host.click(R.id.btn_next_order_id) instanceof ConfirmFoodActivity);
		Activity form = host.click(R.id.btn_confirm_submit);
		assertTrue(form instanceof ConfirmOrderActivity);
		return form;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void takeoutOrderWithAnSmsCodeIsTakenAndOpensItsDetails() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		Activity form = orderForm(host);
		// 2 x 21 + 2, a lunchbox of 1 each: 47.
		assertEquals("¥ 47", MenuCartTest.text(form, R.id.tv_total_price_value));
		host.click(R.id.radio0);

		host.click(R.id.btn_confirm_submit);
		assertEquals("请输入11位手机号码", AppHost.lastToast());
		final String mobile = "13600136000";
		type(form, R.id.register_phone_num, mobile);
		host.click(R.id.get_pwd_btn);
		host.waitUntil("an SMS code", 10000, () -> server.lastCode(mobile) != null && AppHost.lastToast().startsWith("验证码已发送"));
		type(form, R.id.register_phone_pwd, server.lastCode(mobile));
		type(form, R.id.register_phone_standby, "13600136001");
		host.click(R.id.btn_confirm_submit);
		assertEquals("请输入您的详细地址", AppHost.lastToast());

		type(form, R.id.register_address, "科苑路15号B座101");
		host.click(R.id.memo_button_1);
		String memo = MenuCartTest.text(form, R.id.confirm_comment);
		assertTrue(memo.length() > 1);
		host.click(R.id.btn_confirm_submit);
		host.waitUntil("the order's details", 10000, () -> host.current() instanceof UserOrderDeatilsActivity);

		JSONObject order = server.area(OrderArea.class).lastOrder();
		assertEquals(mobile, order.getString("mobile"));
		assertEquals("科苑路15号B座101", order.getString("addr"));
		assertEquals("13600136001", order.getString("btel"));
		assertEquals(memo, order.getString("memo"));
		assertEquals(3, order.getJSONArray("products").length() + 1);
		assertEquals(47.0, order.getDouble("op"), 0.001);
		// The shop's 满30减5 comes off.
		assertEquals(42.0, order.getDouble("total"), 0.001);
		assertEquals(0, order.getInt("status"));
		OrderBean shown = (OrderBean) host.current().getIntent().getSerializableExtra("orderDetail");
		assertEquals(order.getString("orderid"), shown.orderid);
		assertEquals(0, UserShoppingCartFactory.getNewShoppingCartInstance().getProductSize());
	}
}
