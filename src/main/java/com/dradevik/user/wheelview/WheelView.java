/*
 * Vertical picker view that draws the adapter's item labels around the current item, with the
 * current row framed by two lines and faded by optional white shadows at the edges. Touches go
 * through a GestureDetector: drags pass their pixel distance straight to doScroll, while flings
 * start a Scroller that computeScroll feeds into doScroll frame by frame. When the finger lifts or
 * the motion ends, justify animates the leftover offset to the nearest item. mCurrentItem and
 * mOffset are the shared state; doScroll folds whole item heights of offset into the current item
 * and clamps it at both ends, and changeItem tells the listeners only when the index really
 * changes.
 */
package com.dradevik.user.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the adapter's items around the current one. Dragging or flinging
 * moves the current item, and every change is reported to the changing listeners.
 */
public class WheelView extends View {
	/**
	 * Sets the measured height to five rows; onDraw also draws one extra row beyond each edge so
	 * that rows scrolled partly into view are filled in.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private SelectedWheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mDrawShadows = true;
	/**
	 * Listeners run in the order they were added, each once per change; adding the same one twice
	 * calls it twice.
	 */
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One row per item; also the step size of doScroll and the unit justify rounds to.
	 */
	private int mItemHeight;
	/** Pixels the items are moved up from the rest position of the current item. */
	private int mOffset;
	private Scroller mScroller;
	/**
	 * Scroller y already passed to doScroll; computeScroll sends only the difference, so this must
	 * be reset to 0 whenever a scroll is started from 0.
	 */
	private int mLastScrollY;
	private GestureDetector mGestureDetector;
	private GradientDrawable mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, 0x00FFFFFF });
	private GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xFFFFFFFF, 0x00FFFFFF });

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Dp to pixels, e.g. density 2 gives 72 px rows and 36 px text.
		mItemHeight = (int) (36 * density);
		mPaint.setTextSize(18 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Catches a running fling or settle under the finger; returning true keeps the
				// detector sending the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which moves the items up by the
				// same amount.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// The velocity is negated so the scroller's y grows as the items move up, the same
				// sign doScroll expects; the bounds are wide because doScroll clamps at the ends
				// and stops the scroller itself.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setDrawShadows(boolean drawShadows) {
		mDrawShadows = drawShadows;
		invalidate();
	}

	public void setViewAdapter(SelectedWheelAdapter adapter) {
		mAdapter = adapter;
		// Resets to the first item without calling the listeners.
		mCurrentItem = 0;
		mOffset = 0;
		// Layout is requested because the measured width depends on the item texts.
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		// Stops any fling or settle so it cannot carry the wheel away from the chosen item.
		mScroller.forceFinished(true);
		mOffset = 0;
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// Listeners run after the field is updated, so getCurrentItem inside a callback gives the
		// new index.
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Moves the items up by dy pixels, stepping the current item each whole item height and
	 * stopping at the first and last items.
	 */
	private void doScroll(int dy) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int last = mAdapter.getItemsCount() - 1;
		mOffset += dy;
		// Integer division truncates toward zero and % keeps the sign, so the offset stays within
		// one row either way. With rows of 72, item 3 and offset 50, dy 100 gives offset 150, item
		// 5, offset 6; offset -100 gives item 2, offset -28.
		int item = mCurrentItem + mOffset / mItemHeight;
		mOffset %= mItemHeight;
		// An offset below the first item would show empty space above it, so it is clamped and a
		// fling ends there.
		if (item < 0 || (item == 0 && mOffset < 0)) {
			item = 0;
			mOffset = 0;
			mScroller.forceFinished(true);
		} else if (item > last || (item == last && mOffset > 0)) {
			item = last;
			mOffset = 0;
			mScroller.forceFinished(true);
		}
		// Called after clamping, so listeners only ever see indices inside the adapter.
		changeItem(item);
		invalidate();
	}

	/**
	 * Settles on the nearest item.
	 */
	private void justify() {
		if (mOffset == 0) {
			return;
		}
		// Up to half a row goes back to the current item, more goes on to the neighbour. With rows
		// of 72, offset 30 gives distance -30; offset 50 gives 22, bringing the offset to 72, one
		// item on; offset -50 gives -22.
		int distance = -mOffset;
		if (Math.abs(mOffset) > mItemHeight / 2) {
			distance = mOffset > 0 ? mItemHeight - mOffset : -mItemHeight - mOffset;
		}
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, distance, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// When the scroll ends, justify runs; it starts nothing once the offset is 0, which ends
		// the loop, including when doScroll stopped the scroller at an end.
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			if (mScroller.isFinished()) {
				justify();
			}
			// Keeps computeScroll being called on the following frames while the scroller runs.
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Keeps enclosing scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a fling on lift has already started the scroller and
		// settling waits until computeScroll sees it finish.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getItemsCount(); i++) {
				// Widest text with the suffix, since the current item is drawn with it.
				width = Math.max(width, (int) mPaint.measureText(mAdapter.getItemText(i) + mAdapter.mSuffix));
			}
		}
		// Padding plus one row height of extra width.
		width += getPaddingLeft() + getPaddingRight() + mItemHeight;
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int half = mItemHeight / 2;
		if (mAdapter != null) {
			// Ascent is negative and descent positive, so this shifts the baseline to centre the
			// text on y.
			float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
			// With five visible items i runs from -3 to 3.
			for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
				int index = mCurrentItem + i;
				if (index < 0 || index >= mAdapter.getItemsCount()) {
					continue;
				}
				mPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				// y is the row's centre; a positive offset moves every row up.
				int y = centerY + i * mItemHeight - mOffset;
				canvas.drawText(mAdapter.getItemLabel(index).toString(), getWidth() / 2f, y + textOffset, mPaint);
			}
		}
		// Lines above and below the current item.
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mPaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mPaint);
		if (mDrawShadows) {
			// Each shadow covers one and a half rows, fading from opaque white to clear.
			mTopShadow.setBounds(0, 0, getWidth(), mItemHeight * 3 / 2);
			mTopShadow.draw(canvas);
			mBottomShadow.setBounds(0, getHeight() - mItemHeight * 3 / 2, getWidth(), getHeight());
			mBottomShadow.draw(canvas);
		}
	}
}
