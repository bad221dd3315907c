/*
 * Requests shop red-envelope data through the network client and callback inherited from
 * BaseHttpActionImpl, reporting each result to that callback. One call grabs a single envelope,
 * one loads a page of entries into the static GroupDinnerUtils.gdList, and one loads an operation
 * list for a shop. Every handler starts from code 7 and returns early when the response is
 * missing. It parses data only on the success codes its switch lists and passes any other code
 * through with no data.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.ShopRedEnvelopeAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.RedEnverlopeOrderResultBean;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.GroupDinnerUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家红包的一些基本操作操作类
 */
public class ShopRedEnvelopeActionImpl extends BaseHttpActionImpl<ShopRedEnvelopeAction.OnShopRedEnvelopeActionListener> implements ShopRedEnvelopeAction{

	/**
	 * The context goes to the base class, which also supplies the mDianNetWorkClient and mCallback
	 * used below.
	 */
	public ShopRedEnvelopeActionImpl(Context context) {
		super(context);
	}

	@Override
	public void gradRedEnvelope(long redEnvelopeid,String emailOrmobile,String shopid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Stays 7 only for a missing response or a parse failure; otherwise it becomes the
				// server's code.
				int code = 7;
				RedEnverlopeOrderResultBean bean = null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onGetShopRedEnvelopeOrderDetailsCallBack(code, bean);
					}
					// Returning here keeps the null response from being dereferenced below.
					return;
				}
				code = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (code) {
					case 0:
					case 10004:
					case 10005:
						// Codes 0, 10004 and 10005 all parse the data the same way, with the flag
						// true, so the callback can receive a bean alongside a non-zero code.
						try{
							// When the data is null the bean stays null while the code is kept, so
							// a success code can arrive with no bean.
							if(mDianHttpAction.mDianHttpResponse.mData!=null){
								bean = new RedEnverlopeOrderResultBean();
								bean.toOrderRedEnvelopeApiBean(mDianHttpAction.mDianHttpResponse.mData, true);
							}
						}catch(Exception e){
							code = 7;
							bean = null;
							e.printStackTrace();
						}
					break;
					}
					if(mCallback!=null){
						mCallback.onGetShopRedEnvelopeOrderDetailsCallBack(code, bean);
					}
			}
		};
		
		DianRequest mDianRequest = DianNetWorkApiUtils.getShopRedEnvelopeRequest(redEnvelopeid, emailOrmobile,shopid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void getsALLRedEnvelope(long pagesId, String mobile) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int code = 7;
				ShopRedEnvelopeBean bean = null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onGetGroupDinnerRedEnvelopeDetailsCallBack(code, null);
					}
					return;
				}
				code = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (code) {
					case 0:
						try{
							if(mDianHttpAction.mDianHttpResponse.mData!=null){
								// The shared static list is cleared and refilled in place, so the
								// callback receives that same list object, and any other holder of
								// it sees the new contents.
								GroupDinnerUtils.gdList.clear();
								// A missing "rps" array gives null here, and the length call then
								// throws into the catch below, which yields code 7 with an empty
								// list.
								JSONArray  jsonArr = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("rps");
								int arrSize = jsonArr.length();
								for (int i = 0; i < arrSize; i++) {
									// A new bean is made per array element, so element i of the
									// array becomes element i of the just-cleared list.
									bean = new ShopRedEnvelopeBean();
									JSONObject object = jsonArr.optJSONObject(i);
									bean.toGdRedEnvelopeApiBean(object);
									GroupDinnerUtils.gdList.add(bean);
								}
							}
						}catch(Exception e){
							code = 7;
							// On a parse failure the shared list is emptied, so the callback
							// receives an empty list.
							GroupDinnerUtils.gdList.clear();
							e.printStackTrace();
						}
					break;
					}
					// For a non-zero code, or for null data, the list is left untouched and passed
					// with whatever an earlier call left in it.
					if(mCallback!=null){
						mCallback.onGetGroupDinnerRedEnvelopeDetailsCallBack(code, GroupDinnerUtils.gdList);
					}
			}
		};
		
		DianRequest mDianRequest = DianNetWorkApiUtils.getGroupDinnerRedEnvelopeActionRequest(pagesId, mobile);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
		
	}

	@Override
	public void getOperationListRedEnvelope(long pagesId, String shopid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int code = 7;
				RedEnverlopeOrderResultBean bean = null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.OnGetShopRedEnvelopeOperAtionListCallBack(code, null);
					}
					return;
				}
				code = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (code) {
					case 0:
						try{
							if(mDianHttpAction.mDianHttpResponse.mData!=null){
								bean = new RedEnverlopeOrderResultBean();
								// Uses the same parser as the grab call, but with the flag false.
								bean.toOrderRedEnvelopeApiBean(mDianHttpAction.mDianHttpResponse.mData, false);
							}
						}catch(Exception e){
							code = 7;
							bean = null;
							e.printStackTrace();
						}
					break;
					}
					if(mCallback!=null){
						// Passes the bean's orList, or null when nothing was parsed, for example
						// on code 7 or any other non-zero code.
						mCallback.OnGetShopRedEnvelopeOperAtionListCallBack(code, bean != null ? bean.orList : null);
					}
			}
		};
		
		DianRequest mDianRequest = DianNetWorkApiUtils.getGroupOperActionListRedEnvelopeRequest(pagesId, shopid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
		
	}

	
}
