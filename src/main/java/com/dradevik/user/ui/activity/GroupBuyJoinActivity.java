/*
 * Shows group buys split into ones the user created, joined, or found nearby, rendering stored
 * data first and falling back to a location-based network search. onResume shows the loading page
 * and posts a read of stored beans to handler. After one second, message 2 reaches initView, which
 * either renders those beans or asks mAction for the current location. The two DiscoveryAction
 * callbacks chain location into a nearby query and then re-read beans before rendering. Row taps
 * and create buttons require a logged-in user, and finish tears down pending handler work, the
 * listener, lists and adapters.
 */
package com.dradevik.user.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.ScrollListView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.DiscoveryAction;
import com.dradevik.user.ui.action.impl.DiscoveryActionImpl;
import com.dradevik.user.ui.adapter.GroupBuyJoinedAdapter;
import com.dradevik.user.ui.adapter.GroupBuyNearAdapter;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.SerachGroupBuy;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyJoinActivity extends BaseGroupDinnerActivity
		implements
			View.OnClickListener, DiscoveryAction.OnDiscoveryActionListener {
	private ViewFlipper mViewFlipper;
	private Button btnTitleCreate;
	private Button btnNoDataCreate;
	private LinearLayout nearLayout;
	private LinearLayout joinedLayout;
	private LinearLayout myselftLayout;
	private ScrollListView lvNear;
	private ScrollListView lvJoined;
	private ScrollListView lvMyself;
	private DiscoveryAction mAction;
	private UserData mUserData;
	/**
	 * Full list last read through GroupDinnerUtils; showMainData splits it into the three lists
	 * below.
	 */
	private ArrayList<GroupBuyBean> beans;

	private List<GroupBuyBean> mNearBeans;
	private List<GroupBuyBean> mJoinedBeans;
	private List<GroupBuyBean> mMyselfBeans;

	private GroupBuyNearAdapter nearAdapter;
	private GroupBuyJoinedAdapter joinedAdapter;
	/**
	 * The created and joined sections both use GroupBuyJoinedAdapter; only the nearby section uses
	 * a different adapter.
	 */
	private GroupBuyJoinedAdapter myselfAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_groupbuy_join);
		setupView();
		addListener();
		// Registering this activity as listener routes location and nearby results into the two
		// callbacks at the end of the class; finish detaches it.
		mAction = new DiscoveryActionImpl(this);
		mAction.setActionLisetener(this);
	}

	protected void onResume() {
		// User data is re-read on every resume so a login done on another screen is seen by the
		// click handlers, and the lists reload each time the screen returns.
		mUserData = UserDataUtils.mUserData;
		getGroupDinnerDatas();
		super.onResume();
	}

	private void setupView() {
		lvNear = (ScrollListView) find(R.id.lv_join_groupbuy_near);
		lvJoined = (ScrollListView) find(R.id.lv_join_groupbuy_joined);
		lvMyself = (ScrollListView) find(R.id.lv_join_groupbuy_created);
		nearLayout = (LinearLayout) find(R.id.ll_join_groupbuy_near);
		joinedLayout = (LinearLayout) find(R.id.ll_join_groupbuy_joined);
		myselftLayout = (LinearLayout) find(R.id.ll_join_groupbuy_created);
		mViewFlipper = (ViewFlipper) find(R.id.join_groupbuy_viewflipper);
		btnTitleCreate = (Button) find(R.id.btn_join_groupbuy_create);
		btnNoDataCreate = (Button) find(R.id.btn_join_groupbuy_no_data_create);
	}

	private void addListener() {
		btnTitleCreate.setOnClickListener(this);
		btnNoDataCreate.setOnClickListener(this);

		lvMyself.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows in the created and joined lists open details directly, with no password
				// step.
				GroupBuyBean mBuyBean = myselfAdapter.getItem(arg2);
				intoGroupDinnerDetails(mBuyBean, GroupDinnerDeatilsAcitivity.class);
			}
		});

		lvJoined.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GroupBuyBean mBuyBean = joinedAdapter.getItem(arg2);
				intoGroupDinnerDetails(mBuyBean, GroupDinnerDeatilsAcitivity.class);
			}
		});

		lvNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GroupBuyBean mBuyBean = nearAdapter.getItem(arg2);
				// 我创建的和机友加入的团购
				Class<?> className = GroupDinnerPwdActivity.class;
				// A nearby row the user created or belongs to goes straight to details; any other
				// nearby row goes to GroupDinnerPwdActivity first.
				if (mBuyBean.isCreator == 1 || mBuyBean.isMyGroupBuy == 1) {
					className = GroupDinnerDeatilsAcitivity.class;
				}
					intoGroupDinnerDetails(mBuyBean, className);
			}
		});
	}

	/**
	 * 显示加载页面，读取数据库中的团购数据后稍后刷新界面
	 */
	private void getGroupDinnerDatas() {
		showLoadingDataView();
		// 1. 获取数据库的中的数据
		handler.post(new Runnable() {

			@Override
			public void run() {
				// This read runs in a Runnable posted to handler, whose looper belongs to the
				// thread that built the activity, so the work is deferred rather than moved to
				// another thread.
				beans = GroupDinnerUtils.findAllGroupBuyBeansToArrayList();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Message 2 is the only one the handler acts on; the one-second delay
						// holds the loading page before initView runs.
						handler.sendEmptyMessage(2);
					}

				}, 1000);

			}

		});
	}

	/**
	 * 先获取当前位置，在回调中再请求附近的团购数据
	 */

	private void getGroupDinnerDataAction() {
		mAction.onGetCurrentPorint();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// super.dispatchMessage also runs posted Runnables, whose messages have what 0 and so
			// match no case here.
			switch (msg.what) {
				case 2 :
					initView();
					break;
			}
		}
	};

	private void initView() {
		DLog.d("------ ");
		// A null or empty stored list triggers the network path: the current location first, then
		// the nearby query from the location callback.
		if (beans != null && beans.size() != 0) {
			showMainData();
		} else {
			getGroupDinnerDataAction();
		}
	}

	/**
	 * 按创建、加入、周边分组显示团购数据
	 */

	private void showMainData() {
		showDataView();
		mNearBeans = new ArrayList<GroupBuyBean>();
		mJoinedBeans = new ArrayList<GroupBuyBean>();
		mMyselfBeans = new ArrayList<GroupBuyBean>();

		// isCreator 1 goes to created whatever isMyGroupBuy holds; isMyGroupBuy 1 with isCreator 0
		// goes to joined; both 0 go to nearby; other values, such as isCreator 2, fall into no
		// list and are not shown.
		for (GroupBuyBean bean : beans) {
			// 排除用户自己创建的团购是加入
			if (bean.isCreator == 1) {
				mMyselfBeans.add(bean);
			} else if (bean.isMyGroupBuy == 1 && bean.isCreator == 0) {
				mJoinedBeans.add(bean);
			} else if (bean.isMyGroupBuy == 0 && bean.isCreator == 0) {
				// 两个标注都为0才是周边的团购
				mNearBeans.add(bean);
			}
		}
		// Each section is hidden when its list is empty, and otherwise gets a new adapter on every
		// load.
		if (mJoinedBeans.isEmpty()) {
			setViewGone(joinedLayout);
		} else {
			setViewVisible(joinedLayout);
			joinedAdapter = new GroupBuyJoinedAdapter(mJoinedBeans, this);
			lvJoined.setAdapter(joinedAdapter);
		}
		if (mNearBeans.isEmpty()) {
			setViewGone(nearLayout);
		} else {
			setViewVisible(nearLayout);
			nearAdapter = new GroupBuyNearAdapter(mNearBeans, this);
			lvNear.setAdapter(nearAdapter);
		}
		if (mMyselfBeans.isEmpty()) {
			setViewGone(myselftLayout);
		} else {
			setViewVisible(myselftLayout);
			myselfAdapter = new GroupBuyJoinedAdapter(mMyselfBeans, this);
			lvMyself.setAdapter(myselfAdapter);
		}
	}

	private void intoGroupDinnerDetails(GroupBuyBean mBuyBean,
			Class<?> className) {
		// 1.查看是否登录
		if (mUserData != null && mUserData.isUser()) {
			Intent mIntent = new Intent(this, className);
			mIntent.putExtra("GROUP_DINNER", mBuyBean);
			startActivity(mIntent);
		} else {
			openSimplePage(LoginActivity.class);
			showShortMsg(getResources().getString(R.string.not_login));
		}
	}

	/**
	 * 获取网络信息显示加载信息页面
	 */
	private void showLoadingDataView() {
		mViewFlipper.setDisplayedChild(0);
	}

	/**
	 * 显示无数据信息页面
	 */
	private void showNoDataView() {
		mViewFlipper.setDisplayedChild(1);
	}

	/**
	 * 显示数据信息显示页面
	 */
	private void showDataView() {
		mViewFlipper.setDisplayedChild(2);

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_join_groupbuy_no_data_create :
			case R.id.btn_join_groupbuy_create :
				// 这里还要接着判断是否登录
				if (mUserData != null && mUserData.isUser()) {
					openSimplePage(GroupBuyCreateActivity.class);
					finish();
				} else {
					openSimplePage(LoginActivity.class);
					showShortMsg(getResources().getString(R.string.not_login));
				}
				break;
		}
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Removing every pending callback and message stops the delayed read, message 2 and the
		// 500ms nearby request from running against the fields cleared below.
		handler.removeCallbacksAndMessages(null);
		// With the listener set to null, DiscoveryAction has no listener here to deliver later
		// results to.
		mAction.setActionLisetener(null);
		btnTitleCreate = null;
		btnNoDataCreate = null;
		lvNear = null;
		lvJoined = null;
		lvMyself = null;

		if (mNearBeans != null) {
			mNearBeans.clear();
		}

		if (mJoinedBeans != null) {
			mJoinedBeans.clear();
		}

		if (mMyselfBeans != null) {
			mMyselfBeans.clear();
		}
		mNearBeans = null;
		mJoinedBeans = null;
		mMyselfBeans = null;

		if (nearAdapter != null) {
			// Adapters exist only for sections that were shown, hence each null check before
			// recycleResource.
			nearAdapter.recycleResource();
		}
		if (joinedAdapter != null) {
			joinedAdapter.recycleResource();
		}
		if (myselfAdapter != null) {
			myselfAdapter.recycleResource();
		}
		nearAdapter = null;
		joinedAdapter = null;
		myselfAdapter = null;

		nearLayout = null;
		joinedLayout = null;
		myselftLayout = null;
		mUserData = null;
		beans = null;

		System.gc();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onGetCurrentPorintCallback(int errorCode, DianPoint mDianPoint) {
		// Only errorCode <= 0 with a non-null point continues. Anything else shows the no-data page.
		if (errorCode <= 0) {
			if (mDianPoint != null) {
				// The nearby request waits 500ms on the handler; it sends the current user's
				// mobile when one is set, otherwise an empty string, along with mDianPoint's lat
				// and log.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						String mobile = "";
						UserData mUserData = UserDataUtils.mUserData;
						if (mUserData != null && !SystemUtils.isEmpty(mUserData.mobile)) {
							mobile = mUserData.mobile;
						}
						mAction.onGetNearbyGroupDinnerDatas(mobile, mDianPoint.lat, mDianPoint.log);
					}
				}, 500);
				return;
			}
		}
		showNoDataView();
	}

	@Override
	public void onGetNearbyGroupDinnerDatasCallback(int errorCode, SerachGroupBuy mGroupBuy) {
		switch (errorCode) {
			case 0 :
				if (mGroupBuy != null && mGroupBuy.mRRs != null) {
					// No data is shown only when mRRs is empty and mMyRRs is null or empty; for
					// example, 0 nearby entries with 2 of the user's own still renders.
					if (!(!mGroupBuy.mRRs.isEmpty() || (mGroupBuy.mMyRRs != null && !mGroupBuy.mMyRRs.isEmpty()))) {
						showNoDataView();
						return;
					}

					// The rendered lists come from a fresh read through GroupDinnerUtils, not from
					// the contents of mGroupBuy.
					beans = GroupDinnerUtils.findAllGroupBuyBeansToArrayList();
					showMainData();
				} else {
					showNoDataView();
				}
				break;
			default :
				// A non-zero code only shows a toast; the flipper stays on the loading page set by
				// getGroupDinnerDatas.
				String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
				showShortMsg(errorMsg);
				break;
		}
	}
}
