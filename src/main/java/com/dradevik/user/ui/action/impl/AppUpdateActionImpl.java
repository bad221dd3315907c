/*
 * Asks the server whether a newer app version exists and reports the answer to one listener that
 * can be set. Unlike the other action classes here, it extends nothing and gets the shared
 * DianNetWorkClient instance itself. The listener should be set before onUpdateAppAction is
 * called, because with none set the result is dropped.
 */
package com.dradevik.user.ui.action.impl;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.AppUpdateBean;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.SystemUtils;

import org.json.JSONObject;

/** 
 * @ClassName AppUpdateActionImpl  版本更新接口
 *
 */
public class AppUpdateActionImpl {

	public interface OnAppUpdateActionListener{
		/**
		 * 检测更新回调
		 * @param errorCode
		 * @param errMsg
		 * @param mAppUpdateBean
		 */
		public void onUpdateAppActionCallBack(int errorCode,String errMsg,AppUpdateBean mAppUpdateBean);
	}
	
	private OnAppUpdateActionListener mOnAppUpdateActionListener = null;

	public void setOnAppUpdateActionListener(OnAppUpdateActionListener mAppUpdateActionListener){
		this.mOnAppUpdateActionListener = mAppUpdateActionListener;
	}
	
	public void onUpdateAppAction(String version,String mobile,double lat,double lng) {
		DianNetWorkCallbackListener mAuthCodeCallbackListener = new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg = "";
				AppUpdateBean mUpdateBen = null;
				// A missing response reports code 7 with an empty message and no bean.
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mOnAppUpdateActionListener != null){
						mOnAppUpdateActionListener.onUpdateAppActionCallBack(errorCode,errorMsg,null);
					}
				}else{
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
						case  0:
							 mUpdateBen = new AppUpdateBean();
							 JSONObject object = mDianHttpAction.mDianHttpResponse.mData;
							 mUpdateBen.url = object.optString("url");
							 mUpdateBen.version = object.optString("new_ver");
							 mUpdateBen.memo = object.optString("memo");
							 // Semicolons in the memo become line breaks, so "a;b" is shown as "a"
							 // and "b" on two lines.
							 mUpdateBen.memo = mUpdateBen.memo.replaceAll(";", "\n");
							 // A success without a url or memo is reported as code 7 with no bean
							 // and an empty message. Only a complete bean is passed to
							 // SystemUtils.setNewAppVersion.
							 if(SystemUtils.isEmpty(mUpdateBen.url)||SystemUtils.isEmpty(mUpdateBen.memo)){
								 mUpdateBen = null;
								 errorCode = 7;
							 }else{
								 SystemUtils.setNewAppVersion(mUpdateBen);
							 }
							break;
						default:
							mUpdateBen = null;
							// Any other code passes the server's errorMsg on to the listener.
							errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
							break;
					}
					if(mOnAppUpdateActionListener != null){
						mOnAppUpdateActionListener.onUpdateAppActionCallBack(errorCode,errorMsg,mUpdateBen);
					}
				}
			}
		};
		
		DianRequest mAuthCodeDianRequest = DianNetWorkApiUtils.getAppNewVersionRequest(version,mobile, lat, lng);
		DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
		mDianNetWorkClient.doGet(mAuthCodeDianRequest, mAuthCodeCallbackListener);
	}
	
}
