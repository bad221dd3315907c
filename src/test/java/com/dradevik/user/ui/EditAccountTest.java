/*
 * Edits a logged-in user's nickname and spare phone, then checks the app's screens and the stub
 * server's AccountArea. It then rebuilds the in-memory user data and launches the app again to see
 * the values come back.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dradevik.user.ui.activity.EditAccountActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditAccountTest {

	@Test
	public void nicknameAndSparePhoneAreSavedAndKeptAcrossARestart() throws Exception {
		AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13800138013");

		host.click(R.id.layout_login_or_edit_view);
		assertTrue(host.current() instanceof EditAccountActivity);
		EditText name = (EditText) host.current().findViewById(R.id.edit_input_nick_name);
		name.setText("");
		host.click(R.id.btn_commit);
		// The empty nickname is refused with a toast before any save.
		assertEquals("昵称不能为空", AppHost.lastToast());
		name.setText("小王");
		((EditText) host.current().findViewById(R.id.edit_input_other_mobile)).setText("13900001111");
		host.click(R.id.btn_commit);
		// A successful save closes the edit page and returns to MainActivity.
		host.waitUntil("the save", 10000, () -> host.current() instanceof MainActivity);
		assertEquals("修改资料成功", AppHost.lastToast());
		assertEquals("小王", ((TextView) host.current().findViewById(R.id.tv_user_name)).getText().toString());
		// The first entry of the server's profile for this mobile is the nickname.
		assertEquals("小王", area.profile("13800138013").get(0));
		assertEquals("13900001111", area.sparePhone("13800138013"));

		// A new process: the user data comes back from the preferences only.
		UserDataUtils.mUserData = new UserData();
		// Because the static UserData is replaced first, the checks below pass only if
		// initUserData reloads the saved values.
		DradeVikApp.mCurrentUserManage.initUserData();
		// A second AppHost launches the app afresh on that reloaded state.
		AppHost again = new AppHost();
		again.launch();
		again.run(4000);
		again.click(R.id.action_more_page_id);
		assertEquals("小王", ((TextView) again.current().findViewById(R.id.tv_user_name)).getText().toString());
		again.click(R.id.layout_login_or_edit_view);
		assertEquals("13900001111", ((EditText) again.current().findViewById(R.id.edit_input_other_mobile)).getText().toString());
	}
}
