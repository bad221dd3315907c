/*
 * Checks the daily usage upload that the app sends when it starts. A logged-in user opens the
 * share page, which records a counter; the stored day stamps are then moved back one day, and a
 * fresh start must send one upload carrying the MD5 of the phone number, today's date, version
 * 2.7.0 and that single counter. Another start on the same day sends nothing new, and after a
 * further day the next upload carries no counters. startAndUpload strips the #!@_DDTC^ … # frame
 * from each upload before parsing the JSON.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.ShareActivity;
import com.dradevik.user.ui.utils.MenuUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageUploadTest {

	/** A day passes: the day stamps the app stored (collect day, last gather time) move one day back. */
	private static void aDayPasses() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences info = app.getSharedPreferences("UInfo", Context.MODE_PRIVATE);
		SharedPreferences dd = app.getSharedPreferences("diandianApp", Context.MODE_PRIVATE);
		// collect_time moves back by 1 while last_start_gather_time moves back by 24 hours in
		// milliseconds, so collect_time counts whole days.
		info.edit().putLong("collect_time", info.getLong("collect_time", 0) - 1).commit();
		dd.edit().putLong("last_start_gather_time", dd.getLong("last_start_gather_time", 0) - 24 * 3600 * 1000L).commit();
	}

	/** The app starts again; returns the usage uploads received once the home tab is up. */
	private static JSONObject startAndUpload(final BackendServer server, final int count) throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.run(3500);
		host.waitUntil("upload " + count, 10000, () -> server.usageUploads().size() >= count);
		host.waitFor(1000);
		// After reaching count, the test waits one more second and then requires exactly count, so
		// an extra upload from the same start fails.
		assertEquals(count, server.usageUploads().size());
		String upload = server.usageUploads().get(count - 1);
		assertTrue(upload, upload.startsWith("#!@_DDTC^") && upload.endsWith("#"));
		// Index 9 skips the nine characters of #!@_DDTC^, and length - 1 drops the closing #.
		return new JSONObject(upload.substring(9, upload.length() - 1));
	}

	@Test
	public void theSplashSendsTheDaysCountersOnceADay() throws Exception {
		final BackendServer server = BackendServer.ensureStarted();
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		LoginSteps.login(host, "13700137011");
		host.click(R.id.action_more_page_id);
		assertTrue(host.click(R.id.share_friends) instanceof ShareActivity);
		assertTrue(host.click(R.id.share_title_goback) instanceof MainActivity);
		assertEquals(0, server.usageUploads().size());

		aDayPasses();
		JSONObject up = startAndUpload(server, 1);
		assertEquals(MenuUtils.MD5("13700137011"), up.getString("m"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), up.getString("t"));
		assertEquals("2.7.0", up.getString("v"));
		JSONArray d = up.getJSONArray("d");
		assertEquals(1, d.length());
		assertEquals(1, d.getJSONObject(0).getInt("C0101"));

		// Same day, no stamps moved: the total must stay at 1.
		startAndUpload(server, 1);

		aDayPasses();
		assertEquals(0, startAndUpload(server, 2).getJSONArray("d").length());
	}
}
