/*
 * Drives the home screen, which holds a pull-to-refresh pager of shop lists, two dropdown popups
 * (shop category and sort order), a top hint bar and a broadcast receiver. User taps, swipes and
 * broadcasts are passed to a NewHomeAction, which reports back through the listener callbacks in
 * this class, and those callbacks push the data into the HomeViewFilpper. Setup runs in two steps:
 * initLayout creates the action and registers the receiver, then initViews wires the listeners and
 * starts initHomeAction. Location results lead to shop-list loads, and follow swipes update
 * UserCollectCache and the pager. The receiver registered in initLayout is unregistered in
 * onDestroy.
 */
package com.dradevik.user.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.custom.HomeViewFilpper;
import com.dradevik.user.custom.PullToRefreshHomeViewFilpper;
import com.dradevik.user.custom.pull.scrollview.AnimUtil;
import com.dradevik.user.custom.swipelistview.OnSwiptListViewItemActionLiserner;
import com.dradevik.user.ui.BaseFragment;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.NewHomeAction;
import com.dradevik.user.ui.action.impl.NewHomeActionImpl;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.LocationHistoryActivity;
import com.dradevik.user.ui.activity.LocationMapActivity;
import com.dradevik.user.ui.activity.SearchActivity;
import com.dradevik.user.ui.adapter.ShopTypeAdapter;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.HomeBannerBean;
import com.dradevik.user.ui.bean.PopupWindowUtils;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopType;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dialog.MessageDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SoundUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 首页
 * */
public class NewHomeFragment extends BaseFragment implements NewHomeAction.OnNewHomeActionImplListener,View.OnClickListener,OnSwiptListViewItemActionLiserner {

	/**
	 * Does the location and shop-data work; this fragment is its listener, so every result arrives
	 * as one of the on... callbacks below.
	 */
	private NewHomeAction mHomeAction = null;
	private HomeViewFilpper mHomeViewFilpper = null;
	private ListView shopTypeListView = null;
	/** 餐厅种类adapter **/
	private ShopTypeAdapter typeAdapter = null;
	/**
	 * The click attribute is a method name given as a string, so renaming onClick or
	 * mOnClickListener means changing these annotations as well.
	 */
	@ViewInject(click = "onClick", id = R.id.home_map_id)
	private Button btnMap;
	@ViewInject(click = "onClick", id = R.id.home_search_id)
	private Button btnSearch;
	@ViewInject(click = "onClick", id = R.id.home_address_id)
	private LinearLayout mLayoutTitleName;
	@ViewInject(id = R.id.home_address_text_id)
	private TextView mTvTitleName;
	@ViewInject(click = "onClick", id = R.id.hint_view)
	private TextView topHintLayout;
	@ViewInject(click = "mOnClickListener", id = R.id.home_btn_order_id)
	private RelativeLayout orderLayout;
	@ViewInject(click = "mOnClickListener", id = R.id.home_btn_type_id)
	private RelativeLayout shopTypeLayout;
	@ViewInject(id = R.id.data_order_select_index_id)
	private ImageView orderImageIndex;
	@ViewInject(id = R.id.data_type_select_index_id)
	private ImageView shopTypeImageIndex;
	@ViewInject(id = R.id.data_order_select_name_id)
	private TextView orderTitleNameView;
	@ViewInject(id = R.id.data_type_select_name_id)
	private TextView shopTypeTitleNameView;
	@ViewInject(id = R.id.layout_refresh_view)
	private LinearLayout mChargeAminLayout;
	/**添加刷新层**/
	@ViewInject(id = R.id.pullToRefreshHomeViewFilpper1)
	private PullToRefreshHomeViewFilpper mPullToRefreshHomeViewFilpper;
	/**
	 * Root view kept from initViews so onFirstLogin can find the anchor view for its reward
	 * window.
	 */
	private View contextView;
	/** 切换种类popuWindow **/
	private PopupWindow mShopTypePopuWindow;
	private PopupWindow mOrderPopupWindow;
	/**
	 * Created and registered in initLayout and released in onDestroy; the two calls must stay
	 * paired.
	 */
	private HomeActionBroadcastReceiver mActionBroadcastReceiver = null;
	/**
	 * Both hint texts share topHintLayout, and the hint methods compare its current text against
	 * these constants to tell which hint is showing.
	 */
	private final String NOT_LOGIN = "您的点点账户已在别处登录，请重新绑定";
	private final String NOT_LIKE_SHOP = "还未关注任何餐厅，试试向左滑动餐厅名称";
	/**
	 * Static, so every instance shares the chosen sort order. The sort listener sets it to 0, 1,
	 * 2, 4 or 5, and that value is passed to rearrangement.
	 */
	public static int currentOrderIndex = 0;
	/**
	 * The sort item that is highlighted now, kept so its icon and colour can be reset when another
	 * item is chosen.
	 */
	private TextView currentOrderOptionItemView;

