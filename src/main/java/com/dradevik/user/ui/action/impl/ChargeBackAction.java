/*
 * Fetches the list of refund reasons and submits a refund for an order, each as one GET request.
 * Each callback turns the response into an error code, a message and, for the list, parsed reason
 * objects. Results go to the one listener set through setOnChargeBackActionListener, and are
 * dropped if none is set when the response arrives. This class creates its own DianNetWorkClient
 * instead of using the shared instance, and its constructor ignores the context.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.ChargeBackType;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeBackAction {
	
	
	private DianNetWorkClient mDianNetWorkClient=new DianNetWorkClient();
	private OnChargeBackActionListener mChargeBackActionListener=null;
	
	
	public ChargeBackAction(Context context) {
		super();
	}


	/**
	 * 设置退款相关监听
	 * @param mChargeBackActionListener
	 */
	public void setOnChargeBackActionListener(OnChargeBackActionListener mChargeBackActionListener) {
		this.mChargeBackActionListener = mChargeBackActionListener;
	}
	
	

	/**
	 * 获取全部退款原因
	 */
	public void onGetChargeBackTypesAction() {
		//请求数据回调监听
		DianNetWorkCallbackListener mCallback =new DianNetWorkCallbackListener() {
			
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// The listener gets code 7, an empty message and a null list when
				// DianHttpAction.isNull accepts the action, meaning no parsed response. Otherwise
				// the server's code replaces 7.
				int errorCode = 7;
				String errorMsg="";
				ArrayList<ChargeBackType> mChargeBackTypes=null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mChargeBackActionListener!=null){
						mChargeBackActionListener.onGetChargeBackTypesActionCallBack(errorCode, errorMsg, null);
					} 
				}else{
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					// Only code 0 is parsed. Each element gives type as tId and refund_reason as
					// refundReason; optInt and optString return 0 and an empty string for missing
					// keys. Any other code passes the server's message and a null list.
					switch (errorCode) {
					case 0:
						// A missing or empty category array gives an empty list, so the page leaves its loading view.
						JSONArray mArr = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("category");
						mChargeBackTypes=new ArrayList<ChargeBackType>();
						if(mArr!=null&&mArr.length()>0){
							int length=mArr.length();
							for (int i = 0; i < length; i++) {
								JSONObject mItem = mArr.optJSONObject(i);
								ChargeBackType mChargeBackType=new ChargeBackType();
								mChargeBackType.tId=mItem.optInt("type");
								mChargeBackType.refundReason=mItem.optString("refund_reason");
								mChargeBackTypes.add(mChargeBackType);
							}
						}
						break;
					default:
						errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if(mChargeBackActionListener!=null){
						mChargeBackActionListener.onGetChargeBackTypesActionCallBack(errorCode, errorMsg, mChargeBackTypes);
					}
				}
			}
		};
		//生成联网请求对象
		DianRequest mRequest = DianNetWorkApiUtils.getRefundTypesRequest();
		//加入请求队列中
		this.mDianNetWorkClient.doGet(mRequest, mCallback);
	}


	
	/**
	 * 提交退款原因
	 * @param mUserData
	 * @param orderId
	 * @param typeId
	 * @param chargeBackMsg
	 */
	public void onCommitChargeBackAction(UserData mUserData,String orderId,int typeId,String chargeBackMsg) {
		DianNetWorkCallbackListener mCreateRechargeOrderActionCallBackListener =new DianNetWorkCallbackListener() {
			
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Same rule as the reason list: code 7 and an empty message without a response,
				// otherwise the server's code. A message is filled in only for non-zero codes.
				int errorCode = 7;
				String errorMsg="";
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mChargeBackActionListener!=null){
						mChargeBackActionListener.onCommitChargeBackActionCallBack(errorCode, errorMsg);
					} 
				}else{
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						break;
					default:
						errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if(mChargeBackActionListener!=null){
						mChargeBackActionListener.onCommitChargeBackActionCallBack(errorCode, errorMsg);
					}
				}
			}
		};
		//生成联网请求对象
		DianRequest mCreateRechargeOrderDianRequest = DianNetWorkApiUtils.getChargeBackRequest(mUserData,orderId,typeId,chargeBackMsg);
		//加入请求队列中
		this.mDianNetWorkClient.doGet(mCreateRechargeOrderDianRequest, mCreateRechargeOrderActionCallBackListener);
	}
	
	

	/**
	 *  退款监听接口
	 *
	 */
	public static interface  OnChargeBackActionListener{ 
		
		/**
		 *  获取全部退款原因
		 * @param errorCode
		 * @param errorMg
		 * @param mChargeBackTypes
		 */
		public void onGetChargeBackTypesActionCallBack(int errorCode,String errorMg,ArrayList<ChargeBackType> mChargeBackTypes);
		/**
		 * 提交退款原因
		 * @param errorCode
		 * @param errorMg
		 */
		public void onCommitChargeBackActionCallBack(int errorCode,String errorMg);
	}
}
