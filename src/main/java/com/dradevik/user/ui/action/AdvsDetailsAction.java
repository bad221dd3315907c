/*
 * Covers an ad's detail screen: load, pull-load and share requests go to the implementation, which
 * reports through OnAdvsDetailsActionListener with one callback per request, plus one for a single
 * item at a list position.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.AdvsBean;
import com.dradevik.user.ui.bean.AdvsDetailsItemBean;

import java.util.ArrayList;

public interface AdvsDetailsAction extends BaseCallBackAction<AdvsDetailsAction.OnAdvsDetailsActionListener> {
	public void onLoadAdvsDetailsAction(AdvsBean advsBean);

	public void onShareAction();

	public void onPullLoadAdvsDetailsAction(AdvsBean advsBean);

	/**
	 * Written without public, yet public anyway, because member types of an interface are
	 * implicitly public and static.
	 */
	interface OnAdvsDetailsActionListener {
		public void onLoadAdvsDetailsCallback(int success, ArrayList<AdvsDetailsItemBean> mLists);

		public void onShareActionCallback(int success, String shareCode);

		public void onPullLoadAdvsDetailsActionCallbakc(int success, ArrayList<AdvsDetailsItemBean> mLists);

		public void onLoadAdvsDetailsItemCallback(int position, AdvsDetailsItemBean mAdvsDetailsItemBean);

	}
}
