/*
 * Lets the user drag a TextView by its translation while keeping it inside its parent, and treats
 * a touch that stays within the touch slop as a tap. onTouchEvent records the raw down point and
 * starting translation, then switches to moving once either axis passes the slop. On up it calls
 * performClick only when no drag happened, and performClick also calls the simple click listener.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Floating button that can be dragged anywhere inside its parent. A touch that does not move
 * past the touch slop is a tap and calls the simple click listener.
 */
public class MoveButton extends TextView {
	private OnClickListener mOnSimpleClickListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private float mStartTranslationX, mStartTranslationY;
	private boolean isMoving;

	public interface OnClickListener {
		void onClickListener(View v);
	}

	public MoveButton(Context context) {
		super(context);
		init(context);
	}

	public MoveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Distance in pixels a finger may wander before a touch counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setOnSimpleClickListener(OnClickListener listener) {
		mOnSimpleClickListener = listener;
	}

	@Override
	public boolean performClick() {
		// The standard click listener runs first; a set simple listener also runs and makes the
		// result true.
		boolean result = super.performClick();
		if (mOnSimpleClickListener != null) {
			mOnSimpleClickListener.onClickListener(this);
			return true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates, because the view itself moves under the finger.
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				mStartTranslationX = getTranslationX();
				mStartTranslationY = getTranslationY();
				isMoving = false;
				setPressed(true);
				// Keeps parents such as a scroll view from taking the gesture while the button is
				// held.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				// The flag stays set until the next down, so moving back near the start is still a
				// drag, not a tap.
				if (!isMoving && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
					isMoving = true;
					setPressed(false);
				}
				if (isMoving) {
					View parent = (View) getParent();
					// Keeps the whole button inside the parent's bounds.
					float x = Math.max(-getLeft(), Math.min(mStartTranslationX + dx, parent.getWidth() - getRight()));
					// E.g. parent 300 px tall, button top 250 and bottom 290: y is held between
					// -250 and 10.
					float y = Math.max(-getTop(), Math.min(mStartTranslationY + dy, parent.getHeight() - getBottom()));
					setTranslationX(x);
					setTranslationY(y);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if (!isMoving) {
					performClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
