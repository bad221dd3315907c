/*
 * Lists wallet trade records: the adapter keeps its own copy of the given records and renders each
 * as type name, time, order number and a colored, signed amount. Type 1 shows a plus in orange,
 * type 2 a minus in green, and any other type a plus in orange.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.TradingDetail;

import java.util.ArrayList;
import java.util.List;

public class TradingDetailsAdapter extends BaseAdapter {

	/**
	 * Private copy of the records; it is only cleared and refilled, never reassigned.
	 */
	private ArrayList<TradingDetail> mTradingDetailsAll =new ArrayList<TradingDetail>();
	/* 充值 */
	public final static int TYPE_IN=1;
	/* 消费 */
	public final static int TYPE_OUT=2;
	/* 全部 */
	public final static int TYPE_ALL=0;
	private Context mContext;
	
	/**
	 * Loads the first records; unlike refreshDatas it does not notify observers.
	 */
	public TradingDetailsAdapter(Context context ,ArrayList<TradingDetail> mTradingDetails){
		mContext = context;
		setTradingDetailDatas(mTradingDetails);
	}
	
	public void refreshDatas(List<TradingDetail> mTradingDetails){
		setTradingDetailDatas(mTradingDetails);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	/**
	 * Copies the elements, so later changes to the caller's list do not reach the view until
	 * refreshDatas runs again; null or an empty list leaves the adapter empty.
	 */
	private void setTradingDetailDatas(List<TradingDetail> mTradingDetails){
		mTradingDetailsAll.clear();
		if(null != mTradingDetails && mTradingDetails.size() > 0){
			mTradingDetailsAll.addAll(mTradingDetails);
		}
	}

	@Override
	public int getCount() {
		return null == mTradingDetailsAll ? 0 : mTradingDetailsAll.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside 0..size-1 makes ArrayList throw.
		return mTradingDetailsAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearAll(){
		mTradingDetailsAll.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trad_details_view, null);
			viewHolder.mTvTradTypeName = (TextView) convertView.findViewById(R.id.tv_trad_type_name);// 消费或者充值
			viewHolder.mTvCreateTime = (TextView) convertView.findViewById(R.id.tv_trad_time);// 创建时间
			viewHolder.mTvTradNumber = (TextView) convertView.findViewById(R.id.tv_trad_number);// 交易单号
			viewHolder.mTvTradPrice = (TextView) convertView.findViewById(R.id.tv_trad_price);// 交易额
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TradingDetail mTradingDetail = mTradingDetailsAll.get(position);
		viewHolder.mTvTradNumber.setText("订单号:"+mTradingDetail.orderNumber);
		viewHolder.mTvTradTypeName.setText(""+mTradingDetail.tradeName);
		viewHolder.mTvCreateTime.setText(""+mTradingDetail.tradeDatetime);
		SpannableStringBuilder spannableStringBuilder;
		String mPrice;
		// typeId matches TYPE_IN (1) and TYPE_OUT (2). For example, type 2 with amount 12.5 shows
		// "-12.5" in green, while type 1 shows "+12.5" in orange.
		switch (mTradingDetail.typeId) {
		case 1:
			mPrice = "+" + mTradingDetail.tradeAmount;
			spannableStringBuilder = new SpannableStringBuilder(mPrice);
			// The span covers the whole string; SPAN_EXCLUSIVE_INCLUSIVE would also color any text
			// later appended at its end.
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(Color.parseColor("#f47000")), 0,
					mPrice.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.mTvTradPrice.setText(spannableStringBuilder);
			break;
		case 2:
			mPrice = "-" + mTradingDetail.tradeAmount;
			spannableStringBuilder = new SpannableStringBuilder(mPrice);
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(Color.parseColor("#00c58b")), 0,
					mPrice.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.mTvTradPrice.setText(spannableStringBuilder);
			break;
		default:
			String mPrice1 = "+" + mTradingDetail.tradeAmount;
			spannableStringBuilder = new SpannableStringBuilder(mPrice1);
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(Color.parseColor("#f47000")), 0,
					mPrice1.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.mTvTradPrice.setText(spannableStringBuilder);
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView mTvTradTypeName;
		TextView mTvCreateTime;
		TextView mTvTradNumber;
		TextView mTvTradPrice;
	}

}
