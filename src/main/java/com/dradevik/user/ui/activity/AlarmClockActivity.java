/*
 * Edits a single alarm setting. onCreate reads the stored DDAlramClock from AlarmClockAction, or
 * builds a closed 10:50 default, and shows it as an on/off checkbox plus an H:MM time. The
 * checkbox and a 24-hour TimePickerDialog change the in-memory object, and onPause hands it back
 * to the action whenever the screen leaves the foreground.
 */
package com.dradevik.user.ui.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.AlarmClockAction;
import com.dradevik.user.ui.action.impl.AlarmClockActionImpl;
import com.dradevik.user.ui.bean.DDAlramClock;
import com.dradevik.user.ui.utils.SystemUtils;

public class AlarmClockActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvTime = null;
	private CheckBox mOpenAlarm = null;
	private RelativeLayout mRyTimerSetting = null;
	private TimePickerDialog mTimePickerDialog = null;
	private AlarmClockAction mAlarmClockAction = null;
	private DDAlramClock mAlramClock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_alarm_clock_setting_view);
		mAlarmClockAction = new AlarmClockActionImpl(this);
		mRyTimerSetting = (RelativeLayout) findViewById(R.id.ry_alarm_time_setting);
		mAlramClock = mAlarmClockAction.getAlarmClockParamAction();
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.time_view);
		mOpenAlarm = (CheckBox) findViewById(R.id.checkBox_alarm_clock);
		mRyTimerSetting.setOnClickListener(this);
		mOpenAlarm.setOnCheckedChangeListener(listener);
		if (mAlramClock == null) {
			mAlramClock = new DDAlramClock();
			mAlramClock.isClosed = true;
			mAlramClock.hour = 10;
			mAlramClock.minute = 50;
		}
		// The listener is already attached, but mAlramClock is non-null by now, so any change
		// event it fires writes to a real object.
		mOpenAlarm.setChecked(!mAlramClock.isClosed);
		// The hour is unpadded and the minute is padded to two digits, so hour 7 with minute 5
		// gives "7:05".
		mTvTime.setText(new StringBuilder(mAlramClock.hour + "").append(":")
				.append((mAlramClock.minute < 10) ? "0" + mAlramClock.minute : mAlramClock.minute)
				.toString());
	}

	/**
	 * Checked means the alarm is on, so isClosed is stored as the inverse of isChecked.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mAlramClock.isClosed=false;
			} else {
				mAlramClock.isClosed = true;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ry_alarm_time_setting:
			String sTime = mTvTime.getText().toString();
			int hour = 10;
			int minute = 50;
			// Seeds the picker from the shown text rather than from mAlramClock; "7:05" splits to
			// hour 7 and minute 5, and empty text keeps 10:50.
			if (!SystemUtils.isEmpty(sTime) && sTime.indexOf(":") > -1) {
				String[] sTimes = sTime.split(":");
				if (sTimes.length > 0) {
					hour = Integer.parseInt(SystemUtils.isEmpty(sTimes[0]) ? "10" : sTimes[0]);
					minute = Integer.parseInt(SystemUtils.isEmpty(sTimes[1]) ? "50" : sTimes[1]);
				}
			}
			mTimePickerDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker timePicker,
								int hour, int minute) {
							// Only the object and the label change here; handing the value to the
							// action waits for onPause.
							mAlramClock.hour = hour;
							mAlramClock.minute = minute;
							mTvTime.setText(new StringBuilder(hour+"").append(":")
									.append((minute < 10) ? "0" + minute : minute)
									.toString());
						}
					}, hour, minute, true);
			mTimePickerDialog.show();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onPause() {
		// Runs on every pause, including after back calls finish, so edits reach the action
		// without a separate save button.
		mAlarmClockAction.onSetAlarmClockTimeAction(mAlramClock);
		super.onPause();
	}
}
