package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.UserData;

public interface AccountAction extends BaseCallBackAction<AccountAction.OnAccountActionLisetner> {
	public void onLoginAction(String phone, String authCode, String baiduString);

	public void onGetAuthCodeAction(String phoneNum, BaiduPullAcctount mBaiduPullAcctount);

	// 更新用户信息
	public void onUdateUserInfoAction(UserData mUserData );

	/**
	 * onGetAuthCodeActionCallBack takes serialNo before errorMsg, unlike the other two callbacks.
	 */
	public interface OnAccountActionLisetner {
		/**
		 * 用户登录api回调函数 Success:返回登录用户的信息 Fail:返回错误码和信息
		 * 
		 * @param success
		 * @param errorMsg
		 *            错误信息
		 * @param userInfo
		 *            用户实体类
		 */
		public void onLoginActionCallBack(int success, String errorMsg, UserData userInfo);

		/**
		 * 获取验证码API Success:返回 验证码提示信息 Fail :返回错误码和错误信息
		 * 
		 * @param success
		 * @param errorMsg
		 *            错误信息
		 * @param serialNo
		 */
		public void onGetAuthCodeActionCallBack(int success, String serialNo, String errorMsg);

		/**
		 * 更新用户信息
		 * @param success
		 *            
		 * @param errorMsg
		 *            返回用户提示信息
		 * @param userInfo
		 *            用户实体类
		 */
		public void onUpdateUserInfoActionCallBack(int success, String errorMsg, UserData userInfo);

	}
}