	@Override
	public void initLayout() {
		// BaseFragment inflates this layout; it is set before the views exist.
		layoutId = R.layout.page_home_view;
		mHomeAction = new NewHomeActionImpl(getActivity(),(DradeVikApp) getActivity().getApplicationContext());
		mHomeAction.setActionLisetener(this);
		// 客户端位置获取
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.dradevik.location_callback");
		filter.addAction("com.dradevik.user.ui.closed_qucik_page.action");
		filter.addAction("com.dradevik.user.ui.re.loaction.action");
		filter.addAction("com.dradevik.ui.out.distance.500.action");
		mActionBroadcastReceiver = new HomeActionBroadcastReceiver();
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// it on the same activity.
		getActivity().registerReceiver(mActionBroadcastReceiver, filter);
	}
	
	@Override
	public void initViews(View view) {
		this.contextView = view;
		/****** 新版首页数据初始化 ***/
		mHomeViewFilpper = mPullToRefreshHomeViewFilpper.getRefreshableView();
		mPullToRefreshHomeViewFilpper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HomeViewFilpper>(){
			@Override
			public void onRefresh(PullToRefreshBase<HomeViewFilpper> refreshView) {
				DLog.d("mPullToRefreshHomeViewFilpper 下拉刷新...");
				mHomeAction.pullRefreshShopData();
			}
		});
		mHomeViewFilpper.setManuaLocationClickListener(this);
		mHomeViewFilpper.setOnSwiptListViewItemActionLiserner(this);
		mHomeViewFilpper.setAgainLoadClickListener(this);
		mHomeViewFilpper.setAgainLocationClickListener(this);
		// The loading animation starts before initAction so the pager shows progress until
		// onLocationSuccess or onLoacionError arrives.
		mHomeViewFilpper.playLoadingAnim();
		initAction();
	}
	
	
	/** 事件处理 **/
	public void mOnClickListener(View view) {
		// Either button first closes the other popup if it is open, so at most one dropdown shows
		// at a time. It then toggles its own popup, which is built once and reused.
		switch (view.getId()) {
		/** 分类处理 **/
		case R.id.home_btn_type_id:
		{
			if (mOrderPopupWindow != null && mOrderPopupWindow.isShowing()) {
				closeOrderPopuWindow();
			}
			mShopTypePopuWindow = createShopTypeWindow(view);
			if (!mShopTypePopuWindow.isShowing()) {
				showShopTypePopuWindow(view);
			} else {
				closeShopTypePopuWindow();
			}
		}
		break;
		/** 排序处理 **/
		case R.id.home_btn_order_id:
		{
			if (mShopTypePopuWindow != null && mShopTypePopuWindow.isShowing()) {
				closeShopTypePopuWindow();
			}
			mOrderPopupWindow = createPopuWindow(view);
			if (!mOrderPopupWindow.isShowing()) {
				showOrderPopuWindow(view);
			} else {
				closeOrderPopuWindow();
			}
		}
		break;
		}
	}
	
	/***
	 * 餐厅分类popupwindow对象 【缓存popuwindow对象】
	 */
	private PopupWindow createShopTypeWindow(final View v) {
		// Built only on first use. Later calls return the same window, so the adapter, item
		// listener and dismiss listener are attached only once.
		if (mShopTypePopuWindow == null) {
			mShopTypePopuWindow = PopupWindowUtils.createHomeShopTypeWindow(
					getActivity(), v);
			shopTypeListView = (ListView) mShopTypePopuWindow
					.getContentView().findViewById(
							R.id.data_id);
			typeAdapter = new ShopTypeAdapter(
					getActivity(),ShopCacheManager.getCacheshoptypes());
			shopTypeListView.setAdapter(typeAdapter);
			shopTypeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ShopType shopType = (ShopType) typeAdapter
									.getItem(position);
							// 重新加载餐厅
							if (shopType != null
									&& mHomeViewFilpper != null) {
								mHomeViewFilpper
										.chageShopType(shopType.typeId);
							}
							typeAdapter.setIndex(position);
							shopTypeTitleNameView.setText(typeAdapter
									.getCurrentShopTypeName());
							closeShopTypePopuWindow();
						}
					});
			mShopTypePopuWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							// Runs on any dismissal, including a touch outside the popup, so the
							// header goes back to grey however the window closes.
							shopTypeTitleNameView.setTextColor(Color.parseColor("#7a7a7a"));
							shopTypeImageIndex.setBackgroundResource(R.drawable.small_triangle_grey);
						}
					});
		}
		return mShopTypePopuWindow;
	}

	private void closeShopTypePopuWindow() {
		// The height animation runs on every close call, whether the popup was showing or not.
		AnimUtil.animationHeight(mChargeAminLayout, mPullToRefreshHomeViewFilpper);
		if (mShopTypePopuWindow != null && mShopTypePopuWindow.isShowing()) {
			mShopTypePopuWindow.dismiss();
		}
		shopTypeTitleNameView.setTextColor(Color.parseColor("#7a7a7a"));
		shopTypeImageIndex.setBackgroundResource(R.drawable.small_triangle_grey);
	}

	/**
	 * Handles a tap on one of the five sort items: it restores the old item's normal look,
	 * highlights the tapped item, reorders the pager and closes the popup.
	 */
	private View.OnClickListener mOnOrderListListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int mUpMormalResId;
			// Picks the normal icon for the previous choice. For example, if the previous index
			// was 4, the old item gets p_ico_comment_normal back.
			switch (currentOrderIndex) {
			case 0:
				mUpMormalResId = R.drawable.p_ico_default_normal;
				break;
			case 1:
				mUpMormalResId = R.drawable.p_ico_default_normal;
				break;
			case 2:
				mUpMormalResId = R.drawable.p_ico_time_normal;
				break;
			case 3:
				mUpMormalResId = R.drawable.p_ico_default_normal;
				break;
			case 4:
				mUpMormalResId = R.drawable.p_ico_comment_normal;
				break;
			case 5:
				mUpMormalResId = R.drawable.p_ico_number_normal;
				break;
			default:
				mUpMormalResId = R.drawable.p_ico_default_normal;
				break;
			}
			currentOrderIndex = 0;
			int mPressedResId;
			// Maps each view id to a sort index. For example, tapping dian_order_1 sets index 5
			// with the number icon, and dian_order_3 sets index 2 with the time icon. Unknown ids
			// fall back to 0.
			switch (v.getId()) {
			case R.id.dian_order_0:
				mPressedResId = R.drawable.p_ico_default_pressed;
				currentOrderIndex = 0;
				break;
			case R.id.dian_order_1:
				mPressedResId = R.drawable.p_ico_number_pressed;
				currentOrderIndex = 5;
				break;
			case R.id.dian_order_2:
				mPressedResId = R.drawable.p_ico_comment_pressed;
				currentOrderIndex = 4;
				break;
			case R.id.dian_order_3:
				mPressedResId = R.drawable.p_ico_time_pressed;
				currentOrderIndex = 2;
				break;
			case R.id.dian_order_4:
				mPressedResId = R.drawable.p_ico_default_pressed;
				currentOrderIndex = 1;
				break;
			default:
				mPressedResId = R.drawable.p_ico_default_pressed;
				currentOrderIndex = 0;
				break;
			}
			Drawable mUpLeftNormalDrawable = getResources().getDrawable(mUpMormalResId);
			Drawable mLeftPressedDrawable = getResources().getDrawable(mPressedResId);
			if (currentOrderOptionItemView!=null){
				// setCompoundDrawables uses the drawable's bounds as they are, so the bounds must
				// be set first or the icon is drawn with no size.
				mUpLeftNormalDrawable.setBounds(0, 0, mUpLeftNormalDrawable.getMinimumWidth(), mUpLeftNormalDrawable.getIntrinsicHeight());
				currentOrderOptionItemView.setCompoundDrawables(mUpLeftNormalDrawable, null, null, null);
				currentOrderOptionItemView.setTextColor(Color.parseColor("#666666"));
			}
			currentOrderOptionItemView = (TextView) v;
			mLeftPressedDrawable.setBounds(0, 0, mLeftPressedDrawable.getMinimumWidth(), mLeftPressedDrawable.getIntrinsicHeight());
			currentOrderOptionItemView.setCompoundDrawables(mLeftPressedDrawable, null, null, null);
			currentOrderOptionItemView.setTextColor(Color.parseColor("#f47000"));
			// The item's trimmed text becomes the sort header label.
			String titleName = currentOrderOptionItemView.getText().toString().trim();			
			orderTitleNameView.setText(titleName);
			DLog.e(" currentOrderIndex --------------> "+currentOrderIndex);
			mHomeViewFilpper.rearrangement(currentOrderIndex);
			closeOrderPopuWindow();
		}
	};
	
	/***
	 * 排序popupwindow对象【缓存popuwindow对象】
	 */
	private PopupWindow createPopuWindow(View v) {
		if (mOrderPopupWindow == null) {
			mOrderPopupWindow = PopupWindowUtils.createShopOrderWindow(getActivity(), v);
			View contentView = mOrderPopupWindow.getContentView();
			View orderItem0 = contentView.findViewById(R.id.dian_order_0);
			View orderItem1 = contentView.findViewById(R.id.dian_order_1);
			View orderItem2 = contentView.findViewById(R.id.dian_order_2);
			View orderItem3 = contentView.findViewById(R.id.dian_order_3);
			View orderItem4 = contentView.findViewById(R.id.dian_order_4);
			/*设置默认选择*/
			int mPressedResId = R.drawable.p_ico_default_pressed;
			Drawable mLeftPressedDrawable = getResources().getDrawable(mPressedResId);
			currentOrderOptionItemView = ((TextView) orderItem0);
			mLeftPressedDrawable.setBounds(0, 0, mLeftPressedDrawable.getMinimumWidth(), mLeftPressedDrawable.getIntrinsicHeight());
			currentOrderOptionItemView.setCompoundDrawables(mLeftPressedDrawable, null, null, null);
			currentOrderOptionItemView.setTextColor(Color.parseColor("#f47000"));
			orderItem0.setOnClickListener(mOnOrderListListener);
			orderItem1.setOnClickListener(mOnOrderListListener);
			orderItem2.setOnClickListener(mOnOrderListListener);
			orderItem3.setOnClickListener(mOnOrderListListener);
			orderItem4.setOnClickListener(mOnOrderListListener);
		}
		return mOrderPopupWindow;
	}

	private void showOrderPopuWindow(View v) {
		// The popup is shown only while the host activity is not finishing. A null activity also
		// passes, because null is never an instance of Activity.
		if (!(getActivity() instanceof Activity) || !getActivity().isFinishing()) {
			if (mOrderPopupWindow != null && !mOrderPopupWindow.isShowing()) {
				mOrderPopupWindow.showAsDropDown(v);
				// The dismiss listener is set again on each show and turns the header back to grey
				// on any dismissal.
				mOrderPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							public void onDismiss() {
								orderTitleNameView.setTextColor(Color.parseColor("#7a7a7a"));
								orderImageIndex.setBackgroundResource(R.drawable.small_triangle_grey);
							}
						});
			}
			orderTitleNameView.setTextColor(Color.parseColor("#f47000"));
			orderImageIndex.setBackgroundResource(R.drawable.small_triangle_green);
		}
	}

	private void closeOrderPopuWindow() {
		AnimUtil.animationHeight(mChargeAminLayout, mPullToRefreshHomeViewFilpper);
		if (mOrderPopupWindow != null && mOrderPopupWindow.isShowing()) {
			mOrderPopupWindow.dismiss();
		}
		orderTitleNameView.setTextColor(Color.parseColor("#7a7a7a"));
		orderImageIndex.setBackgroundResource(R.drawable.small_triangle_grey);
		// The refresh layout is made visible again after the animation is started.
		mChargeAminLayout.setVisibility(View.VISIBLE);
	}
	
	private void showShopTypePopuWindow(View v) {
		if (!(getActivity() instanceof Activity) || !getActivity().isFinishing()) {
			if (mShopTypePopuWindow != null && !mShopTypePopuWindow.isShowing()) {
				mShopTypePopuWindow.showAsDropDown(v);
			}
			// The adapter is refreshed each time the popup opens, so it redraws from its current
			// data and selection.
			if (typeAdapter != null) {
				typeAdapter.notifyDataSetChanged();
			}
			shopTypeTitleNameView.setTextColor(Color.parseColor("#f47000"));
			shopTypeImageIndex.setBackgroundResource(R.drawable.small_triangle_green);
		}
	}
	/**
	 * One field is reused by every launch in onClick. Request codes 60001 and 1000 tell the
	 * results apart in the host.
	 */
	private Intent intent = null;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.again_location_id:
			DLog.e("重新定位");
			// A retry asks the device for a new fix, restarts location from the beginning and
			// returns the pager to page 0.
			DradeVikApp.getInstance().reLocaction();
			mHomeAction.initHomeAction();
			mHomeViewFilpper.setCurrentPageIndex(0);
			break;
		case R.id.again_loading_id:
			DLog.e("重新获取当前数据.....");
			// Retries the data load without a new location fix, then returns the pager to page 0.
			mHomeAction.reLoadShopData();
			mHomeViewFilpper.setCurrentPageIndex(0);
			break;
		case R.id.manual_location_id:
		case R.id.manual_location:
			intent = new Intent(mParent, LocationHistoryActivity.class);
			startActivityForResult(intent, 60001);
			break;
		case R.id.home_map_id:
			intent = new Intent(mParent, LocationMapActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.home_address_id:
			intent = new Intent(mParent, LocationHistoryActivity.class);
			startActivityForResult(intent, 60001);
			break;
		case R.id.home_search_id:
			intent = new Intent(mParent, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.hint_view:
			topHintLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void initAction() {
		mHomeAction.initHomeAction();
	}
	
	/**
	 * Shared path for a changed location: reset the pager, show the address as the title, then ask
	 * the action to check the point.
	 */
	public void againLoaction(DianPoint mDianPoint) {
		mHomeViewFilpper.setCurrentPageIndex(0);
		setTitle(mDianPoint.address);
		mHomeAction.checkLoaction(mDianPoint);
	}

	public void againLoaction(double latitude, double longitude, String name) {
		DianPoint dianPoint = new DianPoint();
		// Points built from raw coordinates are marked as neither cached nor to be cached.
		dianPoint.isCacheShops = false;
		dianPoint.isNeedCache = false;
		dianPoint.lat = latitude;
		dianPoint.log = longitude;
		dianPoint.address = name;
		againLoaction(dianPoint);
	}


	
	public void setTitle(String titleName) {
		// Empty titles get the app's default name. A leading city name is then removed;
		// String.replace removes every occurrence, not only the first.
		if (SystemUtils.isEmpty(titleName)) {
			titleName = "点点送餐";
		} 
		if (DradeVikApp.CITY != null && titleName.startsWith(DradeVikApp.CITY)) {
			titleName = titleName.replace(DradeVikApp.CITY, "");
		}
		// Long titles keep their end. For example, a 12-character title becomes "..." plus its
		// last 8 characters, giving 11 characters in all.
		if (titleName.length() > 8) {
			titleName = "..."
					+ titleName.subSequence(titleName.length() - 8, titleName.length());
		}
		mTvTitleName.setText("" + titleName);
		// A title equal to the city name becomes empty after the replace, and the address bar is
		// then hidden.
		mLayoutTitleName
		.setVisibility(SystemUtils.isEmpty(titleName) ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		UserData mUserData = UserDataUtils.mUserData;
		// For a logged-in user, any stale not-login hint is cleared and fresh user info is
		// requested. Otherwise the stored simple data is cleared. The shop list is refreshed in
		// both cases.
		if(mUserData!=null&&mUserData.isUser()){
			closedNotLoginHint();
		}
		if(mUserData!=null&& mUserData.isUser()){
			mHomeAction.onGetUserInfoAction(mUserData);
		}else{
			UserDataUtils.getInstance(getActivity()).clearSimpleData();
		}
		mHomeViewFilpper.refreshShopListData();
	}
	
	public void inspectShopCloseds() {
		mHomeAction.inspectShopCloseds();
	}

	@Override
	public void onFirstLogin(int credit) {
		DLog.d("首次登录成功,积分奖励 +" + credit);
		// The reward window appears only if the fragment is attached and the credit is positive,
		// and only then is the flag set to -1.
		if(getActivity()!=null&&credit>0){
			SystemUtils.showDianDianWindow(getActivity(), contextView.findViewById(R.id.home_root_id),
					credit,getString(R.string.event_day_start_app_msg));
			UserDataUtils.mUserData.fristLoginGlog = -1;
		}
	}

	public void showUserNotLoginHint() {
		topHintLayout.setText(NOT_LOGIN);
		topHintLayout.setVisibility(View.VISIBLE);
	}
	
	private void closeTopHint() {
		topHintLayout.setText("");
		topHintLayout.setVisibility(View.GONE);
	}

	public void showUserNotFollowHint() {
		// The not-login hint has priority, so the not-following hint never overwrites it.
		String error = topHintLayout.getText().toString();
		if (!NOT_LOGIN.equals(error)) {
			topHintLayout.setText(NOT_LIKE_SHOP);
			topHintLayout.setVisibility(View.VISIBLE);
		}
	}

	private void closedUserFollowHint() {
		// Clears only the not-following hint and leaves the not-login text in place.
		String error = topHintLayout.getText().toString();
		if (!NOT_LOGIN.equals(error)) {
			closeTopHint();
		}
	}
	private void closedNotLoginHint() {
		String error = topHintLayout.getText().toString();
		// Clears only when the not-login text is the one showing.
		if (NOT_LOGIN.equals(error)) {
			closeTopHint();
		}
	}
	
	public void restoreShopTypeView() {
		shopTypeTitleNameView.setText("全部分类");
		shopTypeTitleNameView.setTextColor(Color.parseColor("#7a7a7a"));
		shopTypeImageIndex.setBackgroundResource(R.drawable.small_triangle_grey);
	}

	public class HomeActionBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches on the action string. The location-callback action is in the filter but has
			// no branch here, so it does nothing.
			if (intent.getAction().equals("com.dradevik.user.ui.closed_qucik_page.action")) {
				/** 关闭快捷页 */
				if (mHomeViewFilpper != null) {
					mHomeViewFilpper.closeQuickPage();
				}
			} else if (intent.getAction().equals("com.dradevik.user.ui.re.loaction.action")) {
				// Location needs refreshing, so the action is rerun against the app instance.
				mHomeAction.reLocationOnChagePoint(DradeVikApp.getInstance());
			} else if(intent.getAction().equals("com.dradevik.ui.out.distance.500.action")){
				DLog.d("大于500, 重新刷新数据....");
				final MessageDialog dialog = new MessageDialog(getActivity(),
						"提示", "你的位置已变更大于500米,\n将重新获取周边餐厅") {
					@Override
					public void onBackPressed() {
						super.onBackPressed();
						dismiss();
					}
				};
				dialog.show();
				// The reload runs in the dismiss listener, so it happens whether the dialog is
				// closed by the confirm button or by back.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialogInterface) {
						/**触发重新定位**/
						NewHomeFragment.this.againLoaction(mHomeAction.getCurrentUseLocationDianPint());
					}
				});
				dialog.setConfrimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	public void onLoadShopListError(int errorId, String msg) {
		// The error page text comes from errorId through DianNetWorkClient; msg is not shown.
		String netWorkErrorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorId);
		mHomeViewFilpper.showLoadErrorPage(netWorkErrorMsg);
	}

	@Override
	public void onLoadShopListSuccess(ArrayList<Shop> shops,List<HomeBannerBean> homeAdvs) {
		mHomeViewFilpper.showMainAdvsPageAdapter(homeAdvs);
		mHomeViewFilpper.showMainPageAdapter(shops);
		// With no followed shops, the friendly hint is shown; otherwise any not-following hint is
		// cleared. The followed-shop view is then rebuilt from the cache.
		if(UserCollectCache.getCoolectCache().size()>0){
			closedUserFollowHint();
		}else{
			/**用户未关注任何店友好提示**/
			showUserNotFollowHint();
		}
		mHomeViewFilpper.initCellectsView(UserCollectCache.getCoolectCache());
	}

	@Override
	public void onLoacionError() {
		mHomeViewFilpper.showErrorPage("GPS未开,或网络数据慢");
	}

	@Override
	public void onLocationSuccess(DianPoint mDianPoint) {
		String title;
		// An empty address is also written back into the point, so later readers of mDianPoint see
		// the default name too.
		if (SystemUtils.isEmpty(mDianPoint.address)) {
			title = "点点送餐";
			mDianPoint.address = "点点送餐";
		} else {
			title = mDianPoint.address;
		}
		setTitle(title);
		mHomeViewFilpper.showLoadingData();
	}

	@Override
	public void onRefreshShopSata() {
		mHomeViewFilpper.refreshShopSata();
	}
	
	boolean isLogin() {
		// Logged in means a user object with both mobile and pwd non-empty.
		return UserDataUtils.mUserData != null
				&& !SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)
				&& !SystemUtils.isEmpty(UserDataUtils.mUserData.pwd);
	}
	
	
	@Override
	public void onRightOverLiserner(View v, int index) {
		if(!isLogin()){
			showMsg("对不起，你还没有绑定手机号码");
		}else{
			// The swipe index counts list header views, so the header count is subtracted. For
			// example, with 2 headers, position 5 is shop 3.
			Shop curShop = mHomeViewFilpper.getShopByIndex(index-mHomeViewFilpper.getHeaderViewsCount());
			if(curShop!=null){
				DLog.d(" 要关注或取消的商家名称-- "+curShop.sName);
				DLog.d(" 要关注或取消的商家名称ID-- "+curShop.sId);
				// Toggles the follow: a shop already in the collect cache is unfollowed, otherwise
				// it is followed. The result comes back in the matching callback.
				Shop mShowFolowShop = UserCollectCache.optCollect(curShop.sId);
				if(mShowFolowShop!=null){
					mHomeAction.onRemoverFollowShopAction(UserDataUtils.mUserData, curShop);
				}else{
					mHomeAction.onAddFollowshopAction(UserDataUtils.mUserData, curShop);
				}
			}
		}
	}

	@Override
	public void onSwipeCurrentListener(View rightView, int index) {
		// Pattern {0,100} with repeat -1 vibrates once for 100 ms without repeating.
		SoundUtils.vibration(getActivity(), new long[]{0,100}, -1);
		ImageView ico  = (ImageView) rightView.findViewById(R.id.right_ico);
		TextView msgView = (TextView) rightView.findViewById(R.id.right_msg);
		Shop curShop = mHomeViewFilpper.getShopByIndex(index-mHomeViewFilpper.getHeaderViewsCount());
		if(curShop!=null){
			Shop mShowFolowShop = UserCollectCache.optCollect(curShop.sId);
			// While swiping, the row shows the state the action would produce: an unfollowed shop
			// shows the liked icon and the followed label.
			ico.setImageResource(mShowFolowShop==null?R.drawable.like_hl:R.drawable.like_nor);
			msgView.setText(mShowFolowShop==null?"已关注":"取消关注");
		}
	}

	@Override
	public void onSwipeClearListener(View rightView, int index) {
		ImageView ico  = (ImageView) rightView.findViewById(R.id.right_ico);
		TextView msgView = (TextView) rightView.findViewById(R.id.right_msg);
		Shop curShop = mHomeViewFilpper.getShopByIndex(index-mHomeViewFilpper.getHeaderViewsCount());
		if(curShop!=null){
			Shop showFollowShop = UserCollectCache.optCollect(curShop.sId);
			// When the swipe clears, the row shows the shop's real current follow state.
			ico.setImageResource(showFollowShop==null?R.drawable.like_nor:R.drawable.like_hl);
			msgView.setText(showFollowShop==null?"未关注":"已关注");
		}
	}
	
	public void showMsg(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPullRefreshShopDataOver() {
		// Ends the pull-to-refresh indicator; without this call the refresh header stays open.
		mPullToRefreshHomeViewFilpper.onRefreshComplete();
	}

	
	@Override
	public void onPullRefreshShopData(ArrayList<Shop> mShops) {
		// A null or empty result leaves the current list as it is. Otherwise the category header
		// is reset to all and the new shops replace the list.
		if (mShops != null && mShops.size() > 0) {
			restoreShopTypeView();
			if(UserCollectCache.getCoolectCache().size()>0){
				closedUserFollowHint();
			}
			mHomeViewFilpper.showMainPageAdapter(mShops);
		}
	}
	@Override
	public void onFrontClickListener(View v, int index) {
		// Here the index goes to getItemShops without subtracting headers. Negative positions are
		// ignored.
		if(index>=0){
			Shop shop = mHomeViewFilpper.getItemShops(index);
			if(shop!=null){
				Intent intent = new Intent(mContext, FoodActivity.class);
				 intent.putExtra("SHOP_INFO", shop);
				 mContext.startActivity(intent);
			}
		}
	}

	@Override
	public void onRefreshShopDataSuccess(ArrayList<Shop> mShops) {
		 if(UserCollectCache.getCoolectCache().size()>0){
			closedUserFollowHint();
		}
		mHomeViewFilpper.showMainPageAdapter(mShops);
	}
	
	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, while getActivity still returns the host.
		getActivity().unregisterReceiver(mActionBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onAddFollowShopActionCallBack(int errorCode, String errorMsg, Shop shop) {
		// A positive errorCode is a failure and only shows its message. Otherwise the cache is
		// updated first, and then the list and the followed-shop strip are refreshed from it.
		if(errorCode>0){
			SystemUtils.showMessage(getActivity(), errorMsg);
		}else{
			SystemUtils.showMessage(getActivity(), "关注<"+shop.sName+">成功");
			UserCollectCache.addCollect(shop.sId, shop);
			mHomeViewFilpper.refreshShopListData();
			mHomeViewFilpper.addCellectView(shop.sId);
			closedUserFollowHint();
		}
	}

	@Override
	public void onRemoverFollowShopActionCallBack(int errorCode,String errorMsg,Shop shop) {
		if(errorCode>0){
			SystemUtils.showMessage(getActivity(), errorMsg);
		}else{
			SystemUtils.showMessage(getActivity(), "取消关注<"+shop.sName+">");
			UserCollectCache.removeCollect(shop.sId);
			mHomeViewFilpper.refreshShopListData();
			mHomeViewFilpper.removerCellectView(shop.sId);
			// After an unfollow, the hint follows what is left in the cache: it is shown again
			// when no followed shops remain.
			if(UserCollectCache.getCoolectCache().size()>0){
				closedUserFollowHint();
			}else{
				showUserNotFollowHint();
			}
		}
	}
	
	@Override
	public void onGetAllFollowShopsActionCallBack(int errorCode,String errorMsg, TreeMap<Long, Shop> cellectShops) {
		// Any errorCode of zero or less counts as success here, as it does in the other callbacks.
		if (errorCode <= 0) {
			mHomeViewFilpper.initCellectsView(cellectShops);
		}
	}
	
	@Override
	public void onGetUserInfoActionCallback(int errorCode,UserData mUserData) {
		// On success the user data is stored and saved, and any not-login hint is cleared.
		if((errorCode<=0)&&mUserData!=null){
			UserDataUtils.getInstance(getActivity()).setUserData(mUserData);
			UserDataUtils.getInstance(getActivity()).saveSimpleData();
			closedNotLoginHint();
		}else{
			// 登录状态失效的错误码
			switch (errorCode) {
			// These codes show the not-login hint, clear the static user and wipe the stored data.
			// Other error codes keep the current user.
			case 10101:
			case 10102:
			case 10108:
			case 10115:
			case 10301:
				showUserNotLoginHint();
				UserDataUtils.mUserData = null;
				UserDataUtils.getInstance(getActivity()).clearSimpleData();
				break;
			default:
				break;
			}
		}
	}
}
