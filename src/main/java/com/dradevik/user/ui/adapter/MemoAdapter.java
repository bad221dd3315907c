/*
 * Lists Memo entries as rows, each with its text and a radio icon that is checked when isSelected
 * is 1. The selected position is recorded as a side effect of binding rows. So getSelectedPosition
 * returns 0 until a selected row has been bound, and after that it returns the last bound row with
 * isSelected 1.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Memo;

import java.util.List;

public class MemoAdapter extends BaseAdapter {
	private Context context = null;
	private List<Memo> list = null;
	private int selectPosition = 0;

	public MemoAdapter(Context context, List<Memo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Only stores the index; it neither changes the Memo items nor redraws the list.
	 */
	public void setSelectedPosition(int position) {
		this.selectPosition = position;
	}
	
	public int getSelectedPosition() {
		return selectPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_item, null);
			viewHolder = new ViewHolder();
			viewHolder.memoTextView = ((TextView) convertView.findViewById(R.id.address_name));
			viewHolder.memo_choose = ((ImageView) convertView.findViewById(R.id.address_choose));
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		viewHolder.memoTextView.setText(list.get(position).memo);

		// The icon is always shown. isSelected 1 gives the checked image and 0 the normal one,
		// while other values keep whatever image the recycled view already had.
		viewHolder.memo_choose.setVisibility(View.VISIBLE);
		if (list.get(position).isSelected == 1) {
			this.setSelectedPosition(position);
			viewHolder.memo_choose.setImageResource(R.drawable.radio_checked);
		} else if (list.get(position).isSelected == 0) {
			viewHolder.memo_choose.setImageResource(R.drawable.radio_normal);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView memoTextView;
		ImageView memo_choose;
	}

}
