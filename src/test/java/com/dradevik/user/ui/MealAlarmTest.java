/*
 * Tests the meal alarm. It turns the alarm on from the settings page, sets it one minute ahead
 * with the time picker and returns to the main activity. It then sends minute-tick broadcasts and
 * reads notification 1001, expecting none before the chosen minute and none while
 * PushMessageTest.tasks is given the main activity. It expects a titled one once tasks is given
 * null. The notification's content intent must open a dialog, and that dialog's cancel button must
 * lead to the alarm clock screen.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Time;
import android.widget.TextView;

import com.dradevik.user.ui.activity.AlarmClockActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.activity.VoiceActivity;

import java.util.concurrent.TimeUnit;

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
public class MealAlarmTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The device's clock. */
	@SuppressWarnings("deprecation")
	private static Time now() {
		Time t = new Time();
		t.setToNow();
		return t;
	}

	/** The system's minute tick; returns the meal-time notification then posted, or null. */
	private Notification tick() {
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		// Idling the main looper lets the queued broadcast be handled first; the manager's entry
		// under id 1001 is then returned, or null if nothing was posted.
		return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void theAlarmNotifiesAtItsMinuteWhenTheAppIsNotOpenAndItsTapOpensTheAlarmDialog() throws Exception {
		BackendServer.ensureStarted();
		AppHost host = new AppHost();
		host.launch();
		Activity main = host.run(4000);
		host.click(R.id.action_more_page_id);
		assertTrue(host.click(R.id.lv_setting) instanceof VoiceActivity);
		Activity alarm = host.click(R.id.item_layout_clock);
		assertTrue(alarm instanceof AlarmClockActivity);
		host.click(R.id.checkBox_alarm_clock);
		Time t = now();
		// Adds one minute with carry: at 23:59, (59 + 1) / 60 carries 1, so the hour is 24 % 24 =
		// 0 and the minute is 60 % 60 = 0.
		int hour = (t.hour + (t.minute + 1) / 60) % 24;
		int minute = (t.minute + 1) % 60;
		host.click(R.id.ry_alarm_time_setting);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label is expected as hour:mm with the hour unpadded, e.g. 9:05 for hour 9 and minute
		// 5.
		assertEquals(hour + ":" + (minute < 10 ? "0" : "") + minute, ((TextView) alarm.findViewById(R.id.time_view)).getText().toString());
		Activity voice = host.click(R.id.btn_back);
		assertEquals("开启", ((TextView) voice.findViewById(R.id.tv_alarm_stata)).getText().toString());
		assertTrue(host.click(R.id.btn_goback) instanceof MainActivity);

		assertNull("before its minute", tick());
		// Time.setToNow reads the device clock, so this spins a second of looper time at a time
		// until the real minute reaches the alarm's, which can take up to about a minute.
		while (now().minute != minute)
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PushMessageTest.tasks(main);
		assertNull("while the app is in front", tick());
		PushMessageTest.tasks(null);
		Notification n = tick();
		assertEquals("订单提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("订单提醒", ((TextView) dialog.findViewById(R.id.title_name_id)).getText().toString());
		// The dialog is still showing once the main activity is current; its cancel button is what
		// leads on to the alarm clock screen.
		assertTrue(host.run(4000) instanceof MainActivity);
		dialog.findViewById(R.id.btn_cancel_id).performClick();
		assertTrue(host.run(300) instanceof AlarmClockActivity);
	}
}
