/*
 * Saves a group dinner's morning and afternoon order times with one GET request and passes the
 * resulting code to the listener in mCallback.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerSettingTimeAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class GroupDinnerSettingActionImpl extends
		BaseHttpActionImpl<GroupDinnerSettingTimeAction.OnGroupBuySettingTimeListener> implements
		GroupDinnerSettingTimeAction {

	public GroupDinnerSettingActionImpl(Context context) {
		super(context);
	}

	@Override
	public void saveGroupDinnerOrderTime(long groupbuyId, String mobile,
			String morning, String afternoon) {

		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {

				// The listener gets 7 when the action is null, else the server's code unchanged
				// for every value, since the switch has only a default branch; a null mCallback
				// drops the result.
				int errorCode = 7;

				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onSaveGroupBuyOrderTimeCallback(errorCode);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					default:
						if (mCallback != null) {
							mCallback.onSaveGroupBuyOrderTimeCallback(errorCode);
						}
						break;
					}
				}
			}

		};

		// The request is keyed by groupbuyId and mobile, with the two time strings sent as given.
		DianRequest mDianRequest = DianNetWorkApiUtils
				.saveGroupDinnerTimeDataRequest(groupbuyId, mobile, morning,
						afternoon);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
