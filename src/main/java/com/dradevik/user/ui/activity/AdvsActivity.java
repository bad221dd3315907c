/*
 * Shows a pull-to-refresh list of activity ads loaded through AdvsAction. onCreate gives the
 * adapter an empty list, shows a loading view as the list's empty view, and starts the initial
 * load only when the network is connected, showing the error view otherwise. The init, reload and
 * pull callbacks do nothing once the activity is finishing; otherwise they pass JSON text to
 * showAdvsDataAction. That method parses the adsActivity array into AdvsBean items for the
 * adapter, or falls back to the error view.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.AdvsAction;
import com.dradevik.user.ui.action.impl.AdvsActionImpl;
import com.dradevik.user.ui.adapter.AdsAdapter;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.AdvsBean;
import com.dradevik.user.ui.bean.Cache;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 活动广告页面
 */
public class AdvsActivity extends BaseActivity implements AdvsAction.OnAdvsActionListener{
	
	
	@ViewInject(id = R.id.pull_ad_list_view)
	private PullToRefreshListView mPullToRefreshListView;
	
	@ViewInject(id = R.id.btn_back, click = "onClick")
	private ImageView btnBack;
	/**
	 * Inflated with no parent and set as the list's empty view by showLoadingPageView and
	 * showErrorPage.
	 */
	private View mErrorView;
	private View mLoadingView;
	private ListView mAdvsListView = null;
	private AdsAdapter mAdsAdapter = null;
	private ArrayList<AdvsBean> advsBeans = null;
	private DradeVikApp mDradeVikApp;
	private AdvsAction mAdvsAction = null;
	private TextView mTvError = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_advs_view);
		mAdvsAction = new AdvsActionImpl(this);
		mAdvsAction.setActionLisetener(this);
		
		mAdvsListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Waits 1000 ms, then loads only if the network is connected and the location has
				// positive lat and log; otherwise it ends the refresh at once, e.g. a lat of 0
				// stops the indicator without loading.
				refreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						DianPoint mDianPoint = mAdvsAction.getCurrentUseLocationDianPint();
						if(DianNetWorkClient.isNetworkConnected(AdvsActivity.this) && mDianPoint != null && mDianPoint.lat > 0 && mDianPoint.log > 0){
							DLog.d(" 下拉刷新... ");
							mAdvsAction.onPullLoadAdvsAction(mDianPoint);
						}else {
						   mPullToRefreshListView.onRefreshComplete();
						}
					}
				}, 1000);
			}

		});
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		mLoadingView = mInflater.inflate(R.layout.page_dufault_loading_view, null);
		mErrorView = mInflater.inflate(R.layout.page_advs_error_view, null);
		mTvError = (TextView) mErrorView.findViewById(R.id.error_msg);
		advsBeans = new ArrayList<AdvsBean>();
		mAdsAdapter = new AdsAdapter(this, advsBeans);
		mAdvsListView.setAdapter(mAdsAdapter);
		
		showLoadingPageView();
		
		if(!DianNetWorkClient.isNetworkConnected(this)){
			showErrorPage("当前网络不可用,请检查网络设置");
		}else {
			showLoadingPageView();
			mAdvsAction.onInitLoadAdvsAction(mDradeVikApp);
		}
		
	}
	
	public void onClick(View v) {
		finish();
	}
	
	
	/**
	 * A null or empty msg falls back to the not_menu3_data_hint string.
	 */
	public void showErrorPage(String msg){
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mAdvsListView.setEmptyView(mErrorView);
		String s = SystemUtils.isEmpty(msg) ? getString(R.string.not_menu3_data_hint) : msg;
		mTvError.setText(s);
	}
	
	public void showMainDataPage(){
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
	}
	
	public void showLoadingPageView() {
		mErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mAdvsListView.setEmptyView(mLoadingView);
	}
	

	@Override
	public void onInitLoadAdvsDataCallback(int errorCode, Cache isCache,
			String result) {
		// Results that arrive after finish() are dropped so no views of a closing activity are
		// touched.
		if (isFinishing()) {
			return;
		}
		// Stops the pull indicator in case a pull was running when this result arrived.
		if (mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
		String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
		// A fresh result shows data only for errorCode 0 and the mapped error message otherwise; a
		// cached result is shown whatever errorCode is.
		if(isCache == Cache.NO){
			switch (errorCode) {
			case 0: {
				showAdvsDataAction(result);
				break;
			}
			default:{
				showErrorPage(msg);
			}
			}
		}else {
			showAdvsDataAction(result);
		}
	}



	/**
	 * Same handling as the init callback, except the pull indicator is not stopped here.
	 */
	@Override
	public void onReLoadAdvsDataCallback(int errorCode, Cache isCache,
			String result) {
		if (isFinishing()) {
			return;
		}
		String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
		if(isCache == Cache.NO){
			switch (errorCode) {
			case 0: {
				showAdvsDataAction(result);
				break;
			}
			default:{
				showErrorPage(msg);
			}
			}
		}else {
			showAdvsDataAction(result);
		}
	}
	
	/**
	 * An empty result, or a missing or empty "adsActivity" array, shows the error page. A
	 * JSONException is logged and also shows the error page.
	 */
	private void showAdvsDataAction(String result){
		if (SystemUtils.isEmpty(result)) {
			showErrorPage(null);
			return;
		}
		 
		try {
			JSONObject json = new JSONObject(result);
			JSONArray array = json.optJSONArray("adsActivity");
			if (array != null && array.length() > 0) {
				showMainDataPage();
				JSONObject obj = null;
				// A fresh list is passed to the adapter through setAdapterArrayDatas; the field
				// list given to its constructor is not changed.
				ArrayList<AdvsBean> advsBeans = new ArrayList<AdvsBean>();
				for(int index = 0 ; index < array.length(); index++){
					obj = array.getJSONObject(index);
					AdvsBean advsBean = new AdvsBean(obj);
					advsBeans.add(advsBean);
				}
				mAdsAdapter.setAdapterArrayDatas(advsBeans);
				// Invalidation makes the list rebuild its rows from the new data.
				mAdsAdapter.notifyDataSetInvalidated();
		    }else {
		    	showErrorPage(null);
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			showErrorPage(null);
		}
	}
	

	

	@Override
	public void onPullLoadAdvsDataCallback(int errorCode, Cache isCache,
			String result) {
		if (isFinishing()) {
			return;
		}
		if (mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
		// Only errorCode 0 shows data, whether or not it came from cache; any other code leaves
		// the current list as it is, with only the indicator stopped.
		switch (errorCode) {
		case 0: {
			showAdvsDataAction(result);
			break;
		}
		}
	}

}
