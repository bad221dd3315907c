package com.dradevik.user.wheelview;

import android.content.Context;

/**
 * Items of a WheelView. getItemText gives the bare item; the suffix is only drawn, after the
 * item marked by setCurIndex.
 */
public class SelectedWheelAdapter {
	private String[] mItems;
	String mSuffix;
	private int mCurIndex;

	public SelectedWheelAdapter(Context context, String[] items, String suffix) {
		mItems = items;
		mSuffix = suffix == null ? "" : suffix;
	}

	public void setCurIndex(int index) {
		mCurIndex = index;
	}

	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return mItems[index];
	}

	/**
	 * The text the wheel draws for an item.
	 */
	CharSequence getItemLabel(int index) {
		return index == mCurIndex ? mItems[index] + mSuffix : mItems[index];
	}
}
