/*
 * Changes a group dinner's password by POST and asks for a reset of a forgotten old password by
 * GET, passing each server code to the listener in mCallback. The change path also hands back the
 * caller's checked flag, captured as a final parameter by its callback.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerSettingPwdAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;

public class GroupDinnerSettingPwdActionImpl extends
		BaseHttpActionImpl<GroupDinnerSettingPwdAction.OnGroupDinnerSettingPwdListener> implements
		GroupDinnerSettingPwdAction {

	public GroupDinnerSettingPwdActionImpl(Context context) {
		super(context);
	}

	@Override
	public void saveGroupDinnerNewPwd(long groupbuyId, final String mobile,
			final String new_password, String old_password,final boolean checked) {
		
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// checked is never sent to the server; it only rides along so the listener gets
				// back the value the caller passed in, on the null path as well as the response
				// path.
				int errorCode = 7;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onSaveGroupDinnerNewPwdCallback(errorCode,checked);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					// The single default branch forwards every code, 0 included, unchanged.
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback
									.onSaveGroupDinnerNewPwdCallback(errorCode,checked);
						}
						break;
					}
				}
			}

		};

		DianRequest mDianRequest = DianNetWorkApiUtils
				.saveGroupDinnerNewPwdDataRequest(groupbuyId,mobile,
						new_password, old_password);
		mDianNetWorkClient.doPost(mDianRequest, onCallbackListener);
		// This log line runs after doPost returns, so it marks the hand-off of the request, not
		// its response.
		DLog.i("修改饭团密码：URL"+mDianRequest.url);
	}

	@Override
	public void forgetGroupDinnerOldPwd(long groupbuyId, String mobile) {

		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// Same pattern: 7 when the action is null, otherwise the server's code.
				int errorCode = 7;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onForgetGroupDinnerOldPwdCallback(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback
									.onForgetGroupDinnerOldPwdCallback(errorCode);
						}
						break;
					}
				}
			}

		};

		// Only groupbuyId and mobile are sent; no password goes with this request.
		DianRequest mDianRequest = DianNetWorkApiUtils
				.forgetGroupBuyOldPwdDataRequest(groupbuyId,mobile);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);

	}
	
	
}
