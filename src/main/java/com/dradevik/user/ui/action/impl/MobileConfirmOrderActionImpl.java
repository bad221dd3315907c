/*
 * Commits a phone order in stages. The order and its products are first saved to the local order
 * database, and the returned local id is written to the "UInfo" preferences. A first GET then
 * fetches a random number r and a server timestamp. The location and mobile are encrypted with r
 * as the key, and a second GET submits the order. When the submit succeeds, the server's order id
 * is written to the local row. Results reach the constructor's listener through
 * onCommitMobileOrderActionCallback as an error code plus an order id that is empty unless the
 * submit succeeded.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.dradevik.user.custom.udid.OpenUDID_manager;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.MobileConfirmOrderAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dao.MobileOrderDao;
import com.dradevik.user.ui.dao.impl.MobileOrderDaoImpl;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.Encryption;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.client.methods.HttpPost;

public class MobileConfirmOrderActionImpl extends BaseHttpActionImpl<MobileConfirmOrderAction.OnMobileConfirmOrderActionListener> 
implements MobileConfirmOrderAction{
	//订单数据 DB
	private MobileOrderDao mobileOrderDao = null;
	/**
	 * May be null; every callback in this class checks it before calling, so results are then
	 * dropped.
	 */
	private OnMobileConfirmOrderActionListener confirmOrderActionListener;
	private SharedPreferences mSpPreferences =null;
	/**
	 * Compared against the attempt count in sendSubmitMobileOrder; at or above it, code 7 is
	 * reported and no request is sent.
	 */
	private final int MAX_COUNT=3;
	public MobileConfirmOrderActionImpl(Context context,OnMobileConfirmOrderActionListener confirmOrderActionListener){
		super(context);
		this.confirmOrderActionListener = confirmOrderActionListener;
		mobileOrderDao = new MobileOrderDaoImpl(context);
		// Mode 0 is the private mode; the file keeps the latest local order id under "order_Id".
		mSpPreferences = context.getSharedPreferences("UInfo", 0);
	}
	@Override
	public void onAddMobileOrderAction() {
	}
	/**
	 * The lock covers only the local insert, the preference write and the dispatch of the first
	 * request; the network responses arrive later in callbacks outside it.
	 */
	@Override
	public synchronized void onCommitMobileOrderAction(Shop shop,String mobile,String totalPrice,LinkedHashMap<String, Product> products){
		//  ------------ 增加订单信息到数据库
		OrderBean mOrderBean = new OrderBean();
		//  订单的时间
		Time time = new Time();
		time.setToNow();
		mOrderBean.create_day = time.monthDay;
		// Time.month is zero-based, so 1 is added to store the calendar month.
		mOrderBean.create_month = time.month+1;
		mOrderBean.create_year = time.year;
		mOrderBean.mobile=mobile;
		mOrderBean.shopid=shop.sId;
		mOrderBean.shopname=shop.sName;
		// parseDouble throws NumberFormatException for a non-numeric price, before anything is
		// saved.
		mOrderBean.total = Double.parseDouble(totalPrice);
		// No zero padding is applied, so month index 2 and day 5 end in "-3-5".
		mOrderBean.ot =mOrderBean.create_year+"-"+mOrderBean.create_month+"-"+mOrderBean.create_day;
		mOrderBean.createTime = time.toMillis(true);
		mOrderBean.productList = new ArrayList<OrderProductsBean>();
		// Each product, in the map's insertion order, becomes one order line with its buy count,
		// current price, id and name.
		for(Product p : products.values()){
			OrderProductsBean productsBean = new OrderProductsBean();
			productsBean.counts = p.mBuyCounts;
			productsBean.price = p.curr_price;
			productsBean.id = p.pId;
			productsBean.name = p.pName;
			mOrderBean.productList.add(productsBean);
		}
		DLog.d("  mOrderBean.shopId ------------> "+shop.sId);
		// The local id is kept so that the server's order id can later be attached to this row
		// through updateMobileOrderID.
		Long orderId =  mobileOrderDao.inserOrder(mOrderBean);
		// commit writes synchronously; a null orderId would throw here when unboxed to long.
		mSpPreferences.edit().putLong("order_Id", orderId).commit();
		DianPoint 	mDianPoint = getCurrentUseLocationDianPint();
		// The attempt count starts at 1, which is below MAX_COUNT, so the token request is sent.
		sendSubmitMobileOrder(1,3,mobile,shop.sId,shop.sName,shop.distance,totalPrice,mDianPoint.lat,mDianPoint.log, products, orderId);
	}
	
	private void sendSubmitMobileOrder(final int count,final int maxCount,final String mobile,final long sId,final String sName,final int dist,
			final String totalPrice,final double lat,final double lng,final LinkedHashMap<String, Product> products,final Long mNativeOrderId){
		if(count >= MAX_COUNT){
			if(confirmOrderActionListener!=null)confirmOrderActionListener.onCommitMobileOrderActionCallback(7, "");
		}else{
			String udid ="";
			// udid stays empty when OpenUDID_manager has not been initialized.
			if (OpenUDID_manager.isInitialized()) {
				udid = OpenUDID_manager.getOpenUDID();
			}
			DLog.d("UDID  --- >"+udid);
			// Captured so the round trip of the token request can be measured in the callback.
			final Long  oldTime = System.currentTimeMillis();
			DianRequest mTokenIdDianRequest = DianNetWorkApiUtils.getTelOrderVDianRequest(udid, mobile);
			DianNetWorkCallbackListener  mTokenIdCallbackListener = new DianNetWorkCallbackListener() {
				@Override
				public void onCallbackListener(DianHttpAction mDianHttpAction) {
					// A null response is reported as code 7 with an empty order id.
					if(DianHttpAction.isNull(mDianHttpAction)) {onCallback(7, "");return;}
					switch (mDianHttpAction.mDianHttpResponse.errorCode) {
						case 0:
							int randNum = mDianHttpAction.mDianHttpResponse.mData.optInt("r");
							Long servTime = mDianHttpAction.mDianHttpResponse.mData.optLong("ts");
							// The elapsed time is floored at 10 ms and added to ts; for example,
							// ts 5000 with 4 ms elapsed gives 5010.
							Long time = System.currentTimeMillis() - oldTime ;
							if(time < 10)time = (long) 10;
							servTime = servTime+time ;
							DLog.d("servTime -->" + servTime);
							String url =DianNetWorkApiUtils.URL_IP + "/tel_order/submit";
								HttpPost post = new HttpPost(url);
								String info ="";
								// info becomes "lng#lat", with "#mobile" appended only when a
								// mobile is present.
								if(SystemUtils.isEmpty(mobile)){
									info=lng+"#"+lat;
								}else{
									info=lng+"#"+lat+"#"+mobile;
								}
								DLog.d("加密前:"+info);
								// The key is r as a decimal string; the encrypted text is sent
								// with the submit request.
								info =  Encryption.DdRC4(info, String.valueOf(randNum));
								DLog.d("加密后:"+info);
								// The UDID is read again at response time rather than reused from
								// the outer call.
								String udid ="";
								if (OpenUDID_manager.isInitialized()) {
									udid = OpenUDID_manager.getOpenUDID();
								}
							onCommitMobileOrder(mobile, sId, sName, dist,
									totalPrice, lat, lng, products,mNativeOrderId,udid, info);
							break;
						default:
							// Any non-zero token code goes straight to the listener, and no submit
							// is sent.
							onCallback(mDianHttpAction.mDianHttpResponse.errorCode, "");
							break;
					}
				}
				void onCallback(int errorCode,String orderId){
					if (confirmOrderActionListener != null) { confirmOrderActionListener.onCommitMobileOrderActionCallback(errorCode,orderId);}
				}
			};			
			mDianNetWorkClient.doGet(mTokenIdDianRequest,mTokenIdCallbackListener);
		}
	}
	
	/**
	 * Second stage: it runs only after a token response with code 0 and receives the encrypted
	 * info built there.
	 */
	private void onCommitMobileOrder(final String mobile,long sId,String sName,int dist,
			String totalPrice,double lat,double lng,
			final LinkedHashMap<String, Product> products,final Long mNativeOrderId,String udid,String info){
		DianRequest mTokenIdDianRequest = DianNetWorkApiUtils.getTelOrderCommitDianRequest(sId, sName, 
				String.valueOf(dist), lng, lat,totalPrice,
				products,udid,info);
		DianNetWorkCallbackListener  mTokenIdCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if(DianHttpAction.isNull(mDianHttpAction)) {onCallback(7, "");return;}
				String orderId ="";
				switch (mDianHttpAction.mDianHttpResponse.errorCode) {
					case 0:
						// On code 0, the server's orderid is stored against the local row; on
						// other codes orderId stays empty.
						orderId = mDianHttpAction.mDianHttpResponse.mData.optString("orderid");
						mobileOrderDao.updateMobileOrderID(mNativeOrderId, orderId);
						break;
					default:
						break;
				}
				// The listener gets the server's code for both success and failure.
				onCallback(mDianHttpAction.mDianHttpResponse.errorCode, orderId);
			}
			void onCallback(int errorCode,String orderId){
				if (confirmOrderActionListener != null) {
					confirmOrderActionListener.onCommitMobileOrderActionCallback(errorCode,orderId);
				}
			}
		};			
		mDianNetWorkClient.doGet(mTokenIdDianRequest,mTokenIdCallbackListener);
	}
}
