/*
 * Declares fetching recharge products and creating a recharge order for a user and a chosen
 * product id.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.RechargeOrderBean;
import com.dradevik.user.ui.bean.RechargeProduct;

import java.util.ArrayList;

public interface RechargeAction extends BaseCallBackAction<RechargeAction.OnRechargeActionListener>{
	
	// 获取充值的产品
	public void onGetRechargeProductsAction();
	// 生成充值的订单
	public void onCreateRechargeOrderAction(String userId, int rechargeId);
	
	/**
	 * Each callback gets a status and message, plus either the product list or the created
	 * RechargeOrderBean.
	 */
	public static interface OnRechargeActionListener{
		
		public void onGetRechargeProductsActionCallBack(int status, String message,ArrayList<RechargeProduct> products);
		public void onCreateRechargeOrderActionCallBack(int status, String message,RechargeOrderBean orderBean);

	}
}
