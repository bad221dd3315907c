/*
 * Sends user feedback and fetches a page of the user's feedback history. Each is one GET built by
 * DianNetWorkApiUtils with the current location from getCurrentUseLocationDianPint. Responses are
 * parsed in anonymous callbacks and handed to the inherited mCallback, which is skipped when null.
 * A null response is reported as code 7 with no data.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.MyFeedBackAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Feedback;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFeedBackActionImpl extends BaseHttpActionImpl<MyFeedBackAction.OnMyFeedBackActionListener> implements MyFeedBackAction{
	public MyFeedBackActionImpl(Context context) {
		super(context);
	}
	@Override
	public void onSendFeedBackAction(String mobile, int rate,String remark) {
		DianPoint mPoint = getCurrentUseLocationDianPint();
		DianNetWorkCallbackListener mCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				Feedback  mFeedback =null;
				if(DianHttpAction.isNull(mDianHttpAction)) {onCallBack(7, mFeedback);return;}
				switch (mDianHttpAction.mDianHttpResponse.errorCode) {
				case 0:
					mFeedback = new Feedback();
					mFeedback.turnToSendFeedbackApi(mDianHttpAction.mDianHttpResponse.mData);
					break;
				default:
					
					break;
				}
				onCallBack(mDianHttpAction.mDianHttpResponse.errorCode, mFeedback);
			}
			private void onCallBack(int errCode,Feedback mFeedback){
				if(mCallback != null) mCallback.onSendFeedBackActionCallback(errCode, mFeedback);
			}
		};
		// Longitude is passed before latitude.
		DianRequest mDianRequest = DianNetWorkApiUtils.getSeedFeedBackDianRequest(mobile, rate, remark, mPoint.log, mPoint.lat);
		mDianNetWorkClient.doGet(mDianRequest, mCallbackListener);
	}

	@Override
	public void onFindMyFeedBackHistroyAction(final String mobile,int page, int count) {
		DianPoint mPoint = getCurrentUseLocationDianPint();
		DianNetWorkCallbackListener mCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int tatalSize=0;
				ArrayList<Feedback>	mFeedbacks = null;
				if(DianHttpAction.isNull(mDianHttpAction)) {onCallBack(7, tatalSize,mFeedbacks);return;}
				switch (mDianHttpAction.mDianHttpResponse.errorCode) {
				case 0:
					// total is the server's count across all pages, not the size of this page; it
					// is 0 when absent.
					tatalSize = mDianHttpAction.mDianHttpResponse.mData.optInt("total");
					JSONArray  jsonArray = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("fb");
					// The list stays null when "fb" is missing or the code is non-zero, so the
					// listener must handle both null and empty lists.
					if(jsonArray != null){
						mFeedbacks = new ArrayList<Feedback>();
						for(int i=0;i < jsonArray.length();i++){
							JSONObject  fbObject = jsonArray.optJSONObject(i);
							Feedback feedback = new Feedback();
							feedback.send=fbObject.optString("send");
							// A missing reply or tr is stored as an empty string.
							if(fbObject.has("reply")){ feedback.reply = fbObject.optString("reply"); }
							else{ feedback.reply ="";}
							if(fbObject.has("tr")){ feedback.tr = fbObject.optString("tr"); }
							else{ feedback.tr ="";}
							feedback.ts = fbObject.optString("ts");
							feedback.mobile = mobile;
							mFeedbacks.add(feedback);
						}
					}
					break;
				default:

					break;
				}
				onCallBack(mDianHttpAction.mDianHttpResponse.errorCode, tatalSize,mFeedbacks);
			}
			private void onCallBack(int errCode,int tatalSize,ArrayList<Feedback> mFeedbacks){
				if(mCallback != null)  ((OnMyFeedBackActionListener) mCallback).onFindMyFeedBackHistroyActionCallback(errCode, tatalSize,mFeedbacks);
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getUserFeedBackDianRequest(mobile, mPoint.log, mPoint.lat, page, count);
		mDianNetWorkClient.doGet(mDianRequest, mCallbackListener);
	}

}
