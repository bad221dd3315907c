/*
 * Declares group dinner requests to cancel all orders, leave and delete. Each request has a
 * listener callback that gets only an int status and no data.
 */
package com.dradevik.user.ui.action;

public interface GroupDinnerMoreAction extends BaseCallBackAction<GroupDinnerMoreAction.GroupDinnerMoreActionListener> {

	// 取消该群饭的所有订单
	public void onCancelAllOrderAction(String groupDinnerId);

	// 退出群饭
	public void onExitGroupDinnerAction(String userId, String groupDinnerId, String token);

	//删除群饭
	public void onDelectGroupDinnerAction(String userId, String groupDinnerId);


	public static interface GroupDinnerMoreActionListener {

		/**
		 * Only the exit request takes a token.
		 */
		public void onExitGroupDinnerActionCallback(int status);

		public void onDelectGroupDinnerActionCallback(int status);
		
		public void onCancelAllOrderActionCallBack(int status);

	}
}
