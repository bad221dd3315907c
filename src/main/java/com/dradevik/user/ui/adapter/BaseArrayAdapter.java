/*
 * Generic list adapter that keeps its own ArrayList of items, copied from the caller's list, with
 * row ids equal to positions.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseArrayAdapter<T> extends BaseAdapter{

	protected ArrayList<T> mArrayList = new ArrayList<T>();
	protected Context mContext;
	
	public BaseArrayAdapter(Context mContext , ArrayList<T> mArrayList){
		this.mContext  = mContext;
		setAdapterArrayDatas(mArrayList);
	}
	
	
	/**
	 * Clears, then copies the given items; null leaves the adapter empty. Later changes to the
	 * caller's list do not show here.
	 */
	public void setAdapterArrayDatas(ArrayList<T> mArrayList){
		this.mArrayList.clear();
		if(mArrayList != null){
			this.mArrayList.addAll(mArrayList);
		}
	}
	
	public ArrayList<T> getArrayDatas(){
		return this.mArrayList;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	@Override
	public int getCount() { 
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public T getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public final <T> T findByViewId(View v ,int resId){
		return (T)v.findViewById(resId);
	}
}
