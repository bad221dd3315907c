/*
 * Loads the rechargeable products and creates a recharge order. Each uses one GET whose callback
 * maps the response data into beans and reports to the inherited mCallback, if it is set. A null
 * response is reported as code 7 with an empty message and null data.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.RechargeAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.RechargeOrderBean;
import com.dradevik.user.ui.bean.RechargeProduct;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results go to a RechargeAction.OnRechargeActionListener, held by the base class as mCallback.
 */
public class RechargeActionImpl extends BaseHttpActionImpl<RechargeAction.OnRechargeActionListener> implements RechargeAction{

	public RechargeActionImpl(Context context) {
		super(context);
	}

	
	@Override
	public void onGetRechargeProductsAction() {
		DianNetWorkCallbackListener mGetRechargeProductsActionCallBackListener =new DianNetWorkCallbackListener() {
			
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				String errorMsg="";
				ArrayList<RechargeProduct> mRechargeProducts=null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onGetRechargeProductsActionCallBack(errorCode, errorMsg, null);
					}
				}else {
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj=mDianHttpAction.mDianHttpResponse.mData;
						// The list is created before the array is checked. A successful but empty
						// response therefore hands the callback an empty, non-null list together
						// with code 7.
						mRechargeProducts=new ArrayList<RechargeProduct>();
						JSONArray activedProductList=obj.optJSONArray("activedProductList");
						// A missing or empty activedProductList turns a server success into code 7
						// with the message error.
						if(activedProductList!=null&&activedProductList.length()>0){
							for(int i=0;i<activedProductList.length();i++){
								RechargeProduct mRechargeProduct=new RechargeProduct();
								JSONObject objItem=activedProductList.optJSONObject(i);
								mRechargeProduct.iconilePath1=objItem.optString("iconilePath1");
								mRechargeProduct.iconilePath2=objItem.optString("iconilePath2");
								mRechargeProduct.productInfo=objItem.optString("productInfo");
								mRechargeProduct.productName=objItem.optString("productName");
								// optDouble gives NaN and optInt gives 0 when an amount, state or
								// id is missing.
								mRechargeProduct.payAmount=objItem.optDouble("payAmount");
								mRechargeProduct.rechargeAmount=objItem.optDouble("rechargeAmount");
								mRechargeProduct.productState=objItem.optInt("productState");
								mRechargeProduct.id=objItem.optInt("id");
								mRechargeProducts.add(mRechargeProduct);
							}
						}else {
							errorMsg="error";
							errorCode=7;
						}
						
						break;
					default:
						// Any non-zero code passes the server message on and leaves the list null.
						errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					
					if(mCallback!=null){
						mCallback.onGetRechargeProductsActionCallBack(errorCode, errorMsg, mRechargeProducts);
					}
				}
				
			}
		};
		// The request is built after the listener is created and takes no arguments.
		DianRequest mGetRechargeProductsDianRequest = DianNetWorkApiUtils.getActivedProductsRequest();
		mDianNetWorkClient.doGet(mGetRechargeProductsDianRequest, mGetRechargeProductsActionCallBackListener);
	}
	

	@Override
	public void onCreateRechargeOrderAction(String uId,int pId) {
		DianNetWorkCallbackListener mCreateRechargeOrderActionCallBackListener= new DianNetWorkCallbackListener() {
			
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				String errorMsg="";
				RechargeOrderBean mRechargeOrderBean =null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onCreateRechargeOrderActionCallBack(errorCode, errorMsg, null);
					}
				}else {
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj=mDianHttpAction.mDianHttpResponse.mData;
						mRechargeOrderBean=new RechargeOrderBean();
						// Only the callback URL and the order id are read. optString yields an
						// empty string for a missing key.
						mRechargeOrderBean.mCallbackUrl=obj.optString("callBackUrl");
						mRechargeOrderBean.orderId=obj.optString("id");
						break;
					default:
						// On failure the bean stays null while the server message is forwarded.
						errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if(mCallback!=null){
						mCallback.onCreateRechargeOrderActionCallBack(errorCode, errorMsg, mRechargeOrderBean);
					}
				}
				
			}
		};
		// The user id and product id are passed into the request exactly as given.
		DianRequest mCreateRechargeOrderDianRequest = DianNetWorkApiUtils.getRechargeOrderRequest(uId, pId);
		mDianNetWorkClient.doGet(mCreateRechargeOrderDianRequest, mCreateRechargeOrderActionCallBackListener);
	}

}
