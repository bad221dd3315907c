/*
 * Submits a shop review (speed score and message) for a user through the shared network client. It
 * reports the outcome, with the credit value from the response, to the listener set on it. The
 * class is deprecated, and onCommentShopInfosAction has an empty body, so nothing here calls
 * onCommentShopInfosActionCallback.
 */
package com.dradevik.user.ui.action.impl;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;

/**
 *  评论点业务类
 */
@Deprecated
public class CommentShopAction {

	private DianNetWorkClient mDianNetWorkClient = null;
	private OnCommentShopActionListener mCommentShopActionListener = null;
  
    
	
	public CommentShopAction() {
		//获取网络操作连接
		mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
	}


	/**
	 * 评论点监听类
	 * @param mCommentShopActionListener
	 */
	public void setOnCommentShopActionListener(
			OnCommentShopActionListener mCommentShopActionListener) {
		this.mCommentShopActionListener = mCommentShopActionListener;
	}
	

	
	/***
	 * 获取点评所需信息
	 * @param mUserData
	 */
	public void  onCommentShopInfosAction(UserData mUserData){
		
		
	}
	
	
	/**
	 * 提交商家上菜信息
	 * @param mUserData
	 * @param shopId
	 * @param speed
	 * @param commentMsg
	 */
	public void  onSumbitCommentShopInfoAction(UserData mUserData,long shopId,int speed,String commentMsg){
		 DianNetWorkCallbackListener onCallbackListener=new DianNetWorkCallbackListener() {
			
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg="";
				// credit stays -1 when there is no response or the code is non-zero. On code 0 it
				// is read with optInt, so a missing credit key gives 0, not -1.
				int credits=-1;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCommentShopActionListener!=null){
						mCommentShopActionListener.onSumbitCommentShopInfoActionCallback(errorCode, errorMsg, -1);
					} 
				}else{
					// Non-zero codes copy the server's errorMsg; code 0 leaves the message empty.
					// The result is dropped when no listener is set.
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						credits=mDianHttpAction.mDianHttpResponse.mData.optInt("credit");
						break;
					default:
						errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if(mCommentShopActionListener!=null){
						mCommentShopActionListener.onSumbitCommentShopInfoActionCallback(errorCode, errorMsg,credits);
					}
				}
			}
		}; 
		DianRequest mDianRequest = DianNetWorkApiUtils.getSumbitShopCommentDianRequest(mUserData, shopId, speed, commentMsg);
		//加入请求队列
		mDianNetWorkClient.doGet(mDianRequest,onCallbackListener);
	}
	
	
	

	/**
	 *  评论页面操作监听接口
	 *
	 */
	public static interface  OnCommentShopActionListener{
		
		/**
		 * 获取对应点评店铺评论数据
		 * @param errorCode
		 * @param errorMsg
		 */
		public void onCommentShopInfosActionCallback(int errorCode,String errorMsg);
		
		
		/**
		 * 提交点评信息
		 * @param errorCode
		 * @param errorMsg
		 * @param credit
		 */
		public void onSumbitCommentShopInfoActionCallback(int errorCode,String errorMsg,int credit);
	}
	
	

}
