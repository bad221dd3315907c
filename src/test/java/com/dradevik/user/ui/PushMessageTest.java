package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The push service hands a pass-through message to the app. */
	private Notification push(AppHost host, String message) throws Exception {
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_MESSAGE, message));
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9);
	}

	/** The system's list of running tasks: the app with the page on top, or none when it is closed. */
	static void tasks(Activity top) {
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (top != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = top.getComponentName();
			list.add(task);
		}
		Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(list);
	}

	/** The user taps the notification. */
	private static void tap(Notification n) throws Exception {
		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
	}

	/** The system hands the intent that starts the running singleTask MainActivity to it. */
	private void deliverToRunning(Activity main) {
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Instrumentation in = HomeRelocateOnReturnTest.instrumentation();
		in.callActivityOnPause(main);
		in.callActivityOnNewIntent(main, next);
		in.callActivityOnResume(main);
	}

	private static int tab(Activity main) {
		return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
	}

	@Test
	public void messagesNotifySoundBroadcastAndTheirTapsOpenTheRightTab() throws Exception {
		BackendServer server = BackendServer.ensureStarted();
		AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		assertTrue(main instanceof MainActivity);
		SharedPreferences info = app.getSharedPreferences("UInfo", Context.MODE_PRIVATE);
		String ids = info.getString("b_userid", "0") + "/" + info.getString("b_chanid", "0");
		assertNotEquals("0/0", ids);
		LoginSteps.login(host, "13700137022");
		assertEquals(ids, server.pushIds("13700137022"));
		tasks(main);

		// plain text: a notification; "[50]" plays the delivery clip instead of the default sound
		Notification n = push(host, "你的外卖已开始配送[50]");
		assertEquals("你的外卖已开始配送[50]", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		tap(n);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("　　你的外卖已开始配送[50]", ((TextView) dialog.findViewById(R.id.notification_text)).getText().toString());
		dialog.dismiss();

		// balance change: the flag, the broadcast that marks the more tab, a notification with sound
		View hint = main.findViewById(R.id.action_more_page_id).findViewById(R.id.action_hint_id);
		assertNotEquals(View.VISIBLE, hint.getVisibility());
		n = push(host, "{\"msgEventNo\":10001,\"showType\":1,\"title\":\"余额变动\",\"content\":\"你的余额增加了10元\"}");
		assertEquals("余额变动", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		assertTrue(SystemUtils.getMainSharedPreferencesBanlanceChange(app));
		assertEquals(View.VISIBLE, hint.getVisibility());

		// group red envelope: its broadcast, and the tap opens the discovery tab for that group dinner
		n = push(host, "{\"msgEventNo\":10002,\"msgEventParam\":12,\"showType\":1,\"title\":\"饭团红包\",\"content\":\"饭团里有新的红包了\"}");
		boolean sent = false;
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent |= "com.dradevik.group.red.change.action".equals(i.getAction());
		assertTrue(sent);
		tap(n);
		deliverToRunning(main);
		assertEquals(2, tab(main));
		assertEquals(12, ((MainActivity) main).getPullGroupDinnerId());
		host.run(300);

		// an order event while the app is closed: the tap starts it on the my-orders tab
		main.finish();
		host.run(300);
		tasks(null);
		tap(push(host, "{\"msgEventNo\":10004,\"showType\":1,\"title\":\"订单提醒\",\"content\":\"商家已接单,正在备餐\"}"));
		Activity again = host.run(1000);
		assertTrue(again instanceof MainActivity && again != main);
		assertEquals(1, tab(again));
	}
}
