/*
 * Logs a mobile in from the more tab: enters the number, asks for an SMS code, reads that code
 * back from BackendServer, submits it and waits for the main activity. The host must already show
 * the main activity's tabs, since the first click is the more tab.
 */
package com.dradevik.user.ui;

import android.widget.EditText;

import com.dradevik.user.ui.activity.MainActivity;

import stubserver.BackendServer;

/** The user logs in from the more tab with the SMS code the backend stand-in issues. */
public class LoginSteps {

	public static void login(final AppHost host, final String mobile) throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		host.click(R.id.action_more_page_id);
		host.click(R.id.layout_login_or_edit_view);
		((EditText) host.current().findViewById(R.id.login_input_account)).setText(mobile);
		host.click(R.id.btn_get_pwd);
		// The code is issued asynchronously, so the server's record for this mobile is polled for
		// up to 10 s before it is read.
		host.waitUntil("an SMS code", 10000, () -> server.lastCode(mobile) != null);
		((EditText) host.current().findViewById(R.id.login_input_pwd)).setText(server.lastCode(mobile));
		host.click(R.id.btn_login);
		host.waitUntil("the login", 10000, () -> host.current() instanceof MainActivity);
	}
}
