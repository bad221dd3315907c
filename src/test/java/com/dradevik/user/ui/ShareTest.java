/*
 * Checks sharing from the more tab. Opening the share page stores a count of 1 under C0101 in the
 * UInfo preferences. The share button then starts a chooser that wraps a plain-text send intent,
 * and stores 1 under C0102. Robolectric's shadow application records the started intent, so the
 * test reads it instead of showing the chooser.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradevik.user.ui.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	@Test
	public void shareSendsTheTextThroughTheChooserAndCountsIt() throws Exception {
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		host.click(R.id.action_more_page_id);
		host.click(R.id.share_friends);
		assertTrue(host.current() instanceof ShareActivity);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UInfo", Context.MODE_PRIVATE);
		// Opening the page alone sets C0101; 0 is the fallback if nothing was stored.
		assertEquals(1, prefs.getInt("C0101", 0));

		host.current().findViewById(R.id.btn_share).performClick();
		Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到哪里？", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The send intent travels inside the chooser as its extra intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/d"));
		// The click on share is what stores the second count.
		assertEquals(1, prefs.getInt("C0102", 0));
	}
}
