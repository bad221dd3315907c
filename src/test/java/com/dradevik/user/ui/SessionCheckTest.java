/*
 * Checks that logging in on another phone with the same mobile signs this one out. The helpers
 * play the other phone: they build the app's own requests and fetch them over HTTP from the stub
 * backend. They follow the login steps in order: a token, an encrypted code request, the code the
 * backend recorded, a token id, and the user details. When the user then goes back to the home
 * screen, the app is expected to show the signed-out hint, drop the stored mobile and offer
 * binding again.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.SearchActivity;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.Encryption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionCheckTest {
	private static final String ELSEWHERE = "您的点点账户已在别处登录，请重新绑定";

	/** Another phone sends the request to the backend and reads its JSON answer. */
	private static JSONObject get(DianRequest request) throws Exception {
		// Copies the response body in 4096-byte chunks until read returns no more bytes.
		InputStream in = new URL(request.getGetRequestUrl()).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		// The body is decoded as UTF-8 and must parse as a JSON object.
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Another phone logs in with the same mobile, as LoginActivity does: code request, then login. */
	private static void loginElsewhere(BackendServer server, String mobile) throws Exception {
		JSONObject t = get(DianNetWorkApiUtils.getUserAuthCodeTokenDianRequest(mobile, "0", "0"));
		String token = t.getString("t");
		// The key is the slice of the token that the answer names: with start 3 and len 4 it is
		// token.substring(3, 7).
		String key = token.substring(t.getInt("start"), t.getInt("start") + t.getInt("len"));
		// The token and mobile are joined by a bar, encrypted with that key and sent
		// Base64-encoded.
		String info = Base64.encodeToString(Encryption.DdRC4(token + "|" + mobile, key).getBytes(), Base64.DEFAULT);
		String uid = get(DianNetWorkApiUtils.getUserAuthCodeDianRequest(info, "0", "0")).getString("uid");
		// The verification code is read from the stub server rather than from a text message.
		String code = server.lastCode(mobile);
		String tid = get(DianNetWorkApiUtils.getUserTokenIdDianRequest(mobile, 113.9465, 22.5431)).getString("tid");
		// A ret_code of 0 is required before the test goes on.
		assertEquals(0, get(DianNetWorkApiUtils.getUserDetailsDianRequest(uid, mobile, tid, code)).getInt("ret_code"));
	}

	@Test
	public void aLoginElsewhereSignsTheUserOutOnReturnToHome() throws Exception {
		BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13600136000");
		final MainActivity main = (MainActivity) host.current();
		host.waitFor(1000);
		final TextView hint = (TextView) main.findViewById(R.id.hint_view);

		host.click(R.id.action_home_page_id);
		// Before the other login, the hint does not carry the signed-out text.
		assertFalse(ELSEWHERE.equals(hint.getText().toString()));
		// The other login happens while search is in front, so the check runs on the way back to
		// the main activity.
		assertTrue(host.click(R.id.home_search_id) instanceof SearchActivity);
		loginElsewhere(server, "13600136000");
		host.click(R.id.btn_back);
		assertTrue(host.current() == main);
		host.waitUntil("the hint", 10000, () -> hint.getVisibility() == View.VISIBLE
				&& ELSEWHERE.equals(hint.getText().toString()));

		// Signing out removes the stored mobile from the UInfo preferences.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("UInfo", Context.MODE_PRIVATE)
				.getString("mobile", null));
		host.click(R.id.action_more_page_id);
		// On failure the message lists every text on screen; the more tab must now offer binding
		// and must no longer show the mobile.
		assertTrue(host.texts().toString(), host.texts().contains("立即绑定"));
		assertFalse(host.texts().toString(), host.texts().contains("13600136000"));
	}
}
