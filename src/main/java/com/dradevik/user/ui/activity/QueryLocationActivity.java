/*
 * Takes the address text from the launching intent, splits it into a city and a keyword, and runs
 * a POI city search whose callback fills the result list. Tapping an entry saves it to history if
 * it is new and opens MainActivity with it. The loading, error and success panels are switched by
 * showErrorPageView and showSuccessPageView, each of which hides the other two. When no city comes
 * from the text or from DradeVikApp.CITY, a positioning request supplies one through
 * MyLoactionListener, which stores it app-wide and then searches. The search objects are created
 * in onCreate before initLayout because initDate may start a search at once, and they are released
 * in onDestroy.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dradevik.user.intfact.OnMyLoactionListener;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.LoactionAdapter;
import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.dao.HistoryDianPintDao;
import com.dradevik.user.ui.dao.impl.HistoryDianPintDaoImpl;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 根据详细地址查找具体地点的界面.
 */
public class QueryLocationActivity extends BaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	public static final String TAG = "QueryLocationActivity";

	/**
	 * Extra key under which startMainPage hands the chosen HistoryDianPint to MainActivity.
	 */
	public static final String INTENT_KEY_NAME_FOR_MAINACTIVITY = "LoactionAddressForMain";

	public static final String ADDRESS_KEY = "QueryLocationActivity.NAME";

	public static final String CITY_KEY = "QueryLocationActivity.CITY";

	public static final int CODE = 1002;

	private SuggestionSearch mSuggestionSearch;

	private Button btnBackView;

	private TextView addressTextView;

	private RelativeLayout loadingView;

	private RelativeLayout errorView;

	private TextView errorMsgView;

	private RelativeLayout successView;

	private ListView loactionListView;

	private LoactionAdapter adapter;

	private ImageView locatView;

	private AnimationDrawable animationDrawable;

	private HistoryDianPintDao mDianPintDao;

	/**
	 * Raw text from the intent, unsplit; MyLoactionListener uses the whole of it as the keyword
	 * after positioning.
	 */
	private String queryAddres;

	/**
	 * Written only by MyLoactionListener; initDate works with a local variable of the same name
	 * instead.
	 */
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_query_loction_view);
		mDianPintDao = new HistoryDianPintDaoImpl(this);
		// 初始化检索对象
		mPoiSearch = PoiSearch.newInstance();
		// Both listeners are registered before any request, so results arrive through
		// onGetPoiResult and onGetSuggestionResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		initLayout();
	}

	/**
	 * 布局初始化
	 */
	private void initLayout() {
		addressTextView = (TextView) this.findViewById(R.id.address_text_id);
		btnBackView = (Button) this.findViewById(R.id.btn_back_id);
		loadingView = (RelativeLayout) this.findViewById(R.id.loading_view);
		errorView = (RelativeLayout) this.findViewById(R.id.error_view);
		errorMsgView = (TextView) this.findViewById(R.id.error_msg_id);
		successView = (RelativeLayout) this.findViewById(R.id.success_id);
		loactionListView = (ListView) this
				.findViewById(R.id.query_loacion_data_id);
		locatView = (ImageView) findViewById(R.id.loadin_image_id);

		// The loading image's background must be an AnimationDrawable in the layout, or this cast
		// throws ClassCastException.
		animationDrawable = (AnimationDrawable) locatView.getBackground();
		btnBackView.setOnClickListener(this);
		// Called last so every view field is bound before initDate uses them.
		initDate();
	}

	/**
	 * 请求数据
	 */
	private void initDate() {
		// The extra is keyed by the class's simple name, not ADDRESS_KEY; callers must supply it,
		// since the indexOf calls below dereference it.
		queryAddres = getIntent().getStringExtra(QueryLocationActivity.class.getSimpleName());
		setTitleText(queryAddres);
		// Offline: the page shows a toast and the error panel, and the list and adapter are never
		// set up.
		if (!DianNetWorkClient.isNetworkConnected(this)) {
			showLongMsg(R.string.error_network);
			showErrorPageView(getString(R.string.error_network));
		} else {
			loactionListView.setDivider(getResources().getDrawable(
					R.color.light_gray));
			loactionListView.setDividerHeight(1);
			// poiInfos is still null here; onGetPoiResult later passes the results in through
			// setInfos.
			adapter = new LoactionAdapter(this, poiInfos,
					R.layout.loacion_item_view);
			loactionListView.setAdapter(adapter);
			loactionListView.setOnItemClickListener(mItemClickListener);
			// Posted to the view's queue rather than started directly, so it runs after the
			// current setup code has returned.
			locatView.post(new Runnable() {
				@Override
				public void run() {
					playLoadingAnim();
				}
			});

			// 从输入中拆分出城市和关键词
			String city = "";
			String address = queryAddres;
			int index = 0;
			// "市" takes priority over a space as the split point. "深圳市南山区" splits at 2 into city
			// "深圳" and keyword "南山区", and "北京 朝阳" into "北京" and "朝阳". The keyword drops the
			// split character; with nothing after it, as in "深圳市", the whole text is the keyword.
			if (queryAddres.indexOf("市") == -1) {
				index = queryAddres.indexOf(" ");
			} else {
				index = queryAddres.indexOf("市");
			}
			// A split at position 0 or 1, or no split at all (-1), leaves the city empty and keeps
			// the whole text as the keyword; "A市B" therefore searches "A市B" with no city.
			if (index > 1) {
				city = queryAddres.substring(0, index);
				if (city.length() < 2) {
					city = "";
				} else {
					address = index + 1 < address.length() ? address.substring(index + 1) : address;
				}
			}
			// Sent alongside the POI search; the list itself is filled only by onGetPoiResult.
			mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
					.keyword(address).city(city));

			// Only the local city falls back to the app-wide value; the city field is left as it
			// is.
			if (SystemUtils.isEmpty(city)) {
				city = DradeVikApp.CITY;
			}
			if (!DianNetWorkClient.isNetworkConnected(this)) {
				showErrorPageView(getString(R.string.error_network));
			} else {
				if (!SystemUtils.isEmpty(city)) {
					DLog.d("  查找范围.城市 ==== " + city);
					DLog.d("  关键词 ==== " + address);
					query(city, address);
				} else {
					// No city is known from any source, so a new position is requested and
					// MyLoactionListener continues the search.
					DradeVikApp.getInstance().rePosition("", new MyLoactionListener());
				}
			}
		}

	}

	/**
	 * 搜索
	 */
	private void query(String city, String keyWord) {
		// Both city and keyword must be non-empty, and only the first result page (pageNum 0) is
		// requested.
		if (!SystemUtils.isEmpty(city) && !SystemUtils.isEmpty(keyWord)) {
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
					.keyword(keyWord).pageNum(0));
		} else {
			showErrorPageView("搜索出错啦.");
		}
	}

	/**
	 * 中间标题
	 */
	public void setTitleText(String titleName) {
		addressTextView.setText(titleName);

	}

	/**
	 * 动画
	 */
	private void playLoadingAnim() {
		// Skips the call when the drawable is missing or already running, so the animation is
		// never restarted midway.
		if ((animationDrawable != null) && (!animationDrawable.isRunning())) {
			animationDrawable.start();
		}
	}

	/**
	 * 错误页面
	 */
	private void showErrorPageView(String msg) {
		loadingView.setVisibility(View.GONE);
		successView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorMsgView.setText(msg);
	}

	/**
	 * 成功页面
	 */
	private void showSuccessPageView() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		successView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_id:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The search objects are released before super.onDestroy.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 启动主页
	 */
	public void startMainPage(HistoryDianPint mHistoryDianPint) {
		Intent intent = new Intent(QueryLocationActivity.this,
				MainActivity.class);
		intent.putExtra(INTENT_KEY_NAME_FOR_MAINACTIVITY, mHistoryDianPint);
		startActivity(intent);
		// This page closes after the launch, so going back from the main page does not return
		// here.
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private ArrayList<PoiInfo> poiInfos = null;

	/**
	 * 列表点击事件
	 * 
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The row position indexes the adapter's current list, which holds the last successful
			// search results.
			PoiInfo mkPoiInfo = adapter.getInfos().get(arg2);
			HistoryDianPint addressInfo = new HistoryDianPint(mkPoiInfo);
			// The address is inserted only when findAddressByUid returns false; the main page
			// opens either way.
			if (!mDianPintDao.findAddressByUid(addressInfo))
				mDianPintDao.insetLoactionAddress(addressInfo);
			startMainPage(addressInfo);
		}
	};

	/**
	 * 搜索检索
	 */
	private PoiSearch mPoiSearch = null;

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only a failed detail lookup changes the UI; a success is just logged.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showLongMsg("抱歉，未找到结果");
			showErrorPageView("抱歉，未找到结果");
		} else {
			DLog.d("success");
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Error codes other than the three handled below end on the error page.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showLongMsg("抱歉，未找到结果");
			showErrorPageView("抱歉，未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DLog.d("success !!!");
			showSuccessPageView();
			// The cast requires getAllPoi to return an ArrayList.
			ArrayList<PoiInfo> infos = (ArrayList<PoiInfo>) result.getAllPoi();
			adapter.setInfos(infos);
			adapter.notifyDataSetChanged();

			return;
		}
		// With suggested cities 北京 and 上海, the message built below reads "抱歉，在北京,上海,找到结果".
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			showLongMsg("抱歉，" + strInfo);
			showErrorPageView("抱歉，" + strInfo);
		} else {
			showLongMsg("搜索出错啦.");
			showErrorPageView("搜索出错啦.");
		}

	}

	/**
	 * Receives the result of the rePosition call made in initDate.
	 */
	class MyLoactionListener implements OnMyLoactionListener {

		@Override
		public void onMyLoactionCallBackListener(BDLocation bdLocation) {
			if (bdLocation == null) {
				showErrorPageView("搜索出错啦.");
				return;
			}
			DLog.d(" 定位成功..... ctiy --- " + bdLocation.getCity()
					+ " bdLocation.getLongitude()= "
					+ bdLocation.getLatitude() + "  bdLocation.getLongitude()= "
					+ bdLocation.getLongitude());
			// The city is saved app-wide, so later openings of this page read it from
			// DradeVikApp.CITY and skip positioning.
			city = bdLocation.getCity();
			DradeVikApp.CITY = city;
			query(city, queryAddres);
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Nothing is done without suggestions; a null result or list simply returns.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
		}
	}

}
