/*
 * Checks a coupon code for a shop over the network and hands the result to the registered
 * listener. onCheckCouponsAction builds the request through DianNetWorkApiUtils and sends it with
 * the inherited client's doGet. The anonymous listener then turns the response into an error code
 * plus the t and et values.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.CouponsAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class CouponsActionImpl extends BaseHttpActionImpl<CouponsAction.OnCouponsActionListener> implements CouponsAction{

	public CouponsActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onCheckCouponsAction(long shopId, String couponCode) {
		DianNetWorkCallbackListener onCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// These defaults are reported when the action is null: code 7, t of -1 and an
				// empty et. A nonzero response code also leaves t and et at these values, so only
				// code 0 carries real data.
				int errorCode=7;
				int t=-1;
				String et="";
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onCheckCouponsActionCallback(errorCode,t,et);
					}
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						t=mDianHttpAction.mDianHttpResponse.mData.optInt("t");
						et=mDianHttpAction.mDianHttpResponse.mData.optString("et");
						break;
					default:
						break;
					}
					if(mCallback!=null){
						mCallback.onCheckCouponsActionCallback(errorCode,t,et);
					}
				}
			}
		};
		DianRequest mDianRequest=DianNetWorkApiUtils.getCheckCounponDianRequest(shopId, couponCode);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
