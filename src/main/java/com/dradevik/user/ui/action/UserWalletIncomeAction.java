/*
 * Declares loading a user's wallet trading details and sending wallet info with a mobile version.
 * The listener gets a status, plus a TradingDetail list for the first request.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.TradingDetail;

import java.util.List;

public interface UserWalletIncomeAction extends BaseCallBackAction<UserWalletIncomeAction.OnUserWalletIncomeListener> {

	public void getUserWalletIncome(String userId);

	public void receiptReadedWalletInfo(String userId, String mobileVersion);

	public static interface OnUserWalletIncomeListener {

		public void onGetUserWalletIncomeCallback(int status, List<TradingDetail> tradingLis);
		
		public void onReceiptReadedWalletInfo(int status);
	}
}
