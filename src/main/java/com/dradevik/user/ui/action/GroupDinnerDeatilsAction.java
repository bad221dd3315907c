/*
 * Handles a group-dinner order: it loads the order's details, reloads them with a type, calls the
 * order, cancels it, and fetches shops for a number and time. The pull callback returns the same
 * mType it was given, so the receiver can tell which reload finished.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.GroupDinnerShopApiBean;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;

public interface GroupDinnerDeatilsAction extends
		BaseCallBackAction<GroupDinnerDeatilsAction.OnGroupDinnerDeatilsActionListener> {
	public void onGroupDinnerOrderDeatilsAction(String orderId);

	public void onPullGroupDinnerOrderDeatilsAction(String orderId, int mType);

	public void onGroupDinnerCallOrderAction(String groupDinnerId, String orderId);

	public void onCancelGroupDinnerOrderAction(String orderId);

	public void onGetGroupDinnerShopsAction(String number, String mTime);

	public interface OnGroupDinnerDeatilsActionListener {
		public void onGroupDinnerOrderDeatilsActionCallback(int success,GdOrder mGdOrder);

		public void onCancelGroupDinnerOrderActionCallback(int success);

		public void onPullGroupDinnerOrderDeatilsActionCallback(int success, int mType,GdOrder mGdOrder);

		public void onGroupDinnerCallOrderActionCallback(int success);

		public void onGetGroupDinnerShopsActionCallback(int success,GroupDinnerShopApiBean mBean);
	}
}
