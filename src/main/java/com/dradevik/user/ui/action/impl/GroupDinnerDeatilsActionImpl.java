/*
 * Wraps five GET requests about one group dinner, sent through the base class's network client.
 * Each has an anonymous listener that reports 7 when DianHttpAction.isNull rejects the reply and
 * otherwise forwards the server's errorCode. Only for code 0 does the listener also build a result
 * object from the response data. Two methods fetch the shop list and the order details. A pull
 * variant fetches the same details but echoes a caller-supplied count. The last two send a
 * call-order request or cancel the order, returning only a code.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerDeatilsAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.GroupDinnerShopApiBean;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class GroupDinnerDeatilsActionImpl extends
		BaseHttpActionImpl<GroupDinnerDeatilsAction.OnGroupDinnerDeatilsActionListener> implements
		GroupDinnerDeatilsAction {

	public GroupDinnerDeatilsActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onGetGroupDinnerShopsAction(String mobile, String rrid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Starts at 7 so the isNull path reports it unchanged.
				int retCode = 7;
				GroupDinnerShopApiBean mBean = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGetGroupDinnerShopsActionCallback(retCode,
								mBean);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				// For code 0 the response data is turned into a GroupDinnerShopApiBean. Any other
				// code reaches the listener with a null bean.
				switch (retCode) {
				case 0:
					mBean = new GroupDinnerShopApiBean();
					mBean.toGroupDinnerShopApi(mDianHttpAction.mDianHttpResponse.mData);
					break;
				default:
					break;
				}
				if (mCallback != null) {
					mCallback.onGetGroupDinnerShopsActionCallback(retCode,
							mBean);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getGroupDinnerShopsDataRequest(
				mobile, rrid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}


	@Override
	public void onGroupDinnerOrderDeatilsAction(String rrid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				GdOrder mGdOrder = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGroupDinnerOrderDeatilsActionCallback(
								retCode, mGdOrder);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				switch (retCode) {
				case 0:
					// The order is built from response data only for code 0. Other codes leave it
					// null.
					mGdOrder = new GdOrder();
					mGdOrder.toOrderDeatilsApiBean(mDianHttpAction.mDianHttpResponse.mData);
					break;
				default:
					break;
				}
				if (mCallback != null) {
					mCallback.onGroupDinnerOrderDeatilsActionCallback(retCode,
							mGdOrder);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerOrderDeatilsDataRequest(rrid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
	
	/**
	 * mLastTotalCounts is not sent to the server. It is captured and returned unchanged in both
	 * callbacks, including the isNull path, so the caller gets back the count it passed in
	 * alongside the new order.
	 */
	@Override
	public void onPullGroupDinnerOrderDeatilsAction(String rrid,
			final int mLastTotalCounts) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				GdOrder mGdOrder = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onPullGroupDinnerOrderDeatilsActionCallback(
								retCode,mLastTotalCounts, mGdOrder);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				switch (retCode) {
				case 0:
					mGdOrder = new GdOrder();
					mGdOrder.toOrderDeatilsApiBean(mDianHttpAction.mDianHttpResponse.mData);
					break;
				default:
					break;
				}
				if (mCallback != null) {
					mCallback.onPullGroupDinnerOrderDeatilsActionCallback(retCode,
							mLastTotalCounts,mGdOrder);
				}
			}
		};
		// Uses the same request as onGroupDinnerOrderDeatilsAction. The two differ only in the
		// callback they invoke and in the echoed count.
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerOrderDeatilsDataRequest(rrid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void onGroupDinnerCallOrderAction(String rrid, String mobile) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGroupDinnerCallOrderActionCallback(retCode);
					}
					return;
				}
				// The call-order result is only the server's error code. No response data is read.
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				if (mCallback != null) {
					mCallback.onGroupDinnerCallOrderActionCallback(retCode);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerCallOrderDataRequest(rrid, mobile);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void onCancelGroupDinnerOrderAction(String rrid) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onCancelGroupDinnerOrderActionCallback(retCode);
					}
					return;
				}
				// Cancelling likewise reports only the error code of the request built by
				// getClearGroupDinnerOrderDataRequest.
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				if (mCallback != null) {
					mCallback.onCancelGroupDinnerOrderActionCallback(retCode);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getClearGroupDinnerOrderDataRequest(rrid);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}


}
