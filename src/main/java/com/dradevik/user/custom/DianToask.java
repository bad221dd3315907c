/*
 * Builds toasts from a custom layout shown 100 pixels above the bottom of the screen. makeText
 * hands off to makeText_2, which inflates the layout, stores its text view in a static field, and
 * sets the view, gravity and duration.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.user.ui.R;

public class DianToask extends Toast{
	/**
	 * Static, so it always holds the text view of the most recently built toast; setToaskMsg on
	 * any instance changes that toast's text.
	 */
	public static TextView mTvHint;
	
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return makeText_2(context, text, duration);
	}
	
	public DianToask(Context context) {
		super(context);
	}
	
	public static DianToask makeText_2(Context context, CharSequence text, int duration){
		DianToask mDianToask = new DianToask(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		View view = inflater.inflate(R.layout.dian_toask_view, null);
		mTvHint = (TextView) view.findViewById(R.id.tv_toask_msg);
		mTvHint.setText(text);
		mDianToask.setView(view);
		mDianToask.setGravity(Gravity.BOTTOM, 0, 100);
		mDianToask.setDuration(duration);
		return mDianToask;
	}
	
	public void setToaskMsg(String m) {
		if (mTvHint != null) {
			mTvHint.setText(m);
		}
	}
}
