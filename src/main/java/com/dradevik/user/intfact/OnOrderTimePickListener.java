package com.dradevik.user.intfact;

import android.view.View;

import com.dradevik.user.ui.bean.SendTime;

/**
 * 快餐的送餐时间回掉
 * 
 */
public interface OnOrderTimePickListener {
	/**
	 * 送餐时间被选中的事件
	 * 
	 * @param mTimeDialog
	 *            这个没什么用
	 * @param time
	 *            当前被选中的时间
	 */
	public void onOrderTimePickDialogItemClick(View mTimeDialog, int position, SendTime time);

	/**
	 * 送餐时间的dialog消失事件
	 * 
	 * @param mTimeDialog
	 */
	public void onOrderTimePickDialogItemClosed(View mTimeDialog);
}
