/*
 * Base for popups that span the screen width and the height left below the status bar. The
 * constructor wraps the given view in a PopupWindow of that size and then calls the subclass hook
 * onCreate. show anchors the popup at the bottom of that view. Both show and close do nothing
 * unless the context is an Activity.
 */
package com.dradevik.user.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.dradevik.user.ui.utils.SystemUtils;

public abstract class CustomWindow {
	protected Context mContext;
	
	protected PopupWindow mPopupWindow;
	protected int screenWidth;
	protected int screenHeight;
	protected View mainView;
	
	public CustomWindow(Context context,View view){
		mContext = context;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight =dm.heightPixels-SystemUtils.getStatusBarHeight(mContext);
		mainView = view;
		mPopupWindow = new PopupWindow(view,screenWidth,screenHeight);
		onCreate();
	}
	
	/**
	 * Called from the base constructor, before the subclass's own field initializers have run.
	 */
	public abstract void onCreate();
	
	public void close(){
		if(!(mContext instanceof Activity)){
			return;
		}
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}
	
	public void show(){
		if(!(mContext instanceof Activity) ||((Activity)mContext).isFinishing()){
			return;
		}
		mPopupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}
}
