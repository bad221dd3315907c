/*
 * Shows an order's status history as a list of order_stage_item rows, one per OrderStatusBean. The
 * adapter keeps its own list, filled from the order's msgList in the constructor and replaced
 * wholesale by setOrderStatusBeans. Each row has two alternative layouts: getView fills the text
 * of both from the same bean, then uses the status code to choose which one is visible and which
 * icon it gets.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {
	
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    protected DisplayImageOptions options;

	private Context mContext = null;
	private OrderBean mOrderBean = null;
	
	private List<OrderStatusBean> mOrderStatusBeans = new ArrayList<OrderStatusBean>();

	public OrderStatusAdapter(final Context mContext, final OrderBean mOrderBean) {
		this.mContext = mContext;
		this.mOrderBean = mOrderBean;
		options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.order_original);
		// A null order, a null msgList or an empty msgList all leave the adapter with zero rows
		// instead of failing.
		mOrderStatusBeans.clear();
        if (this.mOrderBean == null || this.mOrderBean.msgList == null
                || this.mOrderBean.msgList.isEmpty()) {
            return;
        }
		// Entries are copied into this adapter's own list, so items later added to or removed from
		// msgList do not show until setOrderStatusBeans is called.
		mOrderStatusBeans.addAll(this.mOrderBean.msgList);
	}

	/**
	 * Replaces all rows, and null or an empty list clears them. It does not call
	 * notifyDataSetChanged, so the caller does that to redraw.
	 */
	public void setOrderStatusBeans(List<OrderStatusBean> orderStatusBeans) {
		this.mOrderStatusBeans.clear();
        if (orderStatusBeans == null || orderStatusBeans.isEmpty()) {
            return;
        }
		this.mOrderStatusBeans.addAll(orderStatusBeans);
	}

	@Override
	public int getCount() {
		return mOrderStatusBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderStatusBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_stage_item, null);
			mViewHolder.mTvTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			mViewHolder.mTvMsg = (TextView) convertView
					.findViewById(R.id.txt_status);
			mViewHolder.mTvTips = (TextView) convertView
					.findViewById(R.id.tv_tips);
			mViewHolder.ico = (RoundedImageView) convertView
					.findViewById(R.id.btn_order_stage);
			
			mViewHolder.mLayoutMode1 = (RelativeLayout) convertView
					.findViewById(R.id.layout_show_mode_1);
			mViewHolder.mLayoutMode2 = (RelativeLayout) convertView
					.findViewById(R.id.layout_show_mode_2);
			mViewHolder.mTvOrderData = (TextView) convertView
					.findViewById(R.id.tv_order_status_data);
			mViewHolder.mTvOrderTime = (TextView) convertView
					.findViewById(R.id.tv_order_status_time);
			mViewHolder.mTvOrderDataValue = (TextView) convertView
					.findViewById(R.id.tv_order_status_lable_value);
			mViewHolder.mTvOrderTimeValue = (TextView) convertView
					.findViewById(R.id.tv_order_status_lable_value_2);
			convertView.setTag(mViewHolder);
		}
		// Read back from the tag on both paths, because the holder created above is scoped to the
		// if block.
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
		OrderStatusBean mOrderStatusBean = mOrderStatusBeans.get(position);
		// time must contain a space, or index 1 throws. The part after the first space is shown as
		// the time in both layouts.
		String mOrderTime = mOrderStatusBean.time.split(" ")[1];
		
		mViewHolder.mTvTime.setText("" + mOrderTime);
		mViewHolder.mTvMsg.setText("" + mOrderStatusBean.retMsgLable);
		
		// Example: a date part of the form YYYY-MM-DD becomes MM-DD, because substring(5) drops
		// the four-digit year and its dash. A date part shorter than five characters throws.
		String mOrderData = mOrderStatusBean.time.split(" ")[0];
		mViewHolder.mTvOrderData.setText("" + mOrderData.substring(5, mOrderData.length()));
		mViewHolder.mTvOrderTime.setText("" + mOrderTime);
		mViewHolder.mTvOrderDataValue.setText("" + mOrderStatusBean.retMsgLable);
		// Both branches set the tip's visibility and the second value text, so a recycled row
		// never keeps the previous row's tip.
		if (!SystemUtils.isEmpty(mOrderStatusBean.retMsgValue)) {
		    mViewHolder.mTvTips.setVisibility(View.VISIBLE);
		    mViewHolder.mTvTips.setText("" + mOrderStatusBean.retMsgValue);
		    mViewHolder.mTvOrderTimeValue.setText("" + mOrderStatusBean.retMsgValue);
		} else {
		    mViewHolder.mTvTips.setVisibility(View.GONE);
		    mViewHolder.mTvOrderTimeValue.setText("");
		}
		// Codes 69, 96 and 97 use the second layout with the money icon, 98 uses the second layout
		// with the error icon, and every other code uses the first layout with the finish icon.
		// Each case sets the visibility of both layouts because the row view may be recycled from
		// a row in the other mode.
		switch (mOrderStatusBean.status) {
		case  69:
		    mViewHolder.mLayoutMode1.setVisibility(View.GONE);
            mViewHolder.mLayoutMode2.setVisibility(View.VISIBLE);
            mViewHolder.ico.setImageResource(R.drawable.ico_order_deatils_money);
		    break;
		case  96:
            mViewHolder.mLayoutMode1.setVisibility(View.GONE);
            mViewHolder.mLayoutMode2.setVisibility(View.VISIBLE);
            mViewHolder.ico.setImageResource(R.drawable.ico_order_deatils_money);
            break;
		case  97:
            mViewHolder.mLayoutMode1.setVisibility(View.GONE);
            mViewHolder.mLayoutMode2.setVisibility(View.VISIBLE);
            mViewHolder.ico.setImageResource(R.drawable.ico_order_deatils_money);
            break;
		case  98:
            mViewHolder.mLayoutMode1.setVisibility(View.GONE);
            mViewHolder.mLayoutMode2.setVisibility(View.VISIBLE);
            mViewHolder.ico.setImageResource(R.drawable.ico_order_deatils_error);
            break;
        default:
            mViewHolder.mLayoutMode1.setVisibility(View.VISIBLE);
            mViewHolder.mLayoutMode2.setVisibility(View.GONE);
            mViewHolder.ico.setImageResource(R.drawable.ico_order_deatils_finish);
        }
		return convertView;
	}

	class ViewHolder {
		public TextView mTvTime;
		public TextView mTvMsg;
		public TextView mTvTips;
		public RoundedImageView ico;
		
		public RelativeLayout mLayoutMode1;
		public RelativeLayout mLayoutMode2;
		public TextView mTvOrderData;
		public TextView mTvOrderTime;
		public TextView mTvOrderDataValue;
		public TextView mTvOrderTimeValue;
	}
}
