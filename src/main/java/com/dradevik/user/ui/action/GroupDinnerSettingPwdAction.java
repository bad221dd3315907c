/*
 * Declares saving a new group dinner password and handling a forgotten old one, keyed by a long
 * group dinner id.
 */
package com.dradevik.user.ui.action;

public interface GroupDinnerSettingPwdAction extends BaseCallBackAction<GroupDinnerSettingPwdAction.OnGroupDinnerSettingPwdListener> {

	//保存新密码
	void saveGroupDinnerNewPwd(long groupDinnerId, String oldPwd, String newPwd, String confimPwd, boolean isSettingPwd);

	//忘记旧密码
	void forgetGroupDinnerOldPwd(long groupDinnerId, String name);

	public static interface OnGroupDinnerSettingPwdListener {

		/**
		 * 保存新密码回调
		 * @param status
		 */
		void onSaveGroupDinnerNewPwdCallback(int status, boolean isNew);
		void onForgetGroupDinnerOldPwdCallback(int status);
	}
}
