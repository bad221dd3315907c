/*
 * Runs a two-request auth-code exchange and a separate correction submit, each reporting an error
 * code to the listener. onGetAuthCodeAction first fetches a token. On code 0, a slice of that
 * token is the key for encrypting token|mobile with Encryption.DdRC4; the result is Base64-encoded
 * and sent by onCommintGetAuthCodeAction, whose reply uid is the final value. Either step reports
 * failure through onGetAuthCodeActionCallback, so each chain ends in one call to that method.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.util.Base64;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.ErrorCorrectionAction;
import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.ErrorCorrectionBean;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.Encryption;

import org.json.JSONObject;

public class ErrorCorrectionActiomImpl extends BaseHttpActionImpl<ErrorCorrectionAction.OnErrorCorrectionActionListener>
		implements ErrorCorrectionAction {

	public ErrorCorrectionActiomImpl(Context context) {
		super(context);
	}
	/**
	 * 1:获取AuthCode的Token
	 */
	@Override
	public void onGetAuthCodeAction(final String mobile, final BaiduPullAcctount mAcctount) {
		DianNetWorkCallbackListener mAuthCodeTokenIdCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				if(DianHttpAction.isNull(mDianHttpAction)){
					onCallback(errorCode);
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
						case 0:
							JSONObject obj=mDianHttpAction.mDianHttpResponse.mData;
							// The key is the substring of t starting at start and running for len
							// characters. For example, a 20-character t with start 4 and len 6
							// uses characters 4 to 9. Missing start or len fields read as 0.
							String token=obj.optString("t");
							int start=obj.optInt("start");
							int len=obj.optInt("len");
							int end=start+len;
							String aKey=token.substring(start, end);
							// The plain text joins the token and the phone number with a pipe
							// before encryption. The Base64 step then encodes the encrypted
							// string's bytes in the platform default charset.
							String info=token+"|"+mobile;
							info=Encryption.DdRC4(info, aKey);
							DLog.d("rc4 -- > "+info);
							info=Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
							DLog.d("Base64 -- > "+info);
							// On success no callback happens here; the second request's handler
							// calls the listener instead.
							onCommintGetAuthCodeAction(info,mAcctount.getUserId(),mAcctount.getChanId());
							break;
						default:
						onCallback(errorCode);
						break;
					}
				}
			}

			void onCallback(int errorCode) {
				if(mCallback!=null){
					// A failed first step always reports an empty string as the id.
					mCallback.onGetAuthCodeActionCallback(errorCode, "");
				}
			}
		};
		DianRequest mAuthCodeTokenDianRequest=DianNetWorkApiUtils.getUserAuthCodeTokenDianRequest(mobile, mAcctount.getChanId(), mAcctount.getUserId());
		mDianNetWorkClient.doGet(mAuthCodeTokenDianRequest, mAuthCodeTokenIdCallbackListener);
	}
	/**
	 * 2:获得AuthCode的Id
	 */
	private void onCommintGetAuthCodeAction(String info,final String bUid,final String bChanid) {
		DianNetWorkCallbackListener mAuthCodeCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				String uId="";
				if(DianHttpAction.isNull(mDianHttpAction)){
					onCallback(errorCode,uId);
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
						case 0:
							uId=mDianHttpAction.mDianHttpResponse.mData.optString("uid");
							break;
						default:
							// A nonzero code here reports null as the uid, unlike the empty string
							// from a null action or a failed first step, so listeners must handle
							// both.
							uId=null;
						break;
					}
					onCallback(errorCode,uId);
				}
			}
			void onCallback(int errorCode,String uId) {
				if(mCallback!=null){
					mCallback.onGetAuthCodeActionCallback(errorCode, uId);
				}
			}
		};
		// bChanid and bUid come from the BaiduPullAcctount given to onGetAuthCodeAction and are
		// passed in channel-then-user order.
		DianRequest mAuthCodeDianRequest=DianNetWorkApiUtils.getUserAuthCodeDianRequest(info, bChanid, bUid);
		mDianNetWorkClient.doGet(mAuthCodeDianRequest, mAuthCodeCallbackListener);
	}
	/**
	 * 3:提交错误纠正信息
	 */
	@Override
	public void onCommitErrorCorrectionAcion(ErrorCorrectionBean mCorrectionBean) {
		DianNetWorkCallbackListener mAuthCodeCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				if(DianHttpAction.isNull(mDianHttpAction)){
					onCallback(errorCode);
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
						case 0:
							mDianHttpAction.mDianHttpResponse.mData.optString("uid");
							break;
						default:
							break;
					}
					onCallback(errorCode);
				}
			}
			void onCallback(int errorCode) {
				if(mCallback!=null){
					mCallback.onCommitErrorCorrectionAcionCallback(errorCode);
				}
			}
		};
		DianRequest mAuthCodeDianRequest=DianNetWorkApiUtils.getSubmitErrorCorrectionInfoDianRequest(mCorrectionBean);
		mDianNetWorkClient.doGet(mAuthCodeDianRequest, mAuthCodeCallbackListener);
	}
}
