/*
 * Declares the app-wide preference store: first-use flag, dispatch voice toggle, alarm clock,
 * cached location, gather and open timestamps, and the last page. DSCAppDaoImpl backs it with
 * SharedPreferences and a file.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.DDAlramClock;
import com.dradevik.user.ui.bean.DianPoint;

public interface DSCAppDao {
	public boolean isFristUse();
	public boolean getOrderDispatchVoice();
	public void setOrderDispatchVoice(Boolean isClickOpen);
	
	public DDAlramClock getCurrentDDAlarmClock();
	public void setCurrentDDAlarmClock(DDAlramClock mDDAlarmClock);
	public void saveCachelocation(DianPoint mDianPoint);
	public void getCacheLocation();
	
	public Long getLastStartAppGatherTime();
	public void setLastStartAppGatherTime(long lastTime);
	
	public String getLastDownPageName();
	public void saveLastDownPage(String activityClass);
	
	public void saveLastOpenAppTime();
	public long getLastOpenAppTime();
}
