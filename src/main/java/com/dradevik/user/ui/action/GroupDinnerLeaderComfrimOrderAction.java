/*
 * Lets the group leader load an order's details and then commit it with the user, table count,
 * contact, number and description. The commit callback returns a code, a message and the real
 * price with its result.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;

public interface GroupDinnerLeaderComfrimOrderAction extends BaseCallBackAction<GroupDinnerLeaderComfrimOrderAction.OnGroupDinnerLeaderComfrimOrderActionListener> {
	public void onGroupDinnerOrderDeatilsAction(String orderId);	
	
	public void onGroupDinnerOrderCommintAction(String orderId, UserData mCurrentUserManage, int table_number,
			String contact_name, String cus_num, String descr);
	
	public interface OnGroupDinnerLeaderComfrimOrderActionListener {
		public void onGroupDinnerOrderDeatilsActionCallback(int success,GdOrder mGdOrder);
		public void onGroupDinnerOrderCommintActionCallback(int i, int code, String msg,double realPrice);
	}
}
