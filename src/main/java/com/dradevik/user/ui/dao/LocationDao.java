/*
 * Declares save and get pairs for two DianPoint slots, a current one and a cached one. Both saves
 * return boolean.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.DianPoint;

public interface LocationDao {
	public boolean saveCurrentDianPoint(DianPoint dianPoint);
	public DianPoint getCurrentDianPoint();
	public boolean saveCacheDianPoint(DianPoint dianPoint);
	public DianPoint getCacheDianPoint();
}
