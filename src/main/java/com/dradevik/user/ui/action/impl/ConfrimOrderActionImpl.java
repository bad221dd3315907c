/*
 * Asks the server for the current state of a set of products and for the user's usable coupons,
 * each as one GET through the client inherited from BaseHttpActionImpl. Each callback turns the
 * response into an error code plus parsed data and passes them to mCallback, the listener set
 * through setActionLisetener. If no listener is registered, the result is dropped.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.ConfrimOrderAction;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单业务类
 *
 */
public class ConfrimOrderActionImpl extends BaseHttpActionImpl<ConfrimOrderAction.OnConfrimOrderActionListener> implements ConfrimOrderAction{
	
	

	public ConfrimOrderActionImpl(Context mContext) {
		super(mContext);
	}
	
	

	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.ConfrimOrderAction#onCheckProductDatasAction(java.lang.String)
	 */
	@Override
	public void onCheckProductDatasAction(String pids) {
		DianRequest mTokenIdDianRequest = DianNetWorkApiUtils.getCheckProductsDianRequest(pids);
		 DianNetWorkCallbackListener mTokenIdCallbackListener =new DianNetWorkCallbackListener() {
				@Override
				public void onCallbackListener(DianHttpAction mDianHttpAction) {
					// Code 7 with a null list is reported when there is no response. On code 0 the
					// list is still null if products is missing or empty, and other codes also
					// give null with no message. Callers must treat null as no data.
					int errorCode = 7;
					//返回产品数据
					ArrayList<Product> mProducts=null;
					if(DianHttpAction.isNull(mDianHttpAction)){
						onCallback(errorCode, mProducts);
					}else{
						errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
						switch (errorCode) {
						case 0:
							JSONArray pArray = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("products");
							if(pArray!=null&&pArray.length()>0){
								mProducts=new ArrayList<Product>();
								DLog.d("更换当前界面数据");
								int length = pArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject itemObj = pArray.optJSONObject(i);
									Product mProduct=new Product();
									// Only price, stop state, down state and pid are copied from
									// each item; other Product fields keep their defaults.
									mProduct.price=itemObj.optDouble("price");
									mProduct.stop=itemObj.optInt("is_stop");
									mProduct.down=itemObj.optInt("is_down");
									mProduct.pId=itemObj.optLong("pid");
									mProducts.add(mProduct);
								}
							}
							break;
						default:
							break;
						}
						onCallback(errorCode, mProducts);
					}
				}


				void onCallback(int errorCode, ArrayList<Product> mProducts) {
					if(mCallback!=null){
						mCallback.onCheckProductDatasActionCallback(errorCode, mProducts);
					}
				}
				
			};
		  //加入请求队列中 
          mDianNetWorkClient.doGet(mTokenIdDianRequest, mTokenIdCallbackListener);
	}
	
	

	/**
	 * 获取用户可用优惠券
	 * @param uId
	 * @param mobile
	 * @param totalPirce
	 * @param shopId
	 */
	@Override
	public void onGetUserAllCouponsAction(int uId,String mobile,double totalPirce,long shopId) {
		// User id, mobile, total price and shop are passed unchanged, and the second argument is
		// always 1.
		DianRequest mTokenIdDianRequest = DianNetWorkApiUtils.getUserCouponsDataRequest(uId, 1, mobile, totalPirce, shopId);
		 DianNetWorkCallbackListener mTokenIdCallbackListener =new DianNetWorkCallbackListener() {
				@Override
				public void onCallbackListener(DianHttpAction mDianHttpAction) {
					int errorCode = 7;
					//返回优惠券数据
					ArrayList<Coupon> mCoupons=null;
					String errorMsg="";
					if(DianHttpAction.isNull(mDianHttpAction)){
						onCallback(errorCode,"", mCoupons);
					}else{
						errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
						switch (errorCode) {
						case 0:
							//获取可使用优惠券
							mCoupons = JsonUtils.turnToGetCanUsedCouponApi(mDianHttpAction.mDianHttpResponse.mData);
							break;
						default:
							// The message for a non-zero code comes from ret_msg inside the data
							// object, not the response's errorMsg. optString returns an empty
							// string if that key is missing.
							errorMsg=mDianHttpAction.mDianHttpResponse.mData.optString("ret_msg"); 
							break;
						}
						onCallback(errorCode,errorMsg, mCoupons);
					}
				}
				


				void onCallback(int errorCode, String errorMsg,ArrayList<Coupon> mCompons) {
					if(mCallback!=null){
						mCallback.onGetUserCouponsActionCallbakc(errorCode, errorMsg, mCompons);
					}
				}
				
			};
		  //加入请求队列中 
          mDianNetWorkClient.doGet(mTokenIdDianRequest, mTokenIdCallbackListener);
	}



	/**
	 * 提交堂食订单信息
	 */
	@Override
	public void onCommitTangShiOrderAction(String url, String mobile,
			String shortNum, String tokenid, String sc, String pw,
			String memo, String total_price, String orderTime,
			int distance, Long shopId, String shopName,
			LinkedHashMap<String, Product> orderCountList) {
		
	}

}
