/*
 * Wraps HomeViewFilpper in the pull-to-refresh library as a vertical refreshable view that can
 * only be pulled from the start.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshHomeViewFilpper extends PullToRefreshBase<HomeViewFilpper> {

	public PullToRefreshHomeViewFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected HomeViewFilpper createRefreshableView(Context context, AttributeSet attrs) {
		HomeViewFilpper mHomeViewFilpper = new HomeViewFilpper(context, attrs);
		return mHomeViewFilpper;
	}

	@Override
	protected boolean isReadyForPullStart() {
		HomeViewFilpper mHomeViewFilpper = getRefreshableView();
		boolean result = false;
		if (null != mHomeViewFilpper) {
			// On page index 0 a pull never starts.
			if (mHomeViewFilpper.getCurrentPageIndex() == 0) {
				return false;
			}
		} else {
			return result;
		}
		// On any other page the pull is allowed once the list's first visible item is 0 or less.
		// For example, first visible item 0 allows it and 3 blocks it; a null list blocks it too.
		if (null != mHomeViewFilpper && null != mHomeViewFilpper.getListView()
				&& mHomeViewFilpper.getListView().getFirstVisibleItem() <= 0) {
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
