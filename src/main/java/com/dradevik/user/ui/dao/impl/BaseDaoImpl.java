/*
 * Holds the Android Context passed at construction, so subclasses can reach it through the
 * protected field or getContext().
 */
package com.dradevik.user.ui.dao.impl;

import android.content.Context;

public class BaseDaoImpl {
	protected Context mContext;
	
	public BaseDaoImpl(Context mContext){
		this.mContext=mContext;
	}
	
	public Context getContext(){
		return mContext;
	}
}
