package com.dradevik.user.custom.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradevik.user.ui.R;

/**
 * ListView whose rows slide to the right. A row holds a panel with id R.id.right and a front (the
 * row root's last child that does not hold the panel). Swiping right moves the front by up to the
 * panel's width, and the panel is moved along into the space the front uncovers on the left,
 * wherever the row's layout puts it (item_home_shop_swipe_view keeps it past the right edge).
 * Taps report the row index without headers; swipe callbacks report the raw list position.
 */
public class SwpieRightListView extends ListView {
	private static final int MODE_NONE = 0;
	private static final int MODE_SWIPE = 1;
	private static final int MODE_SCROLL = 2;

	private OnSwiptListViewItemActionLiserner mItemActionLiserner;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private int mMode;
	private int mPosition;
	private View mItemView, mFrontView, mRightView;
	private boolean isOver;

	public SwpieRightListView(Context context) {
		super(context);
		init(context);
	}

	public SwpieRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemActionLiserner != null) {
					mItemActionLiserner.onFrontClickListener(view, position - getHeaderViewsCount());
				}
			}
		});
	}

	public void setOnSwiptListViewItemActionLiserner(OnSwiptListViewItemActionLiserner liserner) {
		mItemActionLiserner = liserner;
	}

	public int getFirstVisibleItem() {
		return getFirstVisiblePosition();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mMode = MODE_NONE;
				mDownX = ev.getX();
				mDownY = ev.getY();
				findSwipeViews(pointToPosition((int) mDownX, (int) mDownY));
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (mMode == MODE_NONE) {
					if (Math.abs(dy) > mTouchSlop) {
						mMode = MODE_SCROLL;
					} else if (dx > mTouchSlop && mFrontView != null) {
						mMode = MODE_SWIPE;
						isOver = false;
						mFrontView.animate().cancel();
						mRightView.animate().cancel();
						getParent().requestDisallowInterceptTouchEvent(true);
						// The list and its rows drop this gesture: no scroll, no tap.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (mMode == MODE_SWIPE) {
					moveFront(dx);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mMode == MODE_SWIPE) {
					mMode = MODE_NONE;
					releaseFront();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void findSwipeViews(int position) {
		mPosition = position;
		mItemView = mFrontView = mRightView = null;
		if (position == INVALID_POSITION || position < getHeaderViewsCount()) {
			return;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		View right = item == null ? null : item.findViewById(R.id.right);
		if (right == null || !(item instanceof ViewGroup)) {
			return;
		}
		ViewGroup row = (ViewGroup) item;
		for (int i = row.getChildCount() - 1; i >= 0; i--) {
			View child = row.getChildAt(i);
			if (child.findViewById(R.id.right) == null) {
				mItemView = item;
				mRightView = right;
				mFrontView = child;
				return;
			}
		}
	}

	/**
	 * The swipe is past its threshold once the front has moved the whole panel width.
	 */
	private void moveFront(float dx) {
		int max = mRightView.getWidth() > 0 ? mRightView.getWidth() : getWidth() / 2;
		float translation = Math.max(0, Math.min(dx, max));
		mFrontView.setTranslationX(translation);
		// The panel's right edge follows the front's left edge, in row coordinates.
		int rightLeft = 0;
		for (View v = mRightView; v != mItemView; v = (View) v.getParent()) {
			rightLeft += v.getLeft();
		}
		mRightView.setTranslationX(mFrontView.getLeft() + translation - max - rightLeft);
		boolean over = translation >= max;
		if (over != isOver) {
			isOver = over;
			if (mItemActionLiserner != null) {
				if (over) {
					mItemActionLiserner.onSwipeCurrentListener(mRightView, mPosition);
				} else {
					mItemActionLiserner.onSwipeClearListener(mRightView, mPosition);
				}
			}
		}
	}

	private void releaseFront() {
		if (mItemActionLiserner != null) {
			if (isOver) {
				mItemActionLiserner.onRightOverLiserner(mItemView, mPosition);
			} else {
				mItemActionLiserner.onSwipeClearListener(mRightView, mPosition);
			}
		}
		isOver = false;
		final View right = mRightView;
		right.animate().translationX(right.getTranslationX() - mFrontView.getTranslationX()).setDuration(200)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						right.setTranslationX(0);
					}
				});
		mFrontView.animate().translationX(0).setDuration(200);
	}
}
