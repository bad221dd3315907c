/*
 * Lists the selectable meal times of a group dinner with single selection. getView colors a row
 * orange with the pressed icon when its GdOrderTime is selected, and gray with the normal icon
 * otherwise. A row click calls setSelected, which marks only that index as selected and redraws,
 * then reports the index to the registered listener. The item list and view helpers come from
 * BaseArrayAdapter.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.groupdinner.GdOrderTime;

import java.util.ArrayList;

/**
 * 拼饭用餐时间数据适配器
 * 
 */
public class GroupDinnerOrderTimeAdapter extends
		BaseArrayAdapter<GdOrderTime> {

	public GroupDinnerOrderTimeAdapter(Context mContext,
			ArrayList<GdOrderTime> mArrayList) {
		super(mContext, mArrayList);
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_g_dinner_order_time_view, null);

			ViewHolder mHolder = new ViewHolder();
			mHolder.btnSelected = (ImageButton) findByViewId(convertView,
					R.id.cb_shop_item_select);
			mHolder.mTvTime = (TextView) findByViewId(convertView,
					R.id.tv_time_value);
			convertView.setTag(mHolder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();

		GdOrderTime mOrderTime = getItem(index);
		if (mOrderTime.isSelected) {
			// The button's tag mirrors the selection: 1 for selected and 0 otherwise.
			mHolder.btnSelected.setTag(1);
			mHolder.mTvTime.setTextColor(Color.parseColor("#f47000"));
			mHolder.btnSelected.setImageResource(R.drawable.btn_select_pressed);
		} else {
			mHolder.btnSelected.setTag(0);
			mHolder.mTvTime.setTextColor(Color.parseColor("#aaaaaa"));
			mHolder.btnSelected.setImageResource(R.drawable.btn_select_normal);
		}

		mHolder.mTvTime.setText(mOrderTime.time + "");
		// Set on every bind so the click uses this row's current index.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(index);
				if (orderTimeListener != null) {
					orderTimeListener.onItemClick(index);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageButton btnSelected;
		public TextView mTvTime;
	}

	/**
	 * Clears every item except the one at index, so at most one time is selected. The guard lets
	 * index equal the list size: with 3 items and index 3 it passes, no item matches, and all
	 * become unselected.
	 */
	public void setSelected(int index) {
		if (mArrayList != null && mArrayList.size() >= index) {
			for (int i = 0; i < mArrayList.size(); i++) {
				GdOrderTime mGroupTime = mArrayList.get(i);
				mGroupTime.isSelected = i == index;
			}
			// Redraws the visible rows so the new colors and icons show.
			notifyDataSetChanged();
		}
	}

	/** 用餐时间选择变换事件 */
	public interface OnGroupDinnerOrderTimeAdapterListener {
		/**
		 * Called after setSelected has already updated the selection.
		 */
		public void onItemClick(int index);
	}

	/** 事件监听 */
	OnGroupDinnerOrderTimeAdapterListener orderTimeListener;

	public void setOnGroupDinnerOrderTimeAdapterListener(
			OnGroupDinnerOrderTimeAdapterListener orderTimeListener) {
		this.orderTimeListener = orderTimeListener;
	}

}
