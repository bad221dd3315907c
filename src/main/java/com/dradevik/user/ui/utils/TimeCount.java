/*
 * A countdown attached to a text button that disables it for 60 seconds, showing the remaining
 * seconds on each tick, and restores its original label, enabled state and background when time
 * runs out. close cancels early and restores the same state. The label to restore is captured when
 * the timer is constructed.
 */
package com.dradevik.user.ui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dradevik.user.ui.R;

public class TimeCount  extends CountDownTimer{
	
	private TextView mTvGetPwd;
	
	private String mText;
	
	public TimeCount(TextView mTvGetPwd) {
		// Runs for 60,000 ms in total and ticks once every 1,000 ms.
		super(1000 * 60, 1000);
		this.mTvGetPwd = mTvGetPwd;
		// The label is saved here, so it is this text that onFinish and close put back.
		this.mText = mTvGetPwd.getText().toString();
	}

	public TimeCount(long millisInFuture, long countDownInterval) {
		// This constructor sets no view, so every callback returns early and nothing on screen
		// changes.
		super(millisInFuture, countDownInterval);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if (mTvGetPwd == null) return;
		mTvGetPwd.setEnabled(false);
		// Integer division truncates; for example, 59,500 ms left shows 59.
		mTvGetPwd.setText((millisUntilFinished / 1000)+"秒后可重获");
		mTvGetPwd.setBackgroundResource(R.drawable.btn_gray_ccc_clicked_999_css);
	}
	@Override
	public void onFinish() {
		if (mTvGetPwd == null) return;
		mTvGetPwd.setText(mText);
		mTvGetPwd.setEnabled(true);
		mTvGetPwd.setBackgroundResource(R.drawable.btn_revocation_bg);
	}
	
	
	public  void close() { 
		// Cancels first so that no pending tick can overwrite the restored label.
		cancel();
		if (mTvGetPwd == null) return;
		mTvGetPwd.setText(mText);
		mTvGetPwd.setEnabled(true);
		mTvGetPwd.setBackgroundResource(R.drawable.btn_revocation_bg);
   } 
	
}
