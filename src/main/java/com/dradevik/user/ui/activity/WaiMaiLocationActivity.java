/*
 * Shows a delivery order's tracking map: it loads the order's stored shop and delivery coordinates
 * by order ID, places shop and user markers, and once the map has loaded adds text labels and
 * starts polling for the courier's positions. Requests go through mAction every 30 seconds, and
 * answers arrive in onGetWaiMaiLocationActionCallback. That callback redraws a line from the shop
 * through each valid courier point, with markers and a name and phone label at the latest point.
 * Tapping a base marker shows its label, tapping a label hides it, and the courier label and shop
 * phone button open a dial picker.
 */
package com.dradevik.user.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dradevik.user.factory.LocationDaoFactory;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.WaiMaiLocationAction;
import com.dradevik.user.ui.action.impl.WaiMaiLocationActionImpl;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.bean.WaiMaiBean;
import com.dradevik.user.ui.bean.WaiMaiLocation;
import com.dradevik.user.ui.dao.LocationDao;
import com.dradevik.user.ui.dao.OrderLoactionDao;
import com.dradevik.user.ui.dao.impl.OrderLoactionDaoImpl;
import com.dradevik.user.ui.db.bean.OrderLoaction;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 点外卖员物流信息
 * 
 */
public class WaiMaiLocationActivity extends BaseActivity implements
		WaiMaiLocationAction.OnWaiMaiLocationActionListener,
		BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapStatusChangeListener {
	/**
	 * Result of each location request comes back through onGetWaiMaiLocationActionCallback,
	 * because onCreate registers this activity as the listener.
	 */
	private WaiMaiLocationAction mAction;
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;
	public static final String EXTRA_ORDER_ID = "ORDER_ID";
	private BaiduMap mBaiduMap;
	/**
	 * 用户信息
	 */
	private UserData mUserData;
	/**
	 * Last bean that had courier locations, set only in showServerStrackLineAndPoint; its ex_name
	 * and ex_m are reused when the courier label is rebuilt after a tap or a map move.
	 */
	private WaiMaiBean mWaiMaiBean;
	// 订单对象
	private OrderLoaction mLoaction;
	private Handler mHandler;
	// 进度图片动画
	private AnimationDrawable animationDrawable;
	/**
	 * Polling interval in milliseconds (30 s), used both for the first delay in startHeartData and
	 * for each repost in mTask.
	 */
	public static final int HEART_SPLIT_TIME = 30000;
	private OrderLoactionDao dao;
	/**
	 * 是否关闭提示
	 */
	private boolean isTipsClosed;
	/**
	 * 订单ID
	 */
	private String orderId;
	@ViewInject(id = R.id.tv_track_action_tips)
	private TextView tvActionTips;
	@ViewInject(id = R.id.img_track_action_progress)
	private ImageView imgActionProgress;
	@ViewInject(id = R.id.ll_track_action_root)
	private LinearLayout llActionRoot;
	@ViewInject(click = "onClick", id = R.id.btn_track_action_close_tips)
	private Button btnCloseTips;
	/**
	 * 定位管理器
	 */
	private LocationDao mLocationDao;
	/**
	 * 商家地图坐标标志
	 */
	private BitmapDescriptor mShopBm;
	/**
	 * 商家信息窗口的标志
	 */
	private BitmapDescriptor mShopInfoWindowBm;
	/**
	 * 用户地图坐标标志
	 */
	private BitmapDescriptor mUserBm;
	/**
	 * 服务员轨迹点地图坐标标志
	 */
	private BitmapDescriptor mServerBm;
	/**
	 * 服务员最新位置地图坐标标志
	 */
	private BitmapDescriptor mServerLastLocationMarkerBm;
	/**
	 * 服务员最新位置信息窗口的标志
	 */
	private BitmapDescriptor mServerLastLocationInfoWindowBm;
	/**
	 * Bitmap of the user label; recycled before each rebuild and in onDestroy.
	 */
	private BitmapDescriptor mUserInfoWindowBm;
	/**
	 * 商家地图坐标
	 */
	private Marker mShopMarker;
	/**
	 * 商家信息窗口的标记
	 */
	private Marker mShopInfoWindowMarker;
	/**
	 * 用户地图坐标
	 */
	private Marker mUserMarker;
	/**
	 * 服务员地图坐标
	 */
	private Marker mServerMarker;
	/**
	 * 服务员最新位置信息窗口的标记
	 */
	private Marker mServerLastLocationInfoWindowMarker;
	/**
	 * 用户信息窗口的标记
	 */
	private Marker mUserInfoWindowMarker;
	/**
	 * 服务员轨迹点标记集合
	 */
	private List<Marker> mServerStrackMarkers = new ArrayList<Marker>();
	/**
	 * 服务员轨迹线
	 */
	private Polyline mServerStrackPolyline;
	/**
	 * 商家地理坐标
	 */
	private LatLng curShopLatLng;
	/**
	 * 服务员最新位置地理坐标
	 */
	private LatLng mServerLastLocation;
	/**
	 * 用户地理坐标
	 */
	private LatLng curUserLatLng;
	/**
	 * 商家电话号码
	 */
	private String[] shopTels;
	/**
	 * 外卖员电话号码
	 */
	private String[] tels;
	/**
	 * 信息窗口相对坐标点向上的偏移量，单位是像素
	 */
	private int yOffset;
	/**
	 * 商家信息窗口文本
	 */
	private String mShopInfoTips;
	/**
	 * 用户信息窗口文本
	 */
	private String mUserInfoTips;
	// 返回按钮
	@ViewInject(click = "onClick", id = R.id.btn_back)
	private ImageButton mBtnBack;
	@ViewInject(click = "onClick", id = R.id.btn_shop_tel)
	private ImageButton mBtnShopTel;
	/**
	 * Created lazily on the first request and reused; it formats the local time sent with every
	 * location request.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Kept across calls, so the title and items are overwritten each time createTelDialog runs.
	 */
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_wai_mai_loaction_view);
		mAction = new WaiMaiLocationActionImpl(this);
		mAction.setActionLisetener(this);
		mUserData = UserDataUtils.mUserData;
		mHandler = new Handler(getMainLooper());
		// The order ID keys both the local lookup below and every location request.
		orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		dao = new OrderLoactionDaoImpl(this);
		DLog.d("orderId -------------- " + orderId);
		// Coordinates, shop name and phones come from the local order store; without a row the
		// activity closes and no map setup or polling happens.
		mLoaction = dao.findByOrderId(orderId);
		if (mLoaction == null) {
			finish();
			DLog.d("数据异常 ---" + " >无法定位 -->商家经纬度数据异常");
		} else {
			initView();
			initShopLocation();
		}
	}

	private void initView() {
		tvActionTips.setText("");
		// 信息窗口偏移量
		yOffset = SystemUtils.dip2px(this, 40);
		DLog.e("lat -- " + mLoaction.shopLat + "  " + "mLoaction.shopLng -- "
				+ mLoaction.shopLng);
		curShopLatLng = new LatLng(mLoaction.shopLat, mLoaction.shopLng);
		// The address is cut to 6 characters plus "...", so a 10-character address shows its first
		// 6; with no user data or an empty address, mUserInfoTips stays null.
		String addr = mUserData == null ? "" : mUserData.getLastUseShippingAddress();
		if (!SystemUtils.isEmpty(addr)) {
			if (addr.length() > 6) {
				addr = addr.substring(0, 6) + "...";
			}
			mUserInfoTips = "送餐地址：" + addr;
		}
		mShopInfoTips = mLoaction.shopName;
		initShopTels();
		mShopBm = BitmapDescriptorFactory
				.fromResource(R.drawable.ico_shop_location);
		mUserBm = BitmapDescriptorFactory
				.fromResource(R.drawable.ico_user_location);
		mServerBm = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		mServerLastLocationMarkerBm = BitmapDescriptorFactory
				.fromResource(R.drawable.ico_server_location);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.clear();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 开启交通图
		mBaiduMap.setTrafficEnabled(true);
		// 普通地图 ,mBaiduMap是地图控制器对象
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置地图最小和最大比例尺
		mBaiduMap.setMaxAndMinZoomLevel(12.0F, 19.0F);
		mBaiduMap.setBuildingsEnabled(true);
		// onMapLoaded is what creates the labels and starts polling, so both wait until the map
		// has loaded.
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
	}

	/**
	 * Keeps only non-empty shop phones in field order; for example, tel1 and tel3 set gives a
	 * two-entry array, and none set gives an empty one.
	 */
	private void initShopTels() {
		List<String> temps = new ArrayList<String>();
		if (!SystemUtils.isEmpty(mLoaction.shopTel1)) {
			temps.add(mLoaction.shopTel1);
		}
		if (!SystemUtils.isEmpty(mLoaction.shopTel2)) {
			temps.add(mLoaction.shopTel2);
		}
		if (!SystemUtils.isEmpty(mLoaction.shopTel3)) {
			temps.add(mLoaction.shopTel3);
		}
		shopTels = new String[temps.size()];
		temps.toArray(shopTels);
	}

	/**
	 * The progress image's background is cast to AnimationDrawable and cached on first use; start
	 * is skipped if it is already running.
	 */
	private void animationStart() {
		setViewVisible(imgActionProgress);
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) imgActionProgress
					.getBackground();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	private void animationStop() {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		setViewGone(imgActionProgress);
	}

	/**
	 * Shows the tips bar unless the user closed it, then schedules mTask; onMapLoaded has already
	 * made one immediate request, so the next one comes 30 s later.
	 */
	private void startHeartData() {
		if (!isTipsClosed) {
			setViewVisible(llActionRoot);
		}
		tvActionTips.setText("获取送餐员最新地理位置中...");
		animationStart();
		mHandler.postDelayed(mTask, HEART_SPLIT_TIME);
	}

	/**
	 * Reposts itself after every run, so requests repeat every 30 s until stopHeart removes it.
	 */
	Runnable mTask = new Runnable() {
		public void run() {
			DLog.i("====开启外卖跟踪心跳====");
			getWaiMaiStrackAction();
			mHandler.postDelayed(this, HEART_SPLIT_TIME);
		}
	};

	private void getWaiMaiStrackAction() {
		if (sdf == null) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
					.getDefault());
		}
		String timeStr = sdf.format(new Date());
		// Without user data only a not-logged-in message is shown, but mTask keeps rescheduling,
		// so the message comes again each cycle.
		if (mUserData == null) {
			showShortMsg(R.string.not_login);
		} else {
			mAction.onGetWaiMaiLocationAction(mUserData.mobile, orderId,
					mUserData.pwd, mUserData.tokenid, timeStr);
		}
	}

	/**
	 * 商家位置
	 */
	private void initShopLocation() {
		// Centres on the shop at zoom 17 over 500 ms, then initUserLocation adds the user marker;
		// both base markers exist before onMapLoaded builds labels over them.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(curShopLatLng,
				17);
		mBaiduMap.animateMapStatus(u, 500);
		OverlayOptions option = new MarkerOptions().position(curShopLatLng)
				.icon(mShopBm);
		mShopMarker = (Marker) (mBaiduMap.addOverlay(option));
		initUserLocation();
	}

	/**
	 * 底图加载完毕
	 */
	@Override
	public void onMapLoaded() {
		// Labels are built here because they rely on the map projection to turn the pixel offset
		// into coordinates.
		DLog.i("==地图加载完==");
		// 在 InfoWindow 上显示的 View
		createShopInfoWindowMarker(curShopLatLng);
		createUserInfoWindowMarker(curUserLatLng);
		getWaiMaiStrackAction();
		startHeartData();
	}

	/**
	 * 用户位置
	 */
	private void initUserLocation() {
		mLocationDao = LocationDaoFactory
				.getLocationDaoInstance(WaiMaiLocationActivity.this);
		DLog.d("lat -- " + mLoaction.orderLat + "  --- " + mLoaction.orderLng);
		curUserLatLng = new LatLng(mLoaction.orderLat, mLoaction.orderLng);
		OverlayOptions option = new MarkerOptions().position(curUserLatLng)
				.icon(mUserBm);
		mUserMarker = (Marker) (mBaiduMap.addOverlay(option));
	}

	/**
	 * 创建地图信息窗口
	 * 
	 * @param text
	 *            窗口文本
	 * @return
	 */
	private View createSimpleInfoWindow(String text) {
		// Inflated with no parent; the view is only rendered into a bitmap by
		// BitmapDescriptorFactory.fromView.
		TextView simpleInfoTv = (TextView) LayoutInflater.from(this).inflate(
				R.layout.baidu_map_info_window_simple_view, null);
		simpleInfoTv.setText(text);
		return simpleInfoTv;
	}

	private View createServerInfoWindow(String name, String tel) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.baidu_map_info_window_view, null);
		TextView tvTel = (TextView) view.findViewById(R.id.tv_map_shop_tel);
		TextView tvName = (TextView) view.findViewById(R.id.tv_map_shop_name);
		tvName.setText(name);
		tvTel.setText(tel);
		return view;
	}

	/**
	 * 生成商家信息窗口图片标志
	 * 
	 * @param latLng
	 *            地理经纬度
	 */
	private void createShopInfoWindowMarker(LatLng latLng) {
		// Converts the coordinate to a screen point, moves it up yOffset pixels and converts it
		// back, so the label sits above the marker. The result depends on the current zoom, which
		// is why labels are rebuilt in onMapStatusChangeFinish.
		Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
		p.y -= yOffset;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		mShopInfoWindowBm = BitmapDescriptorFactory
				.fromView(createSimpleInfoWindow(mShopInfoTips));
		// zIndex 13 keeps the shop label above the track markers, which use 9.
		mShopInfoWindowMarker = (Marker) mBaiduMap
				.addOverlay(new MarkerOptions().position(llInfo)
						.icon(mShopInfoWindowBm).zIndex(13).draggable(true)
						.visible(true));
	}

	/**
	 * 生成用户位置信息窗口图片标志
	 * 
	 * @param latLng
	 *            地理经纬度
	 */
	private void createUserInfoWindowMarker(LatLng latLng) {
		Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
		p.y -= yOffset;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		mUserInfoWindowBm = BitmapDescriptorFactory
				.fromView(createSimpleInfoWindow(mUserInfoTips));
		mUserInfoWindowMarker = (Marker) mBaiduMap
				.addOverlay(new MarkerOptions().position(llInfo)
						.icon(mUserInfoWindowBm).zIndex(13).draggable(true)
						.visible(true));
	}

	/**
	 * 生成送餐员最新位置信息窗口图片标志
	 * 
	 * @param latLng
	 *            地理经纬度
	 * @param name
	 *            送餐员姓名
	 * @param tel
	 *            送餐员电话
	 */
	private void createServerLastLocationInfoWindow(LatLng latLng, String name,
			String tel) {
		// Same projection shift as the shop label; the courier label uses zIndex 9, the same as
		// the track markers.
		Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
		p.y -= yOffset;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		mServerLastLocationInfoWindowBm = BitmapDescriptorFactory
				.fromView(createServerInfoWindow(name, tel));
		mServerLastLocationInfoWindowMarker = (Marker) mBaiduMap
				.addOverlay(new MarkerOptions().position(llInfo)
						.icon(mServerLastLocationInfoWindowBm).zIndex(9)
						.draggable(true).visible(true));
	}

	/**
	 * 外卖员电话创建
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void createTelDialog(final String[] tels, String tips) {
		// Skipped while the activity is finishing. Devices below API 11 get the default theme,
		// newer ones the holo dark theme.
		if (!isFinishing()) {
			int version = Build.VERSION.SDK_INT;
			if (builder == null) {
				if (version < 11) {
					builder = new AlertDialog.Builder(this);
				} else {
					// Dialog主题
					builder = new AlertDialog.Builder(this,
							AlertDialog.THEME_HOLO_DARK);
				}
			}
			builder.setTitle(tips);
			builder.setItems(tels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dials only tels[which], and skips it if empty; ACTION_DIAL opens the dialer
					// with the number filled in rather than placing the call.
					for (int i = 0; i < tels.length; i++) {
						if (which == i) {
							String tel = tels[i];
							if (!SystemUtils.isEmpty(tel)) {
								Uri dialToUri = Uri.parse("tel:" + tel);
								// 调用Intent.ACTION_DIAL
								Intent intent = new Intent(
										Intent.ACTION_DIAL, dialToUri);
								startActivity(intent);
							}
						}
					}
				}
			});
			// The close button has no listener, so it only dismisses the dialog.
			builder.setPositiveButton("关闭", null).show();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng latLng = marker.getPosition();
		if (marker == mShopMarker) {
			if (mShopInfoWindowMarker == null) {
				createShopInfoWindowMarker(latLng);
			} else if (mShopInfoWindowMarker != null
					&& !mShopInfoWindowMarker.isVisible()) {
				mShopInfoWindowMarker.setVisible(true);
			}
		} else if (marker == mUserMarker) {
			if (mUserInfoWindowMarker == null) {
				createUserInfoWindowMarker(latLng);
			} else if (mUserInfoWindowMarker != null
					&& !mUserInfoWindowMarker.isVisible()) {
				mUserInfoWindowMarker.setVisible(true);
			}
		} else if (marker == mServerMarker) {
			// mServerMarker is set only after mWaiMaiBean, so the bean is present whenever this
			// branch runs.
			if (mServerLastLocationInfoWindowMarker == null) {
				createServerLastLocationInfoWindow(mServerLastLocation,
						mWaiMaiBean.ex_name, mWaiMaiBean.ex_m);
			} else if (mServerLastLocationInfoWindowMarker != null
					&& !mServerLastLocationInfoWindowMarker.isVisible()) {
				mServerLastLocationInfoWindowMarker.setVisible(true);
			}
		} else if (marker == mShopInfoWindowMarker) {
			if (mShopInfoWindowMarker.isVisible()) {
				mShopInfoWindowMarker.setVisible(false);
			}
		} else if (marker == mUserInfoWindowMarker) {
			if (mUserInfoWindowMarker.isVisible()) {
				mUserInfoWindowMarker.setVisible(false);
			}
		} else if (marker == mServerLastLocationInfoWindowMarker) {
			if (mServerLastLocationInfoWindowMarker.isVisible()) {
				mServerLastLocationInfoWindowMarker.setVisible(false);
				// 联系送餐员电话
				if (tels != null && tels.length > 0) {
					createTelDialog(tels, "联系送餐员");
				}
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		// MapView must follow the activity's pause and resume, so both calls are forwarded to it.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	/**
	 * Bound to the back, close-tips and shop-phone buttons through the click names in their
	 * ViewInject annotations.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// isTipsClosed stops later callbacks and startHeartData from showing the tips bar again.
		case R.id.btn_track_action_close_tips:
			setViewGone(llActionRoot);
			isTipsClosed = true;
			break;
		case R.id.btn_shop_tel:
			createTelDialog(shopTels, "联系商家");
			break;
		}
	}

	@Override
	public void onGetWaiMaiLocationActionCallback(int errorCode, WaiMaiBean bean) {
		// Code 0 is success; any other code becomes a network message through DianNetWorkClient,
		// and polling continues.
		switch (errorCode) {
		case 0:
			animationStop();
			// 跟踪配置
			if (bean == null || bean.track == 0) {
				if (!isTipsClosed) {
					setViewVisible(llActionRoot);
				}
				tvActionTips.setText("亲，餐厅还未开通外卖跟踪功能");
				stopHeart();
			}
			// 无数据
			else if (bean.loc == null || bean.loc.isEmpty()) {
				if (!isTipsClosed) {
					setViewVisible(llActionRoot);
				}
				tvActionTips.setText("抱歉，外卖还没有开始配送");
			} else {
				// 显示轨迹点
				if (!isTipsClosed) {
					setViewGone(llActionRoot);
				}
				// Only the first location's time is used for the label. A non-positive coordinate
				// or empty time there makes the callback return before anything is redrawn.
				WaiMaiLocation location = bean.loc.get(0);
				if (location.lat <= 0 || location.lng <= 0
						|| SystemUtils.isEmpty(location.t)) {
					return;
				}
				// Takes the first 6 characters of the part after the first space; for a time part
				// of 12:34:56 this gives 12:34: before the suffix.
				String[] temps = location.t.split(" ");
				String temp = temps[1].substring(0, 6);
				mShopInfoTips = temp + ",餐点已送出";
				// The old shop label and its bitmap are freed before a new one is made with the
				// updated text; the new label is visible even if the user had hidden it.
				if (mShopInfoWindowBm != null) {
					mShopInfoWindowBm.recycle();
				}
				if (mShopInfoWindowMarker != null) {
					mShopInfoWindowMarker.remove();
				}
				createShopInfoWindowMarker(curShopLatLng);
				// The courier dial dialog always offers just this one number.
				tels = new String[] { bean.ex_m };
				showServerStrackLineAndPoint(bean);
			}
			break;
		default:
			String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(errorMsg);
			break;
		}
	}

	/**
	 * 更新外卖轨迹点和轨迹线
	 * 
	 * @param bean
	 */
	private void showServerStrackLineAndPoint(WaiMaiBean bean) {
		// Builds the path with the shop first, then each location whose latitude and longitude are
		// both positive. For example, three locations with one at latitude 0 give three points.
		if (bean == null || bean.loc == null || bean.loc.isEmpty()) {
			return;
		}
		mWaiMaiBean = bean;
		int size = bean.loc.size();
		List<LatLng> points = new ArrayList<LatLng>(size);
		// 添加起点
		points.add(curShopLatLng);
		for (WaiMaiLocation location : bean.loc) {
			if (location.lat > 0 && location.lng > 0) {
				points.add(new LatLng(location.lat, location.lng));
			}
		}
		// The old line is removed only while it is visible before the new one is drawn.
		if (mServerStrackPolyline != null && mServerStrackPolyline.isVisible()) {
			mServerStrackPolyline.remove();
		}
		// 绘制轨迹折线
		mServerStrackPolyline = (Polyline) mBaiduMap
				.addOverlay(new PolylineOptions()
						.color(Color.parseColor("#4bacfe")).points(points)
						.width(5).visible(true));
		int len = points.size();
		// More than one point means at least one valid courier point beyond the shop start.
		if (len > 1) {
			if (mServerStrackMarkers != null && !mServerStrackMarkers.isEmpty()) {
				// 移除旧的轨迹点标记
				for (Marker oldMarker : mServerStrackMarkers) {
					oldMarker.remove();
				}
				mServerStrackMarkers.clear();
			}
			// 第一个点不显示图标
			for (int i = 1; i < len; i++) {
				BitmapDescriptor temp = mServerBm;
				if (i == len - 1) {
					temp = mServerLastLocationMarkerBm;
				}
				Marker serverMarker = (Marker) mBaiduMap
						.addOverlay(new MarkerOptions().position(points.get(i))
								.icon(temp).zIndex(9).draggable(true)
								.visible(true));
				mServerStrackMarkers.add(serverMarker);
				if (i == len - 1) {
					mServerMarker = serverMarker;
				}
			}
			// The courier label is rebuilt at the newest point with this bean's name and phone,
			// after the old label and bitmap are freed.
			mServerLastLocation = points.get(len - 1);
			if (mServerLastLocationInfoWindowMarker != null) {
				mServerLastLocationInfoWindowMarker.remove();
			}
			if (mServerLastLocationInfoWindowBm != null) {
				mServerLastLocationInfoWindowBm.recycle();
			}
			createServerLastLocationInfoWindow(mServerLastLocation,
					bean.ex_name, bean.ex_m);
		}
	}

	/**
	 * Removes any pending mTask, which ends the 30 s cycle.
	 */
	private void stopHeart() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mTask);
			DLog.i("====结束心跳====");
		}
	}

	/**
	 * Time of the last map-status finish event, starting at construction; onMapStatusChangeFinish
	 * uses it to skip rapid events.
	 */
	long time = System.currentTimeMillis();

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// 防止频繁移动调用方法
		long time2 = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		if (time2 < 80) {
			return;
		}
		// Only visible labels are rebuilt, since their pixel offset has to be projected again at
		// the new zoom or position.
		if (mShopInfoWindowMarker != null && mShopInfoWindowMarker.isVisible()) {
			if (mShopInfoWindowBm != null) {
				mShopInfoWindowBm.recycle();
			}
			mShopInfoWindowMarker.remove();
			createShopInfoWindowMarker(curShopLatLng);
		}
		if (mUserInfoWindowMarker != null && mUserInfoWindowMarker.isVisible()) {
			if (mUserInfoWindowBm != null) {
				mUserInfoWindowBm.recycle();
			}
			mUserInfoWindowMarker.remove();
			createUserInfoWindowMarker(curUserLatLng);
		}
		if (mServerLastLocationInfoWindowMarker != null
				&& mServerLastLocationInfoWindowMarker.isVisible()) {
			if (mServerLastLocationInfoWindowBm != null) {
				mServerLastLocationInfoWindowBm.recycle();
			}
			mServerLastLocationInfoWindowMarker.remove();
			createServerLastLocationInfoWindow(mServerLastLocation,
					mWaiMaiBean.ex_name, mWaiMaiBean.ex_m);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	protected void onDestroy() {
		// Polling stops first so that no request starts after the map is torn down; then the map
		// view is destroyed and every marker and label bitmap is recycled.
		stopHeart();
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mUserBm != null) {
			mUserBm.recycle();
		}
		if (mShopBm != null) {
			mShopBm.recycle();
		}
		if (mServerBm != null) {
			mServerBm.recycle();
		}
		if (mShopInfoWindowBm != null) {
			mShopInfoWindowBm.recycle();
		}
		if (mUserInfoWindowBm != null) {
			mUserInfoWindowBm.recycle();
		}
		if (mServerLastLocationMarkerBm != null) {
			mServerLastLocationMarkerBm.recycle();
		}
		if (mServerLastLocationInfoWindowBm != null) {
			mServerLastLocationInfoWindowBm.recycle();
		}
		super.onDestroy();
	}
}
