package com.dradevik.user.custom.pull.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView with a stretchable header: pulling down while scrolled to the top makes the header
 * taller, and on release AnimUtil.collapse springs it back to its own height.
 */
public class PullScrollView extends ScrollView {
	/** The header grows by half the finger's travel. */
	private static final float PULL_RATIO = 0.5f;

	private View mHeader;
	private int mHeaderHeight;
	private float mStartY;
	private boolean isPulling;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeader == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				if (!isPulling && getScrollY() > 0) {
					// Counts the pull from where the content reached its top.
					mStartY = ev.getY();
					break;
				}
				float deltaY = ev.getY() - mStartY;
				if (!isPulling && deltaY > 0) {
					isPulling = true;
					if (mHeaderHeight == 0) {
						mHeaderHeight = mHeader.getHeight();
					}
					mHeader.clearAnimation();
					// The content stops seeing this gesture, so no row stays pressed.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (isPulling) {
					ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
					lp.height = mHeaderHeight + (int) (Math.max(deltaY, 0) * PULL_RATIO);
					mHeader.setLayoutParams(lp);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isPulling) {
					isPulling = false;
					AnimUtil.collapse(mHeader, mHeaderHeight);
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
