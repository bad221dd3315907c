/*
 * Sends join-group-dinner requests over GET and passes the server's code to the listener in
 * mCallback. Both methods build their request with getJoinGroupDinnerDataRequest: the confirm path
 * sends the entered pwd, while onGetJoinGroupDinnerAction sends an empty password. Each method
 * reports through its own callback method.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerPwdAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class GroupDinnerPwdActionImpl extends
		BaseHttpActionImpl<GroupDinnerPwdAction.OnGroupDinnerPwdActionListener> implements
		GroupDinnerPwdAction {

	public GroupDinnerPwdActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onConfrimGroupDinnerPwdAction(String mobile, String rrId,
			String pwd) {

		DianRequest mDianRequest = DianNetWorkApiUtils
				.getJoinGroupDinnerDataRequest(mobile, rrId, pwd);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// The listener gets 7 when the action is null; otherwise the server's code is
				// passed unchanged, since the switch has only a default branch.
				int errorCode = 7;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGroupDinnerPwdActionCallBack(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback.onGroupDinnerPwdActionCallBack(errorCode);
						}
						break;
					}
				}
			}

		};

		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void onGetJoinGroupDinnerAction(String mobile, String rrId,
			String pwd) {

		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Same handling as the confirm path, reported through
				// onGetJoinGroupDinnerActionCallback instead.
				int errorCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGetJoinGroupDinnerActionCallback(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback
									.onGetJoinGroupDinnerActionCallback(errorCode);
						}
						break;
					}
				}
			}
		};
		// Passing "" as pwd makes this the same request as the confirm path but without a
		// password.
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getJoinGroupDinnerDataRequest(mobile, rrId, "");
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
