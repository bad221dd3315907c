/*
 * Application singleton that, at process start, sets up the network layer, loads the stored user
 * data, turns analytics and debug logging off, installs a crash handler, configures a Baidu
 * location client and starts CoreService. Each fix sent to the location listener becomes a
 * DianPoint held in a static field. The province-stripped address from that fix is written into
 * the user data and its preferences. Screens ask for a fix through rePosition, which registers the
 * one OnMyLoactionListener called back after a fix, or through reLocaction, which clears the
 * received flag first. A MainActivity registered with initMainActivity lets showMainPage move it
 * to its first page.
 */
package com.dradevik.user.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradevik.user.intfact.OnMyLoactionListener;
import com.dradevik.user.service.CoreService;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.utils.CrashHandler;
import com.dradevik.user.ui.utils.DBLocationUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import java.util.Locale;

public class DradeVikApp extends BaseApplication {
	private  final String TAG = "DradeVikApp";	
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static DradeVikApp instance = null;
	/**
	 * Filled by initUserData in onCreate and later given gps_address by the location listener.
	 */
	public static UserDataUtils mCurrentUserManage = null;
	/**
	 * City of the latest non-null fix; stays null until the first one arrives.
	 */
	public static String CITY ;
	public LocationClient mLocationClient = null;
	protected String bdAddress = "";
	private MainActivity mainActivity;
	/**
	 * Only one callback is held; each rePosition call replaces the previous one.
	 */
	private OnMyLoactionListener onMyLoactionListener = null;
	/**
	 * Time in milliseconds of the latest rePosition call.
	 */
	public long time;
	/**
	 * True only when continuous locating is chosen in initBeiduLocationV4; with the current
	 * selection it is false.
	 */
	public boolean mLocationSequency;

	/**
	 * The user manager is created before the location client because the listener reads it on
	 * every fix.
	 */
	public void onCreate() {
		
		SystemUtils.initNetWorkApi(this);
		super.onCreate();
		instance = this;

		mCurrentUserManage = UserDataUtils.getInstance(this);
		mCurrentUserManage.initUserData();
			
		/**
		 * 设置umeng的类
		 * 
		 */
		Log.LOG = true;
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		DLog.setDebug(false);
		
		  CrashHandler crashHandler = CrashHandler.getInstance();    
	        // 注册crashHandler  
	        crashHandler.init(this);
        // This only builds and configures the client; start() is called in rePosition and
        // reLocaction.
        initBeiduLocationV4();//百度定位
        
        this.startService(new Intent(this, CoreService.class));//启动后台的服务

	}

	public static DradeVikApp getInstance() {
		return instance;
	}

	/**
	 * Each switch selects on a literal, so the option built has address lookup on, direction on,
	 * bd09ll coordinates, scan span 0 with mLocationSequency false, and battery-saving mode.
	 */
	private void initBeiduLocationV4() {
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		// The listener is registered before any start so that the first fix reaches it.
		mLocationClient.registerLocationListener(locationListener);
		LocationClientOption.LocationMode mLocationMode = null;
		String mCoordType = "";
		boolean mIsNeedAddress = false; // 是否需要地址信息，默认为无地址
		boolean mIsNeedDirection = false; // 是否需要方向信息，默认为无
		int mScanSpan = 0; // 发起定位请求的间隔时间，ms为单位
		mLocationSequency = false;

				// 设置反地址参数
		switch (1) {
		case 0:
			mIsNeedAddress = false;
			break;
		case 1:
			mIsNeedAddress = true;
			break;

		default:
			break;
		}

		// 设置方向
		switch (1) {
		case 1:
			mIsNeedDirection = true;
			break;
		case 2:
			mIsNeedDirection = false;
			break;
		default:
			break;
		}

		switch (2) {
		case 1:
			mCoordType = "gcj02";// 国测局加密经纬度坐标；
			break;
		case 2:
			mCoordType = "bd09ll";// 百度加密的经纬度坐标；
			break;
		case 3:
			mCoordType = "bd09";// 百度加密的墨卡托坐标
			break;
		default:
			break;
		}

		// Case 0 would turn on continuous locating with a 1000 ms span.
		switch (1) {
		case 0:
			mLocationSequency = true;
			mScanSpan = 1000;
			break;
		case 1:
			mLocationSequency = false;
			break;
		default:
			break;
		}

		switch (2) {
		case 1:
			mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;// 高精度模式；
			break;
		case 2:
			mLocationMode = LocationClientOption.LocationMode.Battery_Saving;// 低功耗模式；
			break;
		case 3:
			mLocationMode = LocationClientOption.LocationMode.Device_Sensors;// 仅设备模式；
			break;
		default:
			break;
		}

		LocationClientOption option = setLocationOption(mLocationMode, mCoordType, mScanSpan, mIsNeedDirection,
				mIsNeedAddress);
		mLocationClient.setLocOption(option);
	}


	/**
	 * 百度定位监听器
	 */
	BDLocationListener locationListener = new BDLocationListener() {

		// A null fix is reported through DBLocationUtils.sendErrorMsg, and the received flag is
		// set in both cases. For a non-null fix the coordinates are formatted, checked for
		// blankness and parsed back into a DianPoint, which becomes the current point before the
		// address is rewritten.
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				DBLocationUtils.sendErrorMsg(getApplicationContext(), location, UserDataUtils.mUserData);
			}

