/*
 * Saves and reads the one current alarm clock setting through mDscAppDao, and each save logs the
 * hour, minute and closed flag.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.ui.action.AlarmClockAction;
import com.dradevik.user.ui.bean.DDAlramClock;
import com.dradevik.user.ui.utils.DLog;

public class AlarmClockActionImpl extends BaseActionImpl implements AlarmClockAction {

	public AlarmClockActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onSetAlarmClockTimeAction(DDAlramClock mAlramClock) {
		DLog.d("保存闹钟 ---"+mAlramClock.hour+":"+mAlramClock.minute+"  isClosed == "+mAlramClock.isClosed);
		mDscAppDao.setCurrentDDAlarmClock(mAlramClock);
	}

	@Override
	public DDAlramClock getAlarmClockParamAction() {
		return mDscAppDao.getCurrentDDAlarmClock();
	}


}
