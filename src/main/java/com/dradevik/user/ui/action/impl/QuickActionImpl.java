/*
 * Fetches the two lists on the quick-order screen, frequently bought products and the sales
 * ranking, each with a GET request. Both callbacks parse the ts array of the response data into
 * bean lists when the code is 0. They then pass the code, the caller's action value and the list
 * to the inherited mCallback, if one is set.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.QuickAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.QuickLikeBean;
import com.dradevik.user.ui.bean.QuickSalesBean;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 获取快速下单 销售榜 和经常购买 的数据
 */
public class QuickActionImpl extends BaseHttpActionImpl<QuickAction.OnQuickActionListener>
		implements QuickAction {

	public QuickActionImpl(Context context) {
		super(context);
	}

	/**
	 * action is not sent to the server; it is echoed back unchanged so the caller can match each
	 * result to its request.
	 */
	@Override
	public void onGetUserLikeProductAction(Double lat, Double log,
			String mobile, final int action) {

		// The request builder takes mobile, then longitude, then latitude.
		DianRequest mTokenIdDianRequest = DianNetWorkApiUtils
				.getUserLikeProductDianRequest(mobile, log, lat);
		DianNetWorkCallbackListener mTokenIdCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Code 7 stands in when there is no response at all. No error message is passed on
				// for any failure.
				int errorCode = 7;
				ArrayList<QuickLikeBean> mLikeBeans = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					onCallback(errorCode, action, mLikeBeans);
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:

						JSONArray arrayList = mDianHttpAction.mDianHttpResponse.mData
								.optJSONArray("ts");
						// A missing or empty ts array leaves the list null rather than empty, so
						// callers see null both on failure and on an empty result.
						if (arrayList != null && arrayList.length() > 0) {
							mLikeBeans = new ArrayList<QuickLikeBean>();
							for (int i = 0; i < arrayList.length(); i++) {
								QuickLikeBean mQuickLikeBean = new QuickLikeBean();
								// Parsing of each element is left to
								// QuickLikeBean.jsonToQuickSales.
								mQuickLikeBean.jsonToQuickSales(arrayList.optJSONObject(i));
								mLikeBeans.add(mQuickLikeBean);
							}
						}

						break;
					default:
						break;
					}
					// Called for every code, including non-zero ones, in which case the list is
					// null.
					onCallback(errorCode, action, mLikeBeans);
				}
			}

			void onCallback(int errorCode, int action,
					ArrayList<QuickLikeBean> mLikeBeans) {
				if (mCallback != null) {
					mCallback.onGetUserLikeProductActionCallback(errorCode,
							action, mLikeBeans);
				}
			}
		};
		mDianNetWorkClient.doGet(mTokenIdDianRequest, mTokenIdCallbackListener);
	}

	@Override
	public void onGetSalesDataAction(Double lat, Double log, String mobile,
			final int action) {

		// Same argument order as the liked-products request: mobile, longitude, latitude.
		DianRequest mTokenIdDianRequest = DianNetWorkApiUtils
				.getQuickPageSalesDianRequest(mobile, log, lat);
		DianNetWorkCallbackListener mTokenIdCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				ArrayList<QuickSalesBean> mQuickSales = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					onCallback(errorCode, action, mQuickSales);
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:

						JSONArray arrayList = mDianHttpAction.mDianHttpResponse.mData
								.optJSONArray("ts");
						// As in the liked-products path, a missing or empty ts array leaves the
						// list null.
						if (arrayList != null && arrayList.length() > 0) {
							mQuickSales = new ArrayList<QuickSalesBean>();
							for (int i = 0; i < arrayList.length(); i++) {
								QuickSalesBean quickSales = new QuickSalesBean();
								quickSales
										.jsonToQuickSales(arrayList
												.optJSONObject(i));
								mQuickSales.add(quickSales);
							}
						}

						break;
					default:
						break;
					}
					onCallback(errorCode, action, mQuickSales);
				}
			}

			void onCallback(int errorCode, int action,
					ArrayList<QuickSalesBean> mQuickSales) {
				if (mCallback != null) {
					mCallback.onGetSalesDataActionCallback(errorCode, action,
							mQuickSales);
				}
			}
		};
		mDianNetWorkClient.doGet(mTokenIdDianRequest, mTokenIdCallbackListener);
	}
}
