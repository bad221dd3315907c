/*
 * Declares sending feedback and paging through a user's feedback history by type.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.Feedback;

import java.util.ArrayList;

public interface MyFeedBackAction extends BaseCallBackAction<MyFeedBackAction.OnMyFeedBackActionListener> {

	//意见反馈
	public void onSendFeedBackAction(String userId, int page, String content);

	//查找我的意见反馈记录
	public void onFindMyFeedBackHistroyAction(String userId, int type, int page);

	/**
	 * Sending gets back one Feedback with a status, and the history gets a status, an int type and
	 * a list of Feedback.
	 */
	public static interface OnMyFeedBackActionListener {
		
//		意见反馈
		public void onSendFeedBackActionCallback(int status, Feedback feedBack);
		//我的评论信息
		public void onFindMyFeedBackHistroyActionCallback(int status, int type, ArrayList<Feedback> fBackses);
	}
}
