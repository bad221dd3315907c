/*
 * Declares committing a mobile order for a shop, address and contact, and a parameterless add
 * request.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;

import java.util.LinkedHashMap;

public interface MobileConfirmOrderAction extends BaseCallBackAction<MobileConfirmOrderAction.OnMobileConfirmOrderActionListener>{


	/**
	 * Products come in a LinkedHashMap keyed by String, so iteration keeps insertion order.
	 */
	public void onCommitMobileOrderAction(Shop shop, String address, String contact, LinkedHashMap<String, Product> products);

	public void onAddMobileOrderAction();

	public static interface OnMobileConfirmOrderActionListener {
		
		public void onCommitMobileOrderActionCallback(int status, String message);
		
		/**
		 * The add callback gets a boxed Long shop id and no status.
		 */
		public void onAddMobileOrderActionCallback(Long shopId);
	}
}
