/*
 * Declares a password check for a group dinner and a request to join one. Both take a user id, a
 * group dinner id and a password.
 */
package com.dradevik.user.ui.action;

public interface GroupDinnerPwdAction extends BaseCallBackAction<GroupDinnerPwdAction.OnGroupDinnerPwdActionListener> {

	//验证群饭密码
	public void onConfrimGroupDinnerPwdAction(String userId, String groupDinnerId, String groupDinnerPwd);
	//加入群饭
	public void onGetJoinGroupDinnerAction(String userId, String groupDinnerId, String groupDinnerPwd);

	public static interface OnGroupDinnerPwdActionListener {

		/**
		 * 验证群饭密码回调
		 * @param status
		 */
		public void onGroupDinnerPwdActionCallBack(int status);
		/**
		 * The join result gets its own status callback, apart from the password check.
		 */
		public void onGetJoinGroupDinnerActionCallback(int status);

	}
}
