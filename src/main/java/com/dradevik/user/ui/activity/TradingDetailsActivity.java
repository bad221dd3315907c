/*
 * Shows a paged list of the user's trading details, filtered by one of three trade types, with
 * pull-to-refresh and a type picker that drops down from the title. onCreate builds the three
 * TradType entries. initViews then wires up the list, the loading and error views and the refresh
 * listener, and initDatas requests the first page for type 0 through TradingDetailsAction. Every
 * request, whether from initDatas, a pull gesture or a picker choice, passes the current TradType
 * and the page size. The result comes back through onTradingDetailsActionCallBack, which stores
 * the returned type and either fills the adapter or shows the error view.
 */
package com.dradevik.user.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.TradingDetailsAction;
import com.dradevik.user.ui.adapter.TradingDetailsAdapter;
import com.dradevik.user.ui.bean.PopupWindowUtils;
import com.dradevik.user.ui.bean.TradingDetail;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @ClassName: TradingDetailsActivity 
 * @Description:交易收支明细List页面
 */
public class TradingDetailsActivity extends BaseActivity implements TradingDetailsAction.OnTradingDetailsActionLisetner, View.OnClickListener {
	
	private ImageView mBtnBack;
	private TextView mTvTitle;
	private LinearLayout mBackBg;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView = null;
	private View mLoadingView;
	private View mErrorView;
	private TextView mTvErrorMsg;
	
	/**
	 * The type sent with every request. It stays null until initDatas finds user data, which is
	 * why both refresh runnables test it before calling the action.
	 */
	private TradType mCurrTradType;
	private ListView mTradTypeListView;
	private PopupWindow mTradTypePopupWindow;
	/**
	 * Position chosen in the type picker. Its default of 0 matches type 0 being selected at start,
	 * and TradTypeAdapter derives each row's selection from it.
	 */
	private int currentIndex;
	/**
	 * Owned by this instance; onCreate fills it. List index must equal
	 * typeId (0, 1, 2), because the callback stores results with set(typeId, ...).
	 */
	private ArrayList<TradType> mTradTypes = new ArrayList<TradType>();
	
