/*
 * Persists app-level settings. Flags, the gather time and the last page name go into the
 * "diandianApp" SharedPreferences, and the open time goes into "last_open_app". The alarm clock is
 * kept as a JSON object in a file under the app's files directory, and a location goes into
 * "up_point". The constructor opens all three preference stores, so each method uses them
 * directly. Writers commit synchronously, and readers return fixed defaults when a key is absent.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevik.user.ui.bean.DDAlramClock;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.FileUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.io.File;

import org.json.JSONObject;

public class DSCAppDaoImpl implements DSCAppDao {

	private Context mContext;
	private SharedPreferences ddAppSp;
	private SharedPreferences mPoints;
	private SharedPreferences mLastOpenApp;
	/**
	 * Filled once by getCacheLocation; later saves through saveCachelocation do not refresh this
	 * instance's copy.
	 */
	private DianPoint mDianPoint = null;//缓存，减少I/O操作

	public DSCAppDaoImpl(Context context) {
		mContext = context;
		if (ddAppSp == null)
			ddAppSp = mContext
					.getSharedPreferences("diandianApp", Context.MODE_PRIVATE);
		if(mPoints==null)
			mPoints=mContext.getSharedPreferences("up_point", Context.MODE_PRIVATE);
	   // Mode 0 is the value of Context.MODE_PRIVATE, the same mode as the other two stores.
	   if(mLastOpenApp==null)
		   mLastOpenApp=mContext.getSharedPreferences("last_open_app", 0);

	}

	/**
	 * Returns true when the key was never written; no method in this class writes isFristStart.
	 */
	public boolean isFristUse() {
		return ddAppSp.getBoolean("isFristStart", true);
	}

	@Override
	public boolean getOrderDispatchVoice() {
		// Falls back to true (voice on) when the store is missing or the key is unset.
		return ddAppSp != null ? ddAppSp.getBoolean("OrderDispatchVoice", true)
				: true;

	}

	@Override
	public void setOrderDispatchVoice(Boolean flag) {
		// The Boolean is unboxed by putBoolean, so passing null throws a NullPointerException.
		ddAppSp.edit().putBoolean("OrderDispatchVoice", flag).commit();
	}

	@Override
	public DDAlramClock getCurrentDDAlarmClock() {
		// These defaults (closed, 10:50) are returned when the file is missing, empty or
		// unparsable.
		DDAlramClock mAlarmClock = new DDAlramClock();
		mAlarmClock.isClosed = true;
		mAlarmClock.hour = 10;
		mAlarmClock.minute = 50;
		String fileName = mContext.getFilesDir().getPath() + File.separator
				+ "alram.txt";
		// Any read or parse failure is caught and only printed; the JSON parse happens before any
		// field is overwritten, so a bad file leaves all three defaults.
		try {
			String temp = FileUtils.readFile(mContext, fileName);
			if (!SystemUtils.isEmpty(temp)) {
				JSONObject obj = new JSONObject(temp);
				// optBoolean and optInt give false and 0 for missing keys, so a file lacking a key
				// yields false or 0, not the 10:50 default.
				mAlarmClock.isClosed = obj.optBoolean("AlarmClock_IsClosed");
				mAlarmClock.hour = obj.optInt("AlarmClock_Hour");
				mAlarmClock.minute = obj.optInt("AlarmClock_Minute");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mAlarmClock;
	}

	@Override
	public void setCurrentDDAlarmClock(DDAlramClock mDdAlramClock) {
		// The path must match the one in getCurrentDDAlarmClock, or saved values will not be read
		// back.
		String fileName = mContext.getFilesDir().getPath() + File.separator
				+ "alram.txt";
		JSONObject obj = new JSONObject();
		try {
			obj.put("AlarmClock_IsClosed", mDdAlramClock.isClosed);
			obj.put("AlarmClock_Hour", mDdAlramClock.hour);
			obj.put("AlarmClock_Minute", mDdAlramClock.minute);
			// A failed write is only printed; the caller gets no signal, and the log line below
			// still runs.
			FileUtils.saveFile(mContext, obj.toString(), fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DLog.d(" 设置闹钟时间 :" + mDdAlramClock.toDianString());
	}

	@Deprecated
	@Override
	public void saveCachelocation(DianPoint mDianPoint) {
		SharedPreferences.Editor mEditor = mPoints.edit();
		// Coordinates are stored as strings by concatenation, e.g. 31.25 becomes "31.25", and are
		// parsed back with Double.parseDouble in getCacheLocation.
		mEditor.putString("lat", mDianPoint.lat+"");
		mEditor.putString("log", mDianPoint.log+"");
		mEditor.putLong("time", mDianPoint.time);
		mEditor.putString("address", mDianPoint.address);
		mEditor.putBoolean("isCahce", mDianPoint.isCacheShops);
		mEditor.commit();
		
	}
	@Deprecated
	@Override
	public void getCacheLocation() {
	 // Loads only while the field is null; afterwards calls return at once without reading the
	 // store.
	 if(mDianPoint == null){
		 mDianPoint = new DianPoint();
		 // A missing key gives "0", which parses to 0.0.
		 mDianPoint.lat=Double.parseDouble(mPoints.getString("lat", "0"));
		 mDianPoint.log=Double.parseDouble(mPoints.getString("log", "0"));
		 mDianPoint.time=mPoints.getLong("time", 0);
		 mDianPoint.address=mPoints.getString("address", "");
		 mDianPoint.isCacheShops=mPoints.getBoolean("isCahce", false);
	 }
			 
	}

	@Override
	public Long getLastStartAppGatherTime() {
		// Returns 0 when no gather time has been saved.
		return ddAppSp.getLong("last_start_gather_time", 0);
	}

	@Override
	public void setLastStartAppGatherTime(long lastTime) {
		ddAppSp.edit().putLong("last_start_gather_time", lastTime).commit();
	}
	@Override
	public String getLastDownPageName() {
		// Returns the empty string when no page has been saved.
		return ddAppSp.getString("last_activity_name", "");
	}

	@Override
	public void saveLastDownPage(String activityClass) {
		ddAppSp.edit().putString("last_activity_name", activityClass).commit();
	}

	@Override
	public void saveLastOpenAppTime() {
	   // Records the wall-clock time in milliseconds at the moment of the call.
	   mLastOpenApp.edit().putLong("last_open_time",System.currentTimeMillis()).commit();
	}

	@Override
	public long getLastOpenAppTime() {
		// -1 means no open time was ever saved, which keeps it apart from any real timestamp.
		return mLastOpenApp.getLong("last_open_time", -1);
	}
}
