/*
 * Tests the SMS login. It opens the login screen from the more tab and checks that the clear
 * button shows only while the account field has text and that it empties the field. It then
 * submits a code that differs from the issued one and expects the refusal toast with the login
 * screen still current. Finally it submits the real code and expects the main activity, the
 * success toast, the mobile kept in the UInfo preferences and the mobile on screen.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.dradevik.user.ui.activity.LoginActivity;
import com.dradevik.user.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	@Test
	public void smsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		host.click(R.id.action_more_page_id);
		Activity login = host.click(R.id.layout_login_or_edit_view);
		assertTrue(login instanceof LoginActivity);

		// The image-only buttons show their words; the clear button's shows with it, and a tap on it clears.
		EditText account = (EditText) login.findViewById(R.id.login_input_account);
		assertTrue(host.texts().contains("返回") && !host.texts().contains("清除"));
		account.setText("13800138000");
		// A short run lets the screen update after the text change before texts() is read.
		host.run(300);
		assertTrue(host.texts().contains("清除"));
		host.tap(login.findViewById(R.id.btn_closed_account));
		assertEquals("", account.getText().toString());
		assertTrue(!host.texts().contains("清除"));

		account.setText("13800138000");
		host.click(R.id.btn_get_pwd);
		host.waitUntil("an SMS code", 10000, () -> server.lastCode("13800138000") != null);
		String code = server.lastCode("13800138000");

		EditText pwd = (EditText) login.findViewById(R.id.login_input_pwd);
		// This always picks a wrong code: if the server issued 123456 it sends 654321, otherwise
		// 123456, so the attempt never matches.
		pwd.setText(code.equals("123456") ? "654321" : "123456");
		host.click(R.id.btn_login);
		host.waitUntil("the refusal", 10000, () -> "验证码已过期,请重新获取新的验证码".equals(AppHost.lastToast()));
		assertTrue(host.current() instanceof LoginActivity);

		pwd.setText(code);
		host.click(R.id.btn_login);
		host.waitUntil("the login", 10000, () -> host.current() instanceof MainActivity);
		assertEquals("账号登录成功", AppHost.lastToast());
		String kept = RuntimeEnvironment.getApplication().getSharedPreferences("UInfo", Context.MODE_PRIVATE)
				.getString("mobile", null);
		assertEquals("13800138000", kept);
		assertTrue(host.texts().contains("13800138000"));
	}
}
