/*
 * Fetches a rule object from the server and delivers it to the registered listener.
 * onGetDianDianRuleAction sends a request built by DianNetWorkApiUtils through the inherited
 * client. The anonymous listener parses the data into a DianDianGlogRlue only when the response
 * code is 0.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.DianDianRuleAction;
import com.dradevik.user.ui.bean.DianDianGlogRlue;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

public class DianDianRuleActionImpl extends BaseHttpActionImpl<DianDianRuleAction.OnDianDianRuleActionListener>
		implements DianDianRuleAction {

	public DianDianRuleActionImpl(Context context) {
		super(context);
	}

	@Override
	public void onGetDianDianRuleAction() {
		 DianNetWorkCallbackListener mCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				DianDianGlogRlue dianGlogRlue=null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					onCallBack(errorCode,dianGlogRlue);
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						// Only a code of 0 creates the object. Any other code, or a null action,
						// reaches the listener with a null rule, so receivers must check the code
						// before using it.
						dianGlogRlue=new DianDianGlogRlue();
						dianGlogRlue.toDianDianRuleApi(mDianHttpAction.mDianHttpResponse.mData);
						break;
					default:
						break;
					}
					onCallBack(errorCode,dianGlogRlue);
				}
			}

			private void onCallBack(int errorCode,
					DianDianGlogRlue dianGlogRlue) {
				if(mCallback!=null){
					mCallback.onGetDianDianRuleActionCallback(errorCode,
							dianGlogRlue);
				}
			}
		 };
		 DianRequest mDianRequest=DianNetWorkApiUtils.getDianDianGlogRuleRequest();
		 mDianNetWorkClient.doGet(mDianRequest, mCallbackListener);
	}

}
