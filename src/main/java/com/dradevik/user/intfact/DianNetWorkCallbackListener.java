package com.dradevik.user.intfact;

import com.dradevik.user.ui.bean.DianHttpAction;

/**
 * 网络请求回掉的函数
 *
 */
public interface DianNetWorkCallbackListener {
	/**
	 * 网络请求回掉的函数
	 * @param mAction
	 */
	public abstract void onCallbackListener(DianHttpAction mAction);
}
