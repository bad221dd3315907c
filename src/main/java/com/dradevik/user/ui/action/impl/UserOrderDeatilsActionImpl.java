/*
 * Runs the order-detail network work: polling one order's status timeline, sending reminder,
 * cancel and payment-sync requests, and loading a full order, each as a GET on mDianNetWorkClient.
 * Each callback turns the response into beans and reports a code, a message and a result to
 * mCallback. Every callback reports errorCode 7 with an empty message when no response object
 * arrives, and otherwise the server's code, with the server's message for any non-zero code.
 * mUserData and orderId are shared state: getSingleOrderStatus and the heartbeat start overwrite
 * them, while the heartbeat Runnable and onReminderAction read them. The status poll repeats on
 * mOrderHandler until stopUserSingleOrderHeartbeat or clear removes it.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.os.Handler;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.UserOrderDeailsAction;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserOrderDeatilsActionImpl extends BaseHttpActionImpl<UserOrderDeailsAction.OrderDeatilsActionListener> implements UserOrderDeailsAction {
    private UserData mUserData = null;
    /**
     * Interval between status polls and the delay before the first one, in milliseconds.
     */
    private long ORDER_HEARTBEAT_TIME = 25 * 1000;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one; the polling Runnable runs there.
     */
    private Handler mOrderHandler = new Handler();
    /**
     * Each run polls with the stored user and order id and then reposts itself, so polling goes on
     * until its callbacks are removed.
     */
    private Runnable mOrderRunnable = new Runnable() {
        @Override
        public void run() {
            DLog.d("<-- OrderDeatilsActionImpl");
            getSingleOrderStatus(mUserData, orderId);
            DLog.d(" OrderDeatilsActionImpl --- 休息30s 继续下一次心跳数据..");
            mOrderHandler.postDelayed(this, ORDER_HEARTBEAT_TIME);
        }
    };
    private String orderId;
    /**
     * Parses timestamps of the form yyyy-MM-dd HH:mm:ss in the default time zone; the status
     * parser and the detail parser share it.
     */
    private SimpleDateFormat mDateFormat;

    public UserOrderDeatilsActionImpl(Context context, UserData mUserData) {
        super(context);
        this.mUserData = mUserData;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    @Override
    public void startUserSingleOrderHeartbeat(UserData mUserData, String orderId) {
        DLog.d("启动未关闭订单心跳...................");
        this.mUserData = mUserData;
        this.orderId = orderId;
        // Removing any pending run first keeps a single polling chain, even when start is called
        // twice in a row.
        stopUserSingleOrderHeartbeat();
        // The first poll comes one interval after starting, not at once.
        mOrderHandler.postDelayed(mOrderRunnable, ORDER_HEARTBEAT_TIME);
    }

    @Override
    public void stopUserSingleOrderHeartbeat() {
        mOrderHandler.removeCallbacks(mOrderRunnable);
    }

    @Override
    public void getSingleOrderStatus(UserData mUserData, String orderId) {
        // Storing these makes the next heartbeat poll this order, whichever caller asked.
        this.mUserData = mUserData;
        this.orderId = orderId;
        DianRequest mDianRequest = DianNetWorkApiUtils.getSingleOrderStatusDianRequest(mUserData, orderId);
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                String errorMsg = "";
                List<OrderStatusBean> mOrderStatusBeans = null;
                // No response reports code 7 with a null list.
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (mCallback != null) {
                        mCallback.onSingleOrderStatusCallBackListener(errorCode, errorMsg, mOrderStatusBeans);
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            mOrderStatusBeans = new ArrayList<OrderStatusBean>();
                            JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
                            try {
                                // optLong gives 0 when server_ts is absent; every status row gets
                                // this same value.
                                long sTime = obj.optLong("server_ts");
                                // A missing required field throws here or below and is caught at
                                // the end, which reports errorCode 0 with no list.
                                int orderId = obj.getInt("oid");
                                int cm = 0;
                                if (obj.has("cm")) {
                                    cm = obj.getInt("cm");
                                }
                                String rateString = "";
                                // Rating text: rate 45 gives "您评价的送餐速度为45分钟" and rate 80 gives
                                // "您评价的送餐速度为>80分钟"; without rate the text stays empty.
                                if (obj.has("rate")) {
                                    int rate = obj.getInt("rate");
                                    rateString = "您评价的送餐速度为" + rate + "分钟";
                                    if (rate >= 70) {
                                        rateString = "您评价的送餐速度为>" + rate + "分钟";
                                    }
                                }
                                JSONArray msgJsonArray = obj.getJSONArray("all");
                                JSONObject allJsonObject = null;
                                OrderStatusBean mOrderStatusBean = null;
                                // Walks the array from its last element to its first, so the list
                                // reverses the server's order; the order-wide oid, cm, server time
                                // and rating are copied into every row.
                                for (int j = msgJsonArray.length() - 1; j >= 0; j--) {
                                    allJsonObject = msgJsonArray.getJSONObject(j);
                                    mOrderStatusBean = new OrderStatusBean();
                                    mOrderStatusBean.orderid = orderId;
                                    mOrderStatusBean.cm = cm;
                                    mOrderStatusBean.mServerTime = sTime;
                                    mOrderStatusBean.rate = rateString;
                                    mOrderStatusBean.status = allJsonObject.getInt("status");
                                    mOrderStatusBean.time = allJsonObject.getString("time");
                                    mOrderStatusBean.retMsgLable = allJsonObject.optString("ret_msg");
                                    mOrderStatusBean.retMsgValue = allJsonObject.optString("attach_info");
                                    // Each '|' in attach_info becomes a line break; "a|b" turns
                                    // into two lines. The pipe is escaped because replaceAll takes
                                    // a regular expression.
                                    mOrderStatusBean.retMsgValue = mOrderStatusBean.retMsgValue.replaceAll("\\|", "\n");
                                    mOrderStatusBeans.add(mOrderStatusBean);
                                    // j == 0 is the array's first element, handled last, and only
                                    // it can add a peak-hour tip row, which then lands at the end
                                    // of the list.
                                    if (j == 0) {
                                        try {
                                            int hours = mDateFormat.parse(mOrderStatusBean.time).getHours();
                                            // Only hours 11 and 12 qualify: a time of 10:59 gives
                                            // hour 10 and no tip, while 12:59 gives hour 12 and a
                                            // tip.
                                            if (hours > 10 && hours < 13) {
                                                OrderStatusBean temp = new OrderStatusBean();
                                                temp.status = mOrderStatusBean.status;
                                                temp.time = mOrderStatusBean.time;
                                                temp.mServerTime = mOrderStatusBean.mServerTime;
                                                // The part after the space, for example "11:30:00",
                                                // goes into the tip text.
                                                temp.retMsgLable = "温馨提示:\n你在" + temp.time.split(" ")[1] + "后下单，属于订餐高峰期，餐厅会比较晚送出外卖，建议电话催单.";
                                                mOrderStatusBeans.add(temp);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A half-read answer does not replace the shown statuses.
                                mOrderStatusBeans = null;
                            }
                            break;
                        default:
                            errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                            break;
                    }

                    // A success whose all array is empty passes an empty, non-null list; a parse
                    // failure passes null.
                    if (mCallback != null) {
                        mCallback.onSingleOrderStatusCallBackListener(errorCode, errorMsg, mOrderStatusBeans);
                    }
                }
            }
        };
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
    }

    /**
     * Stops the polling chain; otherwise the Handler keeps running the Runnable, which sends a
     * status request every interval.
     */
    public void clear() {
        stopUserSingleOrderHeartbeat();
    }

    @Override
    public void onReminderAction(String orderId, String remMsg) {
        // Built with the stored mUserData, set by the constructor or by the latest status poll or
        // heartbeat start, not by a parameter.
        DianRequest mDianRequest = DianNetWorkApiUtils.getReminderDianRequest(mUserData, orderId, remMsg);
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                String errorMsg = "";
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (mCallback != null) {
                        mCallback.onReminderActionCallbackListener(errorCode, errorMsg);
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        // Success carries no data; only the code and the empty message reach
                        // mCallback.
                        case 0:
                            errorMsg = "";
                            break;
                        default:
                            errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                            break;
                    }
                    if (mCallback != null) {
                        mCallback.onReminderActionCallbackListener(errorCode, errorMsg);
                    }
                }
            }
        };
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
    }

    @Override
    public void updateUserOrderBean(OrderBean mOrderBean) {
        long l = mOrderBean._id;
        // Replaces any entry with the same key in the static map held by UserOrderActionImpl, so
        // code reading that map sees this version of the order.
        UserOrderActionImpl.mOrderMaps.put(mOrderBean.getKey(), mOrderBean);
    }

    @Override
    public void onCancelOrderAction(UserData mUserData, String orderId, boolean isGroupDinner) {
        // Built from the arguments alone; the stored mUserData and orderId are left as they were.
        DianRequest mDianRequest = DianNetWorkApiUtils.getCancelOrderDianRequest(mUserData, orderId, isGroupDinner);
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                String errorMsg = "";
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (mCallback != null) {
                        mCallback.onCancelActionCallbackListener(errorCode, errorMsg);
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:// 成功
                            errorMsg = "";
                            break;
                        default:
                            errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                            break;
                    }
                    if (mCallback != null) {
                        mCallback.onCancelActionCallbackListener(errorCode, errorMsg);
                    }
                }
            }
        };
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
    }

    @Override
    public void onOrderPaySuccessSync(UserData mUserData, final String orderId) {
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                String errorMsg = "";
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (mCallback != null) {
                        // orderId is passed back on both paths so the listener can tell which
                        // order a sync answer belongs to.
                        mCallback.onOrderPaySuccessSyncCallback(errorCode, errorMsg, orderId);
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            errorCode = 0;
                            break;
                        default:
                            errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                            break;
                    }

                    if (mCallback != null) {
                        mCallback.onOrderPaySuccessSyncCallback(errorCode, errorMsg, orderId);
                    }
                }
            }
        };
        // 发送网络请求
        DianRequest mLoginRequest = DianNetWorkApiUtils.getCommitPayModesResultDianRequest(mUserData, orderId);
        mDianNetWorkClient.doGet(mLoginRequest, onCallbackListener);
    }

    @Override
    public void getUserOrderDetailAction(UserData userData, final String orderId) {
        // The login check reads the stored mUserData, while the request below is built from the
        // userData argument; when the check fails, nothing is sent and mCallback is not called.
        if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile) || SystemUtils.isEmpty(mUserData.pwd)) {
            DLog.d("getSingleClosedOrders ---->没有登录");
            return;
        }
        DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
            @Override
            public void onCallbackListener(DianHttpAction mDianHttpAction) {
                int errorCode = 7;
                String errorMsg = "";
                OrderBean orderBean = null;
                if (DianHttpAction.isNull(mDianHttpAction)) {
                    if (mCallback != null) {
                        mCallback.onGetUserOrderDeatilCallback(errorCode, errorMsg, orderBean);
                    }
                } else {
                    errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
                    switch (errorCode) {
                        case 0:
                            DLog.d("UserOrderActionImpl", "getCurrentNotClosedOrders -- >" + mDianHttpAction.mDianHttpResponse.mData.toString());
                            JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
                            // optLong gives 0 when server_ts is absent; the rows then keep their
                            // default server time because of the sTime > 0 check below.
                            long sTime = obj.optLong("server_ts");
                            // Any missing required field or bad value throws and is caught below,
                            // which passes no bean on.
                            try {
                                orderBean = new OrderBean();
                                // oid is read as a string here but as an int for each status row
                                // below, so a non-numeric oid with any status rows throws and
                                // drops the whole bean.
                                orderBean.orderid = obj.optString("oid");
                                orderBean.mobile = obj.getString("mobile");
                                orderBean.shopid = obj.getInt("sid");
                                orderBean.addr = obj.getString("addr");
                                orderBean.memo = obj.getString("memo");
                                orderBean.shopname = obj.getString("shopname");
                                orderBean.total = obj.getDouble("total");
                                orderBean.orderTypeId = obj.optInt("dinein");
                                // Reads the same key again; getString above has already required
                                // mobile to exist.
                                orderBean.mobile = obj.optString("mobile");
                                orderBean.orderType = obj.optInt("order_type");
                                // dp and lbp are optional and stay at the bean's defaults when
                                // absent.
                                if (obj.has("dp")) {
                                    orderBean.delivery_price = obj.getDouble("dp");
                                }
                                if (obj.has("lbp")) {
                                    orderBean.lunchbox_price = obj.getDouble("lbp");
                                }
                                if (obj.has("cm")) {
                                    orderBean.cm = obj.getInt("cm");
                                } else {
                                    orderBean.cm = 0;
                                }
                                orderBean.sc = obj.getString("sc");
                                orderBean.st = obj.getInt("st");
                                orderBean.op = obj.getDouble("op");
                                orderBean.ot = obj.getString("ot");
                                try {
                                    // Turns ot into epoch milliseconds; an ot that will not parse
                                    // leaves createTime at its default, and parsing goes on.
                                    orderBean.createTime = mDateFormat.parse(orderBean.ot).getTime();
                                    DLog.d("  createTime ----> " + orderBean.createTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (obj.has("aname")) {
                                    orderBean.aname = obj.getString("aname");
                                }
                                if (obj.has("aprice")) {
                                    orderBean.aprice = obj.getDouble("aprice");
                                }
                                // products and all are both required; each product also takes the
                                // order's shop id.
                                JSONArray proJsonArray = obj.getJSONArray("products");
                                for (int j = 0; j < proJsonArray.length(); j++) {
                                    JSONObject proJsonObject = proJsonArray.getJSONObject(j);
                                    OrderProductsBean msgProducts = new OrderProductsBean();
                                    msgProducts.id = proJsonObject.getInt("id");
                                    msgProducts.itemId = proJsonObject.getInt("item_id");
                                    msgProducts.name = proJsonObject.getString("name");
                                    msgProducts.counts = proJsonObject.getInt("counts");
                                    msgProducts.shopid = orderBean.shopid;
                                    msgProducts.price = proJsonObject.getDouble("price");
                                    orderBean.productList.add(msgProducts);
                                }
                                JSONArray msgJsonArray = obj.getJSONArray("all");
                                JSONObject allJsonObject = null;
                                OrderStatusBean mOrderStatusBean = null;
                                // Same reverse walk and '|' handling as the status poll, but with
                                // no peak-hour tip row.
                                for (int j = msgJsonArray.length() - 1; j >= 0; j--) {
                                    allJsonObject = msgJsonArray.getJSONObject(j);
                                    mOrderStatusBean = new OrderStatusBean();
                                    mOrderStatusBean.orderid = obj.getInt("oid");
                                    mOrderStatusBean.status = allJsonObject.getInt("status");
                                    mOrderStatusBean.time = allJsonObject.getString("time");
                                    mOrderStatusBean.retMsgLable = allJsonObject.optString("ret_msg");
                                    mOrderStatusBean.retMsgValue = allJsonObject.optString("attach_info");
                                    mOrderStatusBean.retMsgValue = mOrderStatusBean.retMsgValue.replaceAll("\\|", "\n");
                                    // A missing or zero server_ts leaves the row's default server
                                    // time.
                                    if (sTime > 0) {
                                        mOrderStatusBean.mServerTime = sTime;
                                    }
                                    // Same rating text rule as the status poll: 70 or more gets
                                    // the ">" prefix.
                                    if (obj.has("rate")) {
                                        int rate = obj.getInt("rate");
                                        if (rate >= 70) {
                                            mOrderStatusBean.rate = "您评价的送餐速度为>" + rate + "分钟";
                                        } else {
                                            mOrderStatusBean.rate = "您评价的送餐速度为" + rate + "分钟";
                                        }
                                    }
                                    if (obj.has("cm")) {
                                        mOrderStatusBean.cm = obj.getInt("cm");
                                    } else {
                                        mOrderStatusBean.cm = 0;
                                    }
                                    orderBean.msgList.add(mOrderStatusBean);
                                }
                                // optString gives an empty string when the key is absent, so no
                                // price is set; a non-numeric value throws NumberFormatException,
                                // and the catch below drops the whole bean.
                                String temp = obj.optString("coupon_price");
                                if (!SystemUtils.isEmpty(temp)) {
                                    orderBean.coupon_price = Float.parseFloat(temp);
                                }
                                JSONArray couponArr = obj.optJSONArray("coupon_list");
                                // Only the first coupon in the list is used; with no coupon_list
                                // the current coupon is set to null.
                                if (couponArr != null) {
                                    orderBean.mCurrCoupon = new Coupon(couponArr.optJSONObject(0));
                                } else {
                                    orderBean.mCurrCoupon = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A half-read answer does not replace the shown order.
                                orderBean = null;
                            }
                            break;
                        default:
                            errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
                            break;
                    }
                    if (mCallback != null) {
                        mCallback.onGetUserOrderDeatilCallback(errorCode, errorMsg, orderBean);
                    }
                }
            }
        };
        DianRequest mDianRequest = DianNetWorkApiUtils.getSingleOrderDeratilsDianRequest(userData, orderId);
        mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
    }
}
