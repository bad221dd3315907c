/*
 * Lists coupons and lets the user pick one for the current order. Each row shows the coupon name
 * with a scope suffix and a payment-method note. A coupon is usable, and shows a radio button with
 * dark text, only when its order_type is 0 or matches the order, its pay_type is 0 or matches
 * payType, and isCanUsered passes; other coupons are greyed and have no radio button. The choice
 * is kept in mCurrCoupon and matched by coupon_id. Tapping a usable row or its radio button
 * replaces the choice and redraws, and getSelectedCoupon returns it.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.utils.DLog;

import java.util.ArrayList;

/**
 * 优惠券适配器
 * 
 */
public class ComPonAdapter extends BaseArrayAdapter<Coupon> {

	private Coupon mCurrCoupon;
	private int payType; // 支付方式.
	private int orderType;// 订单类型
	/**
	 * Read only by isCanUsered: when false, coupons with pay_type 1 are rejected.
	 */
	private boolean isPay;// 支付方式
	
	public ComPonAdapter(Context mContext, ArrayList<Coupon> mArrayList, int orderType,	int payType, boolean isPay, Coupon coupon) {
		super(mContext, mArrayList);
		this.payType = payType;
		this.mCurrCoupon = coupon;
		this.isPay = isPay;
		this.orderType = orderType;
	}

	private class ViewHolder {
		public TextView mTvComponName;
		public TextView mTvComponTypeName;
		public RadioButton mRadioButton;
	}
	
	/**
	 * A true flag puts the badge icon to the right of the text and false removes it; the flag is
	 * also stored as the view's tag.
	 */
	private void setTextViewChecked(TextView mTextView , boolean flag){
		Drawable drawablePessed = getContext().getResources().getDrawable(
				R.drawable.ico_gq_bg);
		if (!flag) {
			mTextView.setCompoundDrawables(null, null, null, null);
		} else {
			// setCompoundDrawables does not size the drawable itself, so without these bounds the
			// icon would be drawn at zero size.
			drawablePessed.setBounds(0, 0,
					drawablePessed.getMinimumWidth(),
					drawablePessed.getMinimumHeight());
			mTextView.setCompoundDrawables(null, null, drawablePessed,
					null);
		}
		mTextView.setTag(flag);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_compon_view, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvComponName = (TextView) convertView
					.findViewById(R.id.tv_compon_name);
			viewHolder.mTvComponTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
			viewHolder.mRadioButton = (RadioButton) convertView
					.findViewById(R.id.radioButton);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Coupon mComPon = getItem(position); 
		if(mComPon.near_invalid == 1){//即将过期配置
			setTextViewChecked(viewHolder.mTvComponName, true);
		}else{
			setTextViewChecked(viewHolder.mTvComponName, false);
		}
		
		String orderTypeStr = "(个人)";
		if(mComPon.order_type == 3){ //拼团优惠券
			orderTypeStr = "(饭团点餐)";
		}
		
		viewHolder.mTvComponName.setText(mComPon.par_name + orderTypeStr);
		if (mComPon.order_type == 0 || mComPon.order_type  == orderType ) {
			viewHolder.mRadioButton.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mRadioButton.setVisibility(View.GONE);
		}
		// This check decides the final visibility. For example, with payType 2 a coupon with
		// pay_type 1 is hidden; with orderType 1 a coupon with pay_type 0 and order_type 3 is
		// hidden by isCanUsered.
		if (!( (mComPon.pay_type != 0 && mComPon.pay_type != payType ) || !isCanUsered(mComPon))) {
			viewHolder.mRadioButton.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mRadioButton.setVisibility(View.GONE);
		}

		switch (mComPon.pay_type) {
		case 1:
			viewHolder.mTvComponTypeName.setText("仅支持在线支付");
			viewHolder.mTvComponTypeName.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.mTvComponTypeName.setText("仅支持餐到付款");
			viewHolder.mTvComponTypeName.setVisibility(View.VISIBLE);
			break;

		default:
			viewHolder.mTvComponTypeName.setVisibility(View.GONE);
			break;
		}
		
		// Must run after the visibility checks, since both colours are chosen from the radio
		// button's final visibility.
		viewHolder.mTvComponName.setTextColor((viewHolder.mRadioButton.getVisibility() == View.VISIBLE)? 
				Color.parseColor("#555555") : Color.parseColor("#999999"));
		viewHolder.mTvComponTypeName.setTextColor((viewHolder.mRadioButton.getVisibility() == View.VISIBLE)?
				Color.parseColor("#006cff") :Color.parseColor("#999999"));
		
		// Matching is by coupon_id, so a different Coupon object with the same id still shows as
		// checked.
		if(mCurrCoupon != null && mComPon.coupon_id == mCurrCoupon.coupon_id){
			viewHolder.mRadioButton.setChecked(true);
		}else{
			viewHolder.mRadioButton.setChecked(false);
		}
		
		// The row and its radio button get the same handler, so tapping either one selects the
		// coupon.
		viewHolder.mRadioButton.setOnClickListener(new OnChenckListener(mComPon));
		
		convertView.setOnClickListener(new OnChenckListener(mComPon));
		
		return convertView;
	}

	/**
	 * Checks only the order-type scope and the online-only rule; the pay_type versus payType match
	 * is checked separately by the callers.
	 */
	public boolean isCanUsered(Coupon mComPon){
		if(!(mComPon.order_type == 0 || mComPon.order_type  == orderType)){
			return false;
		}
		
		if (mComPon.pay_type == 1 && !isPay) { //仅在线支付
			return false;
		}

		return true;
	}
	
	
	public Coupon getSelectedCoupon(){
		return mCurrCoupon;
	}
	
	class OnChenckListener implements View.OnClickListener {

		private Coupon mComPon;

		OnChenckListener(Coupon comPon) {
			mComPon = comPon;
		}

		@Override
		public void onClick(View v) {
			// Tapping an unusable coupon only writes a debug log and leaves the current choice
			// unchanged.
			if(!isCanUsered(mComPon)){
				DLog.d(" 55555555555555555555555555 ");
			}else {
				// A usable coupon whose pay_type differs from payType is ignored. There is no way
				// to clear a choice by tapping again.
				if (mComPon.pay_type == 0 || mComPon.pay_type  == payType) {
					mCurrCoupon = mComPon;
					notifyDataSetChanged();
				} 
			}
		}
	}

}
