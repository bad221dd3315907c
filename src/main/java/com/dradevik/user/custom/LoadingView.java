/*
 * Overlay that inflates the loading layout as its only child and consumes every touch while
 * visible. showLoadingView and closedLoadingView switch it between VISIBLE and GONE.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradevik.user.ui.R;

public class LoadingView extends LinearLayout{

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context,attrs);
	}

	
	void initViews(Context context,AttributeSet attrs){
		View v = inflate(getContext(),R.layout.loading_view, null);
		// Falls back to full width and wrapped height when no XML attributes are given.
		if(attrs==null){
			v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		}else{
			v.setLayoutParams(new LayoutParams(context,attrs));
		}
		addView(v);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super swallows the event, so neither the views beneath
		// nor its own children react; hidden, normal dispatch runs.
		if(getVisibility()==View.VISIBLE){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	public void showLoadingView(){
		if((this!=null)&&this.getVisibility()==LoadingView.GONE){
			this.setVisibility(LoadingView.VISIBLE);
		}
	}
	public void closedLoadingView(){
		if((this!=null)&&this.getVisibility()==LoadingView.VISIBLE){
			this.setVisibility(LoadingView.GONE);
		}
	}
}
