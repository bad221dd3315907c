/*
 * Holds the user's last known position in memory and persists it in the private SharedPreferences
 * file last_point_sp. The current point falls back to the cached one, which is read from
 * preferences once and then kept. Saving a current point writes it to preferences only when
 * isNeedCache is set.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.dao.LocationDao;

public class LocationDaoImpl extends BaseDaoImpl implements LocationDao {

	// 保存上一次的客户的位置信息
	private static final String LAST_POINT_SP_NAME = "last_point_sp";
	/**
	 * Backing store for the cached point; lat and log are kept there as strings.
	 */
	private SharedPreferences mPoints;

	private DianPoint mCurrentDianPoint=null;
	private DianPoint mCacheDianPoint=null;
	
	public LocationDaoImpl(Context mContext) {
		super(mContext);
		if (mPoints == null) {
			mPoints = getContext().getSharedPreferences(LAST_POINT_SP_NAME,
					Context.MODE_PRIVATE);
		}
	}

	@Override
	public DianPoint getCurrentDianPoint() {
		// Until a point is saved, returns the cached one, so a fresh instance reports the last
		// persisted position.
		if(mCurrentDianPoint==null) {
			mCurrentDianPoint=getCacheDianPoint();
		}
		return mCurrentDianPoint;
	}

	@Override
	public DianPoint getCacheDianPoint() {
		// Read from preferences only once per instance. Missing keys give lat and log 0, time 0
		// and an empty address.
		if (mCacheDianPoint==null) {
			mCacheDianPoint = new DianPoint();
			mCacheDianPoint.lat = Double.parseDouble(mPoints.getString("lat",
					"0"));
			mCacheDianPoint.log = Double.parseDouble(mPoints.getString("log",
					"0"));
			mCacheDianPoint.time = mPoints.getLong("time", 0);
			mCacheDianPoint.address = mPoints.getString("address", "");
			// The key is spelled isCahceShops both here and in saveCacheDianPoint; the two must
			// stay the same.
			mCacheDianPoint.isCacheShops=mPoints.getBoolean("isCahceShops", false);
		}
		return mCacheDianPoint;
	}

	@Override
	public boolean saveCurrentDianPoint(DianPoint mDianPoint) {
		if(mDianPoint==null){
			return false;
		}
		mCurrentDianPoint=mDianPoint;
		// Only points flagged isNeedCache are persisted; any other point lives in memory only.
		if(mDianPoint.isNeedCache){
			saveCacheDianPoint(mDianPoint);
		}
		return true;
	}

	@Override
	public boolean saveCacheDianPoint(DianPoint mDianPoint) {
		if(mDianPoint==null){
			return false;
		}
		// A null time is set to now before storing, which changes the object passed in.
		if(mDianPoint.time==null){
			mDianPoint.time=System.currentTimeMillis();
		}
		SharedPreferences.Editor mEditor = mPoints.edit();
		mEditor.putString("lat", mDianPoint.lat + "");
		mEditor.putString("log", mDianPoint.log + "");
		mEditor.putLong("time", mDianPoint.time);
		mEditor.putString("address", mDianPoint.address);
		mEditor.putBoolean("isCahceShops", mDianPoint.isCacheShops);
		// commit writes synchronously before the in-memory cached point is replaced.
		mEditor.commit();
		mCacheDianPoint=mDianPoint;
		return true;
	}
}
