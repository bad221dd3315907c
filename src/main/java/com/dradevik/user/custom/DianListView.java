package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DianListView extends ListView {

	public DianListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Position of the first visible row, 0 when the list shows its top row.
	 */
	public int getCurrentItemIndex() {
		return getFirstVisiblePosition();
	}
}
