/*
 * Draws one dot per page of a bound ViewPager, filling the dot at mCurrentPage and outlining the
 * rest. Binding makes this view the pager's page change listener, so onPageSelected moves the
 * filled dot. Every callback is then passed on to the listener given to setOnPageChangeListener.
 * The dot count comes from the pager's adapter, so notifyDataSetChanged re-reads the current item
 * and asks for a new measure and draw.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound ViewPager; the current page's dot is filled, the others are
 * outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 3 dp in pixels, e.g. 6 px at density 2; the outline stroke is 1 dp wide.
		mRadius = 3 * density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(0xFFFFFFFF);
	}

	/**
	 * 0 with no pager or no adapter, so measure reserves no dot width and onDraw draws nothing.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For 3 pages at radius 6 px the dots need (4*3-2)*6 = 60 px, plus 1 and the padding.
		int count = getCount();
		// Dots are 2 radii wide with 2 radii between them.
		int width = getPaddingLeft() + getPaddingRight() + (count > 0 ? (int) ((4 * count - 2) * mRadius) + 1 : 0);
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * mRadius) + 1;
		// resolveSize keeps the wanted size unless the parent's spec caps or fixes it.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// The row of dots is centred in the view.
		float step = 4 * mRadius;
		float total = (4 * count - 2) * mRadius;
		// left is the first dot's centre: half the spare width plus one radius. E.g. width 100, no
		// padding, 3 dots of radius 6: (100-60)/2+6 = 26, giving centres 26, 50 and 74.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager == viewPager) {
			// The banner count may have changed since the pager was first bound.
			notifyDataSetChanged();
			return;
		}
		if (mViewPager != null) {
			// Unhooks the old pager so it stops calling this view.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = viewPager;
		// ViewPager keeps one such listener, so this replaces any it had; outside listeners go
		// through mListener instead.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs a bound pager; the dot moves at once, without waiting for onPageSelected.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		if (mViewPager != null) {
			mCurrentPage = mViewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		// The outside listener hears the selection after the dot has been updated.
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
