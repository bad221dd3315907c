/*
 * Fetches a shop's comments, or one user's comments on a shop, through the shared network client
 * and reports each outcome to one registered listener. Each public method builds a request with
 * the API utilities and starts an asynchronous GET. An anonymous callback then turns the response
 * into a result code, a message, a parsed ShopComment and a total count. Set the listener before
 * the response arrives, because a null listener silently drops the result.
 */
package com.dradevik.user.ui.action.impl;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.ShopComment;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.SystemUtils;

/**
 * 餐厅评论基础操作类
 */
public class ShopCommentAction {
	
	/**
	 * Taken from the client's shared instance in the constructor, so every action object sends
	 * through the same client.
	 */
	private DianNetWorkClient mDianNetWorkClient = null;
	/**
	 * Only one listener is kept, and a later set replaces it for responses still in flight too.
	 */
	private OnShopCommentActionListener mListener;
	
	public ShopCommentAction(){
		mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
	}
	
	public void setOnShopCommentActionListener(OnShopCommentActionListener listener){
		mListener = listener;
	}
	
	public interface OnShopCommentActionListener{
		public void onGetShopAllCommentCallback(int code,String errorMsg,ShopComment mComment,int total);
		public void onGetUserAllShopCommentCallback(int code,String errorMsg,ShopComment mComment,int total,int groupPosition);
	}
	
	/**
	 * 获取餐厅评论
	 */
	public void getShopAllComment(String sid,int numperpag,int flag){
		DianNetWorkCallbackListener listener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Starts at 7, the code reported when there is no response at all or when parsing
				// fails.
				int code = 7;
				String errorMsg = "";
				ShopComment mComment = null;
				int total = 0;
				// With no usable response the listener gets code 7, a fixed retry message, no
				// comment and a total of 0, and the switch below is skipped.
				if(DianHttpAction.isNull(mDianHttpAction)){
					errorMsg = "获取餐厅评论信息失败，刷新试试";
					if(mListener!=null)
						mListener.onGetShopAllCommentCallback(code, errorMsg, null, 0);
				}else{
					code = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (code) {
					case 0:
						try {
							mComment = new ShopComment(mDianHttpAction.mDianHttpResponse.mData);
							// optInt returns 0 when the data has no "total" key, so a missing
							// count reads as zero comments rather than failing.
							total = mDianHttpAction.mDianHttpResponse.mData.optInt("total");
						} catch (Exception e) {
							// Any parse exception becomes code 7 with the fixed message, so the
							// listener never receives a half-built comment.
							mComment = null;
							total = 0;
							code = 7;
							errorMsg = "获取餐厅评论信息失败，刷新试试";
						}
						break;
					// Codes 2 and 4 keep their value and get a local network message, while the
					// comment stays null and the total stays 0.
					case 2:
						errorMsg = "网络信号不好，请稍后再试";
						break;
					case 4:
						errorMsg = "网络中断，请设置网络环境后再试";
						break;
					// Other codes pass through with the server's message, which is replaced by the
					// fixed message when empty; for example, code 5 with an empty message reaches
					// the listener as 5 plus the retry text.
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						if(SystemUtils.isEmpty(errorMsg)){
							errorMsg = "获取餐厅评论信息失败，刷新试试";
						}
						break;
					}
					if(mListener!=null)
						mListener.onGetShopAllCommentCallback(code, errorMsg, mComment, total);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getShopAllCommentDianRequest(sid, numperpag, flag);
		mDianNetWorkClient.doGet(mDianRequest, listener);
	}
	
	/**
	 * 获取用户在单个餐厅的评论,支持分页
	 */
	public void getUserAllShopComment(final int groupPosition,String shopId,String mobile,int numperPage,int flag){
		// Same flow as the shop-wide fetch; groupPosition is captured and handed back unchanged so
		// the caller can match the reply to the position it asked for.
		DianNetWorkCallbackListener listener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int code = 7;
				String errorMsg = "";
				ShopComment mComment = null;
				int total = 0;
				if(DianHttpAction.isNull(mDianHttpAction)){
					errorMsg = "获取该用户评论信息失败，刷新试试";
					if(mListener!=null)
						mListener.onGetUserAllShopCommentCallback(code, errorMsg, null, 0, groupPosition);
				}else{
					code = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (code) {
					case 0:
						try {
							mComment = new ShopComment(mDianHttpAction.mDianHttpResponse.mData);
							total = mDianHttpAction.mDianHttpResponse.mData.optInt("total");
						} catch (Exception e) {
							mComment = null;
							total = 0;
							code = 7;
							errorMsg = "获取餐厅评论信息失败，刷新试试";
						}
						break;
					case 2:
						errorMsg = "网络信号不好，请稍后再试";
						break;
					case 4:
						errorMsg = "网络中断，请设置网络环境后再试";
						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						if(SystemUtils.isEmpty(errorMsg)){
							errorMsg = "获取该用户评论信息失败，刷新试试";
						}
						break;
					}
					if(mListener!=null)
						mListener.onGetUserAllShopCommentCallback(code, errorMsg, mComment, total, groupPosition);
				}
			}
		};
		
		DianRequest mDianRequest = DianNetWorkApiUtils.getUserAllShopCommentDianRequest(shopId, mobile, numperPage, flag);
		mDianNetWorkClient.doGet(mDianRequest, listener);
	}
	
}
