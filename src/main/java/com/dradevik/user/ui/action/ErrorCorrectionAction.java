/*
 * Submits a correction report and requests a verification code for a phone number. Each request is
 * answered by its own callback carrying a success code, plus a message for the code request.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.ErrorCorrectionBean;

public interface ErrorCorrectionAction extends BaseCallBackAction<ErrorCorrectionAction.OnErrorCorrectionActionListener> {
	public void onCommitErrorCorrectionAcion(ErrorCorrectionBean errorCorrectionBean);

	public void onGetAuthCodeAction(String phone, BaiduPullAcctount baiduPullAcctount);

	public interface OnErrorCorrectionActionListener {
		/**
		 * 提交报错纠错信息
		 * 
		 * @param success
		 */
		public void onCommitErrorCorrectionAcionCallback(int success);

		/**
		 * 获取验证码
		 * 
		 * @param success
		 * @param msg
		 */
		public void onGetAuthCodeActionCallback(int success, String msg);
	}
}
