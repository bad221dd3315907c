/*
 * Loads a group dinner order's details and submits the leader's order through two chained POST
 * requests. onGroupDinnerOrderDeatilsAction is a single GET whose code-0 reply fills a GdOrder.
 * onGroupDinnerOrderCommintAction first requests a token with the user's data. On code 0 it builds
 * an info string from that reply, passes it through MenuUtils.DdRC4 keyed by tokenid, and only
 * then calls onSubmitOrderBody. A failure at either step reaches
 * onGroupDinnerOrderCommintActionCallback with a null order id and a price of -1. A successful
 * submit also writes a row through mOrderGlodDao.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerLeaderComfrimOrderAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;
import com.dradevik.user.ui.dao.OrderGlodDao;
import com.dradevik.user.ui.dao.impl.OrderGlodDaoImpl;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import org.json.JSONObject;

public class GroupDinnerLeaderComfrimOrderActionImpl
		extends
		BaseHttpActionImpl<GroupDinnerLeaderComfrimOrderAction.OnGroupDinnerLeaderComfrimOrderActionListener>
		implements GroupDinnerLeaderComfrimOrderAction {
	/**
	 * Created in the constructor with the same Context; it is used only after a successful submit.
	 */
	private OrderGlodDao mOrderGlodDao;

	public GroupDinnerLeaderComfrimOrderActionImpl(Context mContext) {
		super(mContext);
		mOrderGlodDao = new OrderGlodDaoImpl(mContext);
	}

	@Override
	public void onGroupDinnerOrderDeatilsAction(String rrId) {
		DianNetWorkCallbackListener mDianNetWorkCallbackListener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				GdOrder mGdOrder = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGroupDinnerOrderDeatilsActionCallback(
								errorCode, mGdOrder);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					// Non-zero codes are passed on with a null GdOrder.
					switch (errorCode) {
					case 0:
						mGdOrder = new GdOrder();
						mGdOrder.toOrderDeatilsApiBean(mDianHttpAction.mDianHttpResponse.mData);
						break;
					}
					if (mCallback != null) {
						mCallback.onGroupDinnerOrderDeatilsActionCallback(
								errorCode, mGdOrder);
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getGroupDinnerFiltrationOrderDeatilsDataRequest(rrId);
		mDianNetWorkClient.doGet(mDianRequest, mDianNetWorkCallbackListener);
	}


	@Override
	public void onGroupDinnerOrderCommintAction(String id, UserData mUserData,
			int payCode, String recipients, String arriveTime, String mark) {
		// The current location from the base class supplies the lat and lng that are sent with the
		// order.
		DianPoint dianPoint = getCurrentUseLocationDianPint();
		onGetWaiMaiOrderToken(mUserData, id, payCode, dianPoint.lat,
				dianPoint.log, recipients, arriveTime, mark);
	}

	private void onGetWaiMaiOrderToken(final UserData mUserData,
			final String id, final int payCode, final double lat,
			final double lng, final String recipients, final String arriveTime,
			final String mark) {
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getWaiMaiOrderHeaderDianRequest(mUserData);
		DianNetWorkCallbackListener myDianNetWorkCallbackListener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGroupDinnerOrderCommintActionCallback(
								errorCode, payCode, null, -1);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						// The random number r and the server time ts from this reply are joined
						// with the user's mobile and pwd. For example, mobile m, pwd p, r 42 and
						// ts 9000 give "m-p-42-9000" before DdRC4. Missing fields read as 0,
						// giving "m-p-0-0".
						int randNum = obj.optInt("r");
						Long servTime = obj.optLong("ts");
						String info = mUserData.mobile + "-" + mUserData.pwd
								+ "-" + randNum + "-" + servTime;
						info = MenuUtils.DdRC4(mUserData.tokenid, info);
						DLog.d("加密后 -->" + info);
						// The submit starts only from this branch, so a failed token step never
						// sends the order.
						onSubmitOrderBody(mUserData, id, payCode, lat, lng,
								recipients, arriveTime, mark, info);
						break;
					// Any non-zero code from the token step ends the chain here and is passed on
					// with that code.
					default:
						if (mCallback != null) {
							mCallback.onGroupDinnerOrderCommintActionCallback(
									errorCode, payCode, null, -1);
						}
						break;
					}
				}
			}
		};
		mDianNetWorkClient.doPost(mDianRequest, myDianNetWorkCallbackListener);
	}

	private void onSubmitOrderBody(final UserData mUserData, final String rrId,
			final int payCode, double lat, double lng, String recipients,
			String arriveTime, String mark, String info) {
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerLeaderOrderCommintDataRequest(rrId, payCode,
						recipients, info, mUserData.tokenid,
						mUserData.uid + "", lat, lng, arriveTime, mark);
		DianNetWorkCallbackListener myDianNetWorkCallbackListener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String orderId = null;
				double totalPrice = -1;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGroupDinnerOrderCommintActionCallback(
								errorCode, payCode, null, -1);
					}
				} else {
					if (mDianHttpAction.mDianHttpResponse != null) {
						errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					}
					// Only code 0 reads orderid and total_price; any other code gives the callback
					// a null id and -1.
					switch (errorCode) {
					case 0:
						orderId = mDianHttpAction.mDianHttpResponse.mData
								.optString("orderid");
						totalPrice = mDianHttpAction.mDianHttpResponse.mData
								.optDouble("total_price");
						// The log row uses the mobile held in UserDataUtils.mUserData, not the
						// mUserData passed in, and "0" as its third value.
						mOrderGlodDao.insertOrderGlodLog(orderId + "",
								UserDataUtils.mUserData.mobile + "", "0");
						break;
					}
					if (mCallback != null) {
						mCallback.onGroupDinnerOrderCommintActionCallback(
								errorCode, payCode, orderId, totalPrice);
					}
				}
			}
		};
		mDianNetWorkClient.doPost(mDianRequest, myDianNetWorkCallbackListener);
	}

}
