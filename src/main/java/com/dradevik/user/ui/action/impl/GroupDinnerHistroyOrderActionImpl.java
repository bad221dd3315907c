/*
 * Fetches a group dinner's order history with a GET request and reports it to the inherited
 * mCallback as an error code, a total amount and a list of order beans. getGroupDinnerHistoryOrder
 * builds the request from the given id and hands an anonymous listener to mDianNetWorkClient. The
 * listener parses the reply and calls the callback at most once.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerHistroyOrderAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.GroupDinnerOrderBean;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GroupDinnerHistroyOrderActionImpl extends
		BaseHttpActionImpl<GroupDinnerHistroyOrderAction.OnGroupDinnerHistoryOrderListener> implements GroupDinnerHistroyOrderAction {
	public GroupDinnerHistroyOrderActionImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getGroupDinnerHistoryOrder(long id) {
		DianNetWorkCallbackListener mDianNetWorkCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// These defaults (code 7, total 0, null list) are what the caller gets when no
				// action comes back; they change only when a reply is read.
				int errorCode = 7;
				float allTotalPrice = 0;
				List<GroupDinnerOrderBean> mBeans = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGetGroupDinnerHistoryOrderCallback(
								errorCode, allTotalPrice, mBeans);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					// Only code 0 is parsed; any other server code goes straight to the callback
					// with total 0 and a null list.
					switch (errorCode) {
					case 0:
						try {
							mBeans = new ArrayList<GroupDinnerOrderBean>();
							String temp = mDianHttpAction.mDianHttpResponse.mData
									.optString("all_orders_amount");
							// A missing or empty "all_orders_amount" leaves the total at 0; for
							// example, "128.5" becomes 128.5f.
							if (!SystemUtils.isEmpty(temp)) {
								allTotalPrice = Float.parseFloat(temp);
							}
							JSONArray arr = mDianHttpAction.mDianHttpResponse.mData
									.optJSONArray("batchList");
							// A missing "batchList" still yields an empty, non-null list with code
							// 0.
							if (arr != null) {
								int size = arr.length();
								for (int i = 0; i < size; i++) {
									GroupDinnerOrderBean bean = new GroupDinnerOrderBean(
											arr.optJSONObject(i));
									if (bean != null) {
										mBeans.add(bean);
									}
								}
							}
						} catch (Exception e) {
							// A parse failure, such as a non-numeric amount, resets all three
							// values to the defaults, so the caller never gets a half-filled list.
							e.printStackTrace();
							errorCode = 7;
							allTotalPrice = 0;
							mBeans = null;
						}
						break;
					}
					if (mCallback != null) {
						mCallback.onGetGroupDinnerHistoryOrderCallback(
								errorCode, allTotalPrice, mBeans);
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerHistoryOrderDataRequest(id);
		mDianNetWorkClient.doGet(mDianRequest, mDianNetWorkCallbackListener);
	}
}
