/*
 * Fetches group dinner order details by two different ids, a history id rrbid and an order id
 * rrid, each as a GET through the base class's network client. Both listeners parse a successful
 * reply into a GdOrder and pass the code and order to the listener held by the base class. A reply
 * rejected by DianHttpAction.isNull, or a parse that throws, is reported as 7 with a null order.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerHistoryOrderDetailsAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class GroupDinnerHistoryOrderDetailsActionImpl extends
		BaseHttpActionImpl<GroupDinnerHistoryOrderDetailsAction.onGroupDinnerHistoryOrderDetailsListener> implements
		GroupDinnerHistoryOrderDetailsAction {

	public GroupDinnerHistoryOrderDetailsActionImpl(final Context context) {
		super(context);
	}

	@Override
	public void onGetGroupDinnerHistoryOrderDetailsAction(long rrbid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				GdOrder mGdOrder = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onGetGroupDinnerHistoryOrderDetailsCallBack(
										retCode, null);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				switch (retCode) {
				case 0:
					try {
						mGdOrder = new GdOrder();
						// With code 0 but no data, the listener still gets an empty GdOrder rather
						// than null.
						if (mDianHttpAction.mDianHttpResponse.mData != null) {
							mGdOrder.toOrderDeatilsApiBean(mDianHttpAction.mDianHttpResponse.mData);
						}
					} catch (Exception e) {
						// On a parse exception the half-filled order is dropped, so this method
						// never delivers partial details with code 0.
						mGdOrder = null;
						e.printStackTrace();
						retCode = 7;
					}
					break;
				default:
					// Non-zero codes are passed through with a null order.
					break;
				}
				if (mCallback != null) {
					mCallback.onGetGroupDinnerHistoryOrderDetailsCallBack(
							retCode, mGdOrder);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerHistoryOrderDetailsDataRequest(rrbid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void onGetGroupDinnerFiltrationOrderDeatilsAction(long rrid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				GdOrder mGdOrder = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onGetGroupDinnerFiltrationOrderDeatilsCallBack(
										retCode, null);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				switch (retCode) {
				case 0:
					try {
						mGdOrder = new GdOrder();
						// Same rule as the history lookup: code 0 without data still yields an
						// empty GdOrder, not null.
						if (mDianHttpAction.mDianHttpResponse.mData != null) {
							mGdOrder.toOrderDeatilsApiBean(mDianHttpAction.mDianHttpResponse.mData);
						}
					} catch (Exception e) {
						mGdOrder = null;
						e.printStackTrace();
						retCode = 7;
					}
					break;
				default:
					break;
				}
				if (mCallback != null) {
					mCallback
							.onGetGroupDinnerFiltrationOrderDeatilsCallBack(
									retCode, mGdOrder);
				}
			}
		};
		// The long id becomes its decimal string through rrid + "" before the request is built,
		// e.g. 1024 becomes "1024".
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerFiltrationOrderDeatilsDataRequest(rrid + "");
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
