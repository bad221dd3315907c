/*
 * Robolectric tests of the update flow against the stub backend. The first publishes a newer
 * version and follows the offer dialog at start, the hint on the more page, the about page and a
 * second offer whose download ends in an install intent for the served file. The second drives the
 * multi-threaded downloader directly. Both idle the main looper in real time, because the stub
 * server answers from other threads.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradevik.user.custom.downloader.DownLoaderManager;
import com.dradevik.user.custom.downloader.DownLoaderTask;
import com.dradevik.user.custom.downloader.OnDownLoaderListener;
import com.dradevik.user.ui.activity.AboutDradeVikActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUpdateTest {

	@Test
	public void startOffersTheNewVersionAndAboutDownloadsAndOpensIt() throws Exception {
		// The app reports 2.7.0 on the about page, so 2.8.0 is offered; the notes' semicolon shows
		// as a line break in the dialog body.
		BackendServer.ensureStarted().area(AccountArea.class).publish("2.8.0", "更快的首页;修复问题");
		final AppHost host = new AppHost();
		host.launch();
		// The offer appears on its own at launch, after the server answers.
		host.waitUntil("the update offer", 15000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("更快的首页\n修复问题", ((TextView) offer.findViewById(R.id.body_msg_id)).getText().toString());
		// Confirming only closes the offer here; nothing is downloaded before the second offer.
		offer.findViewById(R.id.btn_confirm_id).performClick();
		assertTrue(!offer.isShowing());

		// Lets the splash hand over to the main page.
		host.run(3000);
		host.click(R.id.action_more_page_id);
		TextView hint = (TextView) host.current().findViewById(R.id.tv_about_vision);
		assertEquals("发现新版本 ", hint.getText().toString());
		// The hint's red dot is the size of a dot beside the text, not a disc over the row.
		assertTrue(hint.getCompoundDrawables()[2].getBounds().height() <= hint.getLineHeight());
		host.click(R.id.layout_about);
		assertTrue(host.current() instanceof AboutDradeVikActivity);
		assertEquals("v2.7.0", ((TextView) host.current().findViewById(R.id.about_version)).getText().toString());
		host.click(R.id.layout_version);
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != offer && again.isShowing());
		// The wait that follows expects the cancel button of this dialog to lead to the download
		// and the install intent.
		again.findViewById(R.id.btn_cancel_id).performClick();

		Intent view = null;
		// Polls for up to 20 s of real time, idling the main looper between sleeps of 50 ms; peek
		// leaves the intent queued.
		for (long end = System.currentTimeMillis() + 20000; view == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		File apk = new File(view.getData().getPath());
		assertEquals("takeout-2.8.0.apk", apk.getName());
		// The file on disk must match the bytes the stub serves byte for byte.
		assertArrayEquals(AccountArea.apk("takeout-2.8.0.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aDownloadSplitInThreeUnevenBlocksFinishes() throws Exception {
		BackendServer.ensureStarted();
		// An array so the anonymous listener can hand back the file.
		final File[] done = new File[1];
		OnDownLoaderListener listener = new OnDownLoaderListener() {
			public void onStart(int fileLength) {
			}

			public void onProgress(int current, int total) {
			}

			public void onFinish(File file) {
				done[0] = file;
			}
		};
		DownLoaderTask task = new DownLoaderTask();
		task.setUrl("http://www.takeout.example:9090/apk/takeout-2.9.0.apk");
		// 64 KiB in three blocks: the last one is shorter than the others.
		task.setThreadCount(3);
		// Runs on its own thread so this one stays free to idle the main looper while the download
		// runs.
		new Thread(() -> new DownLoaderManager(RuntimeEnvironment.getApplication()).onStart(task, listener)).start();
		for (long end = System.currentTimeMillis() + 15000; done[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
		}
		// If nothing finished in time, done[0] is null and reading it throws, failing the test.
		assertArrayEquals(AccountArea.apk("takeout-2.9.0.apk"), Files.readAllBytes(done[0].toPath()));
	}
}
