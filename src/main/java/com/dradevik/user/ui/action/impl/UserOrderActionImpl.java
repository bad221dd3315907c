/*
 * Loads a user's orders from the server and from a local order store, merges them into one static
 * map keyed by each order's key, and reports results through UserOrderActionCallBackListener.
 * getOrders chains two GET requests: the account's orders first, then, only when that request
 * succeeds, phone orders looked up by the device's OpenUDID, with a listener call after each. On
 * page 1 it also clears the map and reloads today's local orders on a background thread. A
 * self-reposting runnable polls order status every 30 s between startUserOrderHeartbeat and
 * stopUserOrderHeartbeat. Local lookups return through the handler, so their callbacks run on the
 * looper of the thread that built the instance, and clear() detaches the listener, stops polling
 * and empties the shared map.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradevik.user.custom.udid.OpenUDID_manager;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.UserOrderAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.MobileOrderDao;
import com.dradevik.user.ui.dao.impl.MobileOrderDaoImpl;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderActionImpl extends BaseActionImpl implements UserOrderAction {

	/**
	 * 60 * 500 gives 30000 ms, so both the delay before the first beat and each later repeat are
	 * 30 s.
	 */
	protected static final int ORDER_HEARTBEAT_TIME = 60 * 500;// 30s
	private UserOrderActionCallBackListener mActionCallBackListener = null;
	private DianNetWorkClient mDianNetWorkClient = null;
	protected UserData mUserData;
	/**
	 * Static, so every instance reads and writes the same map. String keys keep entries in
	 * ascending lexicographic order, and a later order with an equal getKey() replaces the earlier
	 * one.
	 */
	public static TreeMap<String, OrderBean> mOrderMaps = new TreeMap<String, OrderBean>();
	/**
	 * Also static. It holds the consume_price text from the latest successful account-order
	 * answer, which optString turns into an empty string when the field is absent. It is sent with
	 * every onLoadUserOrdersCallback.
	 */
	public static String totalPirce = "";
	private MobileOrderDao mobileOrderDao = null;
	/**
	 * Pattern for parsing order and status times. Text that does not match, including an empty
	 * string, throws ParseException, which the callers catch and then leave createTime unchanged.
	 */
	private SimpleDateFormat mDateFormat;

	/**
	 * Built with no Looper, so the handler binds to the looper of the thread that constructs this
	 * object. The DAO threads send their results here so the listener is called on that thread.
	 */
	private Handler handler = new Handler() {
		// handleMessage, not dispatchMessage: the heartbeat's posted runnable must still run.
		public void handleMessage(android.os.Message msg) {
			// What 1 carries one local order from getMobielOrder, and what 2 carries today's local
			// list from getMobileOrders; any other code is ignored.
			switch (msg.what) {
			case 1:
				OrderBean mOrderBean = null;
				int errorCode = 0;
				// The instanceof test also fails for null, so a missing row becomes errorCode 7
				// with a null order.
				if (msg.obj != null && msg.obj instanceof OrderBean) {
					errorCode = 0;
					mOrderBean = (OrderBean) msg.obj;
				} else {
					errorCode = 7;
				}

				if (mActionCallBackListener != null) {
					mActionCallBackListener.onGetSingleNativeUserOrdersSuccess(
							errorCode, "", mOrderBean);
				}
				break;
			case 2:// 获取今日订单
				errorCode = 0;
				List<OrderBean> mOrderBeans = null;
				if (msg.obj != null) {
					errorCode = 0;
					// Unlike what 1, this case has no type check: obj is cast as getMobileOrders
					// sent it.
					mOrderBeans = (List<OrderBean>) msg.obj;
				} else {
					errorCode = 7;
				}

				if (mActionCallBackListener != null) {
					mActionCallBackListener.onGetNativeUserOrdersSuccess(errorCode,
							"", mOrderBeans);
				}
				break;
			}

		};
	};

	/**
	 * Every method receives an errorCode where 0 means success. This class uses 7 when no response
	 * or no local data came back, and 1 when getCurrentAllOrderAction finds the map empty; any
	 * other server code is passed through unchanged.
	 */
	public interface UserOrderActionCallBackListener {
		/**
		 * 心跳检测回调
		 * 
		 * @param errorCode
		 * @param errorMsg
		 * @param mStatus
		 */
		public void onUserOrderHeartbeatCallback(int errorCode,
				String errorMsg, TreeMap<Integer, OrderStatusBean> mStatus);

		/**
		 * 获取订单列表回调
		 * 
		 * @param errorCode
		 * @param errorMsg
		 * @param topMessages
		 * @param totalPrice
		 */
		public void onLoadUserOrdersCallback(
				int errorCode,
				String errorMsg,
				TreeMap<String, OrderBean> topMessages,
				String totalPrice);

		public void onGetSingleNativeUserOrdersSuccess(int errorCode,
				String errorMsg, OrderBean mOrderBean);

		/**
		 * 获取今日订单
		 * 
		 * @param mOrderBeans
		 */
		public void onGetNativeUserOrdersSuccess(int errorCode,
				String errorMsg, List<OrderBean> mOrderBeans);

		/**
		 * 获取一个订单的详细的状态信息
		 * 
		 * @param mOrderBean
		 *            订单
		 */
		public void onGetSingleOrderDeatils(int errorCode, String errorMsg,
				OrderBean mOrderBean);

		/**
		 * 获取订单回调
		 * 
		 * @param errorCode
		 * @param msg
		 * @param mOrderMaps
		 */
		public void onGetCurrentAllOrdersActionCallBack(int errorCode,
				String msg, TreeMap<String, OrderBean> mOrderMaps);
	}

	public UserOrderActionImpl(Context mContext, UserData mUserData,
			UserOrderActionCallBackListener mActionCallBackListener) {
		// The context goes to the base class and to the DAO. Each instance owns its own DAO,
		// network client and date format, while the order map and total stay static.
		super(mContext);
		this.mUserData = mUserData;
		this.mActionCallBackListener = mActionCallBackListener;
		mobileOrderDao = new MobileOrderDaoImpl(mContext);
		mDianNetWorkClient = new DianNetWorkClient();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The runnable posts itself again after each run, so it repeats every 30 s until
	 * removeCallbacks removes it. The request is built from mUserData, set in the constructor
	 * and again by each start with the user data the caller hands it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getUserOrderHeartbeat(mUserData);
			DLog.d("休息30s--------> 继续下一次心跳数据..");
			// Reposting at the end keeps the cycle going; removing the runnable from the handler
			// is the only way it stops.
			handler.postDelayed(this, ORDER_HEARTBEAT_TIME);
		}
	};

	/**
	 * 获取心跳数据
	 * 
	 * @param data
	 */
	private void getUserOrderHeartbeat(UserData data) {
		DLog.d("访问订单心跳接口 ----------------getUserOrderHeartbeat");
		// Each beat builds a fresh request from data, so a user change made through
		// startUserOrderHeartbeat shows up in the next beat.
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getOrderHearBeatsDianRequest(data);
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// The code starts at 7 so that a null action reports 7 together with a null map.
				int errorCode = 7;
				String errorMsg = "";
				TreeMap<Integer, OrderStatusBean> statusMap = new TreeMap<Integer, OrderStatusBean>();
				if (DianHttpAction.isNull(mDianHttpAction)) {
					statusMap = null;
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onUserOrderHeartbeatCallback(
								errorCode, errorMsg, statusMap);
					}
				} else {
					// On code 0 the map is keyed by the integer orderid, so two entries with the
					// same orderid keep only the later one in array order.
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						DLog.d(" 心跳数据---> " + obj.toString());
						try {
							// getJSONArray throws when order_msg is missing. The catch then leaves
							// the map empty or partly filled, and the listener still gets code 0
							// with it.
							JSONArray jsonArray = obj.getJSONArray("order_msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								OrderStatusBean mOrderStatusBean = new OrderStatusBean();
								JSONObject tempObj = jsonArray.optJSONObject(i);
								mOrderStatusBean.orderid = tempObj
										.optInt("orderid");
								mOrderStatusBean.status = tempObj
										.optInt("status");
								mOrderStatusBean.time = tempObj
										.optString("time");
								mOrderStatusBean.retMsgLable = tempObj
										.optString("ret_msg");
								mOrderStatusBean.retMsgValue = tempObj
										.optString("attach_info");
								// A pipe in attach_info becomes a line break, so "a|b" turns into
								// "a" and "b" on two lines.
								mOrderStatusBean.retMsgValue = mOrderStatusBean.retMsgValue
										.replaceAll("\\|", "\n");
								statusMap.put(mOrderStatusBean.orderid,
										mOrderStatusBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						// Any non-zero code hands the server's errorMsg and a null map to the
						// listener.
						statusMap = null;
						break;
					}
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onUserOrderHeartbeatCallback(
								errorCode, errorMsg, statusMap);
					}
				}
			}
		};
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void startUserOrderHeartbeat(UserData data) {
		// Stopping first removes any pending runnable, so repeated starts never leave two poll
		// cycles queued.
		stopUserOrderHeartbeat();
		mUserData = data;
		// The first beat runs only after 30 s, not at once.
		handler.postDelayed(runnable, ORDER_HEARTBEAT_TIME); // 打开定时器，30s后执行runnable操作
	}

	@Override
	public void stopUserOrderHeartbeat() {
		// removeCallbacks drops only the pending post; it does not touch a request already handed
		// to the network client.
		handler.removeCallbacks(runnable);
	}

	public void getMobielOrder(final long orderId) {
		DLog.d(" 电话订单 查找数据库id ---------> " + orderId);
		// The DAO lookup runs on a new thread, and the result goes back through the handler as
		// what 1. The DAO marks the phone order as type 0; no row gives null (errorCode 7).
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The DAO read runs on this worker thread, and only the Message crosses back to
				// the handler.
				OrderBean mOrderBean = mobileOrderDao.findByOrderId(orderId);
				Message message = new Message();
				message.what = 1;
				message.obj = mOrderBean;
				handler.sendMessage(message);
			}
		}).start();

	}

	public void getMobileOrders() {
		DLog.d(" 电话订单 getMobileOrders ---------> ");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Today's local orders are put into the shared map on the handler's thread before
				// the list is delivered, so getCurrentAllOrderAction can see them as well.
				final List<OrderBean> mOrderBeans = mobileOrderDao.getOrdersToday();
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (OrderBean mOrderBean : mOrderBeans) {
							mOrderMaps.put(mOrderBean.getKey(), mOrderBean);
						}
					}
				});
				// The post above and this sendMessage go to the same handler queue, so the queued
				// map update is handled before the what-2 message.
				Message message = new Message();
				message.what = 2;
				message.obj = mOrderBeans;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void getSingleClosedOrders(UserData ud, String orderId) {
		// The login check reads the field mUserData, while the request below is built from the ud
		// argument.
		if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile)
				|| SystemUtils.isEmpty(mUserData.pwd)) {
			DLog.d("getSingleClosedOrders ---->没有登录");
			return;
		}
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg = "";
				OrderBean orderBean = null;
				// With no response, this reports errorCode 7 and a null order through
				// onGetSingleOrderDeatils.
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onGetSingleOrderDeatils(
								errorCode, errorMsg, orderBean);
					}
				} else {
					// Any non-zero code reports the server's errorMsg with a null order.
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						DLog.d("UserOrderActionImpl",
								"getCurrentNotClosedOrders -- >"
										+ mDianHttpAction.mDianHttpResponse.mData
												.toString());
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						JSONObject proJsonObject;
						JSONArray msgJsonArray;
						JSONObject msgJsonObject;
						OrderStatusBean mOrderStatusBean;
						orderBean = new OrderBean();
						// These get* calls throw on a missing key. The catch below then keeps the
						// fields read so far, and the order is still reported with errorCode 0.
						try {
							orderBean.orderid = obj.getString("oid");
							orderBean.mobile = obj.getString("mobile");
							orderBean.shopid = obj.getInt("sid");
							orderBean.addr = obj.getString("addr");
							orderBean.memo = obj.getString("memo");
							orderBean.shopname = obj.getString("shopname");
							orderBean.total = obj.getDouble("total");
							orderBean.orderTypeId = obj.optInt("dinein"); // 订单类型
																			// 1
																			// 就餐
							orderBean.mobile = obj.optString("mobile");
							orderBean.orderType = obj.optInt("order_type"); // 0
																			// 手机订单
																			// 1
																			// 电话订单
							orderBean.shopImageIco = obj.optString("pic_url");
							// dp and lbp are read only when present, so otherwise the fee fields
							// are not touched; cm falls back to 0.
							if (obj.has("dp")) {
								orderBean.delivery_price = obj.getDouble("dp"); // 配送费
							}
							if (obj.has("lbp")) {
								orderBean.lunchbox_price = obj.getDouble("lbp"); // 餐盒费
							}
							if (obj.has("cm")) {
								orderBean.cm = obj.getInt("cm");
							} else {
								orderBean.cm = 0;
							}
							orderBean.sc = obj.getString("sc");
							orderBean.st = obj.getInt("st");
							orderBean.op = obj.getDouble("op");
							orderBean.ot = obj.getString("ot"); // 下单时间
							// A malformed ot leaves createTime unchanged but does not stop the
							// rest of the parse.
							try {
								orderBean.createTime = mDateFormat.parse(
										orderBean.ot).getTime();
								DLog.d("  createTime ----> "
										+ orderBean.createTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							if (obj.has("aname")) {
								orderBean.aname = obj.getString("aname");
							}

							if (obj.has("aprice")) {
								orderBean.aprice = obj.getDouble("aprice");
							}

							// 添加产品
							JSONArray proJsonArray = obj.getJSONArray("products");
							for (int j = 0; j < proJsonArray.length(); j++) {
								proJsonObject = proJsonArray.getJSONObject(j);
								OrderProductsBean msgProducts = new OrderProductsBean();
								msgProducts.id = proJsonObject.getInt("id");
								msgProducts.itemId = proJsonObject
										.getInt("item_id");
								msgProducts.name = proJsonObject
										.getString("name");
								msgProducts.counts = proJsonObject
										.getInt("counts");
								// Each product is tagged with the order's shop id.
								msgProducts.shopid = orderBean.shopid;
								msgProducts.price = proJsonObject
										.getDouble("price");
								orderBean.productList.add(msgProducts);
							}
							// 获取消息
							msgJsonArray = obj.getJSONArray("all");
							// 添加消息
							for (int j = msgJsonArray.length() - 1; j >= 0; j--) {
								msgJsonObject = msgJsonArray.getJSONObject(j);
								mOrderStatusBean = new OrderStatusBean();
								mOrderStatusBean.orderid = obj.getInt("oid");
								mOrderStatusBean.status = msgJsonObject
										.getInt("status");
								mOrderStatusBean.time = msgJsonObject
										.getString("time");
								mOrderStatusBean.retMsgLable = msgJsonObject
										.optString("ret_msg");
								mOrderStatusBean.retMsgValue = msgJsonObject
										.optString("attach_info");
								mOrderStatusBean.retMsgValue = mOrderStatusBean.retMsgValue
										.replaceAll("\\|", "\n");
								// rate and cm are order-level values copied onto every status
								// message. A rate of 70 or more gets a ">" before the number: 75
								// gives ">75", while 45 gives "45".
								if (obj.has("rate")) {
									int rate = obj.getInt("rate");// 送餐速度评价(分钟)
									if (rate >= 70) {
										mOrderStatusBean.rate = "您评价的送餐速度为>"
												+ rate + "分钟";
									} else {
										mOrderStatusBean.rate = "您评价的送餐速度为"
												+ rate + "分钟";
									}
								}

								if (obj.has("cm")) {
									mOrderStatusBean.cm = obj.getInt("cm");
								} else {
									mOrderStatusBean.cm = 0;
								}
								orderBean.msgList.add(mOrderStatusBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onGetSingleOrderDeatils(
								errorCode, errorMsg, orderBean);
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getSingleOrderDeratilsDianRequest(ud,orderId);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void getOrders(UserData mUserData,
			final int page, final int count) {
		// Only the first page resets the shared map and pulls today's local orders; later pages
		// add to what is already there.
		if(page==1){
			// Cleared here, not when the answer comes, so the native orders put in by
			// getMobileOrders stay beside the server's.
			mOrderMaps.clear();
			getMobileOrders();
		}
		// The parameter shadows the field, so this check and the account request use the argument,
		// while the heartbeat keeps using the field.
		if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile)
				|| SystemUtils.isEmpty(mUserData.pwd)) {
			DLog.d("getOrders ---->没有登录");
			return;
		}
		// Second stage, started only from the first stage's success branch. It parses phone orders
		// found by device id and reports the map again.
		DianNetWorkCallbackListener onCallbackListener2 = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg = "";
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onLoadUserOrdersCallback(
								errorCode, errorMsg, mOrderMaps, totalPirce);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONArray mArray = mDianHttpAction.mDianHttpResponse.mData
								.optJSONArray("tel_order");
						// A missing tel_order array adds nothing and still reports code 0 with the
						// map as it stands.
						if(mArray != null){
						for (int i = 0; i < mArray.length(); i++) {
							OrderBean orderBean = new OrderBean();
							JSONObject obj = mArray.optJSONObject(i);
							// tel_oid serves as the order id here. Phone orders from this answer
							// get no status messages.
							orderBean.orderType = obj.optInt("order_type");  //order_type == 1 电话订单
							orderBean.orderid = obj.optString("tel_oid");

							orderBean.total = obj.optDouble("total");

							orderBean.ot = obj.optString("ordertime");

							orderBean.shopid = obj.optInt("sid");

							orderBean.cm = obj.optInt("cm");

							orderBean.shopImageIco = obj.optString("pic_url");

							// A bad ordertime leaves createTime unchanged, and the order is still
							// added.
							try {
								orderBean.createTime = mDateFormat.parse(
										orderBean.ot).getTime();
								DLog.d("  createTime ----> "
										+ orderBean.createTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							orderBean.shopname = obj.optString("shopname");

							JSONArray mProArray = obj.optJSONArray("products");
							// A new list replaces productList only when products is non-empty;
							// otherwise the field is not touched.
							if(mProArray != null && mProArray.length() > 0){
								orderBean.productList = new ArrayList<>();
								for (int j = 0; j < mProArray.length(); j++) {
									OrderProductsBean productsBean = new OrderProductsBean();
									JSONObject objProduct = mProArray.optJSONObject(j);
									productsBean.id = objProduct.optInt("id");
									productsBean.itemId = objProduct.optInt("item_id");
									productsBean.name = objProduct.optString("name");
									productsBean.counts = objProduct.optInt("counts");
									// The price is read as a double, so 12.5 stays 12.5.
									productsBean.price = objProduct.optDouble("price");
									orderBean.productList.add(productsBean);
								}
							}
							mOrderMaps.put(orderBean.getKey(), orderBean);
						}
					  }
						break;
					default:
						// On a non-zero code this stage sends no errorMsg, only the code and the
						// unchanged map.
						break;
					}
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onLoadUserOrdersCallback(
								errorCode, errorMsg, mOrderMaps, totalPirce);
					}
				}
			}
		};

		// The OpenUDID device id keys the phone-order request, so that request does not use the
		// login data.
		final  String udid = OpenUDID_manager.getOpenUDID();

		// Built before the first request so the first stage's success branch can send it directly.
		final DianRequest mDianRequest2 = DianNetWorkApiUtils.getAllMobileOrdersDianRequest(udid, page, count);

		DLog.e(" mDianRequest   2--Url --> " + mDianRequest2.getGetRequestUrl());
		// First stage: the account's orders for the given page.
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg = "";
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onLoadUserOrdersCallback(errorCode,
								errorMsg, mOrderMaps, totalPirce);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj, msgJsonObject, proJsonObject, hisJsonObject;

						OrderBean orderBean;
						OrderProductsBean msgProducts;
						OrderStatusBean mOrderStatusBean;
						obj = mDianHttpAction.mDianHttpResponse.mData;
						// 获取订单列表
						JSONArray jsonArray = obj.optJSONArray("order_msg");
						// 请求totalPirce
						totalPirce = obj.optString("consume_price");
						// optLong gives 0 when server_ts is absent, and then no status message
						// gets a server time.
						long serverTime=obj.optLong("server_ts");
						// A missing order_msg gives length 0, so no orders are added, but the
						// second stage still runs.
						int length = jsonArray == null ? 0 : jsonArray.length();
						for (int i = 0; i < length; i++) {
							hisJsonObject = jsonArray.optJSONObject(i);
							orderBean = new OrderBean();
							orderBean.shopImageIco = hisJsonObject
									.optString("pic_url");
							orderBean.orderid = hisJsonObject
									.optString("orderid");
							orderBean.mobile = hisJsonObject.optString("mobile");
							orderBean.orderType = hisJsonObject.optInt("order_type");
							if (hisJsonObject.has("cm")) {
								orderBean.cm = hisJsonObject
										.optInt("cm");
							} else {
								orderBean.cm = 0;
							}

							orderBean.shopid = hisJsonObject
									.optInt("sid");
							orderBean.addr = hisJsonObject.optString("addr");
							orderBean.memo = hisJsonObject.optString("memo");
							orderBean.shopname = hisJsonObject
									.optString("shopname");
							orderBean.total = hisJsonObject
									.optDouble("total");
							orderBean.mobile = hisJsonObject
									.optString("mobile");

							orderBean.shopImageIco = hisJsonObject
									.optString("pic_url");

							if (hisJsonObject.has("dp")) {
								orderBean.delivery_price = hisJsonObject
										.optDouble("dp"); // 配送费
							}
							if (hisJsonObject.has("lbp")) {
								orderBean.lunchbox_price = hisJsonObject
										.optDouble("lbp"); // 餐盒费
							}
							orderBean.sc = hisJsonObject.optString("sc");
							orderBean.st = hisJsonObject.optInt("st");
							orderBean.op = hisJsonObject.optDouble("op");
							orderBean.ot = hisJsonObject.optString("ot"); // 下单时间

							try {
								// This stage parses with its own SimpleDateFormat of the same
								// pattern. A bad ot leaves createTime unchanged.
								SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								orderBean.createTime = sdf.parse(
										orderBean.ot).getTime();
								DLog.d("  createTime ----> "
										+ orderBean.createTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							if (hisJsonObject.has("aname")) {
								orderBean.aname = hisJsonObject.optString("aname");
							} else {
								orderBean.aname = "";
							}

							if (hisJsonObject.has("aprice")) {
								orderBean.aprice = hisJsonObject
										.optDouble("aprice");
							} else {
								orderBean.aprice = 0;
							}

							// Any positive dinein gives type id 1; zero or absent leaves
							// orderTypeId as it was.
							if (hisJsonObject.optInt("dinein") > 0) {
								orderBean.orderTypeId = 1; // 订单类型 1 就餐
							}

							// 添加产品
							JSONArray proJsonArray = hisJsonObject
									.optJSONArray("products");
							for (int j = 0; proJsonArray != null && j < proJsonArray.length(); j++) {
								proJsonObject = proJsonArray
										.optJSONObject(j);
								msgProducts = new OrderProductsBean();
								msgProducts.id = proJsonObject
										.optInt("id");
								msgProducts.itemId = proJsonObject
										.optInt("item_id");
								msgProducts.name = proJsonObject
										.optString("name");
								msgProducts.counts = proJsonObject
										.optInt("counts");
								msgProducts.shopid = orderBean.shopid;
								msgProducts.price = proJsonObject
										.optDouble("price");
								orderBean.productList.add(msgProducts);
							}
							// 获取消息
							JSONArray msgJsonArray = hisJsonObject
									.optJSONArray("all");
							// 添加消息
							for (int j = msgJsonArray == null ? -1 : msgJsonArray.length() - 1; j >= 0; j--) {
								msgJsonObject = msgJsonArray
										.optJSONObject(j);
								mOrderStatusBean = new OrderStatusBean();
								mOrderStatusBean.orderid = hisJsonObject
										.optInt("orderid");
								mOrderStatusBean.status = msgJsonObject
										.optInt("status");
								mOrderStatusBean.time = msgJsonObject
										.optString("time");
								mOrderStatusBean.retMsgLable = msgJsonObject
										.optString("ret_msg");
								mOrderStatusBean.retMsgValue = msgJsonObject
										.optString("attach_info");
								mOrderStatusBean.retMsgValue = mOrderStatusBean.retMsgValue
										.replaceAll("\\|", "\n");

								if(serverTime>0){
									mOrderStatusBean.mServerTime=serverTime;
								}

								if (hisJsonObject.has("rate")) {
									int rate = hisJsonObject
											.optInt("rate"); // 送餐速度评价(分钟)
									if (rate >= 70) {
										mOrderStatusBean.rate = "您评价的送餐速度为>"
												+ rate + "分钟";
									} else {
										mOrderStatusBean.rate = "您评价的送餐速度为"
												+ rate + "分钟";
									}
								}

								if (hisJsonObject.has("cm")) {
									mOrderStatusBean.cm = hisJsonObject
											.optInt("cm");
								} else {
									mOrderStatusBean.cm = 0;
								}

								orderBean.msgList.add(mOrderStatusBean);

								// 最早的状态消息在订餐高峰期时追加提示
								if(j==0){
									try {
										int hours=	mDateFormat.parse(mOrderStatusBean.time).getHours();
										if(hours >10 && hours < 13){
											OrderStatusBean temp = new OrderStatusBean();
											temp.status = mOrderStatusBean.status;
											temp.time = mOrderStatusBean.time;
											// split(" ")[1] takes the clock part after the date,
											// such as "11:40:00".
											temp.retMsgLable = "温馨提示:\n你在"+
													temp.time.split(" ")[1]+"后下单，属于订餐高峰期，餐厅会比较晚送出外卖，建议电话催单.";
											orderBean.msgList.add(temp);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
							DLog.d("添加订单... mOrderBean +"+orderBean.orderid);
							mOrderMaps.put(orderBean.getKey(), orderBean);
						}

						// The phone-order request goes out before this stage reports. The listener
						// is called once more from the second stage when that answer arrives, so a
						// successful getOrders gives two onLoadUserOrdersCallback calls.
						mDianNetWorkClient.doGet(mDianRequest2, onCallbackListener2);

						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					if (mActionCallBackListener != null) {
						mActionCallBackListener.onLoadUserOrdersCallback(
								errorCode, errorMsg, mOrderMaps, totalPirce);
					}
				}
			}
		};
		// The account request uses page and count, and the same values go to the phone-order
		// request.
		DianRequest mDianRequest = DianNetWorkApiUtils.getCurrentAllOrderDeatilsDianRequest(mUserData,page,count);
		DLog.e(" mDianRequest--Url --> " + mDianRequest.getGetRequestUrl());
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}

	@Override
	public void getCurrentAllOrderAction() {
		int errorCode = 0;
		String msg = "";
		// No network call is made: the shared map is reported at once, on the caller's thread,
		// with code 1 when it is empty.
		if (mOrderMaps == null || mOrderMaps.size() <= 0) {
			errorCode = 1;
			msg = "暂时未获取到数据";
		}
		mActionCallBackListener.onGetCurrentAllOrdersActionCallBack(errorCode,
				msg, mOrderMaps);
	}

	@Override
	public void clear() {
		// The listener is dropped first, so answers still coming back are parsed into the map but
		// not reported. The map is static, so clearing it empties it for every instance.
		mActionCallBackListener = null;
		stopUserOrderHeartbeat();
		mOrderMaps.clear();
	}

}
