/*
 * Counts down on a Button: each tick shows a label with the remaining whole seconds, disables it
 * and grays its background, and finishing or calling close() restores the text captured at
 * construction, enables it and switches the background. flag tracks this state, false while
 * ticking and true once stopped, and isRuning returns its inverse.
 */
package com.dradevik.user.ui.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.dradevik.user.ui.R;

public class ReminderTimeCount extends CountDownTimer {
	
	private Button mTvGetPwd;
	private String mText;
	
	/**
	 * 600 * 1000 ms is ten minutes, used by the one-argument constructor; it is static and not
	 * final, so changing it affects every later instance.
	 */
	public static long MILLIS_IN_FUTURE = 600 * 1000;
	boolean flag = false;
	
	public ReminderTimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	/**
	 * 倒计时提示
	 * @param mTvGetPwd  按钮
	 */
	public ReminderTimeCount(Button mTvGetPwd){
		super(MILLIS_IN_FUTURE, 1000);
		
		this.mTvGetPwd = mTvGetPwd;
		mText = mTvGetPwd.getText().toString();
	}
	
	/**
	 * 倒计时提示
	 * @param mTvGetPwd  按钮
	 * @param millisInFuture  提示时间
	 */
	public ReminderTimeCount(Button mTvGetPwd,long millisInFuture){
		super(millisInFuture, 1000);
		
		this.mTvGetPwd = mTvGetPwd;
		mText = mTvGetPwd.getText().toString();
	}
	

	@Override
	public void onTick(long millisUntilFinished) {
		flag = false;
		DLog.d("mTvGetPwd --->正在计时中....."+(millisUntilFinished / 1000)+"s");
		// Integer division truncates, so 59999 ms left shows 59s.
		mTvGetPwd.setText("催单"+(millisUntilFinished / 1000)+"s");
		mTvGetPwd.setEnabled(flag);
		mTvGetPwd.setBackgroundResource(R.drawable.btn_gray_ccc_clicked_999_css);
	}
	
	@Override
	public void onFinish() {
		flag = true;
		mTvGetPwd.setText(mText);
		mTvGetPwd.setEnabled(flag);
		mTvGetPwd.setBackgroundResource(R.drawable.btn_revocation_bg);
	}
	
	public void close(){
		flag = true;
		cancel();
		mTvGetPwd.setText(mText);
		mTvGetPwd.setEnabled(flag);
		mTvGetPwd.setBackgroundResource(R.drawable.btn_revocation_bg);
	}
	
	public boolean isRuning(){
		return !flag;
	}

}
