package com.dradevik.user.intfact;

import android.view.View;

import com.dradevik.user.ui.bean.Shop;

public interface OnShopListViewListener {
	/**评论 点击事件
	 * @param data 当前实体
	 * @param v 当前点击控件
	 */
	public void onCommentListener(Shop data, View v);
	/**评论 详情点击事件
	 * @param data 当前实体
	 * @param v 当前点击控件
	 */
	public void onbodyClickListener(Shop data, View v);
}
