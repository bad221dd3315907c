/*
 * Comment form for a regular order. It reuses the BaseOrderCommentView inputs and hands the data
 * to OrderCommentActionImpl, which gets the host Context as its result listener. The isPay flag
 * given at construction is passed on unchanged with each submission.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.view.View;

import com.dradevik.user.ui.action.impl.OrderCommentActionImpl;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.List;

public class OrderCommentView extends BaseOrderCommentView{
	private OrderCommentActionImpl mOrderCommentAction = null;
	boolean isPay = false;
	
	public OrderCommentView(Context context,View contentView,String orderID,boolean isPay,List<OrderProductsBean> productLists) {
		super(context,contentView,orderID,productLists);
		this.isPay = isPay;
	}

	@Override
	void onCreateViews(View top) {
		// The cast requires the hosting Context to implement OnOrderCommentActionListener;
		// otherwise a ClassCastException is thrown.
		mOrderCommentAction = new OrderCommentActionImpl(mContext,(OrderCommentActionImpl.OnOrderCommentActionListener) mContext);
	}

	@Override
	void onOrderCommitAction(View v) {
		UserData mData = UserDataUtils.mUserData;
		if(mData==null||SystemUtils.isEmpty(mData.mobile)||SystemUtils.isEmpty(mData.pwd)){
			SystemUtils.showMessage(mContext, "请登录后再进行评价");
			return;
		}
		int speed = getCurrentSpeed();
		String comment = mCommentText.getText().toString();
		String praise = getPraiseDishInfo();
		if(speed==0&&SystemUtils.isEmpty(comment)&&SystemUtils.isEmpty(praise)){
			SystemUtils.showMessage(mContext, "请至少填写一项内容");
			return;
		}
		// The loading view appears only after both checks have passed.
		showLoadingView();
		// Creates the action here if a submit arrives before onCreateViews has created it.
		if (mOrderCommentAction == null)
			mOrderCommentAction = new OrderCommentActionImpl(mContext,(OrderCommentActionImpl.OnOrderCommentActionListener) mContext);

		mOrderCommentAction.onOrderCommentAction(isPay,mData, orderId,speed, praise, comment);
	}
}
