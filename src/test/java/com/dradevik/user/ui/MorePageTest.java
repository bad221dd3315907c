/*
 * Tests the more tab. Before login it shows the bind prompt with the user info hidden. After
 * LoginSteps.login it shows the mobile, a zero balance and the credits AccountArea holds. A refund
 * recorded in AccountArea, together with a push broadcast for event 10001, turns the wallet's red
 * dot on. Opening the wallet details lists the refund and marks it read on the server, and the dot
 * is off once the main activity is current again.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.UserWalletActivity;
import com.dradevik.user.ui.activity.UserWalletDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MorePageTest {

	@Test
	public void morePageShowsTheUserAndTheWalletDotFollowsTheBalancePush() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final AppHost host = new AppHost();
		host.launch();
		final MainActivity main = (MainActivity) host.run(4000);
		host.click(R.id.action_more_page_id);
		assertEquals("立即绑定", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.layout_login_user_info_view).getVisibility());

		LoginSteps.login(host, "13800138011");
		final TextView money = (TextView) main.findViewById(R.id.tv_user_dian_money);
		// The balance text is filled in by a later answer, so it is waited for before being
		// compared.
		host.waitUntil("the balance", 10000, () -> money.getText().length() > 0);
		assertEquals("0", money.getText().toString());
		assertTrue(host.texts().contains("13800138011"));
		assertTrue(host.texts().contains(" 点点币 " + area.credits("13800138011")));
		View dot = main.findViewById(R.id.img_money_red_point_flag);
		assertEquals(View.GONE, dot.getVisibility());

		// Money comes in; the push service delivers the backend's balance message (event 10001).
		final String bill = area.trade("13800138011", 1, 12.5, "退款");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE)
				.putExtra(PushConstants.EXTRA_MESSAGE, "{\"msgEventNo\":10001,\"showType\":1,\"title\":\"钱包\",\"content\":\"退款12.5元\"}"));
		host.run(300);
		assertEquals(View.VISIBLE, dot.getVisibility());

		host.click(R.id.layout_user_dian_money);
		assertTrue(host.current() instanceof UserWalletActivity);
		host.click(R.id.rl_user_wallet_details);
		assertTrue(host.current() instanceof UserWalletDetailsActivity);
		host.waitUntil("the unread income", 10000, () -> host.texts().contains("退款"));
		host.waitUntil("the income marked read", 5000, () -> area.isRead("13800138011", bill));
		// Two finishes, each followed by a run, pop the details screen and then the wallet screen.
		host.current().finish();
		host.run(300);
		host.current().finish();
		host.run(300);
		assertTrue(host.current() instanceof MainActivity);
		assertEquals(View.GONE, dot.getVisibility());
	}
}
