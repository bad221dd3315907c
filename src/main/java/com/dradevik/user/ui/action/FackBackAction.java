/*
 * Pages through feedback by type; the callback returns the requested page index and type with the
 * list, so a result can be matched to its request.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.Feedback;

import java.util.List;

public interface FackBackAction extends BaseCallBackAction<FackBackAction.OnFackBackActionListener> {
	public void onGetMoreFackBackDatasAction(int type, int pageIndex);

	public interface OnFackBackActionListener {

		public void onGetMoreFackBackDatasActionCallback(int success, int pageIndex, int type, List<Feedback> mList);

	}
}
