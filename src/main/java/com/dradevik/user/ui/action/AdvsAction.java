/*
 * Defines how advertisements load: an implementation takes a location or the application for
 * initial, reload and pull loads, and answers each through its own OnAdvsActionListener callback
 * with a success code, a Cache and an error message.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.bean.Cache;
import com.dradevik.user.ui.bean.DianPoint;

public interface AdvsAction extends BaseCallBackAction<AdvsAction.OnAdvsActionListener> {

	public void onPullLoadAdvsAction(DianPoint mPoint);

	public void onReLoadAdvsAction(DradeVikApp mDradeVikApp);

	public void onInitLoadAdvsAction(DradeVikApp mDradeVikApp);

	public interface OnAdvsActionListener {
		public void onInitLoadAdvsDataCallback(int success, Cache cache, String errorMsg);

		public void onReLoadAdvsDataCallback(int success, Cache cache, String errorMsg);

		public void onPullLoadAdvsDataCallback(int success, Cache cache, String errorMsg);
	}
}
