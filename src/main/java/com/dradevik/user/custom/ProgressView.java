/*
 * Overlay that shows a progress message, inflated from dian_progress_view. Callers show it with an
 * optional hint and close it, and closing also clears the hint text.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.SystemUtils;

public class ProgressView extends LinearLayout {
	private TextView mTvMsg;
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context,attrs);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(Context context,AttributeSet attrs) {
		View view = inflate(getContext(), R.layout.dian_progress_view, null);
		if(attrs == null){
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}else{
			view.setLayoutParams(new LayoutParams(context,attrs));
		}
		mTvMsg = (TextView) view.findViewById(R.id.progress_to_refresh_text);
		this.addView(view);
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While this view is visible, returning true consumes each touch so the views
				// underneath never get it; once hidden, touches pass through.
				return ProgressView.this.getVisibility()==View.VISIBLE;
			}
		});
	}
	
  public void setProgressHint(String hint){
	  // A null or empty hint is replaced by an empty string before it is shown.
	  if(SystemUtils.isEmpty(hint))
		  hint="";
	  if(mTvMsg!=null)
	   mTvMsg.setText(hint);
  }
  
  public void showProgressView(String hint) {
	  setProgressHint(hint);
		showProgressView();
	}
  
  public void showProgressView() {
		// Only a GONE view is made visible; an INVISIBLE one stays as it is.
		if (this!=null&&this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
		}
	}

	public void closedProgressView() {
		  setProgressHint("");
		  // Only a VISIBLE view is set to GONE, after its hint has been cleared.
		  if (this!=null&&this.getVisibility() == View.VISIBLE) {
			this.setVisibility(View.GONE);
		}
	}



}
