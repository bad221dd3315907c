/*
 * Checks the voice setting. Voice starts on, and turning it off asks in a dialog where only a
 * confirm changes both the checkbox and the stored value. Turning it back on happens at once, with
 * no dialog. Each check reads the stored value through a new DSCAppDaoImpl, so it sees what was
 * saved rather than the view's state. The alarm row then opens the alarm activity.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradevik.user.ui.activity.AlarmClockActivity;
import com.dradevik.user.ui.activity.VoiceActivity;
import com.dradevik.user.ui.dialog.MessageDialog;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@Test
	public void voiceGoesOffAfterConfirmingAndOnAtOnce() throws Exception {
		final AppHost host = new AppHost();
		host.launch();
		host.run(4000);
		host.click(R.id.action_more_page_id);
		host.click(R.id.lv_setting);
		assertTrue(host.current() instanceof VoiceActivity);
		Context app = host.current().getApplicationContext();
		CheckBox voice = (CheckBox) host.current().findViewById(R.id.item_checkBox_voice);
		assertTrue(voice.isChecked());
		assertEquals("关闭", ((TextView) host.current().findViewById(R.id.tv_alarm_stata)).getText().toString());

		host.click(R.id.item_layout_voice);
		MessageDialog ask = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("确定关闭语音?\n关闭后将不再收到语音提示", ask.bodyView.getText().toString());
		// Cancelling keeps voice on in both the checkbox and storage.
		ask.btnCancel.performClick();
		// The short run lets posted UI work finish before the checks.
		host.run(100);
		assertTrue(voice.isChecked());
		assertTrue(new DSCAppDaoImpl(app).getOrderDispatchVoice());

		host.click(R.id.item_layout_voice);
		ask = (MessageDialog) ShadowDialog.getLatestDialog();
		ask.btnConfrim.performClick();
		host.run(100);
		assertFalse(voice.isChecked());
		assertFalse(new DSCAppDaoImpl(app).getOrderDispatchVoice());

		// No dialog is shown for switching voice on, so the change is immediate.
		host.click(R.id.item_layout_voice);
		assertTrue(voice.isChecked());
		assertTrue(new DSCAppDaoImpl(app).getOrderDispatchVoice());

		host.click(R.id.item_layout_clock);
		assertTrue(host.current() instanceof AlarmClockActivity);
	}
}
