/*
 * Requests a user's latest wallet income list and marks a wallet bill as read, reporting each
 * server response through the inherited mCallback. Both methods follow the same path: build an
 * anonymous DianNetWorkCallbackListener, build a DianRequest with DianNetWorkApiUtils, then pass
 * both to the inherited mDianNetWorkClient.doGet. When the response arrives, the listener reads
 * mDianHttpResponse.errorCode and calls the matching mCallback method. A missing response is
 * reported as code 7, and callbacks are skipped while mCallback is null.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.UserWalletIncomeAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.TradingDetail;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserWalletIncomeActionImpl extends BaseHttpActionImpl<UserWalletIncomeAction.OnUserWalletIncomeListener> implements
                UserWalletIncomeAction {

    /**
     * 构造函数
     * 
     * @param context
     */
    public UserWalletIncomeActionImpl(
                    Context context) {
        super(context);
    }

    @Override
    public void getUserWalletIncome(
                    String uId) {
        // The listener is only defined here; it runs later, when doGet delivers the response for
        // the request sent at the end of this method.
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

            /**
             * 网络请求返回回调，解析收入列表后通过接口返回
             */
            @Override
            public void onCallbackListener(
                            DianHttpAction mDianHttpAction) {
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    // Code 7 is also set below when parsing fails, so the caller cannot tell a
                    // missing response from unreadable data.
                    int errorCode = 7;
                    if (mCallback != null) {
                        mCallback.onGetUserWalletIncomeCallback(errorCode, null);
                    }
                } else {
                    int errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    // Only case 0 fills this list, so for any nonzero errorCode the callback gets
                    // null instead of an empty list.
                    List<TradingDetail> mDatas = null;
                    switch (errorCode) {
                        case 0:
                            try {
                                // The list is created before the JSON is read, so a success
                                // response without "page" or "list" yields an empty list rather
                                // than null.
                                mDatas = new ArrayList<TradingDetail>();
                                JSONObject jsonObj = null;
                                if (mDianHttpAction.mDianHttpResponse.mData != null) {
                                    // The income entries are expected at mData.page.list; for
                                    // example {"page":{"list":[{...},{...}]}} produces two
                                    // TradingDetail objects in array order.
                                    jsonObj = mDianHttpAction.mDianHttpResponse.mData.optJSONObject("page");
                                }
                                if (jsonObj != null) {
                                    JSONArray jsonArr = jsonObj.optJSONArray("list");
                                    if (jsonArr != null) {
                                        int size = jsonArr.length();
                                        for (int i = 0; i < size; i++) {
                                            // optJSONObject returns null for an element that is
                                            // not an object, and that null is passed straight to
                                            // the TradingDetail constructor.
                                            TradingDetail mTradingDetail = new TradingDetail(jsonArr.optJSONObject(i));
                                            mDatas.add(mTradingDetail);
                                        }
                                    }
                                }
                                break;
                            } catch (Exception e) {
                                // Any exception while building the list drops the entries already
                                // parsed and reports code 7 with a null list.
                                errorCode = 7;
                                mDatas = null;
                                e.printStackTrace();
                                break;
                            }
                    }
                    if (mCallback != null) {
                        mCallback.onGetUserWalletIncomeCallback(errorCode, mDatas);
                    }

                }
            }
        };
        DianRequest mDianRequest = DianNetWorkApiUtils.getUserWalletIncomeRequest(uId);
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
        DLog.i("获取钱包余额最新收入URL：" + mDianRequest.getGetRequestUrl());

    }

    @Override
    public void receiptReadedWalletInfo(
                    String uId,
                    String billId) {
        // Unlike the income request, this listener reports only the error code and reads no data
        // from the response.
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

            /**
             * 网络请求返回回调，将错误码通过接口返回
             */
            @Override
            public void onCallbackListener(
                            DianHttpAction mDianHttpAction) {
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    int errorCode = 7;
                    if (mCallback != null) {
                        mCallback.onReceiptReadedWalletInfo(errorCode);
                    }
                    // Returning here keeps the code below from reading mDianHttpResponse on a
                    // missing action.
                    return;
                }
                int errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                switch (errorCode) {
                    // Case 0 falls through to default, so success and every server error code
                    // reach the same callback unchanged.
                    case 0:
                        // http 返回成功，
                    default:
                        if (mCallback != null) {
                            mCallback.onReceiptReadedWalletInfo(errorCode);
                        }
                }
            }
        };
        // Both the user id and the bill id go into the GET request.
        DianRequest mDianRequest = DianNetWorkApiUtils.getReceiptReadedWalletInfoRequest(uId, billId);
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
    }

}
