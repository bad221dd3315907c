/*
 * Wraps DianViewFilpper in the pull-to-refresh library as a vertical refreshable view. The view
 * can only be pulled from the start, and never while it shows its loading page.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewFilpper extends PullToRefreshBase<DianViewFilpper> {

	public PullToRefreshViewFilpper(Context context) {
		super(context);
	}

	public PullToRefreshViewFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected DianViewFilpper createRefreshableView(Context context, AttributeSet attrs) {
		DianViewFilpper mDianViewFilpper = new DianViewFilpper(context, attrs);
		return mDianViewFilpper;
	}

	@Override
	protected boolean isReadyForPullStart() {
		DianViewFilpper mDianViewFilpper = getRefreshableView();
		boolean result = false;
		if (null != mDianViewFilpper) {
			// No pull can start while the flipper is showing its PAGE_LOADING page.
			if (mDianViewFilpper.getCurrentPageIndex() == DianViewFilpper.PAGE_LOADING) {
				return false;
			}
		} else {
			return result;
		}
		// On other pages the list's current item index must be exactly 0. For example, index 0
		// allows the pull and index 2 blocks it; a null list blocks it too.
		if (null != mDianViewFilpper && null != mDianViewFilpper.getListView()
				&& mDianViewFilpper.getListView().getCurrentItemIndex() == 0) {
			result = true;
		}
		return result;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// A pull from the end is always refused.
		return false;
	}

}
