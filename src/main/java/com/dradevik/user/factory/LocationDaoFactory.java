/*
 * Lazily creates one LocationDaoImpl on the first request, keeps it in a public static field and
 * returns that same instance on every later call.
 */
package com.dradevik.user.factory;

import android.content.Context;

import com.dradevik.user.ui.dao.LocationDao;
import com.dradevik.user.ui.dao.impl.LocationDaoImpl;

/**
 * 定位的数据工厂
 *
 */
public class LocationDaoFactory {
	public static LocationDao mLocationData = null;
	/**
	 * 创建定位对象
	 * @return
	 */
	public static LocationDao getLocationDaoInstance(Context mContext){
		// Only the first call uses mContext; later calls ignore the context they pass.
		if(mLocationData == null){
			mLocationData = new LocationDaoImpl(mContext);
		}
		return mLocationData;
	}
}
