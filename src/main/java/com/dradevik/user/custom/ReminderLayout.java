/*
 * A dimmed overlay (color #90000000, where alpha 0x90 is about 56% opacity) that hides itself on
 * the first touch while it is visible. When the hosting context implements
 * onTouchCloseViewListener, it is told about the close. The touch is consumed only when the
 * overlay was showing.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ReminderLayout extends RelativeLayout {
    private onTouchCloseViewListener mListener;
	
		
	public ReminderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}
	
	private void initViews(Context context, AttributeSet attrs) {
		// The listener is taken from the context only, so a host that wants close events must
		// implement the interface itself.
		if (context instanceof onTouchCloseViewListener) {
			mListener = (onTouchCloseViewListener) context;
		}
		setBackgroundColor(Color.parseColor("#90000000"));
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isShow = false;
				// The close runs before the listener call, so the listener already sees the
				// overlay as GONE.
				if (isShowing()) {
					closedProgressView();
					if (mListener != null) {
						mListener.onCloseView(v);
					}
					isShow = true;
				}
				// Returning false when hidden lets the touch pass through to other handlers.
				return isShow;
			}
		});
    }
	
	/**
	 * Only changes GONE to VISIBLE; an INVISIBLE overlay stays invisible.
	 */
	public void showProgressView(){
		if (this != null && getVisibility() == GONE) {
			setVisibility(VISIBLE);
		}
	}
	
	public void closedProgressView(){
		if (this != null && getVisibility() == VISIBLE) {
			setVisibility(GONE);
		}
	}
	
	public boolean isClosing(){
		return getVisibility() == GONE;
	}
	
	public boolean isShowing(){
		return getVisibility() == VISIBLE;
	}
	
	public interface onTouchCloseViewListener{
		public void onCloseView(View v);
	}
}
