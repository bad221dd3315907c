package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The word of an image-only button, laid over the button that android:labelFor names (a sibling).
 * It takes no taps, so they reach the button beneath, and it shows and hides with the button.
 */
public class ButtonLabel extends TextView implements ViewTreeObserver.OnPreDrawListener {

	public ButtonLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onPreDraw() {
		View button = ((View) getParent()).findViewById(getLabelFor());
		if (button.getVisibility() == getVisibility()) {
			return true;
		}
		setVisibility(button.getVisibility());
		// The frame is drawn again with the label's new visibility.
		return false;
	}
}
