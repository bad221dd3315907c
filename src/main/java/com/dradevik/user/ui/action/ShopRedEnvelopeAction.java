/*
 * Declares red envelope requests for a user identified by a long id and a token: listing all
 * envelopes, grabbing one by id, and fetching the luck records. Results come back through three
 * listener callbacks, each with an int status.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.RedEnvelopeOrderBean;
import com.dradevik.user.ui.bean.RedEnverlopeOrderResultBean;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;

import java.util.ArrayList;

public interface ShopRedEnvelopeAction extends BaseCallBackAction<ShopRedEnvelopeAction.OnShopRedEnvelopeActionListener>{


    public void getsALLRedEnvelope(long userId,String token);
    
    /**
     * The envelope id is a String, while the user id is a long.
     */
    public void gradRedEnvelope(long userId,String token,String redEnvelopeId);
    
    //查看手气记录
	public void getOperationListRedEnvelope(long userId,String token);

    /**
     * The callbacks get a list of ShopRedEnvelopeBean, a list of RedEnvelopeOrderBean, or a single
     * RedEnverlopeOrderResultBean.
     */
    public static interface OnShopRedEnvelopeActionListener{
        //获取商家红包
        public void onGetGroupDinnerRedEnvelopeDetailsCallBack(int status,ArrayList<ShopRedEnvelopeBean> listRed);
        //手气红包目录表
        public void OnGetShopRedEnvelopeOperAtionListCallBack(int status,ArrayList<RedEnvelopeOrderBean> listRedEn);
        //订单详情
        public void onGetShopRedEnvelopeOrderDetailsCallBack(int status,RedEnverlopeOrderResultBean redEnOrderBean);
    }
}
