/*
 * Fetches paged wallet transaction records for one transaction type and keeps the pages already
 * loaded in memory, one insertion-ordered map per type id. onTradingDetailsAction sends a GET for
 * the page index held in the TradType. Its callback merges the returned list into that type's map,
 * moves the TradType's page index forward and passes the whole map to the listener taken from the
 * Context. The TradType object is therefore shared, changing paging state between the caller and
 * this class.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.activity.TradingDetailsActivity;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.TradingDetail;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class TradingDetailsAction {
    /**
     * Keyed by TradType.typeId; each value maps record id to record in arrival order, so later
     * pages append after earlier ones.
     */
    private final HashMap<Integer, LinkedHashMap<String, TradingDetail>> mTreeMapTradingDetailAll = new HashMap<>();
    private OnTradingDetailsActionLisetner listener = null;

    /**
     * The Context must implement OnTradingDetailsActionLisetner, or this cast throws
     * ClassCastException.
     */
    public TradingDetailsAction(Context mContext) {
        this.listener = (OnTradingDetailsActionLisetner) mContext;
    }

    public void onTradingDetailsAction(final String uId, final TradingDetailsActivity.TradType mTradType, int pageSize) {
        DLog.d("onAccountBalanceAction  拉取点点钱包交易流水 ");
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                String errorMsg = "";
                LinkedHashMap<String, TradingDetail> mLinkedHashMap = null;
                // With no response, errorCode stays 7 with an empty message, and the listener
                // still gets whatever is cached for this type, possibly null.
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (listener != null) {
                        listener.onTradingDetailsActionCallBack(errorCode, errorMsg, mTradType, mTreeMapTradingDetailAll.get(mTradType.typeId));
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            JSONArray mArrData = null;
                            if (mTreeMapTradingDetailAll.containsKey(mTradType.typeId)) {
                                mLinkedHashMap = mTreeMapTradingDetailAll.get(mTradType.typeId);
                            } else {
                                mLinkedHashMap = new LinkedHashMap<>();
                            }
                            // Page 1 or below replaces rather than appends; the cached map is
                            // cleared in place, so an empty first page leaves the listener with an
                            // empty map.
                            if (mTradType.cPageIndex <= 1) {
                                mLinkedHashMap.clear();
                            }
                            // A missing page object or list gives null, handled the same as an
                            // empty list below.
                            mArrData = mDianHttpAction.mDianHttpResponse.mData.optJSONObject("page") != null ? mDianHttpAction.mDianHttpResponse.mData.optJSONObject("page").optJSONArray("list") : null;
                            if (mArrData != null && mArrData.length() > 0) {
                                TradingDetail mTradingDetail = null;
                                for (int i = 0; i < mArrData.length(); i++) {
                                    mTradingDetail = new TradingDetail(mArrData.optJSONObject(i));
                                    // A repeated id overwrites the earlier record but keeps that
                                    // record's original position in the order.
                                    mLinkedHashMap.put(mTradingDetail.id, mTradingDetail);
                                }
                                // The index moves only when records arrived, so an empty page is
                                // requested again next time; e.g. index 1 with 20 records loads
                                // page 1, sets the index to 2, and the next call asks for page 2.
                                mTradType.cPageIndex = mTradType.cPageIndex + 1;
                                mTreeMapTradingDetailAll.put(mTradType.typeId, mLinkedHashMap);
                            }
                            break;
                        default:
                            errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                            break;
                    }
                    // Error codes also pass the cached map, so the listener can keep showing the
                    // pages loaded before.
                    if (listener != null) {
                        listener.onTradingDetailsActionCallBack(errorCode, errorMsg, mTradType, mTreeMapTradingDetailAll.get(mTradType.typeId));
                    }
                }
            }
        };
        // 发送网络请求
        DianRequest mLoginRequest = DianNetWorkApiUtils.getAccountTradingDetailsRequest(uId, mTradType.typeId, mTradType.cPageIndex, pageSize);
        DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
        mDianNetWorkClient.doGet(mLoginRequest, onCallbackListener);
    }

    public interface OnTradingDetailsActionLisetner {
        void onTradingDetailsActionCallBack(int errorCode, String errorMsg, TradingDetailsActivity.TradType mTradType, LinkedHashMap<String, TradingDetail> mLinkedHashMap);
    }

}
