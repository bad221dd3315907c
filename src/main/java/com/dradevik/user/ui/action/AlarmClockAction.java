/*
 * Stores an alarm-clock setting and reads it back; this is a plain BaseAction with no listener.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.DDAlramClock;

public interface AlarmClockAction extends BaseAction {
	public void onSetAlarmClockTimeAction(DDAlramClock ddAlramClock);

	public DDAlramClock getAlarmClockParamAction();
}
