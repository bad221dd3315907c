/*
 * Requests the rule data with no arguments and passes the result, with a success code, to the
 * single listener callback.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.DianDianGlogRlue;

public interface DianDianRuleAction extends BaseCallBackAction<DianDianRuleAction.OnDianDianRuleActionListener> {
	public void onGetDianDianRuleAction();

	public interface OnDianDianRuleActionListener {
		public void onGetDianDianRuleActionCallback(int success, DianDianGlogRlue mRlueData);
	}
}
