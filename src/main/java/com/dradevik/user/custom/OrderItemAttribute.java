/*
 * Compound row with a main label and a right-hand label. The row is inflated from
 * item_order_attritbute_view and filled through its two setters.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;

/**
 * 订单条目属性view
 */
public class OrderItemAttribute extends LinearLayout{
	
	private TextView mTvMainLalbe = null;
	private TextView mTvRightLable = null;

	public OrderItemAttribute(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated with no parent. When XML attributes are given, they are turned
		// into LinearLayout params and applied to the inflated child.
		View view = inflate(context, R.layout.item_order_attritbute_view, null);
		if(attrs!=null){
			LayoutParams param = new LayoutParams(context, attrs);
			view.setLayoutParams(param);
		}
		mTvMainLalbe = (TextView) view.findViewById(R.id.tv_lable_main);
		mTvRightLable = (TextView) view.findViewById(R.id.tv_lable_right);
		this.addView(view);
	}
	
	public void setMainLableText(String text){
		mTvMainLalbe.setText(text);
	}
	public void setRightLableText(String textRight){
		mTvRightLable.setText(textRight);
	}

}
