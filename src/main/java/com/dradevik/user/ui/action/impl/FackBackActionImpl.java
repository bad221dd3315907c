/*
 * Loads one page of feedback entries and hands them to the listener together with the requested
 * page and size, so the receiver can match the reply to its request. The anonymous listener maps
 * each object of the fb array into a Feedback and collects them in reply order.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.FackBackAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Feedback;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FackBackActionImpl extends BaseHttpActionImpl<FackBackAction.OnFackBackActionListener> implements FackBackAction{

	public FackBackActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onGetMoreFackBackDatasAction(final int page, final int size) {
		DianNetWorkCallbackListener onCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				List<Feedback> mFeedbacks=null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onGetMoreFackBackDatasActionCallback(errorCode, page, size, mFeedbacks);
					}
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONArray jsonArray=mDianHttpAction.mDianHttpResponse.mData.optJSONArray("fb");
						// With code 0 but no fb array, the list stays null, the same as a failure.
						// An empty array gives an empty list instead.
						if(jsonArray!=null){
							mFeedbacks=new ArrayList<Feedback>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject fbObject=jsonArray.optJSONObject(i);
								Feedback feedback=new Feedback();
								// Keys map as follows: q to send, qs to ts, a to reply, as to tr
								// and m to mobile. Missing keys read as empty strings through
								// optString.
								feedback.send=fbObject.optString("q");
								feedback.ts=fbObject.optString("qs");
								feedback.reply=fbObject.optString("a");
								feedback.tr=fbObject.optString("as");
								feedback.mobile=fbObject.optString("m");
								mFeedbacks.add(feedback);
							}
						}
						break;
					default:
						break;
					}
					if(mCallback!=null){
						mCallback.onGetMoreFackBackDatasActionCallback(errorCode, page, size, mFeedbacks);
					}
				}
			}
		};
		DianRequest mDianRequest=DianNetWorkApiUtils.getMoreFackBackDianRequest(page, size);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
