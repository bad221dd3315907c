/*
 * Sends three group-dinner requests over GET: deleting a dinner, a member leaving one, and
 * cancelling all of a dinner's orders. Each result goes to the listener held in the base class's
 * mCallback. Each method builds its callback first, hands it with the request to
 * mDianNetWorkClient.doGet and returns at once. The result arrives later through that callback.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerMoreAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class GroupDinnerMoreActionImpl extends
		BaseHttpActionImpl<GroupDinnerMoreAction.GroupDinnerMoreActionListener> implements
		GroupDinnerMoreAction {
	public GroupDinnerMoreActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onDelectGroupDinnerAction(String rrId, String mobile) {

		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// errorCode starts at 7, and that 7 is what the listener gets when
				// DianHttpAction.isNull reports no usable action; otherwise the server's code
				// replaces it.
				int errorCode = 7;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					// mCallback is checked on every path, so when no listener is set the result is
					// dropped rather than throwing.
					if (mCallback != null) {
						mCallback.onDelectGroupDinnerActionCallback(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					// The switch has only a default branch, so every server code, 0 included, goes
					// to the listener unchanged; case labels would be needed here to treat a code
					// differently.
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback
									.onDelectGroupDinnerActionCallback(errorCode);
						}
						break;
					}
				}
			}

		};

		DianRequest mDianRequest = DianNetWorkApiUtils
				.getDelectGroupDinnerDataRequest(rrId, mobile);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);

	}

	@Override
	public void onExitGroupDinnerAction(String rrId, String mobile,
			String leaderMobile) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// Same pattern as the delete callback: 7 when the action is null, else the
				// server's code, forwarded through onExitGroupDinnerActionCallback.
				int errorCode = 7;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onExitGroupDinnerActionCallback(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback
									.onExitGroupDinnerActionCallback(errorCode);
						}
						break;
					}
				}
			}

		};

		DianRequest mDianRequest = DianNetWorkApiUtils
				.getMemberExitGroupDinnerDataRequest(rrId,mobile);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);

	}
	

	@Override
	public void onCancelAllOrderAction(String rrId) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// Same pattern again, reported through onCancelAllOrderActionCallBack; only rrId
				// identifies the dinner whose orders are cancelled.
				int errorCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onCancelAllOrderActionCallBack(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback.onCancelAllOrderActionCallBack(errorCode);
						}
						break;
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getCancelGroupDinnerAllOrderDataRequest(rrId);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
