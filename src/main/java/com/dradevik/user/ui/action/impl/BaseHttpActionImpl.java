/*
 * Adds the shared client from getDianNetWorkClientInstance. Subclasses send requests through
 * mDianNetWorkClient, and cancelRequests forwards to it instead of the base class's empty method.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.ui.network.DianNetWorkClient;

/**
 *  http 操作数据类
 */
public class BaseHttpActionImpl<T> extends BaseActionImpl<T>{
	//接口操作类
	protected  DianNetWorkClient mDianNetWorkClient=null;
	
	public BaseHttpActionImpl(Context context) {
		super(context);
		this.mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
	}
	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#cancelRequests(android.content.Context, boolean)
	 */
	@Override
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		this.mDianNetWorkClient.cancelRequests(context, mayInterruptIfRunning);
	}
}
