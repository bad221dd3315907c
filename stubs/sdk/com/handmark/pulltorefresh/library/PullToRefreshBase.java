/*
 * Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library): a small
 * working widget. It holds the refreshable view; when the view is at its start (or end) and the
 * mode allows it, a drag past a threshold and release calls the refresh listener, and
 * onRefreshComplete() ends the refresh. The mode comes from ptrMode in XML or from setMode.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private float mDownY;
	private float mPull;
	private boolean mPullFromStart;
	private boolean mBeingDragged;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
			a.recycle();
		}
		// Unlike the library, whose loading layouts scroll into view with the finger, the header
		// and footer here are plain texts that are only shown or hidden, and the content never
		// moves with the pull.
		mHeader = newIndicator(context, "下拉刷新");
		mFooter = newIndicator(context, "上拉加载更多");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView newIndicator(Context context, String text) {
		TextView v = new TextView(context);
		v.setText(text);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, 20, 0, 20);
		v.setVisibility(GONE);
		return v;
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the Y axis is read, and the layout is always vertical, whatever
			// getPullToRefreshScrollDirection answers; the library also handles horizontal pulls.
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mPullFromStart = true;
				mBeingDragged = true;
			} else if (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mPullFromStart = false;
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// No child took the gesture (an empty view), so nothing was intercepted: start the pull here.
			if (!mBeingDragged)
				onInterceptTouchEvent(event);
			if (mBeingDragged) {
				mPull = Math.abs(event.getY() - mDownY);
				TextView indicator = mPullFromStart ? mHeader : mFooter;
				indicator.setVisibility(VISIBLE);
				indicator.setText(mPull > threshold() ? "松开刷新" : (mPullFromStart ? "下拉刷新" : "上拉加载更多"));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mPull > threshold() && event.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					onRefreshComplete();
				}
				mPull = 0;
				return true;
			}
			break;
		}
		return false;
	}

	private float threshold() {
		// A fixed 60 dp, where the library compares the pull with its header's size.
		return 60 * getResources().getDisplayMetrics().density;
	}

	private void startRefresh() {
		mRefreshing = true;
		(mPullFromStart ? mHeader : mFooter).setText("正在刷新...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullFromStart)
				mOnRefreshListener2.onPullDownToRefresh(this);
			else
				mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}
}
