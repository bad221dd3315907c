/*
 * Sixty-second countdown on a button: the constructor disables the button and saves its text, and
 * each one-second tick shows the seconds left plus a suffix. Finishing restores the saved text and
 * re-enables the button. The caller must call start().
 */
package com.dradevik.user.ui.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class PwdTimerUtils extends CountDownTimer {
	
	public static final long MILLIS_TIME = 60000;   					//倒计时总时间
	public static final long COUNTDOWN_TIME = 1000;						//倒计时间隔

	private Button mBtnGetPwd;											//需要变化字体的按钮
	private String initText = "";										//变化前的字体 
	private String desc;												//变化后的描述
	
	/**
	 * Private, so a timer can only be made with a button.
	 */
	@SuppressWarnings("unused")
	private PwdTimerUtils(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public PwdTimerUtils(Button mBtnGetPwd, String desc) {
		super(MILLIS_TIME, COUNTDOWN_TIME);
		this.mBtnGetPwd = mBtnGetPwd;
		this.desc = desc;
		initText = this.mBtnGetPwd.getText().toString();
		mBtnGetPwd.setEnabled(false);
	}

	@Override
	public void onFinish() {
		mBtnGetPwd.setEnabled(true);
		mBtnGetPwd.setText(initText);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Shows whole seconds left followed by desc, e.g. 42300 ms gives "42" + desc.
		mBtnGetPwd.setText((millisUntilFinished/1000) + desc);
	}

}
