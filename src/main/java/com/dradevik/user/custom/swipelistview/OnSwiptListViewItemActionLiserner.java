package com.dradevik.user.custom.swipelistview;

import android.view.View;

public interface OnSwiptListViewItemActionLiserner {
	/**
	 * 点击列表
	 * @param mItemWraperView
	 * @param position
	 */
	void onFrontClickListener(View mItemWraperView,int position);
	/**
	 * 右划开到最右的回掉函数
	 */
	void onRightOverLiserner(View mItemWraperView, int position);
	/**
	 * 当前的点击事件
	 * @param v
	 * @param mPosition
	 */
	void onSwipeCurrentListener(View v,int mPosition);
	/**
	 * 当前的清除事件
	 * @param v
	 * @param mPosition
	 */
	void onSwipeClearListener(View v,int mPosition);
}
