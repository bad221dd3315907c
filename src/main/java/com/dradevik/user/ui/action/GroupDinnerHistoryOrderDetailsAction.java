/*
 * Loads a past group-dinner order by its long id, either in full or filtered, and answers each
 * request with a matching callback carrying a success flag and a GdOrder.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.groupdinner.GdOrder;

public interface GroupDinnerHistoryOrderDetailsAction extends
		BaseCallBackAction<GroupDinnerHistoryOrderDetailsAction.onGroupDinnerHistoryOrderDetailsListener> {

	public void onGetGroupDinnerHistoryOrderDetailsAction(long gdId);

	public void onGetGroupDinnerFiltrationOrderDeatilsAction(long gdId);

	interface onGroupDinnerHistoryOrderDetailsListener {

		public void onGetGroupDinnerFiltrationOrderDeatilsCallBack(int is_success, GdOrder order);

		public void onGetGroupDinnerHistoryOrderDetailsCallBack(int is_success, GdOrder order);
	}

}
