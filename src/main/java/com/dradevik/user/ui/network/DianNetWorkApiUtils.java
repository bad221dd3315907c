/*
 * Builds DianRequest objects that describe calls to the app's HTTP back end. Almost every static
 * method creates a fresh DianRequest, sets its url to a base address plus an endpoint path,
 * sometimes sets method or callbackCode, and adds parameters through addParam or the
 * addNotURLEncoderParam variant. The two coupon methods at the end return plain URL strings
 * instead. The class holds no instance state; the only shared state is the public static base
 * addresses and VERSION, which are read on each call. Credentials come from UserData (mobile,
 * tokenid, uid and a DdRC4-derived value). Many group-dinner builders finish with a sign parameter
 * computed from the parameters already added, so that call has to come last.
 */
package com.dradevik.user.ui.network;

import android.util.Base64;

import com.dradevik.user.ui.adapter.ShoppingProduct;
import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.ErrorCorrectionBean;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.Encryption;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class DianNetWorkApiUtils {
    /**
     * Base address for most builders. The field is public and not final, and each builder reads it
     * when it is called, so reassigning it changes only the requests built after the change.
     * Builders with a hard-coded full address ignore it.
     */
    public static String URL_IP = "http://user.takeout.example";
    /**
     * Base address for the recharge, immediate-payment and account (wallet) builders.
     */
    public static String BASE_URL_DDPAY = "http://pay.takeout.example";
    /**
     * Read only by getCouponsListUrl and getCouponsHistoryUrl, which return page URLs rather than
     * DianRequest objects.
     */
    public static String base_url = "http://ads.takeout.example:9090/dd_rc";
    /**
     * Read only by getAllShopTypeDianRequest; the error-correction and avatar builders hard-code
     * their own full addresses instead of using this field.
     */
    public static String BASE_URL_2 = "http://www.takeout.example:9090";
    public static String BASE_URL_ADS = "http://ads.takeout.example:9090";
    /**
     * Sent as the v parameter by getHomeShopsDianRequest.
     */
    public static String VERSION = "1.0.0";
    
    /**
     * mUserData must be non-null; reading its first field otherwise throws NullPointerException
     * before any request is returned.
     */
    public static DianRequest getStartAppDianRequest(UserData mUserData){
    	DianRequest request = new DianRequest();
    	String url = URL_IP + "/ucredit/start";
        request.url = url;
        // Many builders set method to -1 and others leave the DianRequest default untouched. The
        // value is passed through unchanged, so a new builder should match whatever its sibling
        // endpoints use.
        request.method = -1;
        request.addParam("m", mUserData.mobile);
        request.addParam("tid", mUserData.tokenid);
        // The p value comes from UserData.DdRC4(), which is computed inside UserData rather than
        // here.
        request.addParam("p", mUserData.DdRC4());
    	return request;
    }
    
    public static DianRequest getAllShopTypeDianRequest() {
    	DianRequest request = new DianRequest();
    	// Uses BASE_URL_2 instead of URL_IP. It adds no parameters and leaves method at its
    	// default.
    	String url = BASE_URL_2+"/dd_op_test/shopcategory/getall";
        request.url = url;
        return request;
    }
    
    public static DianRequest getDianDianGlogRuleRequest(){
    	String url = URL_IP + "/ucredit/info";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        return request;
    }
    
    /**
     * lat and log are boxed Doubles that are unboxed with doubleValue(), so passing null throws
     * NullPointerException.
     */
    public static DianRequest getHomeShopsDianRequest(int uId,String phone,Double lat,Double log){
    	String url = URL_IP + "/shop/shop_info";
    	DianRequest request = new DianRequest();
    	request.url = url;
        request.method = -1;
		// tokenid is always this fixed literal, whatever the caller's state. The user's own id
		// goes in uid.
		request.addParam("tokenid", "911");
		request.addParam("uid", String.valueOf(uId + ""));
	 	request.addParam("m", String.valueOf(phone));
	 	// The longitude goes under the key long; the argument is named log.
	 	request.addParam("long", log.doubleValue());
	 	request.addParam("lat", lat.doubleValue());
	 	request.addParam("v", VERSION);
	 	return request;
    }
    
    public static DianRequest getSingleShopDetailsDianRequest(long shopId) {
    	String url = URL_IP + "/shop/getsinfo";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        // The shop id is added as a numeric long; getClosedShopsDianRequest takes its sid as a
        // String.
        request.addParam("sid", shopId);
        return request;
    }
    
    /**
     * Builds the same parameter set as getAddFollowShopDianRequest; the two differ only in the
     * endpoint path.
     */
    public static DianRequest getRemoveFollowShopDianRequest(UserData mUserData,long shopId) {
    	String url = URL_IP+"/sync_user/del_collect";
    	DianRequest request = new DianRequest();
    	request.url = url;
        request.method = -1;
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile", mUserData.mobile);
        request.addParam("tokenid", mUserData.tokenid);
        // The shop id is turned into text by concatenation, so 1024 is sent as "1024".
        request.addParam("collects",shopId+"");
        request.addParam("pw", mUserData.DdRC4());
    	return request;
    }
    
    public static DianRequest getAddFollowShopDianRequest(UserData mUserData,long shopId) {
    	String url = URL_IP+"/sync_user/add_collect";
    	DianRequest request = new DianRequest();
    	request.url = url;
        request.method = -1;
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile", mUserData.mobile);
        request.addParam("tokenid", mUserData.tokenid);
        request.addParam("collects",shopId+"");
        request.addParam("pw", mUserData.DdRC4());
    	return request;
    }
    
    /**
     * Unlike most builders, this one takes raw strings instead of a UserData and derives pw itself
     * from tId and pwd.
     */
    public static DianRequest getUserDetailsDianRequest(String uId,String moblie,String tId,String pwd) {
        String url = URL_IP + "/ruser/getall";
        DianRequest request = new DianRequest();
        request.url = url;
        // An empty uId, as judged by SystemUtils.isEmpty, is replaced by a fixed literal, so the
        // uid parameter is always present.
        request.addParam("uid", SystemUtils.isEmpty(uId) ? "911" : uId);
        request.addParam("m", moblie);
        request.addParam("tid",tId);
        // The pw value is derived from the token id and the plain password by MenuUtils.DdRC4,
        // with the token passed as the first argument.
        String pw = MenuUtils.DdRC4(tId,pwd);
        request.addParam("pw",pw);
        return request;
    }
    
    public static DianRequest getSeedFeedBackDianRequest(String mobile,int uId,String feedBackMsg,double log,double lat) {
        String url = URL_IP + "/fb/submit";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("mobile", mobile);
        // uid is added as an int, while log and lat are added as doubles under the keys b_Log and
        // b_lat.
        request.addParam("uid", uId);
        request.addParam("ad",feedBackMsg);
        request.addParam("b_Log",log);
        request.addParam("b_lat",lat);
        return request;
    }
    
    /**
     * Targets the same endpoint with the same keys as getUserFeedBackHistoryDianRequest. The only
     * difference is that it uses addNotURLEncoderParam for every value.
     */
    public static DianRequest getUserFeedBackDianRequest(String mobile,double log,double lat,int page,int count) {
        String url = URL_IP + "/fb/recv";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addNotURLEncoderParam("mobile",mobile);
        request.addNotURLEncoderParam("b_lng",log);
        request.addNotURLEncoderParam("b_lat",lat);
        // The page key is an upper-case P here and in the history builder;
        // getMoreFackBackDianRequest sends a lower-case p.
        request.addNotURLEncoderParam("P", page);
        request.addNotURLEncoderParam("c",count);
        return request;
    }
    
    public static DianRequest getUserFeedBackHistoryDianRequest(String mobile,double log,double lat,int page,int count) {
        String url = URL_IP + "/fb/recv";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("mobile",mobile);
        request.addParam("b_lng",log);
        request.addParam("b_lat",lat);
        request.addParam("P", page);
        request.addParam("c",count);
        return request;
    }
    
    /**
     * The four identity values match the ones sent when following or unfollowing a shop, so the
     * server can tie the result to the same user.
     */
    public static DianRequest getUserFollowShopsDianRequest(UserData mData) {
        String url = URL_IP + "/sync_user/get_collect";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid",mData.uid);
        request.addParam("mobile",mData.mobile);
        request.addParam("tokenid",mData.tokenid);
        request.addParam("pw", mData.DdRC4());
        return request;
    }
    
    public static DianRequest getClosedShopsDianRequest(String sid) {
        String url = URL_IP + "/shop/gc";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        // sid arrives as a String and is forwarded unchanged.
        request.addParam("sid",sid);
        return request;
    }
    
    /**
     * Takeout menu categories for a shop. getDishTangShiDianRequest sends the same two parameters
     * to the dine-in counterpart endpoint.
     */
    public static DianRequest getDishWaiMaiFoodItemsDianRequest(long shopId,String mobile){
        String url = URL_IP + "/shop/getitem";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("sid", shopId);
        request.addParam("m", mobile);
        return request;
    }
    
	public static DianRequest getDishWaiMaiFoodItemProductsDianRequest(
			long shopId, int itemId) {
		String url = URL_IP + "/shop/getd";
		DianRequest request = new DianRequest();
		request.url = url;
		request.method = -1;
		// shopId and itemId are added as numbers here; the dine-in variant converts them with
		// String.valueOf first.
		request.addParam("sid", shopId);
		request.addParam("itemid", itemId);
		return request;
	}
    
    public static DianRequest getDishTangShiDianRequest(long shopId, String mobile) {
    	String url = URL_IP + "/shop/getitem_dinein";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("sid", shopId);
        request.addParam("m", mobile);
        return request;
    }
    
	public static DianRequest getDishTangShiFoodItemProductsDianRequest(
			long shopId, int itemId) {
		String url = URL_IP + "/shop/getd_dinein";
		DianRequest request = new DianRequest();
		request.url = url;
		request.method = -1;
		// Both ids are converted to text before being added, for example shop 5 and item 12 become
		// "5" and "12".
		request.addParam("sid", String.valueOf(shopId));
		request.addParam("itemid",String.valueOf(itemId));
		return request;
	}
    
    /**
     * Sends the same endpoint and the same four parameters as getUserEatenFoodCountDianRequest.
     */
    public static DianRequest getFoodEatenCountDianRequest(UserData mUserData) {
        String url = URL_IP + "/user_favor/getcounts";
        //uid mobile tokenid pw
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid",mUserData.uid);
        request.addParam("m",mUserData.mobile);
        request.addParam("tid",mUserData.tokenid);
        request.addParam("pw", mUserData.DdRC4());
        return request;
    }
    
	public static DianRequest getSingleOrderStatusDianRequest(
			UserData mUserData, String orderId) {
		String url = URL_IP + "/user_order/os";
		// uid m oid tid pw
		DianRequest request = new DianRequest();
		request.url = url;
		request.method = -1;
		request.addParam("uid", mUserData.uid);
		request.addParam("m", mUserData.mobile);
		request.addParam("oid", orderId);
		request.addParam("tid", mUserData.tokenid);
		request.addParam("pw", mUserData.DdRC4());
		return request;
	}
    
    /**
     * Identifies the user by mobile, tokenid and pw only; no uid is sent, unlike the order-status
     * builder above.
     */
    public static DianRequest getReminderDianRequest(UserData mUserData,String orderId,String msg) {
        String url = URL_IP + "/user_order/urge";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("mobile",mUserData.mobile);
        request.addParam("tokenid",mUserData.tokenid);
        request.addParam("orderid",orderId);
        request.addParam("msg",msg);
        request.addParam("pw", mUserData.DdRC4());
        return request;
    }
    
    public static DianRequest getCancelOrderDianRequest(UserData mUserData,String orderId,boolean isGroupDinner) {
        String url;
        // The flag chooses between the group-dinner member cancel endpoint and the ordinary order
        // cancel endpoint. The parameters are the same for both.
        if (isGroupDinner) {
        	url = URL_IP + "/rrorder/member_cancel";
		}else{
			url = URL_IP + "/user_order/cancel";
		}
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("mobile",mUserData.mobile);
        request.addParam("tokenid",mUserData.tokenid);
        request.addParam("orderid",orderId);
        request.addParam("pw", mUserData.DdRC4());
        return request;
    }
    
    /**
     * 订单送达确认
     * @param mUserData
     * @param orderId
     * @return
     */
    public static DianRequest getOrderDeliveryDianRequest(UserData mUserData,String orderId) {
        // Uses the same four parameters as the cancel request but targets the
        // delivery-confirmation endpoint.
        String url = URL_IP + "/user_order/confirm";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("mobile",mUserData.mobile);
        request.addParam("tokenid",mUserData.tokenid);
        request.addParam("orderid",orderId);
        request.addParam("pw", mUserData.DdRC4());
        return request;
    }
    
    @Deprecated
    /**
     * 提交订单评论
     * @param mUserData
     * @param orderId
     * @param speed
     * @param msg
     * @return
     */
    public static DianRequest getOrderCommentDianRequest(UserData mUserData,String orderId,int speed,String msg) {
        // The deprecated overload sends the score as rate. The five-argument overload below sends
        // it as speed, adds pid, and posts to a different endpoint.
        String url = URL_IP + "/comment/send";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile",mUserData.mobile);
        request.addParam("oid",orderId);
        request.addParam("rate", speed);
        request.addParam("tid", mUserData.tokenid);
        String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("cm",msg);
        return request;
    }
    
    public static DianRequest getOrderCommentDianRequest(UserData mUserData,String orderId,int speed,String pid,String msg) {
        // This is the overload to use now. Callers must pass pid, which is added last.
        String url = URL_IP + "/comment/save";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile",mUserData.mobile);
        request.addParam("oid",orderId);
        request.addParam("speed", speed);
        request.addParam("tid", mUserData.tokenid);
        String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("cm",msg);
        request.addParam("pid",pid);
        return request;
    }
    
    /**
     * BI 统计
     * @param mUserData
     * @return
     */
    public static DianRequest getOrderHearBeatsDianRequest(UserData mUserData) {
        String url = URL_IP + "/user_order/heartbeat";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        // The uid is concatenated with an empty string, so it is always sent as text.
        request.addParam("uid", mUserData.uid + "");
        request.addParam("m_oid",mUserData.mobile);//订单IDoid为空或oid为“-1，0”
        request.addParam("tokenid",mUserData.tokenid);
        request.addParam("pw",mUserData.DdRC4());
        return request;
    }
    
    
    /**
     * 获取用户当前所有的订单信息的请求实现
     * @param mUserData
     * @return
     */
    @Deprecated
    public static DianRequest getCurrentAllOrderDeatilsDianRequest(UserData mUserData) {
        // The deprecated variant sends a fixed filter in t and no paging. The overload below pages
        // by page and count.
        String url = URL_IP+"/user_order/his";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid",mUserData.uid);
        request.addParam("m_oid",mUserData.mobile);//订单IDoid为空或oid为“-1，0”
        request.addParam("tokenid",mUserData.tokenid);
        request.addParam("t","0");//0：全部；1：待确定；2：已确定；3：服务中；4：取消；5：已完成
        request.addParam("pw",mUserData.DdRC4());
        return request;
    }
    /**
     * 获取用户当前所有的订单信息的请求实现
     * @param mUserData
     * @return
     */
    public static DianRequest getCurrentAllOrderDeatilsDianRequest(UserData mUserData,int page,int size) {
    	String url = URL_IP+"/user_order/getall";
    	DianRequest request = new DianRequest();
    	// Any exception thrown while parameters are added, such as a NullPointerException from a
    	// null mUserData, is printed. The request is still returned, holding whatever was added
    	// before the failure.
    	try {
    		request.url = url;
    		request.method = -1;
    		request.addParam("uid",mUserData.uid);
    		request.addParam("tid",mUserData.tokenid);
    		request.addParam("m",mUserData.mobile);
    		request.addParam("pw",mUserData.DdRC4());
    		request.addParam("page",page);
    		request.addParam("count",size);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return request;
    }
    
    
    /**
     * 获取用户当前单个订单详情信息的请求实现
     * @param mUserData
     * @return
     */
    public static DianRequest getSingleOrderDeratilsDianRequest(UserData mUserData,String mOrderId) {
        String url = URL_IP+"/user_order/so";
        DianRequest request = new DianRequest();
        // The same catch-and-return pattern as the paged order list: a failure leaves a request
        // carrying only the parameters added so far.
        try {
        	request.url = url;
        	request.method = -1;
        	request.addParam("uid",mUserData.uid);
        	request.addParam("m",mUserData.mobile);
        	request.addParam("oid",mOrderId);
        	request.addParam("tid",mUserData.tokenid);
        	request.addParam("pw",mUserData.DdRC4());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return request;
    }
    
    
    public static DianRequest getAllMobileOrdersDianRequest(String udid,int page,int count) {
        DianRequest request = new DianRequest();
        try {
			String url =URL_IP+"/tel_order/his_p";
			
            request.url = url;
            request.method = -1;
            // Concatenation turns a null udid into the text "null" and sends page and count as
            // strings.
            request.addParam("udid",udid+"");
            request.addParam("page",page + "");
            request.addParam("count",count + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return request;
    }
    
    /**
     *获取用户登录授权码
     * @return
     */
    public static DianRequest getUserAuthCodeTokenDianRequest(String mobile,String bChanid,String bUid) {
        DianRequest request = new DianRequest();
        String url =URL_IP+"/ureg/get_token";
        request.url = url;
        request.method = -1;
        // Sends only this fixed q value; the three arguments are not read.
        request.addParam("q", "_app_user_reg_");
        return request;
    }
    /**
     *发送用户登录授权码
     * @return
     */
    public static DianRequest getUserAuthCodeDianRequest(String info,String bChanid,String bUid) {
        DianRequest request = new DianRequest();
        String url =URL_IP+"/ureg/submit";
        request.url = url;
        request.method = -1;
        // Shares the fixed q value with the token request, then adds the channel ids and the info
        // payload supplied by the caller.
        request.addParam("q", "_app_user_reg_");
        request.addParam("b_chanid", bChanid);
        request.addParam("b_uid", bUid);
        request.addParam("info", info);
        return request;
    }
    
    /**
     *获取用户唯一TOKENID
     * @return
     */
    public static DianRequest getUserTokenIdDianRequest(String mobile, double lng, double lat) {
        // No method is set, so the DianRequest default applies.
        DianRequest request = new DianRequest();
        String url =URL_IP+"/tu/get";
        request.url = url;
        request.addParam("m", mobile);
        request.addParam("lng", lng);
        request.addParam("lat", lat);
        return request;
    }
    
    
    /**
     * 用户登陆
     * @return
     */
    public static DianRequest getLoginDianRequest(String mobile, String pwd) {
        String url = URL_IP + "/sms/v";
        
        // Base64.DEFAULT wraps lines and appends a trailing newline, so the encoded mobile ends
        // with a line break. getBytes() uses the platform default charset.
        String account = new String(Base64.encode(mobile.getBytes(),Base64.DEFAULT));
        // The password is sent only as the MenuUtils.MD5 digest, never in plain text.
        String pw = MenuUtils.MD5(pwd);
        
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("m", account);
        request.addParam("pw", pw);
        return request;
    }

    /**
     * 用户信息修改接口
     * @return
     */
    public static DianRequest getUpdateUserInfoDianRequest(UserData mUserData) {
        String url = URL_IP + "/ruser/submit";
        
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("uid", mUserData.uid+"");
        request.addParam("m", mUserData.mobile);
        request.addParam("tid", mUserData.tokenid);
        request.addParam("nm", mUserData.getNickName());
        request.addParam("pw", mUserData.DdRC4());
        // All shipping addresses are flattened into one string by
        // UserData.getAllShippingAddressToString.
        request.addParam("addr", mUserData.getAllShippingAddressToString());
        
        String memos = mUserData.getMemosToString();
        // memo is added only when the memo string is not blank, so an empty memo list omits the
        // key entirely.
        if (!MenuUtils.isBlank(memos)) {
        	request.addParam("memo", memos);
		}
        return request;
    }
    
    /**
     * 获取单个用户下的已吃菜品数量、已吃商家数量、已关注的商家数量、积分
     * 
     * @return
     */
    public static DianRequest getUserEatenFoodCountDianRequest(UserData mUserData) {
        // A duplicate of getFoodEatenCountDianRequest: same endpoint and same parameters.
        String url = URL_IP + "/user_favor/getcounts";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid",mUserData.uid);
        request.addParam("m",mUserData.mobile);
        request.addParam("tid",mUserData.tokenid);
        request.addParam("pw",mUserData.DdRC4());
        return request;
    }
    
	/**
	 * 获取订单流水号
	 * @return
	 */
	public static DianRequest getWaiMaiOrderHeaderDianRequest(UserData mUserData) {

		String url = URL_IP + "/uorder/getv";
		DianRequest request = new DianRequest();
		request.url = url;
		request.method = -1;
		// Every value here goes through addNotURLEncoderParam.
		request.addNotURLEncoderParam("m", mUserData.mobile);
		request.addNotURLEncoderParam("tid", mUserData.tokenid);
		// pw is computed directly from tokenid and pwd with MenuUtils.DdRC4 rather than by calling
		// mUserData.DdRC4().
		String oPwd = MenuUtils.DdRC4(mUserData.tokenid, mUserData.pwd);
		request.addNotURLEncoderParam("pw", oPwd);
		return request;
	}
	
	/**
	 * 外卖订单提交
	 * 
	 * @param mUserData
	 * @param mOrderBean
	 * @param payCode
	 * @param info
	 * @return
	 */
	public static DianRequest getWaiMaiOrderBodyDianRequest(UserData mUserData,
			OrderBean mOrderBean, int payCode, String info, int dist, double lat, double lng) {
		// Submits a takeout order. The user's identity, location and channel ids come first, then
		// order fields from mOrderBean, then the flattened product list, info and paycode. All
		// values use addNotURLEncoderParam, and t is fixed at "3".
		String url = URL_IP + "/uorder/submit_v29";
		DianRequest request = new DianRequest();
		request.url = url;
		request.addNotURLEncoderParam("uid", mUserData.uid);
		request.addNotURLEncoderParam("btel", mUserData.shortPhone);
		request.addNotURLEncoderParam("tid", mUserData.tokenid);
		request.addNotURLEncoderParam("lng", lng);
		request.addNotURLEncoderParam("lat", lat);
		String chanId = "0";
		String userId = "0";
		final BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount
				.getBaiduPullAcctountIinstance();
		// When the account getter returns null, chanId and userId keep their default "0", so both
		// keys are always sent.
		if (mBaiduPullAcctount != null) {
			chanId = mBaiduPullAcctount.getChanId();
			userId = mBaiduPullAcctount.getUserId();
		}
		request.addNotURLEncoderParam("b_chanid", chanId);
		request.addNotURLEncoderParam("b_userid", userId);

		request.addNotURLEncoderParam("sid", mOrderBean.shopid);
		request.addNotURLEncoderParam("sname", mOrderBean.shopname);
		// dist comes from the method argument; the group-dinner builder reads mOrderBean.dist
		// instead.
		request.addNotURLEncoderParam("dist", dist);
		request.addNotURLEncoderParam("send_addr", mOrderBean.addr);
		request.addNotURLEncoderParam("memo", mOrderBean.memo);
		request.addNotURLEncoderParam("total_price", mOrderBean.total);

		DLog.d("getWaiMaiOrderBodyDianRequest -- 优惠码 -------------> "
				+ (mOrderBean.sc == null ? "" : mOrderBean.sc));
		// A null code becomes an empty string, so the sc key is always present. The dine-in
		// builder omits sc when it is blank.
		request.addNotURLEncoderParam("sc",
				mOrderBean.sc == null ? "" : mOrderBean.sc);
		request.addNotURLEncoderParam("t", "3");
		request.addNotURLEncoderParam("dp", mOrderBean.delivery_price);
		request.addNotURLEncoderParam("lbp", mOrderBean.lunchbox_price);
		
		// coupon_id is sent only when the order has a current coupon selected.
		if (mOrderBean.mCurrCoupon != null) {
			request.addNotURLEncoderParam("coupon_id",
					mOrderBean.mCurrCoupon.coupon_id);	
		}
		// 设置产品结构
		StringBuffer sb = new StringBuffer();

		// Each product becomes id,name,count,price; and the entries are appended in list order.
		// For example, products 12 Rice 2 8.5 and 7 Tea 1 3 give "12,Rice,2,8.5;7,Tea,1,3;".
		for (OrderProductsBean mProduct : mOrderBean.productList) {
			sb.append(mProduct.id + "").append(",")
					.append(mProduct.name).append(",")
					.append(mProduct.counts + "").append(",")
					.append(mProduct.price).append(";");
		}

		// Drops the trailing semicolon, turning the example into "12,Rice,2,8.5;7,Tea,1,3". An
		// empty productList leaves length 0, so deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException out of this method; callers must pass at least one
		// product.
		sb.deleteCharAt(sb.length() - 1);
		request.addNotURLEncoderParam("products", sb.toString());
		request.addNotURLEncoderParam("info", info);
		// A payCode of 0 or below sends an empty value, while 5 sends "5".
		request.addNotURLEncoderParam("paycode", (payCode <= 0 ? "" : payCode
				+ ""));
		return request;
	}
    
    
	/**
	 * 外卖订单提交 提交 -- > 多人订餐成员点餐
	 * 
	 * @param mUserData
	 * @param mOrderBean
	 * @param payCode
	 * @param info
	 * @return
	 */
	public static DianRequest getGroupDinnerMemberOrderBodyDianRequest(
			UserData mUserData, String rrId,OrderBean mOrderBean, int payCode, String info, double lat,
			double lng) {
		// Mirrors the takeout submission but adds rrid first, sends sid as text, and takes dist
		// from mOrderBean rather than from an argument.
		String url = URL_IP + "/rrorder/member_submit";
		DianRequest request = new DianRequest();
		request.url = url;
		request.addNotURLEncoderParam("rrid", rrId);
		request.addNotURLEncoderParam("uid", mUserData.uid);
		request.addNotURLEncoderParam("btel", mUserData.shortPhone);
		request.addNotURLEncoderParam("tid", mUserData.tokenid);
		request.addNotURLEncoderParam("lng", lng);
		request.addNotURLEncoderParam("lat", lat);
		String chanId = "0";
		String userId = "0";
		final BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount
				.getBaiduPullAcctountIinstance();
		if (mBaiduPullAcctount != null) {
			chanId = mBaiduPullAcctount.getChanId();
			userId = mBaiduPullAcctount.getUserId();
		}
		
		// Logs the channel ids actually used, including the "0" defaults.
		DLog.e("getGroupDinnerMemberOrderBodyDianRequest ------------>  chanId --- > " + chanId + "  userId ---> " + userId);

		request.addNotURLEncoderParam("b_chanid", chanId);
		request.addNotURLEncoderParam("b_userid", userId);

		request.addNotURLEncoderParam("sid", mOrderBean.shopid + "");
		request.addNotURLEncoderParam("sname", mOrderBean.shopname);
		request.addNotURLEncoderParam("dist",mOrderBean.dist);
		request.addNotURLEncoderParam("send_addr", mOrderBean.addr);
		request.addNotURLEncoderParam("memo", mOrderBean.memo);
		request.addNotURLEncoderParam("total_price", mOrderBean.total);

		DLog.d("getWaiMaiOrderBodyDianRequest -- 优惠码 -------------> "
				+ (mOrderBean.sc == null ? "" : mOrderBean.sc));
		request.addNotURLEncoderParam("sc",
				mOrderBean.sc == null ? "" : mOrderBean.sc);
		request.addNotURLEncoderParam("t", "3");
		request.addNotURLEncoderParam("dp", mOrderBean.delivery_price);
		request.addNotURLEncoderParam("lbp", mOrderBean.lunchbox_price);
		
		if (mOrderBean.mCurrCoupon != null) {
			request.addNotURLEncoderParam("coupon_id",
					mOrderBean.mCurrCoupon.coupon_id);	
		}
		// 设置产品结构
		StringBuffer sb = new StringBuffer();

		for (OrderProductsBean mProduct : mOrderBean.productList) {
			sb.append(mProduct.id + "").append(",")
					.append(mProduct.name).append(",")
					.append(mProduct.counts + "").append(",")
					.append(mProduct.price).append(";");
		}

		// The same trailing-semicolon removal applies, and it has the same requirement of a
		// non-empty productList.
		sb.deleteCharAt(sb.length() - 1);
		request.addNotURLEncoderParam("products", sb.toString());
		request.addNotURLEncoderParam("info", info);
		request.addNotURLEncoderParam("paycode", (payCode <= 0 ? "" : payCode
				+ ""));
		return request;
	}
    
	public static DianRequest getTangShiOrderBodyDianRequest(String baseUrl,
			OrderBean mOrderBean, UserData mUserData, double lng, double lat) {
		DianRequest request = new DianRequest();
		// The caller supplies the complete endpoint address; no base field is used.
		request.url = baseUrl;
		request.addParam("addr", mOrderBean.addr);
		request.addParam("sid", mOrderBean.shopid);
		request.addParam("sname", mOrderBean.shopname);
		request.addParam("dist", mOrderBean.dist);
		request.addParam("tp", mOrderBean.total);
		request.addParam("tid", mUserData.tokenid);
		request.addParam("m", mOrderBean.mobile);
		// pw is derived from the user's tokenid and pwd, while the mobile comes from the order
		// bean rather than from UserData.
		String pw = MenuUtils.DdRC4(mUserData.tokenid, mUserData.pwd);
		request.addParam("pw", pw);

		request.addParam("lng", lng);
		request.addParam("lat", lat);
		request.addParam("t", "3");
		String chanId = "0";
		String userId = "0";
		final BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount
				.getBaiduPullAcctountIinstance();
		if (mBaiduPullAcctount != null) {
			chanId = mBaiduPullAcctount.getChanId();
			userId = mBaiduPullAcctount.getUserId();
		}

		request.addParam("b_chanid", chanId);
		request.addParam("b_userid", userId);

		// sc is added only when it is non-blank, so an empty code leaves the key out.
		if(!MenuUtils.isBlank(mOrderBean.sc)){
		    request.addParam("sc", mOrderBean.sc);
		}

		// memo.trim() is called before the blank check, so mOrderBean.memo must be non-null or a
		// NullPointerException escapes.
		if (!MenuUtils.isBlank(mOrderBean.memo.trim())) {
			request.addParam("memo", mOrderBean.memo);
		}

		// 设置产品结构
		StringBuffer sb = new StringBuffer();

		for (OrderProductsBean mProduct : mOrderBean.productList) {
			sb.append(mProduct.id + "").append(",").append(mProduct.name)
					.append(",").append(mProduct.counts + "").append(",")
					.append(mProduct.price).append(";");
		}

		sb.deleteCharAt(sb.length() - 1);
		// The product string is sent under ps here, not under products as in the takeout builders.
		// An empty product list throws just as it does there.
		request.addParam("ps", sb.toString());
		return request;
	}
	
	/**
     * 初始化用户支付渠道
     * @return
     */
	public static DianRequest getPayModesDianRequest(){
	    String url = URL_IP + "/ddpay/global_info";
        DianRequest request = new DianRequest();
        request.url = url;
        // callbackCode is set only in this builder and getCommitPayModesResultDianRequest; every
        // other request keeps the DianRequest default.
        request.callbackCode = 1;
        // Sends a single fixed ddconf value.
        request.addParam("ddconf", "_DD_CONF_");
	    return request;
	}
	
    /**
     * 提交 支付结果
     * @param mUserData
     * @return
     */
	public static DianRequest getCommitPayModesResultDianRequest(UserData mUserData,String orderId){
        // Reports a completed payment for orderId. pw comes from mUserData.DdRC4(), and the
        // request also sets callbackCode to 1.
        String url = URL_IP + "/user_order/payok";
        DianRequest request = new DianRequest();
        request.url = url;
        request.callbackCode = 1;
        request.addParam("tid", mUserData.tokenid);
        request.addParam("oid", orderId);
		String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("m", mUserData.mobile);
	    return request;
	}
	
	
    /**
     * 提交商家评论 评论 得分
     * @param mUserData
     * @return
     */
    public static DianRequest getSumbitShopCommentDianRequest(UserData mUserData,long shopId,int speed,String commentMsg) {
        // Shares its endpoint with the deprecated order-comment builder, but it identifies the
        // target by sid instead of oid.
        String url = URL_IP+"/comment/send";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile",mUserData.mobile);
        request.addParam("tid", mUserData.tokenid);
        String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("sid",shopId);
        request.addParam("rate",speed);
        request.addParam("cm",commentMsg);
        return request;
    }
    /**
     * 获取商家所有评论
     * @return
     */
    public static DianRequest getShopAllCommentDianRequest(String shopId,int count,int page) {
        String url = URL_IP+"/comment/qryShopAll";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("sid", shopId);
        // count is added before page; the user-scoped variant below uses the same order after its
        // m parameter.
        request.addParam("count",count);
        request.addParam("page",page);
        return request;
    }
    /**
     * 获取用户在某个商家下的评论内容
     * @return
     */
    public static DianRequest getUserAllShopCommentDianRequest(String shopId,String mobile,int count,int page) {
        String url = URL_IP+"/comment/qryOneUser";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("sid", shopId);
        request.addParam("m",mobile);
        request.addParam("count",count);
        request.addParam("page",page);
        return request;
    }
    /**
     * 修改别名和备用手机号
     * @param mUserData
     * @return
     */
    public static DianRequest getUserDataModifiedNiackAndOtherMobileRequest(UserData mUserData,String mNickName,String mOtherMobile) {
        String url = URL_IP+"/ruser/mod_name";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        request.addParam("m", mUserData.mobile);
        request.addParam("tid",mUserData.tokenid);
        request.addParam("pw",mUserData.DdRC4());
        request.addParam("nm",mNickName);
        // The backup mobile goes under bakp, next to the new nickname nm.
        request.addParam("bakp",mOtherMobile);
        return request;
    }
    
    /**
     * 电话点餐订单评论
     * @param mUserData
     * @return
     */
    @Deprecated
    public static DianRequest getMobileOrderCommentRequest(String udid,UserData mUserData,long shopId,String orderId,int speed,String msg) {
        // Deprecated phone-order comment: it adds udid and sid to the fields of the deprecated
        // order comment and sends the score as rate.
        String url = URL_IP + "/comment/send";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        
        request.addParam("udid", udid);
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile", mUserData.mobile);
        request.addParam("sid", shopId);
        request.addParam("oid", orderId);
        request.addParam("rate", speed);
        request.addParam("tid", mUserData.tokenid);
        String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("cm", msg);
        return request;
    }
    
    
    /**
     * 电话点餐订单评论
     * @param mUserData
     * @return
     */
    public static DianRequest getMobileOrderCommentRequest(String udid,UserData mUserData,long shopId,String orderId,int speed,String pid,String msg) {
        // The current phone-order comment: it posts to the save endpoint, sends speed rather than
        // rate, and appends pid last.
        String url = URL_IP + "/comment/save";
        DianRequest request = new DianRequest();
        request.url = url;
        request.method = -1;
        
        request.addParam("udid", udid);
        request.addParam("uid", mUserData.uid);
        request.addParam("mobile", mUserData.mobile);
        request.addParam("sid", shopId);
        request.addParam("oid", orderId);
        request.addParam("speed", speed);
        request.addParam("tid", mUserData.tokenid);
        String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("cm", msg);
        request.addParam("pid", pid);
        return request;
    }
    
    
    /**
     * 检测 app是否需要更新
     * @param versionName 版本名称
     * @param mobile 手机号
     * @param lat 用户的 最近一次城市的纬度数据
     * @param lng 用户的 最近一次城市的经度数据
     * @return
     */
    public static DianRequest getAppNewVersionRequest(String versionName,String mobile,double lat,double lng){
    	DianRequest request = new DianRequest();
        final String url = URL_IP + "/getnew";
        request.url = url;
        request.method = -1;
        request.addParam("ver", versionName);
        // t is always "1".
        request.addParam("t", "1");
        // m is omitted when mobile is empty according to SystemUtils.isEmpty, so anonymous checks
        // still work.
        if (!SystemUtils.isEmpty(mobile)) {
        	request.addParam("m", mobile);
		}
        request.addParam("lat", lat);
        request.addParam("lng", lng);
        return request;
    } 
    
    /**
     * 获取充值项目号
     * @return
     */
    public static DianRequest getActivedProductsRequest(){
    	DianRequest request = new DianRequest();
        // Uses BASE_URL_DDPAY and sends no parameters.
        String url = BASE_URL_DDPAY+ "/advanceRecharge/getActivedProducts";
        request.url = url;
        return request;
    }
    /**
     * 创建充值订单
     * @param uId
     * @param mProductId
     * @return
     */
    public static DianRequest getRechargeOrderRequest(String uId,int mProductId){
    	DianRequest request = new DianRequest();
        String url = BASE_URL_DDPAY+ "/advanceRecharge/createOrder";
        request.url = url;
        // productId is added as an int and uid as the given string.
        request.addParam("productId", mProductId);
        request.addParam("uid", uId);
        return request;
    }
    
    /**
     * 
     * 钱包充值订单
     * @param mUserData
     * @param orderId
     * @param payAmount
     * @param totalPrice
     * @param payChannelCode
     * @return
     */
    public static DianRequest getAccountDianDianPayRequest(UserData mUserData,String orderId,double payAmount,double totalPrice,int payChannelCode){
    	DianRequest request = new DianRequest();
        // Both amounts are doubles added as numbers. The payment channel is passed as an int code.
        String url = BASE_URL_DDPAY+ "/immediateRecharge/createOrder";
        request.url = url;
        request.addParam("m", mUserData.mobile);
        request.addParam("tid", mUserData.tokenid);
        String pw = mUserData.DdRC4();
        request.addParam("pw", pw);
        request.addParam("oid", orderId);
        request.addParam("uid", mUserData.uid);
        request.addParam("payAmount", payAmount);
        request.addParam("total_price", totalPrice);
        request.addParam("payChannelCode", payChannelCode);
        return request;
    }
    
    
   
    
    /**
     * 获取用户的账户信息
     * @param uId
     * @return
     */
    public static DianRequest getAccountBalanceRequest(String uId){
    	DianRequest request = new DianRequest();
    	String url = BASE_URL_DDPAY + "/account/getAccountBalance";
        request.url = url;
        request.addParam("uid", uId);
        return request;
    }
    
    /**
     * 获取钱包交易明细
     * @param uId
     * @param cPage
     * @param cPageSize
     * @return
     */
    public static DianRequest getAccountTradingDetailsRequest(String uId,int typeId,int cPage,int cPageSize){
    	DianRequest request = new DianRequest();
    	String url = BASE_URL_DDPAY + "/account/getAccountDetailBillPage";
        request.url = url;
        request.addParam("uid", uId);
        request.addParam("page", cPage);
        request.addParam("count", cPageSize);
        // typeId is optional: any negative value, such as -1, omits it, while 0 and above are
        // sent.
        if(typeId >= 0){
        	request.addParam("typeId",typeId);
	    }
        return request;
    }
    
    /**
     * 获取钱包 收入
     * @param uId
     * @return
     */
    public static DianRequest getUserWalletIncomeRequest(String uId){
    	DianRequest request = new DianRequest();
    	// Queries the same endpoint as getAccountTradingDetailsRequest with a fixed filter: type
    	// 1, up to 999 rows, and readFlag 0. No page parameter is sent.
    	String url = BASE_URL_DDPAY+ "/account/getAccountDetailBillPage";
        request.url = url;
        request.addParam("uid", uId);
        request.addParam("typeId", 1); // 收入
        request.addParam("count", 999);
        request.addParam("readFlag", 0);
        request.url = url;
        return request;
    }
    
    
    /**
     * 标记钱包信息已读
     * @param uId
     * @return
     */
     public static DianRequest getReceiptReadedWalletInfoRequest(String uId,String billId){
    	 DianRequest request = new DianRequest();
    	 // Marks one bill, identified by billId, for the given uid.
    	 String url = BASE_URL_DDPAY + "/account/setAccountDetailBillRead";
    	 request.url = url;
    	 request.addParam("uid", uId);
    	 request.addParam("billId", billId);
    	 return request;
     }
    /**
     * 获取退款类型
     * @return
     */
     public static DianRequest getRefundTypesRequest(){
     	DianRequest request = new DianRequest();
     	// Sends no parameters; the list of refund types comes from the server.
     	String url = URL_IP + "/uorder/refund_type";
     	request.url = url;
     	return request;
     }
    /**
     * 申请 退货
     * @param mUserData 
     * @param mOrderId 订单号
     * @param typeId 退款类型 int
     * @param mResson 退货原因
     * @return
     */
    public static DianRequest getChargeBackRequest(UserData mUserData,String mOrderId,int typeId,String mResson){
    	DianRequest request = new DianRequest();
    	String url = URL_IP + "/uorder/askfor_refund";
    	request.url = url;
    	
    	request.addParam("m", mUserData.mobile);
    	request.addParam("oid", mOrderId);
    	request.addParam("tid", mUserData.tokenid);
    	request.addParam("pw", mUserData.DdRC4());
    	request.addParam("reason", mResson);
    	// The numeric refund type chosen by the user goes under refund_id.
    	request.addParam("refund_id", typeId);
    	return request;
    }
    
    /**
     * 获取热门搜索关键字
     * @return
     */
    public static DianRequest getHotKeywordRequest(Double lng,Double lat) {
    	final String key = "SEARCH-KEY";
        // Latitude and longitude are joined with a hyphen, so 116.4 and 39.9 give "116.4-39.9". A
        // null Double becomes "null" through string concatenation, without throwing.
        final String value = lng+"-"+lat;
        
        // The joined coordinates are transformed by Encryption.DdRC4 with a fixed key and sent as
        // the single info parameter.
        String info = Encryption.DdRC4(value, key);
        DLog.d(" getHotKeywordRequest ---- info ==>" + info);
    	DianRequest request = new DianRequest();
    	String url = URL_IP + "/hotkw";
    	request.url = url;
    	request.addParam("info", info);
    	return request;
    }
    
    /**
     * 获取搜索数据
     * Arguments:
     * 	info q
     * @return
     */
    public static DianRequest getSearchDatasRequest(Double lng,Double lat,String q) {
        final String key = "SEARCH-KEY";
        // info is derived exactly as in getHotKeywordRequest, and the search text is added under
        // q.
        final String value = lng+"-"+lat;
        
        String info = Encryption.DdRC4(value, key);
        DLog.d(" getHotKeywordRequest ---- info ==>" + info);
        DianRequest request = new DianRequest();
        String url = URL_IP + "/search";
        request.url = url;
        request.addParam("info", info);
        request.addParam("q", q);
        return request;
    }
    
    /**
     * 获取 外卖菜品详细数据
     * 
     * @Arguments:
     * 	shopid
     * @return
     */
    public static DianRequest getWaimaiPrductsDatasRequest(Long shopId) {
        String url = URL_IP + "/shop/getdetail";
        DianRequest request = new DianRequest();
        request.url = url;
        // Unboxing shopId throws NullPointerException when the caller passes null.
        request.addParam("shopid", shopId.longValue());
        return request;
    }
    
    /**
     * 获取附近多人订餐数据
     * Arguments:
     *  mobile b_longitude(经度) b_latitude(纬度)
     * 
     * @return
     */
    public static DianRequest getNearbyGroupBuyDatasRequest(String mobile,Double lat,Double lng) {
        String url = URL_IP + "/riceroll/search";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("mobile", mobile);
        // Both coordinates are unboxed, so null values throw before the sign is computed.
        request.addParam("b_longitude", lng.doubleValue());
        request.addParam("b_latitude", lat.doubleValue());
        // SystemUtils.get_V_3_0_0_sign receives the request with every parameter added so far. For
        // that reason sign is added last, and anything added afterwards was not part of what the
        // sign call saw.
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 保存组团
     * 
     * @return
     */
    public static DianRequest saveGroupBuyDataRequest() {
        // Sets only the url; this builder adds no parameters.
        String url = URL_IP + "/riceroll/save";
        DianRequest request = new DianRequest();
        request.url = url;
        return request;
    }
    
    /**
     * 获取多人订餐的商家数据
     * @Arguments:
     * rrid mobile 
     * @return
     */
    public static DianRequest getGroupDinnerShopsDataRequest(String mobile,String rrsId) {
        String url = URL_IP + "/rrshop/get";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("mobile", mobile);
        request.addParam("rrid", rrsId);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 加入组团 提交参数 数据
     * 
     * @Arguments:
     * 	mobile rrid password
     * @return
     */
    public static DianRequest getJoinGroupDinnerDataRequest(String mobile,String rrsId,String pwd) {
        String url = URL_IP + "/rruser/save";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("mobile", mobile);
        request.addParam("rrid", rrsId);
        // An empty pwd sends an empty password value rather than omitting the key. Otherwise the
        // MD5 digest is sent.
        request.addParam("password", (!SystemUtils.isEmpty(pwd) ? MenuUtils.MD5(pwd) : ""));
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 组团修改参数 数据
     * 
     * @return
     */
    public static DianRequest getUpdateGroupDinnerDataRequest(GroupBuyBean mBuyBean) {
        String url = URL_IP + "/riceroll/update";
        DianRequest request = new DianRequest();
        // Sets only the url; the GroupBuyBean argument is not read.
        request.url = url;
        return request;
    }
    
    /**
     * 删除 组团 数据
     * Arguments:
     * 	rrid mobile
     * @param rrId
     * @param mobile
     * @return
     */
    public static DianRequest getDelectGroupDinnerDataRequest(String rrId,String mobile) {
        String url = URL_IP + "/riceroll/delete";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrId);
        request.addParam("mobile", mobile);
        // The sign is computed after rrid and mobile have been added.
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 获取多人订餐参与成员 数据
     * Arguments:
     * 	rrid mobile password
     * @param rrdId
     * @param mobile
     * @return
     */
    public static DianRequest getGorupDinnerMembersDataRequest(String rrdId,String mobile,String pwd) {
        String url = URL_IP + "/rruser/get";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrdId);
        request.addParam("mobile", mobile);
        // Handles the password the same way as the join request: empty gives an empty value,
        // anything else gives its MenuUtils.MD5 digest.
        request.addParam("password", (!SystemUtils.isEmpty(pwd) ? MenuUtils.MD5(pwd) : ""));
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 删除 组团 成员 数据
     * Arguments:
     * 	rrid leader_mobile delete_userid
     * @param rrId
     * @param leaderMobile
     * @return
     */
    public static DianRequest getDelectGroupDinnerMemberDataRequest(String rrId,String delectUserId,String leaderMobile) {
        String url = URL_IP + "/rruser/delete";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrId);
        // The leader's mobile and the id of the member to remove are both covered by the sign that
        // follows.
        request.addParam("leader_mobile", leaderMobile);
        request.addParam("delete_userid", delectUserId);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 成员退出多人订餐
     * Arguments:
     * 	rrid mobile
     * @return
     */
    public static DianRequest getMemberExitGroupDinnerDataRequest(String rrId,String mobile) {
        String url = URL_IP + "/rruser/quit";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrId);
        request.addParam("mobile", mobile);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 团长取消多人订餐所有订单
     * Arguments:
     * 	rrid 
     * @param rrId
     * @return
     */
    public static DianRequest getCancelGroupDinnerAllOrderDataRequest(String rrId) {
        // Builds the same request as getClearGroupDinnerOrderDataRequest: same endpoint, rrid,
        // then sign.
        String url = URL_IP + "/rrorder/owner_cancel";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrId);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 上传团长选中的商铺id
     * 参数说明：rrid-多人订餐ID；mobile-手机号；shop_ids-选中的店铺，用“-”连接；sign-签名
     * @param rrid
     * @return
     */
    public static DianRequest uploadSelectedShopIdDataRequest(long rrid,String mobile,String shop_ids) {
        String url = URL_IP + "/rrshop/su";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("mobile", mobile);
        request.addParam("rrid", rrid);
        request.addParam("shop_ids", shop_ids);
        // Unlike the other group-dinner builders, this one computes its own sign. It uses
        // MenuUtils.MD5 over a query-style string with a fixed suffix, not
        // SystemUtils.get_V_3_0_0_sign.
        StringBuilder sb = new StringBuilder();
        // With mobile m1, rrid 3 and shop_ids "4-9", the string is mobile=m1&rrid=3&shop_ids=4-9&
        // followed by the fixed suffix. The field order must match the order used when the digest
        // is checked.
        sb.append("mobile=").append(mobile).append("&rrid=").append(rrid).append("&shop_ids=").append(shop_ids).append("&SIGN-SALT");
        request.addParam("sign", MenuUtils.MD5(sb.toString()));
        return request;
    }
    
    
    /**
     * 设置自动晚餐时间
     * 
     * @param rrid
     * @param mobile
     * @param morning
     * @param afternoon
     * @return
     */
    public static DianRequest saveGroupDinnerTimeDataRequest(long rrid,String mobile,String morning,String afternoon) {
        String url = URL_IP + "/riceroll/auto_time";
        DianRequest request = new DianRequest();
        request.url = url;
        // afternoon is added before morning, and each is added only when it is non-empty. The sign
        // therefore covers only the time fields that are actually present.
        if (!SystemUtils.isEmpty(afternoon)) {
            request.addNotURLEncoderParam("afternoon", afternoon);
		}
        if (!SystemUtils.isEmpty(morning)) {
            request.addNotURLEncoderParam("morning", morning);
		}
        request.addNotURLEncoderParam("mobile", mobile);
        request.addNotURLEncoderParam("rrid", rrid);
        // The sign is added through addNotURLEncoderParam like the other fields of this request.
        request.addNotURLEncoderParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 获取多人订餐的详情内容
     * Arguments:
     * 
     * 	rrid
     * @param rrid
     * @return
     */
    public static DianRequest getGroupDinnerOrderDeatilsDataRequest(String rrid) {
        // Shares its endpoint with getGroupDinnerHistoryOrderDetailsDataRequest but selects by
        // rrid rather than rrbid. The filtered variant below uses a different endpoint.
        String url = URL_IP + "/rrorder/get_orderlists_nofilter";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrid);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 多人订餐订单合并筛选
     * 
     * @param rrid
     * @return
     */
    public static DianRequest getGroupDinnerFiltrationOrderDeatilsDataRequest(String rrid) {
        String url = URL_IP + "/rrorder/get_orderlists";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrid);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }

    /**
     * 清除合并之后的订单内容，只剩空订单
     * Arguments:
     * 	rrid
     * @return
     */
    public static DianRequest getClearGroupDinnerOrderDataRequest(String rrid) {
        // Identical to getCancelGroupDinnerAllOrderDataRequest: same endpoint, same rrid and sign.
        String url = URL_IP + "/rrorder/owner_cancel";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("rrid", rrid);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 团长提交合并后订单信息
     * 参数说明：
     * ex_time-送餐时间(08:00-09:00);lng-团长提交时的经度;lat-团长提交时的纬度;
     * info-渠道信息;memo-备注(输入到订单页的备注);paycode-支付码（0-货到付款）;
     * rrid-多人订餐ID;send_addr-送餐地址;tid-唯一ID;uid-用户ID;sign-签名
     * 
     * @param rrid 
     * @return
     */
    public static DianRequest getGroupDinnerLeaderOrderCommintDataRequest(String rrid,int payCode,String address,String info , String tId,String uId,double lat, double lng,String exTime,String comment) {
        String url = URL_IP + "/rrorder/owner_submit";
        DianRequest request = new DianRequest();
        request.url = url;

        request.addNotURLEncoderParam("ex_time", exTime);
        request.addNotURLEncoderParam("lng", lng);
        request.addNotURLEncoderParam("lat", lat);
        request.addNotURLEncoderParam("info", info);
        request.addNotURLEncoderParam("memo", comment);
        
        // A payCode of 0 omits the paycode key entirely; any other value, including negative ones,
        // is sent.
        if (payCode != 0) {
            request.addNotURLEncoderParam("paycode", payCode);
        }
        request.addNotURLEncoderParam("rrid", rrid);
        request.addNotURLEncoderParam("send_addr", address);
        request.addNotURLEncoderParam("tid", tId);
        request.addNotURLEncoderParam("uid", uId);
        
        // sign is added with addParam after all the NotURLEncoder fields, so the sign call sees
        // each of them.
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        
        // Logs the endpoint address, not the parameters.
        DLog.i(request.url);
        return request;
    }
    
    /**
     * 多人订餐忘记 旧密码
     * @param rrdId
     * @param mobile
     * @return
     */
    public static DianRequest forgetGroupBuyOldPwdDataRequest(long rrdId,String mobile) {
        String url = URL_IP + "/riceroll/forget";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("mobile", mobile);
        // rrid is a long here, while most other group-dinner builders take it as a String.
        request.addParam("rrid", rrdId);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 保存多人订餐 新密码
     * 参数说明：new_password-新密码;old_password-旧密码;mobile-手机号；rrid-多人订餐ID;sign-签名
     * @return
     */
    public static DianRequest saveGroupDinnerNewPwdDataRequest(long rrid,String mobile,String new_password,String old_password) {
        String url = URL_IP + "/riceroll/password";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addNotURLEncoderParam("mobile", mobile);
        // Each password is hashed with MenuUtils.MD5 and added only when it is non-empty, so an
        // empty old_password leaves the key out. The sign covers only the fields that are present.
        if (!SystemUtils.isEmpty(new_password)) {
            request.addNotURLEncoderParam("new_password", MenuUtils.MD5(new_password));
		}
        if (!SystemUtils.isEmpty(old_password)) {
            request.addNotURLEncoderParam("old_password", MenuUtils.MD5(old_password));
		}
        request.addNotURLEncoderParam("rrid", rrid);
        request.addNotURLEncoderParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 获取多人订餐历史订单状态 
     * 
     * Argument:
     * rrid 
     * 
     * @param rrid
     * @return
     */
    public static DianRequest getGroupDinnerHistoryOrderDataRequest(long rrid) {
        String url = URL_IP + "/rrorder/get_his_owner_orders";
        DianRequest request = new DianRequest();
        request.url = url;
        // The numeric rrid is added and then signed.
        request.addParam("rrid", rrid);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    /**
     * 呼叫所有 队员
     * Arguments:
     * mobile rrid
     * @return
     */
    public static DianRequest getGroupDinnerCallOrderDataRequest(String rrid,String mobile) {
        String url = URL_IP + "/riceroll/beckon";
        DianRequest request = new DianRequest();
        request.url = url;
        // mobile is added before rrid; the sign sees both.
        request.addParam("mobile", mobile);
        request.addParam("rrid", rrid);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 获取多人订餐历史订单详情
     * 
     * Argument:
     * rrbid 
     * 
     * @param rrbid
     * @return
     */
    public static DianRequest getGroupDinnerHistoryOrderDetailsDataRequest(long rrbid) {
        String url = URL_IP + "/rrorder/get_orderlists_nofilter";
        DianRequest request = new DianRequest();
        request.url = url;
        // Keyed by rrbid, the id of one historical batch, on the same endpoint that the current
        // order list queries by rrid.
        request.addParam("rrbid", rrbid);
        request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
        return request;
    }
    
    
    /**
     * 获取更早反馈信息
     * @return
     */
    public static DianRequest getMoreFackBackDianRequest(int page,int size) {
        String url = URL_IP + "/fb/recvall";
        DianRequest request = new DianRequest();
        request.url = url;
        // Only paging parameters are sent, with no user identity and a lower-case p key.
        request.addParam("p", page);
        request.addParam("c", size);
        return request;
    }
    
    
    /**
     * 激活优惠码 
     * @param sId 商家id
     * @param sc 优惠码 
     * @return
     */
    public static DianRequest getCheckCounponDianRequest(long sId,String sc) {
        String url = URL_IP + "/sc/v";
        DianRequest request = new DianRequest();
        request.url = url;
        // Sends the code text and the numeric shop id so that the code is validated for that shop.
        request.addParam("sc", sc);
        request.addParam("sid", sId);
        return request;
    }    
    
    
    /**
     * 提交纠错信息
     * @return
     */
    public static DianRequest getSubmitErrorCorrectionInfoDianRequest(ErrorCorrectionBean mCorrectionBean) {
        // A hard-coded full address, so reassigning the base-address fields has no effect on it.
        String url = "http://www.takeout.example:9090/dd_op_test/telorder/errorCorrection";
        DianRequest request = new DianRequest();
        request.url = url;
        // Every field is concatenated with an empty string, so a null field is sent as the text
        // "null".
        request.addParam("sid", mCorrectionBean.shopId + "");
        request.addParam("m", mCorrectionBean.mobile + "");
        request.addParam("type", mCorrectionBean.type + "");
        request.addParam("msg", mCorrectionBean.msg + "");
        request.addParam("tid", mCorrectionBean.tokenId + "");
        request.addParam("pwd", mCorrectionBean.pwd + "");
        request.addParam("v", mCorrectionBean.version + "");
        return request;
    }    
    /**
     * 就餐-提交订单
     * @param url 以前的url，从中取出地址部分和请求地址
     * @param orderCountList 产品列表
     * @return
     */
    public static DianRequest getCommintTangShiOrderDianRequest(String url,String mobile,String shortNum,String tokenid,String sc,String pw,String memo,String total_price,String orderTime,int distance,Long shopId,String shopName,TreeMap<Long, ShoppingProduct> orderCountList,double lng, double lat) {
        // url must contain "?addr" followed later by "&sid". These lookups and substrings run
        // before the try block, so a missing marker throws StringIndexOutOfBoundsException to the
        // caller.
        int index = url.indexOf("?addr");
        int endIndex = url.indexOf("&sid");
        
        // Skips the six characters of "?addr=". For something/path?addr=XYZ&sid=5, addr becomes
        // XYZ and s becomes something/path, which is the request's new url.
        String addr = url.substring(index + 6,endIndex);
        String s = url.substring(0, index);
        
        DianRequest request = new DianRequest();
        // From here on, any exception is logged and printed, and the partially filled request is
        // still returned. Callers cannot tell from the result whether ps was added.
        try {
            request.url = s;
            request.method = -1;
            //addr
            request.addNotURLEncoderParam("addr", SystemUtils.getUtf8Code(addr));
            //mobile
            request.addNotURLEncoderParam("m", SystemUtils.getUtf8Code(mobile));
            //shopID
            request.addNotURLEncoderParam("sid", String.valueOf(shopId));
            //shopName
            request.addNotURLEncoderParam("sname", SystemUtils.getUtf8Code(shopName));
            //tokenResID
            request.addNotURLEncoderParam("tid", SystemUtils.getUtf8Code(tokenid));
            //userPwd
            request.addNotURLEncoderParam("pw", SystemUtils.getUtf8Code(pw));
          //distance
            request.addNotURLEncoderParam("dist", SystemUtils.getUtf8Code(distance + ""));
            
            //total_price
            request.addNotURLEncoderParam("tp", SystemUtils.getUtf8Code(total_price+""));
            
            request.addNotURLEncoderParam("lng", lng);
            request.addNotURLEncoderParam("lat", lat);
            request.addNotURLEncoderParam("t", "3");
            // 渠道
            String chanId = "0";
            String userId = "0";
    		// As in the other order builders, a null account instance leaves both channel ids at
    		// "0".
    		final BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount.getBaiduPullAcctountIinstance();
    		if (mBaiduPullAcctount != null) {
				chanId = mBaiduPullAcctount.getChanId();
				userId = mBaiduPullAcctount.getUserId();
			}
    		
    		request.addNotURLEncoderParam("b_chanid", chanId);
            request.addNotURLEncoderParam("b_userid", userId);
            
            //送餐时间
            request.addNotURLEncoderParam("ex_time", orderTime);
            //sc
            if(!MenuUtils.isBlank(sc)){
                request.addNotURLEncoderParam("sc", SystemUtils.getUtf8Code(sc));
            }
            //memo
            if (!MenuUtils.isBlank(memo.trim())) {
                request.addNotURLEncoderParam("memo", SystemUtils.getUtf8Code(memo));
            }
            //btel
            if (!MenuUtils.isBlank(shortNum.trim())) {
                request.addNotURLEncoderParam("btel", SystemUtils.getUtf8Code(shortNum));
            }
            
            
            // orderCountList is a TreeMap, so products are written in ascending order of their
            // Long keys.
            final Iterator<ShoppingProduct> iterator = orderCountList.values().iterator();
            
            StringBuffer productBuffer = new StringBuffer();
            // id,名称,数量,价格;
            while (iterator.hasNext()) {
                ShoppingProduct product = iterator.next();
                
                // Only the product name passes through getUtf8Code. The id, count and curr_price
                // are appended as they are.
                productBuffer.append(product.getProduct().pId + "").append(",") // 菜品id
                .append(SystemUtils.getUtf8Code(product.getProduct().pName)).append(",") // 菜品名称
                .append(product.getCount()).append(",") // 菜品数量
                .append(product.getProduct().curr_price).append(";"); // 菜品 当前价格
            }
            // An empty map leaves the buffer empty, and deleteCharAt(-1) throws. That exception is
            // caught by the block below, so the request is returned without ps.
            productBuffer.deleteCharAt(productBuffer.length() - 1);
            
            request.addNotURLEncoderParam("ps", productBuffer.toString());
            
        } catch (Exception e) {
            DLog.e(" submitOrder 未知错误");
            e.printStackTrace();
        }
        
        return request;
    }
    
    
    
    /**
     * 验证购物车 套餐 是否 未改价 || 未失效 || 停售
     * @param pids
     * @return
     */
    public static DianRequest getCheckProductsDianRequest(String pids){
    	String url = URL_IP + "/user_order/checkp";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.method = -1;
    	// The product ids are sent as a single pre-joined string supplied by the caller.
    	request.addNotURLEncoderParam("pids", pids);
    	return request;
    }
    
    /**
     * 快捷页面 月售10份数据
     * @param moible
     * @param lng
     * @param lat
     * @return
     */
    public static DianRequest getQuickPageSalesDianRequest(String moible,double lng,double lat){
    	
    	String url = URL_IP + "/shop/hot30";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.method = -1;
    	request.addParam("m", moible);
    	// Coordinates go under b_long and b_lat; the user-preference builder below uses the same
    	// keys.
    	request.addParam("b_long", lng);
    	request.addParam("b_lat", lat);
    	return request;
    }
    
    /**
     * 快捷页面 用户喜欢的数据
     * @param moible
     * @param lng
     * @param lat
     * @return
     */
    public static DianRequest getUserLikeProductDianRequest(String moible,double lng,double lat){
    	String url = URL_IP + "/shop/usereaten_favorites";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.method = -1;
    	request.addParam("m", moible);
    	request.addParam("b_long", lng);
    	request.addParam("b_lat", lat);
    	return request;
    }
    
    /**
     * 电话点餐 - V 参数获取
     * @param udid
     * @param mobile
     * @return
     */
    public static DianRequest getTelOrderVDianRequest(String udid,String mobile){
    	String url = URL_IP + "/tel_order/getv";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("udid", udid);
    	// m is added only when mobile is non-empty; udid is always sent.
    	if (!SystemUtils.isEmpty(mobile))
    	request.addParam("m", mobile);
    	return request;
    }
    
    /**
     * 电话馆 - 外卖点餐 提交订单
     * @return
     */
    public static DianRequest getTelOrderCommitDianRequest(long sId,String sName,String dist,double lng,double lat,String totalPrice,LinkedHashMap<String, Product> products,String udid,String info){
    	String url = URL_IP + "/tel_order/submit";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("sid", sId);
    	request.addParam("sname", sName);
    	request.addParam("dist", dist);
    	request.addParam("total_price", totalPrice);
    	request.addParam("lng", lng);
    	request.addParam("lat", lat);
    	
    	// products is a LinkedHashMap, so entries are written in the order they were inserted.
    	// Names are appended without getUtf8Code.
    	final Iterator<Product> iterator = products.values().iterator();
        
        StringBuffer productBuffer = new StringBuffer();
        // id,名称,数量,价格;
        while (iterator.hasNext()) {
        	Product product = iterator.next();
            
            productBuffer.append(product.pId + "").append(",") // 菜品id
            .append(product.pName).append(",") // 菜品名称
            .append(product.mBuyCounts).append(",") // 菜品数量
            .append(product.curr_price).append(";"); // 菜品 当前价格
        }
        // An empty products map makes deleteCharAt(-1) throw, and nothing here catches it.
        productBuffer.deleteCharAt(productBuffer.length() - 1);
        
        
    	request.addParam("products", productBuffer.toString());
    	// The udid is sent under the short key ud, after the product string.
    	request.addParam("ud", udid);
    	request.addParam("info", info);
    	
    	return request;
    }
    
    /**
     * 修改用户 用户头像
     * @param mobile
     * @return
     */
    public static DianRequest getUpdateUserIcoDianRequest(String mobile){
    	// A hard-coded address that ignores the base-address fields. Only the mobile is attached;
    	// any image data must be added by the caller.
    	String url = "http://www.takeout.example:9090/dd_op_test/appuser/uploadAvatar";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("mobile", mobile);
    	return request;
    }
    
    
    /**
     * 获取多人订餐抢红包信息
     * rrid-多人订餐ID；mobile-手机号；sign-签名
     * @return
     */
    public static DianRequest getGroupDinnerRedEnvelopeActionRequest(long rrid,String mobile){
    	String url = URL_IP+"/rrredpkt/gets";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("rrid", rrid);
    	request.addParam("mobile", mobile);
    	// Signed after rrid and mobile have been added.
    	request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
    	return request;
    }
    
    
    
    /**
     * 获取某个红包活动内的抢红包成员和信息
	 * Arguments:rrbid-多人订餐业务ID；shopid-商铺id；sign-签名
     * @return
     */
    public static DianRequest getGroupOperActionListRedEnvelopeRequest(long rrbid,String shopid){
    	String url = URL_IP+"/rrredpkt/history";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("rrbid", rrbid);
    	request.addParam("shopid", shopid);
    	// Signed over rrbid and shopid.
    	request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
    	return request;
    }
    
    
    /**
     * 成员抢红包
	 * Arguments:rrbid-多人订餐业务ID；mobile-手机号；shopid-商铺id；sign-签名
     * @return
     */
    public static DianRequest getShopRedEnvelopeRequest(long rrbid,String mobile,String shopid){
    	String url = URL_IP+"/rrredpkt/grab";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("rrbid", rrbid);
    	request.addParam("mobile", mobile);
    	request.addParam("shopid", shopid);
    	// The sign covers rrbid, mobile and shopid, in that order.
    	request.addParam("sign", SystemUtils.get_V_3_0_0_sign(request));
    	return request;
    }
    
    
    /**
     * 广告图片
     * @param lat
     * @param log
     * @return
     */
    public static DianRequest getAdvsDataRequest(double lat,double log){
    	// A hard-coded address. Coordinates are converted to text by concatenation, and v is a
    	// fixed literal rather than VERSION.
    	String url = "http://ads.takeout.example:9090/dd_ads/adsactivity/getall";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("longitude", log+"");
    	request.addParam("latitude", lat+"");
    	request.addParam("v", "2.1");
    	return request;
    }
    
    /**
     * 获取外卖 订单 轨迹
     * @param mobile
     * @param oid
     * @param pwd
     * @param tid
     * @param t
     * @return
     */
    public static DianRequest getWaiMaiStrackRequest(String mobile,String oid,
    		String pwd,String tid,String t){
    	
    	String url = URL_IP + "/order_ex/o_loc";
    	DianRequest request = new DianRequest();
    	request.url = url;
    	request.addParam("m", mobile);
    	request.addParam("oid", oid);
    	// p is derived from tid and pwd with MenuUtils.DdRC4, with the token passed first, as in
    	// the other DdRC4 call sites.
    	request.addParam("p", MenuUtils.DdRC4(tid, pwd));
    	request.addParam("tid", tid);
    	request.addParam("t", t);
    	return request;
    }
    
    
    /**
     * 获取用户优惠券
     * @param uId 用户id
     * @param order_type 订单类型
     * @param mobile 用户手机号
     * @param total_price 订单价格
     * @param shopId 商家id
     * @return
     */
    public static DianRequest getUserCouponsDataRequest(int uId, int order_type,String mobile,double total_price,long shopId){
        String url = URL_IP + "/coupon/get_can_used_coupon";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("uid", uId);
        request.addParam("order_type", order_type);
        request.addParam("mobile", mobile);
        // total_price is sent as text through concatenation, so 25.5 becomes "25.5" and 30 becomes
        // "30.0".
        request.addParam("total_price", total_price + "");
        request.addParam("mobile", mobile);
        request.addParam("shop_id", shopId);
        return request;
    }
    
    
    /**
     * 获取用户拼桌优惠券
     * @param uId 用户id
     * @param mobile 用户手机号
     * @param total_price 订单价格
     * @param shopId 商家id
     * @return
     */
    public static DianRequest getUserGorupCouponsDataRequest(int uId,String mobile,double total_price,long shopId,long rrid){
        String url = URL_IP + "/coupon/get_can_used_coupon";
        DianRequest request = new DianRequest();
        request.url = url;
        request.addParam("uid", uId);
        // Same endpoint as getUserCouponsDataRequest, with order_type fixed at 3 and rrid added
        // last.
        request.addParam("order_type", 3);
        request.addParam("mobile", mobile);
        request.addParam("total_price", total_price + "");
        request.addParam("mobile", mobile);
        request.addParam("shop_id", shopId);
        request.addParam("rrid", rrid);
        return request;
    }
    
    
    /**
     * 获取优惠券我的
     * 
     * @return
     */
    public static String getCouponsListUrl(UserData mUserData) {
        String url = "/coupon/my_coupon.html";
        // A null mUserData, or a uid whose text form is empty according to SystemUtils.isEmpty,
        // returns the page address without a query string.
        if (mUserData == null || SystemUtils.isEmpty(mUserData.uid +"")) {
            return base_url + url;
		}
        // Otherwise the uid is appended as a query, so uid 42 yields the page address followed by
        // ?userid=42.
        return base_url + url + "?userid="+mUserData.uid;
    }
    
    /**
     * 获取优惠券历史
     * 
     * @return
     */
    public static String getCouponsHistoryUrl(UserData mUserData) {
        String url = "/coupon/coupon_history.html";
        // Applies the same null and empty-uid rule as getCouponsListUrl, for the history page.
        if (mUserData == null || SystemUtils.isEmpty(mUserData.uid +"")) {
            return base_url + url;
		}
        return base_url + url + "?userid="+mUserData.uid;
    }
    
}
