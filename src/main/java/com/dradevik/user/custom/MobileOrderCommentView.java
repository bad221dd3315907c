/*
 * Collects a speed rating, praised dishes and a text comment for a phone order and sends them to
 * the server as a GET request. The constructor passes the order id and product list to
 * BaseOrderCommentView and keeps the OrderBean and MobileOrderDao. onOrderCommitAction checks the
 * login and the input, then builds the request with DianNetWorkApiUtils and hands it to the shared
 * DianNetWorkClient along with a callback. When the server returns errorCode 0, the callback marks
 * the order as commented in memory and through the DAO, and it shows a success or failure message
 * in every case.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.view.View;

import com.dradevik.user.custom.udid.OpenUDID_manager;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.MobileOrderDao;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class MobileOrderCommentView extends BaseOrderCommentView{

	private MobileOrderDao mobileOrderDao = null;
	private OrderBean mOrderBean = null;
	
	public MobileOrderCommentView(Context context,View contentView,MobileOrderDao mobileOrderDao,OrderBean bean) {
		// bean.orderid is made into a String by concatenation, so bean must not be null here.
		super(context,contentView,bean.orderid+"",bean.productList);
		this.mOrderBean = bean;
		this.mobileOrderDao = mobileOrderDao;
	}

	@Override
	void onCreateViews(View top) {
		
		
	}

	@Override
	void onOrderCommitAction(View v) {
		UserData mData = UserDataUtils.mUserData;
		// Stored login data with a non-empty mobile and pwd is required; otherwise a login prompt
		// is shown and no request is sent.
		if(mData==null||SystemUtils.isEmpty(mData.mobile)||SystemUtils.isEmpty(mData.pwd)){
			SystemUtils.showMessage(mContext, "请登录后再进行评价");
			return;
		}
		int speed = getCurrentSpeed();
		String deviceID = OpenUDID_manager.getOpenUDID();
		String praise = getPraiseDishInfo();
		String comment = mCommentText.getText().toString();
		// At least one of these must be present: a nonzero speed, a non-empty comment or non-empty
		// praise text. For example, speed 0 with an empty comment but some praise still goes
		// through.
		if(speed==0&&SystemUtils.isEmpty(comment)&&SystemUtils.isEmpty(praise)){
			SystemUtils.showMessage(mContext, "请至少填写一项内容");
			return;
		}
		
		DianNetWorkCallbackListener mAuthCodeCallbackListener = new DianNetWorkCallbackListener(){

            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {

                // A null action, as judged by DianHttpAction.isNull, counts as a failed comment
                // and skips the errorCode handling below.
                if (DianHttpAction.isNull(mDianHttpAction)) {
                	SystemUtils.showMessage(mContext, "评论未成功");
                	return;
                }
                
                
              switch (mDianHttpAction.mDianHttpResponse.errorCode) {
                case 0:
                	// Setting cm to 1 saves the commented state. Any nonzero errorCode leaves cm as
                	// it was.
                	mOrderBean.cm = 1;
                	// The DAO write uses the local row key _id, not the server orderid.
                	mobileOrderDao.updateMobileHasComment(mOrderBean._id, mOrderBean.cm);
                	break;
                default:
                      String errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                    break;
                }

               String msg="评论未成功";
                // The success message is shown only when the server returned errorCode 0.
                if(mDianHttpAction.mDianHttpResponse.errorCode==0){
                	msg="评论成功";
                }
               SystemUtils.showMessage(mContext, msg);
			}
			
		};
		
		 DianRequest mAuthCodeDianRequest = DianNetWorkApiUtils.getMobileOrderCommentRequest(deviceID, mData, mOrderBean.shopid, mOrderBean.orderid+"", speed, praise, comment);
         DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
         mDianNetWorkClient.doGet(mAuthCodeDianRequest, mAuthCodeCallbackListener);
         DLog.i("电话订单评论提交 URL："+mAuthCodeDianRequest.getGetRequestUrl());
	}

}
