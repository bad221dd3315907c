/*
 * Posts an order comment and, when isPay is false, follows it with a delivery request, each
 * through this class's own DianNetWorkClient. Results go to an optional
 * OnOrderCommentActionListener. It can be given to the constructor or replaced later through the
 * setter, and it is checked for null at the moment each result arrives.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.UserDataUtils;

public class OrderCommentActionImpl {

	private Context context = null;
	private DianNetWorkClient mNetWorkClient = null;
	/**
	 * Stays null with the one-argument constructor until the setter is called; results are dropped
	 * in the meantime.
	 */
	private OnOrderCommentActionListener onCommentActionListener = null;
	public OrderCommentActionImpl(final Context context){
		this.context = context;
		mNetWorkClient = new DianNetWorkClient();
	}
	
	public OrderCommentActionImpl(final Context context,OnOrderCommentActionListener  onCommentActionListener){
		this.context = context;
		mNetWorkClient = new DianNetWorkClient();
		this.onCommentActionListener = onCommentActionListener;
	}
	
	public void setOnOrderCommentActionListener(OnOrderCommentActionListener  onCommentActionListener){
		this.onCommentActionListener = onCommentActionListener;
	}
	
	public interface OnOrderCommentActionListener{
		void onOrderCommentActionCallBack(int errCode,String errMsg,int coupon);
		void onOrderDeliveryActionCallBack(int errCode,String errMsg);
	}
	
	/**
	 * isPay is a boxed Boolean, so a null value throws when it is unboxed on a successful
	 * response.
	 */
	public void onOrderCommentAction(final Boolean isPay,final UserData mUserData,final String orderid,int speed,String attitude,String comments){
		DianRequest mDianRequest = DianNetWorkApiUtils.getOrderCommentDianRequest(mUserData, orderid, speed, attitude, comments);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// These defaults (code 7, empty message, coupon -1) are what the listener gets for
				// a null response; coupon stays -1 on any failure.
				int errCode=7;
				String errMsg ="";
				int coupon=-1;
				if(DianHttpAction.isNull(mDianHttpAction)){	
					if(onCommentActionListener!=null)onCommentActionListener.onOrderCommentActionCallBack(errCode, errMsg, coupon);
					return;
				}
				errCode=mDianHttpAction.mDianHttpResponse.errorCode;
				switch (mDianHttpAction.mDianHttpResponse.errorCode) {
					case 0:
						coupon=mDianHttpAction.mDianHttpResponse.mData.optInt("credit");
						// The delivery request is dispatched before the comment callback fires;
						// its own result arrives separately through onOrderDeliveryActionCallBack.
						if(!isPay)onOrderDeliveryAction(mUserData, orderid);
						break;
					default:
						errMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
				}
				if(onCommentActionListener!=null)onCommentActionListener.onOrderCommentActionCallBack(errCode, errMsg,coupon);
			}
		};
		mNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
	
	/**
	 * On failure it reports the server's code and errorMsg; on success the message is empty, and a
	 * null response gives code 7.
	 */
	public  void onOrderDeliveryAction(UserData mUserData, String orderid){
		DianRequest mDianRequest = DianNetWorkApiUtils.getOrderDeliveryDianRequest(mUserData, orderid);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errCode=7;
				String errMsg ="";
				
				if(DianHttpAction.isNull(mDianHttpAction)) {
					if(onCommentActionListener!=null)onCommentActionListener.onOrderDeliveryActionCallBack(errCode, errMsg);
					return;
				}
				errCode=mDianHttpAction.mDianHttpResponse.errorCode;
				switch (mDianHttpAction.mDianHttpResponse.errorCode) {
					case 0:
						break;
					default:
						errMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
				}
				if(onCommentActionListener!=null)onCommentActionListener.onOrderDeliveryActionCallBack(errCode, errMsg);
			}
		};
		mNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
	
	

}
