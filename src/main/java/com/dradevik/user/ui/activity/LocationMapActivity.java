/*
 * Shows every cached home shop as a marker on a Baidu map, adds a marker for the user's current
 * point and centres the map on it. Each shop marker's title holds its shop id as text. A tap
 * parses that id, looks the shop up in ShopCacheManager and shows an InfoWindow with its name, and
 * tapping the window opens FoodActivity. currentDianPoint is read in onCreate before initViews
 * because initShopView places and centres on it. The activity forwards pause, resume and destroy
 * to the MapView.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.action.impl.BaseActionImpl;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.Iterator;

public class LocationMapActivity extends BaseActivity implements View.OnClickListener{
    // 地图View
    MapView mMapView = null; 
    private BaiduMap mBaiduMap;
    private View mPopView = null;
    private Marker mMarkerA;
    private TextView tv_shopName;
    private InfoWindow mInfoWindow;
    private ImageButton mBtnBack;
    private int pointIndex = 0;
    private BaseAction baseAction = null;
    private Button btn_hide;
    private DianPoint currentDianPoint = null;
	public static final int GET_GEOPOINT = 0X01;
    /**
     * Marker icons for open shops, closed shops and the user's point, created once and shared by
     * all markers.
     */
    private BitmapDescriptor openBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.loc_marker_a);
    private BitmapDescriptor closeBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.loc_marker_b);
    private BitmapDescriptor icoPint = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_geo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map);
        baseAction = new BaseActionImpl<>(this);
        // Must be set before initViews, since initShopView reads its lat and log without a null
        // check.
        currentDianPoint = baseAction.getCurrentUseLocationDianPint();
        initViews();
    }

    private void initViews() {
        mMapView = (MapView) findViewById(R.id.bmapsView);
        btn_hide = (Button) findViewById(R.id.btn_hide);
        btn_hide.setVisibility(View.GONE);
        btn_hide.setOnClickListener(this);
        mBaiduMap = mMapView.getMap();
        // zoomBy changes the zoom relative to the current level; initShopView later bounds the
        // zoom between 15 and 30.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(14);
        mBaiduMap.setMapStatus(u);
        mBtnBack = (ImageButton) findViewById(R.id.go_back);
        mBtnBack.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The user's own marker has the title "0", so it is parsed and looked up like a
                // shop id; if no cached shop matches, no window appears but the tap is still
                // consumed.
                String titleName = marker.getTitle();
                if (!SystemUtils.isEmpty(titleName)) {
                    int sId=Integer.parseInt(titleName);
                    final Shop mShop=ShopCacheManager.getCacheHomeShop(sId);
                    DLog.d(" 点击事件......"+" sid -->"+titleName+" shop is null "+(mShop == null));
                    if (mShop != null) {
                        mPopView = getLayoutInflater().inflate(R.layout.popview,
                                null);
                        tv_shopName = (TextView) mPopView
                                .findViewById(R.id.tv_shopName);
                        tv_shopName.setText("" + mShop.sName);
                        // The marker's map position is turned into a screen point and moved 80
                        // pixels up (screen y grows downward), then turned back into map
                        // coordinates, so the window sits above the marker.
                        LatLng ll = marker.getPosition();
                        // 将marker所在的经纬度的信息转化成屏幕上的坐标
                        Point p = mBaiduMap.getProjection().toScreenLocation(
                                ll);
                        p.y -= 80;
                        LatLng llInfo = mBaiduMap.getProjection()
                                .fromScreenLocation(p);

                        // Tapping the window passes the shop as the SHOP_INFO extra to
                        // FoodActivity and hides the window.
                        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                Intent intent = new Intent(
                                        LocationMapActivity.this,
                                        FoodActivity.class);
                                intent.putExtra("SHOP_INFO", mShop);
                                startActivity(intent);
                                mBaiduMap.hideInfoWindow();
                            }
                        };
                        mInfoWindow = new InfoWindow(
                                BitmapDescriptorFactory.fromView(mPopView), llInfo,
                                -47, listener);
                        // 显示InfoWindow
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                    // Any marker with a non-empty title consumes the tap; an empty title returns
                    // false and leaves the tap to the map.
                    return true;
                }
                return false;
            }
        });
        initShopView();
    }

    private void initShopView() {
        mBaiduMap.setMaxAndMinZoomLevel(30, 15);
        Shop shop;
        // One marker per cached shop; isClosed equal to 1 picks the closed icon, and any other
        // value picks the open one.
        for (Iterator<Shop> iterator = ShopCacheManager.getCacheHomeShops().values().iterator(); iterator.hasNext();) {
            shop = iterator.next();
            long shopid=shop.sId;
            Double longitude=shop.longitude;
            Double latitude=shop.latitude;
            String sName=shop.sName;
            int tmp_closed=shop.isClosed;
            final LatLng item = new LatLng(latitude, longitude);
            BitmapDescriptor bdA = openBitmap;
            if (tmp_closed==1) {//打烊了 不能浏览
                bdA = closeBitmap;
            }
            OverlayOptions ooA = new MarkerOptions().position(item).icon(bdA)
                    .zIndex(9);
            Marker mMarker = (Marker)(mBaiduMap.addOverlay(ooA));
            // The title carries the shop id so the marker click listener can find the shop again
            // in the cache.
            mMarker.setTitle(shopid+"");
        }
        final LatLng item = new LatLng(currentDianPoint.lat, currentDianPoint.log);
        OverlayOptions temp= new MarkerOptions().position(item).icon(icoPint)
                .zIndex(9);
        mMarkerA = (Marker) (mBaiduMap.addOverlay(temp));
        mMarkerA.setTitle(0+"");
        // Accuracy 0 and a fixed direction of 100 degrees; the map is then centred on the same
        // point.
        MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                // 此处设置开发者获取到的方向信息，顺时针0-360
             .direction(100).latitude(currentDianPoint.lat).longitude(currentDianPoint.log).build();
      mBaiduMap.setMyLocationData(locData);
     LatLng ll = new LatLng(currentDianPoint.lat,
             currentDianPoint.log);
      MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
      mBaiduMap.setMapStatus(u);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_back:
            // Back shows the main page through the application object before this activity
            // finishes.
            DradeVikApp.getInstance().showMainPage();
            this.finish();
            break;
        }
    }


    /**
     * Removes every overlay, markers included; resetOverlay only clears and adds nothing back.
     */
    public void clearOverlay(View view) {
        mBaiduMap.clear();
    }

    public void resetOverlay(View view) {
        clearOverlay(null);
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        // The marker bitmaps are recycled only after the map view itself has been destroyed.
        if (openBitmap != null) {
            openBitmap.recycle();
        }
        if (openBitmap != null) {
            closeBitmap.recycle();
        }
    }
}
