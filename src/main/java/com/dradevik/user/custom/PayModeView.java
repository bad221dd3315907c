/*
 * A selectable payment-option row with an icon, a name, a description and a radio button, inflated
 * from page_item_pay_mode_view. All three constructors run initView. The radio button alone holds
 * the selection state, which setSelected, getSelected and clearSelected read or write.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradevik.user.ui.R;

/**
 * 选择支付方式view
 */
public class PayModeView extends LinearLayout{
	public ImageView icon;
	public RadioButton mRadioButton;
	public TextView mTvName;
	public TextView mTvDesc;
	public PayModeView(Context context) {
		super(context);
		initView(context,null);
	}

	public PayModeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public PayModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(R.layout.page_item_pay_mode_view, null);
		icon = (ImageView) view.findViewById(R.id.pay_ico);
		mRadioButton = (RadioButton) view.findViewById(R.id.pay_radio);
		mTvName = (TextView) view.findViewById(R.id.tv_p_name);
		mTvDesc = (TextView) view.findViewById(R.id.tv_p_desc);
		if(attrs == null){
			// With no attributes, as in the code-only constructor, the row fills the parent's
			// width and wraps its height.
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}else{
			this.setLayoutParams(new LayoutParams(context,attrs));
		}
		
		this.addView(view);
	}
	
	public void setPayName(CharSequence name){
		mTvName.setText(name);
	}
	
	public void setPayNameDesc(CharSequence desc){
		mTvDesc.setText(desc);
	}
	
	/**
	 * This override only checks or unchecks the radio button. Super is not called, so the View's
	 * own selected state stays unchanged.
	 */
	@Override
	public void setSelected(boolean flag){
		mRadioButton.setChecked(flag);
	}
	
	public boolean getSelected(){
		return mRadioButton.isChecked();
	}
	
	public void setIcon(int resid){
		icon.setImageResource(resid);
	}
	
	public void clearSelected(){
		mRadioButton.setChecked(false);
	}
}
