/*
 * Supplies the user's current location, and the nearby and joined group-dinner lists, to a
 * listener. onGetCurrentPorint returns the cached point at once when one exists. Otherwise it
 * starts the app's location client and waits for reCacheLocation to report, storing a found point
 * both in mDianPoint and through setCurrentUserLocationDianPoint. onGetNearbyGroupDinnerDatas is
 * independent of the location flow: it sends a GET with the phone and coordinates and splits the
 * reply into two GroupBuyBean lists.
 */
package com.dradevik.user.ui.action.impl;

import android.app.Activity;
import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.action.DiscoveryAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.SerachGroupBuy;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.GroupDinnerUtils;

import org.json.JSONArray;

public class DiscoveryActionImpl extends BaseHttpActionImpl<DiscoveryAction.OnDiscoveryActionListener> implements DiscoveryAction {
    /**
     * Last known point. It is set by onGetCurrentPorint from the cache or from a location fix, and
     * the error path reads it to decide whether an earlier point can still be reported as success.
     */
    private DianPoint mDianPoint;
    
    public DiscoveryActionImpl(Context context) {
        super(context);
    }

    @Override
    public void onGetCurrentPorint() {
        mDianPoint = getCurrentUseLocationDianPint();
        if (mDianPoint == null) {
            // Casts the context to an Activity, so this path requires the action to have been
            // created with an Activity context; any other context type throws ClassCastException
            // here.
            DradeVikApp mDradeVikApp = (DradeVikApp) ((Activity) getContext()).getApplication();
            // Starts the location client only if the app has one and it is not already running, so
            // repeated calls do not restart it.
            if (mDradeVikApp.mLocationClient != null && !mDradeVikApp.mLocationClient.isStarted()) {
                mDradeVikApp.mLocationClient.start();
            }
            reCacheLocation(mDradeVikApp, new BaseAction.LocationCallBackListener() {
                int erroCode = 7;
                @Override
                public void onLocationSuccess(DianPoint temp) {
                    super.onLocationSuccess(temp);
                    erroCode = 0;
                    DiscoveryActionImpl.this.mDianPoint = temp;
                    DiscoveryActionImpl.this.setCurrentUserLocationDianPoint(temp);
                    if (DiscoveryActionImpl.this.mCallback != null) {
                        DiscoveryActionImpl.this.mCallback.onGetCurrentPorintCallback(erroCode, DiscoveryActionImpl.this.mDianPoint);
                    }
                }

                @Override
                public void onLocationError() {
                    super.onLocationError();
                    // If a point is already stored, a location error still reports code 0 with
                    // that point; otherwise it reports 7 with null.
                    if (DiscoveryActionImpl.this.mDianPoint == null) {
                        erroCode = 7;
                    }else{
                        erroCode = 0;
                    }
                    if (DiscoveryActionImpl.this.mCallback != null) {
                        DiscoveryActionImpl.this.mCallback.onGetCurrentPorintCallback(erroCode, DiscoveryActionImpl.this.mDianPoint);
                    }
                }
            });
        } else {
            if (mCallback != null) {
                mCallback.onGetCurrentPorintCallback(0, mDianPoint);
            }
        }
    }

    @Override
    public void onGetNearbyGroupDinnerDatas(String mobile, double lat, double lon) {
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                SerachGroupBuy mGroupBuys = null;
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (mCallback != null) {
                        mCallback.onGetNearbyGroupDinnerDatasCallback(errorCode, mGroupBuys);
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                    case 0:
                        // Shared GroupDinnerUtils state is cleared only on a successful reply,
                        // right before the new lists are built, so failures keep the old state.
                        GroupDinnerUtils.clearAll();
                        mGroupBuys = new SerachGroupBuy();
                        JSONArray jsonArrNear = mDianHttpAction.mDianHttpResponse.mData
                                .optJSONArray("search_rrs");
                        JSONArray jsonArrJoined = mDianHttpAction.mDianHttpResponse.mData
                                .optJSONArray("my_rrs");
                        // A missing search_rrs or my_rrs key gives a null array from optJSONArray,
                        // which is passed on as is to the GroupBuyBean parsers.
                        mGroupBuys.mRRs = GroupBuyBean.getGroupBuyBeans(jsonArrNear, true);
                        mGroupBuys.mMyRRs = GroupBuyBean.getMyGroupBuyBeans(jsonArrJoined, true);
                        break;
                    default:
                        break;
                    }
                    if (mCallback != null) {
                        mCallback.onGetNearbyGroupDinnerDatasCallback(errorCode, mGroupBuys);
                    }
                }
            }
        };
        DianRequest mDianRequest = DianNetWorkApiUtils.getNearbyGroupBuyDatasRequest(mobile, lat,
                lon);
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
    }
}