	private TradingDetailsAdapter mTradingDetailsAdapter = null;
	private TradingDetailsAction mTradingDetailsAction = null;
	private UserData mUserData = null;
	private  ArrayList<TradingDetail> mTradingDetails = null;
	/**
	 * Rows requested per page; the page number itself travels in TradType.cPageIndex.
	 */
	private int mPageSize = 15;//pageSize
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_tradingdetails_view);
		// The list holds exactly the three types, so get(0) and the typeId-to-index mapping hold.
		mTradTypes.clear();
		TradType mAllTradType = new TradType();
		mAllTradType.typeName = "全部";
		mAllTradType.typeId = 0;
		mAllTradType.mNormalImage =R.drawable.ico_trad_type_all_normal;
		mAllTradType.mPressedImage = R.drawable.ico_trad_type_all_pressed;
		mAllTradType.isSelected = true;
		mTradTypes.add(mAllTradType);
		
		TradType mInTradType = new TradType();
		mInTradType.typeId = 1;
		mInTradType.typeName = "收入";
		mInTradType.mNormalImage =R.drawable.ico_trad_type_in_normal;
		mInTradType.mPressedImage = R.drawable.ico_trad_type_in_pressed;
		mInTradType.isSelected = false;
		mTradTypes.add(mInTradType);
		
		TradType mOutTradType = new TradType();
		mOutTradType.typeId = 2;
		mOutTradType.typeName = "支出";
		mOutTradType.mNormalImage =R.drawable.ico_trad_type_out_normal;
		mOutTradType.mPressedImage = R.drawable.ico_trad_type_out_pressed;
		mOutTradType.isSelected = false;
		mTradTypes.add(mOutTradType);
		// The action is created before initViews and initDatas because initDatas sends the first
		// request through it and the refresh listener calls it later.
		mTradingDetailsAction = new TradingDetailsAction(this);
		initViews();
		initDatas();
	}
	
	/**
	 * 
	 * @Title: initViews
	 * @Description:(初始化View) void return_type
	 * @category 个人中心下的收支明细
	 */
	private void initViews(){
		//ListView
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_datas_id);
		// Rows go to the inner ListView, not the pull-to-refresh wrapper. The adapter shares
		// mTradingDetails, which the callback refills in place.
		mListView = mPullToRefreshListView.getRefreshableView();
		mTradingDetails = new ArrayList<TradingDetail>();
		mTradingDetailsAdapter = new TradingDetailsAdapter(this, mTradingDetails);
		mListView.setAdapter(mTradingDetailsAdapter);
		mBtnBack = (ImageView) findViewById(R.id.btn_goback);
		
		mTvTitle = (TextView) findViewById(R.id.tv_page_title);
		mBackBg = (LinearLayout) findViewById(R.id.layout_color_bg);
		
		//load frameLayout
		LayoutInflater inflater = LayoutInflater.from(this);
		// The loading and error views are added to the list's parent at child positions 1 and 2.
		// Each is later set as the list's empty view, so whichever one is set shows while the
		// adapter has no rows.
		mLoadingView = inflater.inflate(R.layout.page_dufault_loading_view, null);
		mErrorView = inflater.inflate(R.layout.page_user_order_error_view,null);
		((ViewGroup) mPullToRefreshListView.getParent()).addView(mLoadingView, 1);
		((ViewGroup) mPullToRefreshListView.getParent()).addView(mErrorView, 2);
		mTvErrorMsg = (TextView) mErrorView.findViewById(R.id.error_msg);
		mBtnBack.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		//set pull listen
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down waits 1000 ms, resets the current type to page 1 and requests again.
				// With no current type it only ends the refresh, so the indicator does not stay on
				// screen.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCurrTradType == null) {
							mPullToRefreshListView.onRefreshComplete();
							return;
						}
						mCurrTradType.cPageIndex = 1;
						mTradingDetailsAction.onTradingDetailsAction(mUserData.uid+"", mCurrTradType,mPageSize);
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCurrTradType == null) {
							mPullToRefreshListView.onRefreshComplete();
							return;
						}
						// Pull-up requests with whatever page index the current type already
						// carries; only pull-down and a picker choice reset it to 1.
						mTradingDetailsAction.onTradingDetailsAction(mUserData.uid+"", mCurrTradType,mPageSize);
					}
				}, 1000);
			}
		});
	}
	
	private void initDatas(){
		mUserData = UserDataUtils.mUserData;
		// The uid is turned into text before the emptiness check. When the check fails, nothing is
		// requested and mCurrTradType stays null.
		if (mUserData == null || SystemUtils.isEmpty(mUserData.uid+"")) {
			DLog.d("TradingDetailsActivity is not open, userData is null.");
		}else{
			// Starts on the first entry, type 0, which is the one marked selected in onCreate.
			mCurrTradType = mTradTypes.get(0);
			//loading data
			showLoadingDatas();
			mTradingDetailsAction.onTradingDetailsAction(mUserData.uid+"", mCurrTradType,mPageSize);
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * @Title: showLoadingDatas
	 * @Description:(显示正在加载数据) void return_type
	 * @category 个人中心下的收支明细
	 */
	public void showLoadingDatas(){
		mErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		// Setting the loading view as the empty view and then clearing the adapter is what makes
		// the loading view appear in place of the rows.
		mListView.setEmptyView(mLoadingView);
		mTradingDetailsAdapter.clearAll();
	}
	
	/**
	 * 
	 * @Title: showErrorDatas
	 * @Description:(显示错误信息)
	 * @param errorMsg 错误信息
	 * @return void    返回类型
	 * @category 个人中心下的收支明细
	 */
	public void showErrorDatas(String errorMsg){
		mErrorView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// Same pattern as loading: the error view becomes the empty view, and clearing the adapter
		// below makes it visible with the given text.
		mListView.setEmptyView(mErrorView);
		mTvErrorMsg.setText(errorMsg);
		//清除Datas
		mTradingDetailsAdapter.clearAll();
	}

	@Override
	public void onTradingDetailsActionCallBack(int errorCode, String errorMsg, TradType mTradType, LinkedHashMap<String, TradingDetail> mTreeMap) {
		// The returned TradType replaces the entry at index typeId, so an income result with
		// typeId 1 overwrites index 1. set throws for an id outside 0 to 2.
		mTradTypes.set(mTradType.typeId, mTradType);
		// Any pull gesture in progress is ended first, so the indicator stops whether the request
		// succeeded or failed.
		if (mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
		// Only a positive code counts as an error; zero or a negative code goes to the data
		// branch. An empty message falls back to the network error string.
		if (errorCode > 0) {
			showErrorDatas(SystemUtils.isEmpty(errorMsg) ? getString(R.string.error_network) : errorMsg);
		}else{
			if (mTreeMap != null) {
				// The list is replaced, not appended to, and takes the map's values in the map's
				// insertion order.
				mTradingDetails.clear();
				for (TradingDetail mTradingDetail : mTreeMap.values()) {
					mTradingDetails.add(mTradingDetail);
				}
				mTradingDetailsAdapter.refreshDatas(mTradingDetails);
			}else {
				// A null map without an error code shows the no-details text in the error view.
				errorMsg = "暂无收支明细";
				showErrorDatas(errorMsg);
			}
		}
	}

	/**
	 * 
	 * @Title: createPopuWindow
	 * @Description:(创建PopuWindow)
	 * @return PopupWindow 返回类型
	 */
	private PopupWindow createPopuWindow(View v) {
		// The window and its list are built once and reused; later calls return the cached window.
		if (mTradTypePopupWindow == null) {
			mTradTypePopupWindow = PopupWindowUtils.createTradTypeWindow(this,v);
			mTradTypeListView=(ListView)mTradTypePopupWindow.getContentView().findViewById(R.id.data_id);
			mTradTypeListView.setAdapter(new TradTypeAdapter());
			mTradTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a type clears the rows and shows loading. It then records the
					// position so the adapter highlights it next time, restarts that type at page
					// 1, requests it and closes the window.
					showLoadingDatas();
					currentIndex = position;
					mCurrTradType = mTradTypes.get(currentIndex);
					mCurrTradType.cPageIndex = 1;
					mTradingDetailsAction.onTradingDetailsAction(mUserData.uid+"", mCurrTradType,mPageSize);
					mTradTypePopupWindow.dismiss();
				}
			});
		}
		return mTradTypePopupWindow;
	}
	
	/** 
	 * @Title: showOrderPopuWindow
	 * @Description: (显示交易类型选择窗口) 
	 * @return void 返回类型 
	 */ 
	private void showOrderPopuWindow(View v){
		// Proceeds unless the activity is finishing, so no window is shown over a closing page.
		if (!(this instanceof Activity) || !isFinishing()) {
			if (mTradTypePopupWindow == null) {
				createPopuWindow(v);
			}
	  		if (mTradTypePopupWindow != null && !mTradTypePopupWindow.isShowing()) {
	  			//背景色设置
	  			mBackBg.setVisibility(View.VISIBLE);
	  			mTradTypePopupWindow.showAsDropDown(v);
	  			mTradTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						mBackBg.setVisibility(View.GONE);
					}
				});
	  		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:// 后退键
			finish();
			break;
		case R.id.tv_page_title:// 标题
			// The picker opens only after at least one detail has loaded. That load implies user
			// data existed, which the picker's requests read through mUserData.uid.
			if (mTradingDetails != null && mTradingDetails.size() > 0) {
				showOrderPopuWindow(v);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 交易类型
	 * @ClassName: TradType 
	 */
	public class TradType {
		//交易类型 0： 交易记录；1：收入；2：支出
		public int typeId;
		public String typeName;
		public boolean isSelected;
		/**
		 * Page number for this type's next request; a pull-down or a picker choice sets it to 1.
		 */
		public int cPageIndex = 1;
		public int mNormalImage = 0;
		public int mPressedImage = 0;
	}
	
	class TradTypeAdapter extends BaseAdapter{
		
		public TradTypeAdapter(){
		}

		@Override
		public int getCount() {
			// Fixed at 3, matching the three entries added in onCreate.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return mTradTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View contentView, ViewGroup parent) {
			ViewHolder mViewHolder ;
			if (contentView == null) {
				mViewHolder = new ViewHolder();
				contentView = LayoutInflater.from(TradingDetailsActivity.this).inflate(R.layout.item_trad_type_view, null);
				mViewHolder.typeNameView = (TextView) contentView.findViewById(R.id.type_name_id);
				mViewHolder.selectImageView = (ImageView) contentView.findViewById(R.id.radio);
				mViewHolder.icoImage = (ImageView) contentView.findViewById(R.id.item_ico);
				contentView.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder) contentView.getTag();
			}
			TradType type = mTradTypes.get(index);
			if (type != null) {
				// isSelected is recomputed from currentIndex on every bind, so the flags set in
				// onCreate only matter until the first row is drawn.
				type.isSelected = currentIndex == index;
				mViewHolder.typeNameView.setText(type.typeName);
				// Selected rows get #FF4500 text, the radio mark and the pressed icon. Other rows
				// get the normal colour, an invisible mark that still keeps its space, and the
				// normal icon.
				mViewHolder.typeNameView.setTextColor(type.isSelected ? Color.parseColor("#FF4500"): getResources().getColor(R.color.home_text_color));
				mViewHolder.selectImageView.setVisibility(type.isSelected? View.VISIBLE : View.INVISIBLE);
				mViewHolder.icoImage.setImageResource(R.drawable.p_ico_default_normal);
				if (type.isSelected) {
					mViewHolder.icoImage.setImageResource(type.mPressedImage);
				}else{
					mViewHolder.icoImage.setImageResource(type.mNormalImage);
				}
			}
			return contentView;
		}
		
		class ViewHolder{
			public TextView typeNameView;
			public ImageView selectImageView;
			public ImageView icoImage;
		}
		
	}

}
