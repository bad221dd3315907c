/*
 * Fetches the coupons usable for a group-dinner order and submits a member's group-dinner order
 * through two chained POST requests. Submitting first asks the server for a random number and a
 * timestamp, then builds mobile-pwd-r-ts and passes it with the token id through MenuUtils.DdRC4.
 * The result goes into the order body with the coordinates read at commit time. On success the
 * order id is logged through OrderGlodDaoImpl and an OrderLoaction row built from shop, user and
 * coordinates is stored. The listener in mCallback hears each outcome of the second step, and any
 * failure of the first.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerOrderConfrimAction;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.OrderLoactionDao;
import com.dradevik.user.ui.dao.impl.OrderGlodDaoImpl;
import com.dradevik.user.ui.dao.impl.OrderLoactionDaoImpl;
import com.dradevik.user.ui.db.bean.OrderLoaction;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.JsonUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupDinnerOrderConfrimActionImpl
		extends
		BaseHttpActionImpl<GroupDinnerOrderConfrimAction.OnGroupDinnerOrderConfrimActionListener>
		implements GroupDinnerOrderConfrimAction {

	/**
	 * Both DAOs are created once in the constructor from the same Context and used only in the
	 * order-body callback.
	 */
	private OrderGlodDaoImpl mOrderGlodDao;
	private OrderLoactionDao dao;

	public GroupDinnerOrderConfrimActionImpl(Context context) {
		super(context);
		mOrderGlodDao = new OrderGlodDaoImpl(context);
		dao = new OrderLoactionDaoImpl(context);

	}

	@Override
	public void onGetUserCouponsAction(UserData mUserData, double totalPirce,
			long shopId, long rrid) {

		// The coupon query is a GET keyed by user id, mobile, order total, shop id and rrid.
		final DianRequest mTokenIdDianRequest = DianNetWorkApiUtils
				.getUserGorupCouponsDataRequest(mUserData.uid,
						mUserData.mobile, totalPirce, shopId, rrid);
		DianNetWorkCallbackListener mTokenIdCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					onCallback(errorCode, "", null);
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					String errorMsg = "";
					ArrayList<Coupon> mCoupons = null;
					// On code 0 the coupons are parsed from mData and errorMsg stays empty; on any
					// other code mCoupons stays null and errorMsg comes from ret_msg, which
					// optString gives as an empty string if the key is absent.
					switch (errorCode) {
					case 0:// 成功
						errorMsg = "";
						mCoupons = JsonUtils
								.turnToGetCanUsedCouponApi(mDianHttpAction.mDianHttpResponse.mData);
						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.mData
								.optString("ret_msg");
						break;

					}
					onCallback(errorCode, errorMsg, mCoupons);

				}

			}

			// Shared by the null and non-null branches so the mCallback null check is written
			// once.
			void onCallback(int errorCode, String errorMsg,
					ArrayList<Coupon> mCompons) {
				if (mCallback != null) {
					mCallback.onGetUserCouponsActionCallbakc(errorCode,
							errorMsg, mCompons);
				}
			}
		};
		mDianNetWorkClient.doGet(mTokenIdDianRequest, mTokenIdCallbackListener);

	}

	@Override
	public void onCommintGroupDinnerOrderAction(UserData mUserData, Shop shop,
			String rrId, OrderBean mOrderBean, int payCode) {
		// The location is read once here and carried through both requests into the stored order
		// row.
		DianPoint m = getCurrentUseLocationDianPint();
		onGetWaiMaiOrderToken(mUserData, shop, rrId, mOrderBean, payCode, -1,
				m.lat, m.log);
	}

	private void onGetWaiMaiOrderToken(final UserData mUserData, final Shop shop, 
			final String rrId, final OrderBean mOrderBean, final int payCode,
			int dist, final double lat, final double lng) {

		DianRequest mDianRequest = DianNetWorkApiUtils
				.getWaiMaiOrderHeaderDianRequest(mUserData);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				int errorCode = 7;
				// totalPrice stays -1 and the order id null on every path of this first step,
				// since no order exists yet.
				double totalPrice = -1;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onCommintGroupDinnerOrderActionCallback(
								errorCode, "", payCode, null, totalPrice);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {

					case 0:// 成功

						// 解析数据
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						// Example: with r = 42 and ts = 1000 the plain string is the mobile, the
						// pwd, 42 and 1000 joined by '-' in that order, then passed with tokenid
						// to MenuUtils.DdRC4.
						int randNum = obj.optInt("r");
						Long servTime = obj.optLong("ts");
						String info = mUserData.mobile + "-" + mUserData.pwd
								+ "-" + randNum + "-" + servTime;
						info = MenuUtils.DdRC4(mUserData.tokenid, info);
						DLog.d("加密后 -->" + info);
						// The order body is sent only on code 0; on any other code the chain stops
						// here and the listener gets ret_msg.
						onSubmitOrderBody(mUserData,shop, rrId, mOrderBean, payCode,
								info, lat, lng);
						break;

					default:
						String errorMsg = mDianHttpAction.mDianHttpResponse.mData
								.optString("ret_msg");
						if (mCallback != null) {
							mCallback.onCommintGroupDinnerOrderActionCallback(
									errorCode, errorMsg, payCode, null,
									totalPrice);
						}
						break;
					}
				}
			}

		};

		mDianNetWorkClient.doPost(mDianRequest, onCallbackListener);

	}

	private void onSubmitOrderBody(final UserData mUserData, final Shop mShop,
			final String rrId, final OrderBean mOrderBean, final int payCode,
			String mKeyInfo, final double lat, final double lng) {
		DLog.d("rrId ---- " + rrId
				+ " shopId ----------- " + mOrderBean.shopid);
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getGroupDinnerMemberOrderBodyDianRequest(mUserData, rrId,
						mOrderBean, payCode, mKeyInfo, lat, lng);
		DLog.d("距离 --------------------"+mOrderBean.dist);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// These defaults (code 7, null orderId, price -1, empty message) are what the
				// listener receives when the action is null.
				int errorCode = 7;
				String orderId = null;
				double totalPrice = -1;
				String errorMsg = "";

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onCommintGroupDinnerOrderActionCallback(
								errorCode, errorMsg, payCode, null, totalPrice);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {

					case 0:// 成功

						// 成功 服务端提交订单给地址 服务端返回订单id
						orderId = mDianHttpAction.mDianHttpResponse.mData
								.optString("orderid");
						// The log row uses the mobile from the static UserDataUtils.mUserData
						// rather than the mUserData parameter, with "0" as its third value.
						mOrderGlodDao.insertOrderGlodLog(orderId + "",
								UserDataUtils.mUserData.mobile + "", "0");
						totalPrice = mDianHttpAction.mDianHttpResponse.mData
								.optDouble("total_price");
						// The stored row pairs the order's address and commit-time coordinates
						// with the shop's position, id, name, address and three phone numbers,
						// keyed by orderId and the user's uid and mobile.
						OrderLoaction mLoaction = new OrderLoaction();
						mLoaction.orderId = orderId;
						mLoaction.address = mOrderBean.addr;
						mLoaction.orderLat = lat;
						mLoaction.orderLng = lng;
						mLoaction.shopLat = mShop.latitude;
						mLoaction.shopLng = mShop.longitude;
						mLoaction.shopId = mShop.sId;
						mLoaction.shopName = mShop.sName;
						mLoaction.shopAddress = mShop.address;
						mLoaction.shopTel1 = mShop.tel;
						mLoaction.shopTel2 = mShop.tel1;
						mLoaction.shopTel3 = mShop.tel2;
						mLoaction.uId = mUserData.uid;
						mLoaction.userMobile = mUserData.mobile;
						dao.addOrderLoaction(mLoaction);
						DLog.d(" 饭团订单成功 --- 保存信息成功 " + mLoaction.orderId);
						break;

					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.mData
								.optString("ret_msg");
						break;
					}
					// One call serves success and failure alike; orderId and total_price are
					// filled only when the code was 0.
					if (mCallback != null) {
						mCallback.onCommintGroupDinnerOrderActionCallback(
								errorCode, errorMsg, payCode, orderId,
								totalPrice);
					}
				}
			}
		};

		mDianNetWorkClient.doPost(mDianRequest, onCallbackListener);

	}

}
