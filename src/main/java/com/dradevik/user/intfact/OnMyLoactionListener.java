/*
 * Single-method callback that delivers a BDLocation to its implementer.
 */
package com.dradevik.user.intfact;

import com.baidu.location.BDLocation;

/**
 * 百度定位事件
 *
 */
public interface OnMyLoactionListener {
	public abstract void onMyLoactionCallBackListener(BDLocation location);
}
