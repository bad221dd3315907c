/*
 * Submits a delivery order in two chained POSTs. The first request is built from the user data
 * alone and returns a random number and a server timestamp. Those values are joined with the
 * user's mobile and pwd, and the string is passed through MenuUtils.DdRC4 keyed by tokenid. The
 * second request sends that value with the order body, payment code, distance and coordinates. On
 * success the order id and the shop details are saved through OrderLoactionDao, and every outcome
 * reaches the listener as error code, message, user data, order id and total price.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.factory.LocationDaoFactory;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.LocationDao;
import com.dradevik.user.ui.dao.OrderLoactionDao;
import com.dradevik.user.ui.dao.impl.OrderLoactionDaoImpl;
import com.dradevik.user.ui.db.bean.OrderLoaction;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;

import org.json.JSONObject;

/*
 * 提交外卖订单
 */
public class OrderCommitWaiMaiActionImpl {

	/**
	 * Shared by both requests of a submission; each onCommitWaiMaiOrderAction call issues two
	 * posts on it, the second only from inside the first's callback.
	 */
	private DianNetWorkClient mDianNetWorkClient;
	/**
	 * Null until setOnOrderCommitActionListener is called; every callback site checks it, so
	 * results arriving while it is unset are not reported anywhere.
	 */
	private OnOrderCommitActionListener mCommitActionListener = null;
	private LocationDao mLocationDao;
	/**
	 * Receives one OrderLoaction record per successful order, written before the listener is told.
	 */
	private OrderLoactionDao dao;
	public interface OnOrderCommitActionListener {
		void onCommitWaiMaiOrderActionCallBack(int errorCode, String message, UserData mUserData,
				String orderId, double total_price);
	}

	public OrderCommitWaiMaiActionImpl(Context mContext) {
		mLocationDao=LocationDaoFactory.getLocationDaoInstance(mContext);
		mDianNetWorkClient = new DianNetWorkClient();
		dao=new OrderLoactionDaoImpl(mContext);
	}

	public void setOnOrderCommitActionListener(OnOrderCommitActionListener mCommitActionListener) {
		this.mCommitActionListener = mCommitActionListener;
	}

	/**
	 * Entry point. It reads the current location once and then starts the token request. lat and
	 * lng stay 0 when LocationDao has no current point, and those zeros are both sent with the
	 * order and saved with it.
	 */
	public void onCommitWaiMaiOrderAction(
			UserData mUserData, OrderBean mOrderBean, Shop mShop,int payCode,int dist) {
		
		double lat=0;
		double lng=0;
		
		DianPoint mDianPoint=mLocationDao.getCurrentDianPoint();
		if(mDianPoint!=null){
			lat=mDianPoint.lat;
			// The point's longitude field is named log.
			lng=mDianPoint.log;
		}
		
		onGetWaiMaiOrderToken(mUserData, mOrderBean, mShop, payCode,dist,lat,lng);
	}

	private void onGetWaiMaiOrderToken(final UserData mUserData,
			final OrderBean mOrderBean, final Shop mShop, final int payCode,final int dist,final double lat,final double lng) {
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getWaiMaiOrderHeaderDianRequest(mUserData);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// A null response is reported as code 7 with an empty message. Every failure of
				// this first step passes a null order id and a total of -1.
				int errorCode = 7;
				String errorMsg = "";
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if(mCommitActionListener!=null){
						mCommitActionListener.onCommitWaiMaiOrderActionCallBack(
								errorCode, errorMsg, mUserData, null,-1);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						// r and ts are read with optInt and optLong, so a missing key yields 0
						// instead of an error. Example: mobile m, pwd p, r 42 and ts 1000 give
						// m-p-42-1000 before DdRC4 is applied with tokenid.
						int randNum = obj.optInt("r");
						Long servTime = obj.optLong("ts");
						String info = mUserData.mobile + "-" + mUserData.pwd
								+ "-" + randNum + "-" + servTime;

						info = MenuUtils.DdRC4(
								mUserData.tokenid, info);
						
						// The body request is issued only after a code-0 token response; any other
						// code ends the flow at the listener.
						onSubmitOrderBody(mUserData, mOrderBean, mShop, payCode,
								info,dist,lat,lng);
						break;

					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						if(mCommitActionListener!=null){
							mCommitActionListener.onCommitWaiMaiOrderActionCallBack(
									errorCode, errorMsg, mUserData, null,-1);
						}
						break;
					}
				}
			}
		};

		mDianNetWorkClient.doPost(mDianRequest, onCallbackListener);
	}

	private void onSubmitOrderBody(final UserData mUserData,
			final OrderBean mOrderBean, final Shop mShop,final int payCode,
			String mKeyInfo,int dist,final double lat,final double lng) {
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getWaiMaiOrderBodyDianRequest(mUserData, mOrderBean,payCode,
						mKeyInfo,dist,lat,lng);
		
		DLog.d("距离 --------------------"+dist);
		
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Same defaults as the token step: code 7, empty message, null id and total -1
				// when no response arrived.
				int errorCode = 7;
				String errorMsg = "";
				String orderId = null;
				double total_price=-1;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if(mCommitActionListener!=null){
						mCommitActionListener.onCommitWaiMaiOrderActionCallBack(
								errorCode, errorMsg, mUserData, orderId,total_price);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						orderId = mDianHttpAction.mDianHttpResponse.mData
								.optString("orderid");
						// On success the message comes from ret_msg in the data, not from
						// errorMsg.
						errorMsg = mDianHttpAction.mDianHttpResponse.mData
								.optString("ret_msg");
						
						// optDouble yields NaN when total_price is missing, so the listener can
						// receive NaN on success.
						total_price=mDianHttpAction.mDianHttpResponse.mData
								.optDouble("total_price");
						
						// lat and lng are the values captured when the submission started, not a
						// fresh reading taken when the response arrives.
						OrderLoaction mLoaction=new OrderLoaction();
						mLoaction.orderId=orderId;
						mLoaction.address=mOrderBean.addr;
						mLoaction.orderLat=lat;
						mLoaction.orderLng=lng;
						mLoaction.shopLat=mShop.latitude;
						mLoaction.shopLng=mShop.longitude;
						mLoaction.shopId=mShop.sId;
						mLoaction.shopName=mShop.sName;
						mLoaction.shopAddress=mShop.address;
						mLoaction.shopTel1=mShop.tel;
						mLoaction.shopTel2=mShop.tel1;
						mLoaction.shopTel3=mShop.tel2;
						mLoaction.uId=mUserData.uid;
						mLoaction.userMobile=mUserData.mobile;
						
						dao.addOrderLoaction(mLoaction);
						
						DLog.d(" 订单成功 --- 保存信息成功 "+mLoaction.orderId);
						
						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					// Reached for both code 0 and server error codes, so each non-null response
					// produces exactly one callback.
					if(mCommitActionListener!=null){
						mCommitActionListener.onCommitWaiMaiOrderActionCallBack(
								errorCode, errorMsg, mUserData, orderId,total_price);
					}
				}
			}
		};
		mDianNetWorkClient.doPost(mDianRequest, onCallbackListener);
	}
}
