/*
 * Shows the user's coupon list in a WebView, with a history page opened from a header button. The
 * title view's tag tracks which page is showing: 1 for the list, 2 for history. The back button
 * and back key return from history to the list when the WebView can go back, and otherwise close
 * the activity. onResume resets to the list and reloads it for the current user, and page scripts
 * can open login or close the activity through an injected object.
 */
package com.dradevik.user.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.lang.reflect.Field;

/**
 * 优惠券列表 H5
 */
public class Html5CouponsListActivity extends BaseActivity {
	
	@ViewInject(click="onClick",id = R.id.btn_goback)
	private ImageView mBtnBack;
	@ViewInject(id = R.id.page_title)
	private TextView mTvTitle;
	@ViewInject(click="onClick",id = R.id.btn_coupons_history)
	private Button mBtnCounponsHistory;
	private UserData mUserData;
	@ViewInject(id = R.id.pb_coupons_list)
	private ProgressBar mProgressBar;
	@ViewInject(id = R.id.coupons_list_web)
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_coupons_list);
		// The object is registered under the name "JavaScriptInterface" so page scripts can call
		// redirectLogin and backtoApp.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(getHtmlObject(), "JavaScriptInterface");
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				DLog.e("===webview 进度："+newProgress);
				// The bar appears at 0 and is hidden at 100, following each page load.
				if(newProgress == 0){
					setViewVisible(mProgressBar);
				}
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				if(newProgress == 100){
					setViewGone(mProgressBar);
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mWebView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.resumeTimers();
		// Runs on every resume, so a history page shown before a pause, or before a trip to login,
		// is replaced by a fresh list with tag 1.
		mTvTitle.setText("我的优惠券");
		mTvTitle.setTag(1);
		setViewVisible(mBtnCounponsHistory);
		mUserData = UserDataUtils.getInstance(this).getUserData();
		mWebView.loadUrl(getHtmlUrl(mUserData));
	}
	private String getHtmlUrl(UserData mUserData){
		String url = DianNetWorkApiUtils.getCouponsListUrl(mUserData);
		DLog.i("加载 优惠卷列表 地址："+url);
		return url;
	}
	private String getCouponsHistoryUrl(UserData mUserData){
		String url = DianNetWorkApiUtils.getCouponsHistoryUrl(mUserData);
		DLog.i("获取优惠卷历史地址："+url);
		return url;
	}
	
	public Object getHtmlObject(){
		Object insertObj = new Object(){
			@JavascriptInterface
			public void redirectLogin(){
				Intent intent = new Intent(Html5CouponsListActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			
			@JavascriptInterface
			public void backtoApp(){
				Html5CouponsListActivity.this.finish();
			}
		};
		return insertObj;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			// The tag is always set in onResume before any click can arrive, so the Integer cast
			// has a value to read.
			int curTagValue = (Integer)mTvTitle.getTag();
			if(curTagValue == 2 && mWebView.canGoBack()){
				goBackHomePage();
			}else{
				this.finish();
			}
			break;
		case R.id.btn_coupons_history:
			curTagValue = (Integer)mTvTitle.getTag();
			// Taps while history is already showing do nothing.
			if(curTagValue != 2){
				setViewVisible(mProgressBar);
				mTvTitle.setTag(2);
				mTvTitle.setText("历史");
				setViewGone(mBtnCounponsHistory);
				String historyUrl = getCouponsHistoryUrl(mUserData);
				mWebView.loadUrl(historyUrl);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Puts back the list header and tag, then moves the WebView back one entry.
	 */
	private void goBackHomePage() {
		mTvTitle.setTag(1);
		mTvTitle.setText("我的优惠券");
		setViewVisible(mBtnCounponsHistory);
		mWebView.goBack();
	}
	
	@Override
	/**
	 * 把手机的返回键的动作重新定义	
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the back key on the history page with back history is handled here; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.canGoBack() && (Integer)mTvTitle.getTag() == 2) {
			goBackHomePage();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	/**
	 * Uses reflection on WebView's private fields to set a window manager on a static config
	 * callback. It returns early when that callback is null, and any exception, such as a missing
	 * field, is ignored.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		   try {
		     Field field = WebView.class.getDeclaredField("mWebViewCore");
		     field = field.getType().getDeclaredField("mBrowserFrame");
		     field = field.getType().getDeclaredField("sConfigCallback");
		     field.setAccessible(true);
		     Object configCallback = field.get(null);

		     if (null == configCallback) {
		       return;
		     }

		     field = field.getType().getDeclaredField("mWindowManager");
		     field.setAccessible(true);
		     field.set(configCallback, windowManager);
		   } catch (Exception e) {
		   }
	}
}
