/*
 * Shows a ranked list of QuickLikeBean items. Each row shows pName, sName, an eaten count, a
 * formatted current price and a rank marker. Clicking a row hands its bean to the item click
 * listener held by QuickAdapter. Data is always read through getContentListData, so updateList
 * changes what is shown.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.QuickLikeBean;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

public class QuickLikeAdapter extends QuickAdapter<QuickLikeBean> {

	public QuickLikeAdapter(Context context, ArrayList<QuickLikeBean> list,
			OnItemClickListener<QuickLikeBean> itemClickListener) {
		super(context, list, itemClickListener);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return getContentListData() == null ? 0 : getContentListData().size();
	}

	@Override
	public Object getItem(int position) {
		return getContentListData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_like_view, null);
			mViewHolder.mTvLable = (TextView) convertView.findViewById(R.id.tv_like_lable);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_like_name);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			mViewHolder.btnPrice = (TextView) convertView.findViewById(R.id.btn_like_price_value);
			//排序标志
			mViewHolder.mTvOrder=(TextView) convertView.findViewById(R.id.tv_order_id);
			// The rank view is made visible once, when the row is inflated.
			mViewHolder.mTvOrder.setVisibility(View.VISIBLE);
			convertView.setTag(mViewHolder);
		}
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

		// Captured as final so the click listener below receives this row's bean; the listener is
		// reattached on every bind, so recycled rows report their current item.
		final QuickLikeBean mLikeBean = getContentListData().get(position);
		mViewHolder.mTvLable.setText("" + mLikeBean.pName);
		mViewHolder.mTvName.setText("" + mLikeBean.sName);
		mViewHolder.mTvCount.setText("吃过:" + mLikeBean.eateCounts);
		// 当前价格显示
        mViewHolder.btnPrice.setText(SystemUtils.formatToMoney(mLikeBean.currentPrice) + "  ");
		//显示排序
		mViewHolder.mTvOrder.setText(""+(position+1));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getItemClickListener().onItemClickListener(mLikeBean);
			}
		});
		
		// Reset to transparent before the switch, because a recycled row from the top three would
		// otherwise keep its ranking icon.
		mViewHolder.mTvOrder.setBackgroundResource(R.color.transparent);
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
		default:
			break;
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView mTvLable;
		public TextView mTvName;
		public TextView mTvCount;
		public TextView btnPrice;
		public TextView mTvOrder;
		public TextView mTvSendPrice;
	}
}
