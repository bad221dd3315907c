/*
 * Sends one GET request built from five caller-supplied strings and reports the reply to the
 * inherited mCallback as an error code plus a WaiMaiBean. A missing response gives code 7 with a
 * null bean. A server code of 0 builds the bean from the response data, and any other code passes
 * through with a null bean.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.WaiMaiLocationAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.WaiMaiBean;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class WaiMaiLocationActionImpl extends BaseHttpActionImpl<WaiMaiLocationAction.OnWaiMaiLocationActionListener> implements
                WaiMaiLocationAction {

    /**
     * 构造函数
     * 
     * @param context
     */
    public WaiMaiLocationActionImpl(Context context) {
        super(context);
    }

    @Override
    public void onGetWaiMaiLocationAction(String mobile, String oid, String pwd, String tid, String t) {

        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

            @Override
            public void onCallbackListener(
                            DianHttpAction mDianHttpAction) {
                // The null check comes first so that mDianHttpResponse is only read from an action
                // that exists.
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    int errorCode = 7;
                    WaiMaiBean mData = null;
                    if (mCallback != null) {
                        mCallback.onGetWaiMaiLocationActionCallback(errorCode, mData);
                    }
                } else {
                    int errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    WaiMaiBean mData = null;
                    // Only code 0 constructs a WaiMaiBean from mDianHttpResponse.mData, so callers
                    // must check for a null bean on every other code.
                    switch (errorCode) {
                        case 0:
                            // http 返回成功，
                            mData = new WaiMaiBean(mDianHttpAction.mDianHttpResponse.mData);
                            break;
                    }

                    if (mCallback != null) {
                        mCallback.onGetWaiMaiLocationActionCallback(errorCode, mData);
                    }
                }
            }
        };
        // The five arguments are passed to getWaiMaiStrackRequest in the same order they are
        // received.
        DianRequest mDianRequest = DianNetWorkApiUtils.getWaiMaiStrackRequest(mobile, oid, pwd, tid, t);
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);

    }

}
