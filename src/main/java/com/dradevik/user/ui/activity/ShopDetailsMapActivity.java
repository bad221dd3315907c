/*
 * Shows a shop's position on a Baidu map and then marks the user's stored location beside it.
 * onCreate reads the Shop extra and, only when it is present, sets up the map and both marker
 * icons before initShopLocation starts a reverse geocode of the shop coordinates. The answer
 * arrives in onGetReverseGeoCodeResult, which centres the map on the result and only then calls
 * initUserLocation. onDestroy releases the map, geocoder and icons that this chain created.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dradevik.user.factory.LocationDaoFactory;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dao.LocationDao;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

/**
 * Implements the geocoder listener so the reverse geocode started in initShopLocation reports back
 * to this activity.
 */
public class ShopDetailsMapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private BitmapDescriptor userBm;
	private BitmapDescriptor shopBm;

	private Shop mShop = null;
	private LocationDao mLocationDao = null;
	private DianPoint mDianPoint = null;
	private LatLng curUserLatLng;
	private LatLng curShopLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_restaurant_info_map);

		mShop = (Shop) getIntent().getSerializableExtra("current_shop");

		// Without the shop extra nothing on the map is set up, so mMapView and mBaiduMap stay
		// null; onDestroy depends on that.
		if (mShop == null) {
			DLog.d("数据异常");
		} else {
			mMapView = (MapView) findViewById(R.id.restaurant_map);
			mBaiduMap = mMapView.getMap();
			shopBm = BitmapDescriptorFactory
					.fromResource(R.drawable.ico_shop_location);
			userBm = BitmapDescriptorFactory
					.fromResource(R.drawable.ico_user_location);
			initShopLocation();
		}
	}

	/**
	 * 初始化定位小店位置
	 */
	private void initShopLocation() {
		// A zero or negative latitude or longitude skips the whole setup, so no geocoder is
		// created, no callback follows and neither marker is drawn.
		if (mShop != null && mShop.latitude > 0 && mShop.longitude > 0) {
			curShopLatLng = new LatLng(mShop.latitude, mShop.longitude);
			// The my-location layer is reused to draw the shop: its icon is shopBm, and the
			// position placed on it later comes from the geocode result.
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true, shopBm));
			mBaiduMap.setMaxAndMinZoomLevel(8.0f, 19.0f);// 设置地图可缩放的范围
			mBaiduMap.setBuildingsEnabled(true);// 开启3D建筑效果

			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			// The request is asynchronous; the map is only centred once onGetReverseGeoCodeResult
			// receives the answer.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(curShopLatLng));
		}
	}

	/**
	 * 初始化用户定位小点
	 */
	private void initUserLocation() {
		mLocationDao = LocationDaoFactory
				.getLocationDaoInstance(ShopDetailsMapActivity.this);
		if (mLocationDao != null) {
			mDianPoint = mLocationDao.getCurrentDianPoint();

			// The user marker is added only when a stored point has positive lat and log;
			// otherwise the map shows the shop alone.
			if (mDianPoint != null && mDianPoint.lat > 0
					&& mDianPoint.log > 0) {
				curUserLatLng = new LatLng(mDianPoint.lat, mDianPoint.log);
				OverlayOptions option = new MarkerOptions().position(
						curUserLatLng).icon(userBm);
				mBaiduMap.addOverlay(option);
			}
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// mBaiduMap is assigned only when mShop is non-null, so this check keeps the call off a
		// null map.
		if (mShop != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (userBm != null) {
			userBm.recycle();
		}
		if (shopBm != null) {
			shopBm.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Only reverse geocoding is requested here, so this callback has nothing to handle.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			SystemUtils.showMessage(ShopDetailsMapActivity.this, "抱歉，未能找到结果");
		} else {
			// clear runs before initUserLocation adds its marker, so the user marker stays on the
			// map.
			mBaiduMap.clear();
			mBaiduMap.setMyLocationEnabled(true);

			LatLng resultLatLng = result.getLocation();
			MyLocationData locData = new MyLocationData.Builder()
					.direction(0).latitude(resultLatLng.latitude)
					.longitude(resultLatLng.longitude).build();
			mBaiduMap.setMyLocationData(locData);

			// Zoom 17 lies inside the 8 to 19 range set in initShopLocation; the camera moves
			// there over 500 ms.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
					result.getLocation(), 17);
			mBaiduMap.animateMapStatus(u, 500);

			initUserLocation();
		}
	}

}
