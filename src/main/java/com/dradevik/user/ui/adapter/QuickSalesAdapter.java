/*
 * Binds a ranked sales list into rows of a list view. getView inflates one row layout for each new
 * view and caches its child views in a ViewHolder stored as the view's tag. It then fills name,
 * sales count, starting price and current price from the bean at that position. Ranks are shown as
 * the position plus one, except the first three rows, which swap the number for a medal image.
 * Tapping a row passes that row's bean to the item click listener.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.QuickSalesBean;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

public class QuickSalesAdapter extends QuickAdapter<QuickSalesBean> {
	
	public QuickSalesAdapter(Context mContext, ArrayList<QuickSalesBean> mArrayList, OnItemClickListener<QuickSalesBean> mItemClickListener) {
		super(mContext, mArrayList, mItemClickListener);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return getContentListData() == null ? 0 : getContentListData().size();
	}

	@Override
	public Object getItem(int arg0) {
		return getContentListData().get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			ViewHolder mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_sales_rank_view, null);
			mViewHolder.mTvLable = (TextView) convertView.findViewById(R.id.tv_sales_lable);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_sales_name);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.tv_sales_count);
			mViewHolder.mTvSendPrice = (TextView) convertView.findViewById(R.id.tv_sales_send_price);
			mViewHolder.mTvOrder = (TextView) convertView.findViewById(R.id.tv_sales_order_id);
			mViewHolder.btnPrice = (TextView) convertView.findViewById(R.id.btn_sales_price);
			mViewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.sales_order_left_id);
			convertView.setTag(mViewHolder);
		}

		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
		final QuickSalesBean mQuickSales = getContentListData().get(position);
		// Visibility and the transparent background are reset on every bind because a recycled row
		// may still carry a medal background from a top-three position.
		mViewHolder.mTvOrder.setVisibility(View.VISIBLE);
		mViewHolder.leftLayout.setVisibility(View.VISIBLE);
		mViewHolder.mTvOrder.setBackgroundResource(R.color.transparent);
		mViewHolder.mTvOrder.setText((position + 1) + "");
		mViewHolder.mTvLable.setText("" + mQuickSales.pName);
		mViewHolder.mTvName.setText("" + mQuickSales.sName);
		mViewHolder.mTvCount.setText(mQuickSales.salesValue + "");
		mViewHolder.mTvSendPrice.setText(SystemUtils.formatToMoney((mQuickSales.sendPrice + "")) + "");
		mViewHolder.btnPrice.setText(SystemUtils.formatToMoney((mQuickSales.currentPrice + "")) + "  ");
		// The listener captures this bind's bean, so a recycled view reports the item it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getItemClickListener().onItemClickListener(mQuickSales);
			}
		});
		// Positions 0, 1 and 2 clear the rank text and show medals 1 to 3. For example, position 4
		// keeps the text "5" on the transparent background set above.
		switch (position) {
		case 0:
			mViewHolder.mTvOrder.setText("");
			mViewHolder.mTvOrder.setBackgroundResource(R.drawable.ico_ranking_1);
			break;
		case 1:
			mViewHolder.mTvOrder.setText("");
			mViewHolder.mTvOrder.setBackgroundResource(R.drawable.ico_ranking_2);
			break;
		case 2:
			mViewHolder.mTvOrder.setText("");
			mViewHolder.mTvOrder.setBackgroundResource(R.drawable.ico_ranking_3);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mTvLable, mTvName, mTvCount, mTvSendPrice, mTvOrder, btnPrice;
		public LinearLayout leftLayout;
	}

}
