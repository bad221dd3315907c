package com.dradevik.user.intfact;

import android.view.View;

import com.dradevik.user.ui.bean.Product;

/**
 * 点击 添加或者减小产品数量的回掉函数
 *
 */
public interface OnOrderProductActionListener {
	/**
	 * 点击的是添加数量的button
	 * @param view
	 * @param data
	 */
	public void onAddProductNumberListener(View view,Product data);
	/**
	 * 点击的是减少数量的button
	 * @param view
	 * @param data
	 */
	public void onDelProductNumberListener(View view,Product data);
	
}
