/*
 * Wraps a ViewFlipper whose pages, a list, a loading page and an error page, are inflated from one
 * layout and added as this layout's only child. The page constants are the child indexes given to
 * the flipper. Callers switch pages with setCurrentPageIndex or showErrorPage and reach the list
 * through getListView.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.ui.R;

public class DianViewFilpper extends LinearLayout {
	/**
	 * These are child positions for setDisplayedChild, so they must match the child order in the
	 * layout; they are not final, and reassigning one changes which page it shows.
	 */
	public static int PAGE_MAIN_DATA = 0;
	public static int PAGE_LOADING = 1;
	public static int PAGE_ERROR = 2;

	public DianListView mMainListView = null;
	public ViewFlipper mViewFlipper = null;
	
	private int currentPageIndex = PAGE_MAIN_DATA;
	private TextView mTvErrorMsg = null;
	
	public DianViewFilpper(Context context) {
		super(context);
		init(context,null);
	}
	
	public DianViewFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * 初始化页面
	 * */
	private void init(Context context, AttributeSet attrs) {
		View view = inflate(context,R.layout.page_dian_view_filpper, null);
		// XML layout params are copied onto the inflated view only when this class is built from
		// XML; the code-only constructor passes null and keeps the view's defaults.
		if(attrs!=null){
			LayoutParams lp = new LayoutParams(context,attrs);
			view.setLayoutParams(lp);
		}
		
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.dian_view_filpper);
		mMainListView = (DianListView) view.findViewById(R.id.mian_list_view);
		mTvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
		addView(view);
	}
	
	public DianListView getListView(){
		return mMainListView;
	}
	
	public int getCurrentPageIndex(){
		return currentPageIndex;
	}
	
	public void setCurrentPageIndex(int index){
		currentPageIndex = index;
		mViewFlipper.setDisplayedChild(currentPageIndex);
	}
	
	public void showErrorPage(String msg){
		// Switches only when not already on the error page; the message text is updated either
		// way.
		if (currentPageIndex != PAGE_ERROR) {
			setCurrentPageIndex(PAGE_ERROR);
		}
		mTvErrorMsg.setText(msg);
	}

}
