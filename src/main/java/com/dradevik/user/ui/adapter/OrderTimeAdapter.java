/*
 * Feeds a list of SendTime entries to a list view as one text row each, showing the entry's msg.
 * Rows whose isSelected is non-zero also get a check drawable at their right end. getView records
 * the last flagged row it draws, so getSelectedPosition reflects rows that have been rendered
 * rather than a scan of the whole list.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.SendTime;

import java.util.List;

public class OrderTimeAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<SendTime> timeList = null;
	
	/**
	 * Loaded once in the constructor and shared by every row. Its bounds are set there because
	 * setCompoundDrawables draws a drawable using its existing bounds.
	 */
	private Drawable img = null;
	
	/**
	 * Starts at 0, so it reads 0 until a flagged row is drawn or setSelectedPosition is called.
	 */
	private int index = 0;
	
	public OrderTimeAdapter(Context context,List<SendTime> timeList){
		this.context = context;
		this.timeList = timeList;
		img = context.getResources().getDrawable(R.drawable.order_ok);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
	}

	@Override
	public int getCount() {
		return timeList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int position){
		index = position;
	}
	public int getSelectedPosition(){
		return  index;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.send_time_list_item,null);
			holder.timeTextView = (TextView)view.findViewById(R.id.send_time_tv);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// Rows are recycled, so unflagged rows must clear the drawable here or a reused view would
		// keep the check from an earlier item.
		if(timeList.get(position).isSelected == 0){
			holder.timeTextView.setCompoundDrawables(null, null, null, null);
		}else{
			setSelectedPosition(position);
			holder.timeTextView.setCompoundDrawables(null, null, img, null);
		}
		
		holder.timeTextView.setText(timeList.get(position).msg);		
		return view;
	}

	static class ViewHolder{
		TextView timeTextView;
	}
}
