/*
 * Sends the app's gathered data at most once per calendar date, using the last send time stored
 * through DSCAppDao.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.ui.action.LogoAction;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;

import java.util.Date;

public class LogoActionImpl extends BaseActionImpl implements LogoAction {

	private DSCAppDao mDscAppDao = null;

	public LogoActionImpl(Context context) {
		super(context);
		mDscAppDao = new DSCAppDaoImpl(context);
	}

	@Override
	public void startBaiduLaction() {

	}

	@Override
	public void sendGatherAction() {
		final Long lastTime = mDscAppDao.getLastStartAppGatherTime();
		final Long currentTime = System.currentTimeMillis();
		// Only year, month and day of month are compared, not elapsed time: a send at 23:50 and a
		// launch at 00:10 the next day sends again after 20 minutes.
		final Date lastDate = new Date(lastTime);
		final Date currentDate = new Date(currentTime);

		// send once per calendar day
		if (lastDate == null || lastDate.getYear() != currentDate.getYear()
				|| lastDate.getMonth() != currentDate.getMonth()
				|| lastDate.getDate() != currentDate.getDate()) {
			DLog.d("上次启动与本次少于一天,发送行为采集");
			MenuUtils.sendData(getContext());
			// The stored time changes only when data is sent, so it records the last send, not the
			// last launch.
			mDscAppDao.setLastStartAppGatherTime(currentTime);
		}
	}

}