			isReceiveLocation = true;
			// 定位成功，请求gps数据
			if (location != null) {

				CITY = location.getCity();

				// %f keeps six decimals, e.g. 22.5431 becomes "22.543100", always with a dot.
				String b_longitude = String.format(Locale.US, "%f", location.getLongitude());
				String b_latitude = String.format(Locale.US, "%f", location.getLatitude());
				DLog.d(" 定位的地址.... b_longitude = " + b_longitude + "  b_latitude = " + b_latitude);
				bdAddress = location.getAddrStr();

				if (!MenuUtils.isBlank(b_latitude) && !MenuUtils.isBlank(b_longitude)) {
					DianPoint mDianPoint = new DianPoint();

					/**
					 * 缓存经纬度信息
					 */
					mDianPoint.isNeedCache = true;
					mDianPoint.time = System.currentTimeMillis();

					mDianPoint.lat = Double.parseDouble(SystemUtils.isEmpty(b_latitude) ? "0" : b_latitude);
					mDianPoint.log = Double.parseDouble(SystemUtils.isEmpty(b_longitude) ? "0" : b_longitude);
					mDianPoint.address = bdAddress;
					// The same object is stored, so the address change made below is also seen
					// through getCurrentLocationDianPoint.
					setCurrentLoactionDianPoint(mDianPoint);

					if (!MenuUtils.isBlank(mDianPoint.address)) {
						// Keeps the text after the province marker, e.g. "A省B市" splits into "A"
						// and "B市" and "B市" is stored. With no marker, more than one marker, or
						// nothing after it, the length is not 2 and gps_address stays as it was.
						String[] address = bdAddress.split("省");
						if (address.length == 2) {
							mCurrentUserManage.getUserData().gps_address = address[1];
							mDianPoint.address = mCurrentUserManage.getUserData().gps_address;

							SharedPreferences.Editor editor = mCurrentUserManage.getUserPreferences().edit();
							editor.putString("gps_address",
									mCurrentUserManage.getUserData().gps_address);
							// commit writes synchronously, so the address is saved before the
							// caller's listener below runs.
							editor.commit();
						}

					}
					// The caller receives the raw BDLocation after the current point and
					// gps_address have been updated.
					if (onMyLoactionListener != null) {
						onMyLoactionListener.onMyLoactionCallBackListener(location);
					}
					// dbCount starts at -1, so this block runs on the first fix with a non-blank
					// gps_address and then sets dbCount to 1. Later fixes skip it until dbCount is
					// set back to -1.
					if (dbCount == -1 && !MenuUtils.isBlank(mCurrentUserManage.getUserData().gps_address)) {
						dbCount = 1;
						HistoryDianPint addressInfo = new HistoryDianPint();
						addressInfo.address = mDianPoint.address;
						addressInfo.latitude = mDianPoint.lat;
						addressInfo.longitude = mDianPoint.log;

						
					}

				} else {
					DLog.e("定位失败!!");
				}
			}

		}

		// Every POI callback goes to the same error reporter as a null fix.
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			DLog.d(TAG, "onReceivePoi()");
			DBLocationUtils.sendErrorMsg(getApplicationContext(), poiLocation, UserDataUtils.mUserData);
		}
	};

	/**
	 * 设置定位参数
	 * 
	 * @param mLocationMode
	 * @param mCoordType
	 * @param mScanSpan
	 * @param mIsNeedDirection
	 * @param mIsNeedAddress
	 * @return
	 */
	private LocationClientOption setLocationOption(LocationClientOption.LocationMode mLocationMode, String mCoordType, int mScanSpan,
			boolean mIsNeedDirection, boolean mIsNeedAddress) {
		// Copies the five selected settings into a new option that initBeiduLocationV4 installs on
		// the client.
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(mLocationMode);
		mOption.setCoorType(mCoordType);
		mOption.setScanSpan(mScanSpan);
		mOption.setNeedDeviceDirect(mIsNeedDirection);
		mOption.setIsNeedAddress(mIsNeedAddress);
		return mOption;
	}

	/**
	 * 打开首页
	 */
	public void showMainPage() {
		// Does nothing until initMainActivity has registered an activity.
		if (mainActivity != null) {
			mainActivity.showPageView(0);
		}
	}

	/**
	 * 加载mainActivity
	 * 
	 * @param mainActivity
	 */
	public void initMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	

	
	/**
	 * Builds the client if it is null, starts it if it is stopped, then asks for a fix. The result
	 * reaches onMyLoactionListener only through the non-null branch of onReceiveLocation, and
	 * isReceiveLocation is left unchanged.
	 */
	public void rePosition(String from,OnMyLoactionListener onMyLoactionListener) {
		time = System.currentTimeMillis();
		this.onMyLoactionListener = onMyLoactionListener;
		if(mLocationClient == null) {
			initBeiduLocationV4();
		}
		if (mLocationClient != null && ! mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// Checked again after start(), so a client that already reports started also gets a
		// request in this same call.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			
				mLocationClient.requestLocation();
		} 

	}

	
	
	


	/**
	 * 是否定位成功
	 */
	private boolean isReceiveLocation;

	public boolean isReceiveLocationed() {
		return isReceiveLocation;
	}

	/**
	 * isReceiveLocationed reports false until the next onReceiveLocation. A stopped client is
	 * started rather than sent a request, and a null client is left alone.
	 */
	public void reLocaction() {
		if (mLocationClient != null) {
			isReceiveLocation = false;
			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				mLocationClient.start();
			}
		}
	}

	public void setReceiveLocationed(boolean isReceiveLocation) {
		this.isReceiveLocation = isReceiveLocation;
	}
	public static int dbCount = -1;



	/**
	 * Static, so the current point is shared through the class and is null until the first usable
	 * fix or an explicit set.
	 */
	private static DianPoint mDianPoint = null;

	public void setCurrentLoactionDianPoint(DianPoint mDianPoint) {
		DradeVikApp.mDianPoint = mDianPoint;
	}

	public DianPoint getCurrentLocationDianPoint() {
		return mDianPoint;
	}
	
	public boolean isAdd = true;
}
