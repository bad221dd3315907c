/*
 * One Robolectric test that logs in, checks that the account page shows the mobile number and the
 * points held by the stub backend, opens the points rules, then tries a login with a wrong code
 * and checks that the signed-in user is kept.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.activity.AccountActivity;
import com.dradevik.user.ui.activity.DianDianRuleActivity;
import com.dradevik.user.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	@Test
	public void accountShowsMobileAndPointsAndOpensTheRules() throws Exception {
		// The stub's account data gives the expected points value.
		AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final AppHost host = new AppHost();
		host.launch();
		// Waits out the splash so the main page is current before logging in.
		host.run(4000);
		LoginSteps.login(host, "13800138012");

		host.click(R.id.layout_user_info_view);
		assertTrue(host.current() instanceof AccountActivity);
		assertEquals("13800138012", ((TextView) host.current().findViewById(R.id.tv_show_account)).getText().toString());
		assertEquals(String.valueOf(area.credits("13800138012")),
				((TextView) host.current().findViewById(R.id.tv_dian_glod_number)).getText().toString());

		host.click(R.id.layout_show_dian_glod);
		assertTrue(host.current() instanceof DianDianRuleActivity);
		final LinearLayout rules = (LinearLayout) host.current().findViewById(R.id.glod_rlue_id);
		// The rules arrive from the server after the page opens, so their rows are waited for.
		host.waitUntil("the rules", 10000, () -> rules.getChildCount() > 0);
		assertEquals(3, rules.getChildCount());
		assertTrue(host.texts().contains("点点币规则"));
		assertEquals("意见反馈", ((TextView) rules.getChildAt(1).findViewById(R.id.name_id)).getText().toString());
		// Finishing and then running lets AppHost destroy the page and resume the one below.
		host.current().finish();
		host.run(300);

		host.click(R.id.layout_show_account);
		assertTrue(host.current() instanceof LoginActivity);
		// A wrong code is refused and leaves the signed-in user as they were.
		((EditText) host.current().findViewById(R.id.login_input_account)).setText("13800138012");
		((EditText) host.current().findViewById(R.id.login_input_pwd)).setText("000000");
		host.click(R.id.btn_login);
		// Waits in real time for the toast telling the user the code has expired.
		host.waitUntil("the refusal", 10000, () -> "验证码已过期,请重新获取新的验证码".equals(AppHost.lastToast()));
		host.current().finish();
		// Two pages are closed, the login page and then the account page, to get back to the main
		// page.
		host.run(300);
		host.current().finish();
		host.run(300);
		assertEquals("13800138012", ((TextView) host.current().findViewById(R.id.tv_u_mobile)).getText().toString());
		// The signed-in block of the main page is still shown.
		assertTrue(host.current().findViewById(R.id.layout_login_user_info_view).isShown());
	}
}
