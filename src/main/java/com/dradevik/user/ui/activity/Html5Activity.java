/*
 * Shows the web page of the home banner passed in the intent, titled with the banner's title.
 * JavaScript is enabled and the page loads inside the app's WebView. Loading progress drives a bar
 * that appears when a load starts and hides when it ends. The back button is bound to onClick by
 * name through its @ViewInject entry.
 */
package com.dradevik.user.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.HomeBannerBean;
import com.dradevik.user.ui.utils.DLog;

/**
 * 首页广告 H5: shows the page of the banner passed as "HOME_BANNER_BEAN".
 */
public class Html5Activity extends BaseActivity {

	@ViewInject(click="onClick",id = R.id.btn_goback)
	private ImageView mBtnBack;
	@ViewInject(id = R.id.page_title)
	private TextView mTvTitle;
	@ViewInject(id = R.id.btn_coupons_history)
	private Button mBtnCounponsHistory;
	@ViewInject(id = R.id.pb_coupons_list)
	private ProgressBar mProgressBar;
	@ViewInject(id = R.id.coupons_list_web)
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_coupons_list);
		// Without a banner there is nothing to load, so the screen closes; the return keeps the
		// rest of onCreate from reading a null bean.
		HomeBannerBean mBannerBean = (HomeBannerBean) getIntent().getSerializableExtra("HOME_BANNER_BEAN");
		if (mBannerBean == null) {
			finish();
			return;
		}
		// The layout is shared with a coupon list page, and its history button has no use here.
		setViewGone(mBtnCounponsHistory);
		mTvTitle.setText(mBannerBean.title);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 0 marks the start of a new load, such as a followed link, so the bar
				// reappears; at 100 the load is done and the bar is hidden.
				if(newProgress == 0){
					setViewVisible(mProgressBar);
				}
				mProgressBar.setProgress(newProgress);
				if(newProgress == 100){
					setViewGone(mProgressBar);
				}
			}
		});
		DLog.i("加载 广告 地址："+mBannerBean.url);
		mWebView.loadUrl(mBannerBean.url);
	}

	/**
	 * Named in mBtnBack's click attribute, so it must stay public and take a single View for the
	 * reflective lookup to find it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		default:
			break;
		}
	}
}
