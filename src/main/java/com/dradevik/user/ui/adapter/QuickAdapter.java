/*
 * Generic base for list adapters backed by an ArrayList with a per-item click callback. Subclasses
 * supply getView and the count methods, and read data through getContentListData.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class QuickAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<T> mArrayList=null;
	protected OnItemClickListener<T> mItemClickListener;
	public QuickAdapter(Context context,ArrayList<T> list,OnItemClickListener<T> itemClickListener) {
		mContext=context;
		mArrayList=list;
		mItemClickListener=itemClickListener;
	}
	public interface  OnItemClickListener<T>{
		void onItemClickListener(T t);
	}
	public ArrayList<T> getContentListData(){
		return mArrayList;
	}
	
	/**
	 * Swaps the list reference and calls notifyDataSetInvalidated, so attached views rebuild from
	 * the new list.
	 */
	public void updateList(ArrayList<T> list){
		mArrayList=list;
		this.notifyDataSetInvalidated();
	}
	public OnItemClickListener<T> getItemClickListener(){
		return mItemClickListener;
	}
}
