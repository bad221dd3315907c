/*
 * Loads one shop's details and follows or unfollows a shop for a user, each through an
 * asynchronous GET on the shared network client. Each method reads the shop's sId to build its
 * request, so a null shop fails at once, before anything is sent. Anonymous callbacks map the
 * response to an error code and a message. They pass these, together with a Shop, to the single
 * registered listener, and when no listener is set the result is dropped.
 */
package com.dradevik.user.ui.action.impl;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.JsonUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import org.json.JSONException;

/**
 * 商家详情的一些基本操作操作类
 */
public class ShopDetailsActionImpl {

	private DianNetWorkClient mDianNetWorkClient = null;
	private OnShopDetailsActionListener mOnShopDetailsActionListener = null;
	
	public ShopDetailsActionImpl(){
		mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
	}
	
	public interface OnShopDetailsActionListener{
		public void onGetShopDeatilsActionCallback(int errorCode,String errorMsg,Shop shop);
		public void onAddFollowShopActionCallBack(int code,String what,Shop mShop);
		public void onRemoverFollowShopActionCallBack(int code,String what,Shop mShop);
	}
	
	public void setOnShopDetailsActionListener(OnShopDetailsActionListener listener){
		mOnShopDetailsActionListener = listener;
	}
	
	
	public void onGetShopDeatilsAction(Shop shop){
		// Captured as final so the callback can hand the same Shop back when no fresh details can
		// be parsed.
		final Shop mShop = shop;
		DianRequest mDianRequest = DianNetWorkApiUtils.getSingleShopDetailsDianRequest(mShop.sId);
		DianNetWorkCallbackListener tmp = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// 7 is reported when the response is missing or its data fails to parse, and the
				// message stays empty in both cases.
				int errorCode = 7;
				String errorMsg = "";
				// Starts as the Shop passed in, so every failure path still returns that object
				// rather than null.
				Shop temp = mShop;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mOnShopDetailsActionListener!=null){
						mOnShopDetailsActionListener.onGetShopDeatilsActionCallback(errorCode, errorMsg, temp);
					}
				}else{
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						try {
							// Replaces temp only when parsing succeeds; on JSONException temp
							// keeps the original shop and the code becomes 7.
							temp = JsonUtils.turnToShopDetails(mDianHttpAction.mDianHttpResponse.mData);
						} catch (JSONException e) {
							e.printStackTrace();
							errorCode = 7;
						}
						break;

					default:
						// Non-zero codes carry the server message as it is, with no fallback text,
						// so it may be empty or null.
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if(mOnShopDetailsActionListener!=null){
						mOnShopDetailsActionListener.onGetShopDeatilsActionCallback(errorCode, errorMsg, temp);
					}
				}
			}
		};
		mDianNetWorkClient.doGet(mDianRequest, tmp);
		
	}
	
	public void onAddFollowshopAction(UserData mUserData,Shop shop){
		final Shop mShop = shop;
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			// These defaults are fields of the listener object rather than locals of each
			// response, and they are what a missing response reports.
			int code = 7;
			String errorMsg = "关注商家失败,未知错误";
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mOnShopDetailsActionListener!=null){
						mOnShopDetailsActionListener.onAddFollowShopActionCallBack(code, errorMsg, mShop);
					}
				}else{
					// Code and message are both taken from the response first, so the switch below
					// only adjusts the message.
					code = mDianHttpAction.mDianHttpResponse.errorCode;
					errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
					switch (code) {
					case 0:
						//关注成功
						break;
					// After setting its fixed message this case falls through into default, where
					// that non-empty text is kept. For any other non-zero code, an empty server
					// message is replaced by the generic failure text.
					case 10115:
						errorMsg = "验证码已过期,关注商家未成功";
					default:
						if(SystemUtils.isEmpty(errorMsg))
							errorMsg = "关注商家失败,未知错误";
						break;
					}
					// On success the listener gets code 0 and the server's message, which may be
					// empty; the same Shop object is returned on every path.
					if(mOnShopDetailsActionListener!=null){
						mOnShopDetailsActionListener.onAddFollowShopActionCallBack(code, errorMsg, mShop);
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getAddFollowShopDianRequest(mUserData, mShop.sId);
		mDianNetWorkClient.doGet(mDianRequest, callback);
	}
	
	public void onRemoverFollowShopAction(UserData mUserData,Shop shop){
		final Shop mShop = shop;
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			// Mirrors the follow callback field for field, differing only in its messages and in
			// the listener method it calls.
			int code = 7;
			String errorMsg = "取消关注商家失败,未知错误";
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mOnShopDetailsActionListener!=null){
						mOnShopDetailsActionListener.onRemoverFollowShopActionCallBack(code, errorMsg, mShop);
					}
				}else{
					code = mDianHttpAction.mDianHttpResponse.errorCode;
					errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
					switch (code) {
					case 0:
						//取消关注成功
						break;
					// Falls through to default just like the follow case, and this message is kept
					// there because it is not empty.
					case 10115:
						errorMsg = "验证码已过期,取消关注商家未成功";
					default:
						if(SystemUtils.isEmpty(errorMsg))
							errorMsg = "取消关注商家失败,未知错误";
						break;
					}
					if(mOnShopDetailsActionListener!=null){
						mOnShopDetailsActionListener.onRemoverFollowShopActionCallBack(code, errorMsg, mShop);
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getRemoveFollowShopDianRequest(mUserData, mShop.sId);
		mDianNetWorkClient.doGet(mDianRequest, callback);
	}
	
}
