/*
 * Fetches the detail content of an ad from its clickUrl and parses the "content" array into item
 * beans. An initial load passes each item to the listener as soon as it is parsed and then passes
 * the whole list. A refresh passes only the list, through a separate callback.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.content.Intent;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.AdvsDetailsAction;
import com.dradevik.user.ui.bean.AdvsBean;
import com.dradevik.user.ui.bean.AdvsDetailsItemBean;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvsDetailsActionImpl extends BaseHttpActionImpl<AdvsDetailsAction.OnAdvsDetailsActionListener> implements AdvsDetailsAction{

	public  AdvsDetailsActionImpl (Context mContext) {
		super(mContext);
	}
	
	@Override
	public void onLoadAdvsDetailsAction(AdvsBean mAdvsBean) {
		sendLoadAdvsDetails(ActionCode.ACTION_INIT,mAdvsBean);
	}
	
	public enum ActionCode {
		ACTION_INIT,
		ACTION_REFRESH,
	}

	@Override
	public void onPullLoadAdvsDetailsAction(AdvsBean mAdvsBean) {
		sendLoadAdvsDetails(ActionCode.ACTION_REFRESH,mAdvsBean);
	}
	
	public void sendLoadAdvsDetails(final ActionCode action,AdvsBean mAdvsBean) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// 7 is kept when no response came back, and then the list passed on stays null.
				int errorCode = 7;
				ArrayList<AdvsDetailsItemBean> beans = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					onCallback(action, errorCode,beans);
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						// Each entry is either a "p" object whose "txt" becomes the title, or an
						// "img" object that gives a title and a url; text items leave imagePath
						// unset.
						JSONArray array = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("content");
						beans = new  ArrayList<AdvsDetailsItemBean>();
						for(int i = 0 ; i < array.length(); i++){
							JSONObject itemOjbe = array.optJSONObject(i);
							JSONObject textObje =  itemOjbe.optJSONObject("p");
							AdvsDetailsItemBean bean = new AdvsDetailsItemBean();
							if(textObje == null ){
								textObje =  itemOjbe.optJSONObject("img");
								bean.title = textObje.optString("title");
								bean.imagePath = textObje.optString("url");
							}else{
								bean.title = textObje.optString("txt");
							}
							beans.add(bean);
							
							// Items are passed one by one only on ACTION_INIT, so an initial
							// listener gets N item calls and then the full list.
							if(null != mCallback && action == ActionCode.ACTION_INIT){
								mCallback.onLoadAdvsDetailsItemCallback(errorCode, bean);
							}
						}
						break;
					default:
						break;
					}
					// For non-zero codes the list passed on is null.
					onCallback(action, errorCode,beans);
				}
			}
		};

		// The request is built only from the ad's clickUrl and carries no other parameters.
		DianRequest mDianRequest = new DianRequest();
		mDianRequest.url =  mAdvsBean.clickUrl;
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
	/**
	 * 回调
	 * 
	 * @param mActionCode
	 * @param errorCode
	 * @param beans
	 */
	private void onCallback(ActionCode mActionCode, int errorCode,ArrayList<AdvsDetailsItemBean> beans) {
		switch (mActionCode) {
		case ACTION_REFRESH:
			if (mCallback != null) {
				mCallback.onPullLoadAdvsDetailsActionCallbakc(errorCode,beans);
			}
			break;
		default:
			if (mCallback != null) {
				mCallback.onLoadAdvsDetailsCallback(errorCode, beans);
			}
			break;
		}
	}

	@Override
	public void onShareAction() {
		// A plain-text send intent wrapped in a chooser, started from getContext().
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "我的分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "推荐一款订餐神器——\"点点送餐\",你还在用外卖单吗？点点送餐，从此不用外卖单!下载地址\u00a0http://download.example/d");
		// 设置分享列表的标题，并且每次都显示分享列表
		getContext().startActivity(Intent.createChooser(shareIntent, "分享到哪里？"));
	}
}
