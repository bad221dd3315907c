/*
 * Shows one order's status timeline, item list and price breakdown, and offers only the order
 * actions (reorder, location, comment, urge, cancel, pay, refund) that fit the order's current
 * status. The order arrives as a serialized OrderBean in the launching intent. onResume normally
 * asks UserOrderDeatilsActionImpl for fresh details, the status list and a heartbeat. The
 * callbacks then replace currentOrderBean or its msgList and redraw through showOrderDeatils and
 * updateOptionCurrentView. The first entry of msgList decides which buttons show, while helper
 * scans look for particular status codes to time the payment window, the refund lock and the urge
 * cooldown. Local DAOs keep urge times, payment sync flags and a one-time points record across
 * visits.
 */
package com.dradevik.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.custom.OrderCommentView;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.UserOrderDeailsAction;
import com.dradevik.user.ui.action.impl.OrderCommentActionImpl;
import com.dradevik.user.ui.action.impl.UserOrderActionImpl;
import com.dradevik.user.ui.action.impl.UserOrderDeatilsActionImpl;
import com.dradevik.user.ui.adapter.OrderItemAdapter;
import com.dradevik.user.ui.adapter.OrderStatusAdapter;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderGlod;
import com.dradevik.user.ui.bean.OrderPayLog;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.ReminderBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.OrderGlodDao;
import com.dradevik.user.ui.dao.impl.OrderGlodDaoImpl;
import com.dradevik.user.ui.dao.impl.OrderPayLogImpl;
import com.dradevik.user.ui.dao.impl.ReminderDaoImpl;
import com.dradevik.user.ui.dialog.DianMessageDialog;
import com.dradevik.user.ui.dialog.DianProgressDialog;
import com.dradevik.user.ui.dialog.TelPhoneDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.ChargeBackCountdownTimer;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.ReminderTimeCount;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.dradevik.user.view.OrderUrgeDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserOrderDeatilsActivity extends BaseActivity implements View.OnClickListener,
		UserOrderDeailsAction.OrderDeatilsActionListener, OrderCommentActionImpl.OnOrderCommentActionListener {

	/**
	 * Intent extra key under which the caller puts the serialized OrderBean this screen shows.
	 */
	public static final String KEY_MAIN_ORDER_BEAN = "orderDetail";
	/**
	 * Intent extra key for the page tag. When it equals GD_USER_ORDER_CONFIRM_PAGE, the screen
	 * opens and closes with the slide animations instead of returning to MainActivity.
	 */
	public static final String KEY_USER_ORDER_PAGE_TAG = "PAGE_TAG";
	public static final int GD_USER_ORDER_CONFIRM_PAGE = 0x100;
	/**
	 * The order being shown. onGetUserOrderDeatilCallback replaces it wholesale, and the status
	 * callbacks replace its msgList, so every reader works from whatever arrived last.
	 */
	private OrderBean currentOrderBean;
	private OrderGlodDao mOrderGlodDao = null;
	/**
	 * Points record for this order, looked up lazily and kept so the popup decision is made
	 * against the same object that gets written back.
	 */
	private OrderGlod currentOrderGlod = null;

	private ImageButton mBtnBack;
	private TextView mTvTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mOrderListView;
	private LinearLayout mBtnOptionLayout;
	private Button mBtnOrderRecur;
	private Button mBtnOrderLoaction;
	private Button mBtnOrderComment;
	private Button mBtnOrderReminder;
	private Button mBtnOrderCancel;
	private Button mBtnOrderPay;
	private OrderUrgeDialog mOrderUrgeDialog;
	private UserOrderDeatilsActionImpl mOrderDeatilsAction;
	private ImageView mUserIcoView;
	private TextView mTvShopName;
	private TextView mTvOrderMome;
	private TextView mTvUserMobile;
	private TextView mTvShopMobile;
	private TextView mTvOrderAddress;

	// 优惠券
	private LinearLayout mLayoutCouponView;
	private TextView mTvCouponName;
	private TextView mTvCouponPrice;

	private LinearLayout mLayoutOrderActivity;
	private TextView mTvAdvsName;
	private TextView mTvAdvsPrice;
	private TextView mTvTotalPrice;
	private TextView mTvTotalCount;

	private RelativeLayout mLayoutOrtherView;
	private TextView mTvDpPrice;
	private TextView mTvLunchboxLable;
	private TextView mTvLunchboxPrice;
	private TextView mTvOutLable;
	private TextView mTvOutCode;
	private TextView mTvOutPrice;

	private ListView mOrderProductViews;
	/**
	 * Footer inflated separately and attached under the status list, so the whole detail body
	 * scrolls together with the timeline.
	 */
	private View mOrderItemLayout;
	private OrderItemAdapter mOrderItemAdapter;
	private OrderStatusAdapter mOrderStatusAdapter;
	/**
	 * Its tag carries the refund lock state set in setOptionViewVisibility: 1 means the lock
	 * countdown dialog should open, anything else opens ChargeBackActivity.
	 */
	private Button mBtnChargeBack;
	private DianProgressDialog mDianProgressDialog = null;
	private OrderPayLogImpl mOrderPayDao;

	private View mLoadingView;
	private TextView mTvPayMode;
	private UserData mUserData;

	private OrderCommentView mOrderCommentView = null;
	private DianMessageDialog mChargeBackDialog;
	private ChargeBackCountdownTimer mChargeBackTimer;
	private TextView tvChargeBackTips;

	/**
	 * Urge cooldown of 10 minutes, in milliseconds (10 * 60 * 1000 = 600000).
	 */
	private static final Long MIN_REMINDER_TIME = 10 * 60 * 1000L;
	/**
	 * Countdown that disables the urge button during the cooldown; it is checked for isRuning
	 * before a new one is built.
	 */
	private ReminderTimeCount mReminderTimeCount;
	private ReminderDaoImpl mReminderDao;

	/**
	 * Page tag read from the intent, defaulting to 0 when absent.
	 */
	private int curPageTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent extras must be read before the layout is built, because the enter animation
		// depends on the page tag.
		curPageTag = getIntent().getIntExtra(KEY_USER_ORDER_PAGE_TAG, 0);
		currentOrderBean = (OrderBean) getIntent().getSerializableExtra(KEY_MAIN_ORDER_BEAN);
		if (curPageTag == GD_USER_ORDER_CONFIRM_PAGE) {
			overridePendingTransition(R.anim.window_up, 0);
		}
		setContentView(R.layout.page_order_deatils_view);
		mReminderDao = new ReminderDaoImpl(this);
		mOrderGlodDao = new OrderGlodDaoImpl(this);
		mOrderDeatilsAction = new UserOrderDeatilsActionImpl(this, UserDataUtils.mUserData);
		mOrderDeatilsAction.setActionLisetener(this);
		mOrderUrgeDialog = new OrderUrgeDialog(this, R.style.dialog);
		mOrderPayDao = new OrderPayLogImpl(this);

		mLoadingView = findViewById(R.id.page_loading_view);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnOptionLayout = (LinearLayout) findViewById(R.id.option_layout);
		mBtnOrderRecur = (Button) findViewById(R.id.btn_order_recur);
		mBtnOrderLoaction = (Button) findViewById(R.id.btn_order_loaction);
		mBtnOrderComment = (Button) findViewById(R.id.btn_order_comment);
		mBtnOrderReminder = (Button) findViewById(R.id.btn_order_reminder);
		mBtnOrderCancel = (Button) findViewById(R.id.btn_order_cancel);
		mBtnOrderPay = (Button) findViewById(R.id.btn_order_pay);
		mBtnChargeBack = (Button) findViewById(R.id.btn_order_charge_back);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
		mOrderListView = mPullToRefreshListView.getRefreshableView();
		// Pull-to-refresh only refetches the status list, after a one-second delay.
		// onSingleOrderStatusCallBackListener ends the refresh spinner whatever the result.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOrderDeatilsAction.getSingleOrderStatus(UserDataUtils.mUserData,//更新订单最新状态
								currentOrderBean.orderid + "");
					}
				}, 1000L);
			}

		});

		// Inflated with a null parent, so the views below are found on this footer and not on the
		// activity layout.
		mOrderItemLayout = getLayoutInflater().inflate(R.layout.page_order_deatils_bottom_view,
				null);
		mUserIcoView = (ImageView) mOrderItemLayout.findViewById(R.id.btn_food_begin);
		mTvShopName = (TextView) mOrderItemLayout.findViewById(R.id.tv_shopname);
		mTvOrderMome = (TextView) mOrderItemLayout.findViewById(R.id.order_require_id);
		mTvUserMobile = (TextView) mOrderItemLayout.findViewById(R.id.order_mobile_id);
		mTvShopMobile = (TextView) mOrderItemLayout.findViewById(R.id.tv_shop_mobile);
		mTvOrderAddress = (TextView) mOrderItemLayout.findViewById(R.id.order_address_id);

		// 优惠券
		mLayoutCouponView = (LinearLayout) mOrderItemLayout.findViewById(R.id.coupon_layout);
		mTvCouponName = (TextView) mOrderItemLayout.findViewById(R.id.tv_coupon_name);
		mTvCouponPrice = (TextView) mOrderItemLayout.findViewById(R.id.tv_coupon_price);

		mLayoutOrderActivity = (LinearLayout) mOrderItemLayout.findViewById(R.id.activity_layout);
		mTvAdvsName = (TextView) mOrderItemLayout.findViewById(R.id.tv_advs_name);
		mTvAdvsPrice = (TextView) mOrderItemLayout.findViewById(R.id.tv_advs_price);
		mTvTotalPrice = (TextView) mOrderItemLayout.findViewById(R.id.tv_total_price);
		mTvTotalCount = (TextView) mOrderItemLayout.findViewById(R.id.tv_total_count);

		mLayoutOrtherView = (RelativeLayout) mOrderItemLayout.findViewById(R.id.delivery_layout);
		mTvDpPrice = (TextView) mOrderItemLayout.findViewById(R.id.tv_delivery_price);
		mTvLunchboxLable = (TextView) mOrderItemLayout.findViewById(R.id.tv_lunchbox);
		mTvLunchboxPrice = (TextView) mOrderItemLayout.findViewById(R.id.tv_lunchbox_price);
		mTvOutLable = (TextView) mOrderItemLayout.findViewById(R.id.tv_discount_num);
		mTvOutCode = (TextView) mOrderItemLayout.findViewById(R.id.tv_discount_code);
		mTvOutPrice = (TextView) mOrderItemLayout.findViewById(R.id.tv_discount_price);

		mOrderProductViews = (ListView) mOrderItemLayout.findViewById(R.id.order_products);
		mTvPayMode = (TextView) mOrderItemLayout.findViewById(R.id.order_pay_mode_value);

		mBtnBack.setOnClickListener(this);
		mBtnOrderRecur.setOnClickListener(this);
		mBtnOrderLoaction.setOnClickListener(this);
		mBtnOrderComment.setOnClickListener(this);
		mBtnOrderReminder.setOnClickListener(this);
		mBtnOrderCancel.setOnClickListener(this);
		mBtnOrderPay.setOnClickListener(this);
		mBtnChargeBack.setOnClickListener(this);
		mTvShopMobile.setOnClickListener(this);

		// The footer is added before setAdapter, since older ListView versions only accept footers
		// before an adapter is set.
		mOrderStatusAdapter = new OrderStatusAdapter(this, currentOrderBean);
		mOrderListView.addFooterView(mOrderItemLayout);
		mOrderListView.setAdapter(mOrderStatusAdapter);
		// Draws the price and item section from the intent's bean at once, before any network
		// reply.
		showOrderDeatils();
	}

	/**
	 * Shows the full-page loading overlay while an order cancel request is in flight;
	 * closeLoadingAnim hides it in the cancel callback.
	 */
	private void playLoadingAnim() {
		if (mLoadingView != null) {
			setViewVisible(mLoadingView);
		}
	}

	private void closeLoadingAnim() {
		if (mLoadingView != null) {
			setViewGone(mLoadingView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Buttons are drawn first from the cached status list so the screen is usable before any
		// reply arrives.
		updateOptionCurrentView();
		mUserData = UserDataUtils.mUserData;
		if (mUserData != null && !SystemUtils.isEmpty(mUserData.avatarImagePath)) {
			imageLoader.displayImage(mUserData.avatarImagePath, mUserIcoView);
		}
		OrderPayLog mLog = null;
		// A non-null result means the status list holds a 60, 61 or 62 entry, and the order is
		// then labelled as paid online.
		OrderStatusBean mBean = getWaitPayOrderTime();
		DLog.d("Dian", (mBean == null ? "餐到付款" : "在线支付"));
		// The local payment log is only consulted when a payment status exists and it is not 61.
		if (mBean != null && mBean.status != 61) {
			mLog = mOrderPayDao.findOrderPayById(currentOrderBean.orderid + "");
		}
		// A payment recorded as successful but not yet synced is synced first, and onResume
		// returns early. The detail fetch, status fetch and heartbeat are then started by
		// onOrderPaySuccessSyncCallback after the sync succeeds. If mUserData is null, the normal
		// path below runs instead.
		if (mLog != null && mLog.isPaySuccess == 1 && mLog.isPaySuccessSync != 1) {
			DLog.d("Dian", " 未同步支付成功请求..开始同步请求..订单ID = " + currentOrderBean.orderid);
			if (mUserData != null) {
				mOrderDeatilsAction.onOrderPaySuccessSync(mUserData, currentOrderBean.orderid + "");
				return;
			}
		}
		mOrderDeatilsAction.getUserOrderDetailAction(mUserData, currentOrderBean.orderid + "");
		if (mUserData != null) {
			DLog.d("获取订单:" + currentOrderBean.orderid + " <最新动态 >");
			mOrderDeatilsAction.getSingleOrderStatus(UserDataUtils.mUserData,
					currentOrderBean.orderid + "");//更新订单最新状态
		}
		mOrderDeatilsAction.startUserSingleOrderHeartbeat(mUserData, currentOrderBean.orderid
				+ "");

	}

	/**
	 * Each flag shows or hides one button. Comment also needs cm == 0, and refund is re-decided
	 * from timing. The method also sets the payment-mode label, hides the whole bar when nothing
	 * is requested, and starts the urge cooldown if the urge button is visible.
	 */
	private void setOptionViewVisibility(boolean isRecur, boolean isLoaction, boolean isComment,
			boolean isReminder, boolean isCancel, boolean isPay, boolean isChargeBack) {
		mBtnOrderRecur.setVisibility(isRecur ? View.VISIBLE : View.GONE);
		mBtnOrderLoaction.setVisibility(isLoaction ? View.VISIBLE : View.GONE);
		// cm is set to 1 after a successful comment, which keeps the comment button hidden from
		// then on.
		if (currentOrderBean.cm == 0 && isComment) {
			setViewVisible(mBtnOrderComment);
			if (currentOrderBean.msgList != null && !currentOrderBean.msgList.isEmpty()) {
				OrderStatusBean mStatusBean = currentOrderBean.msgList.get(0);
				if (mStatusBean != null
						&& (mStatusBean.status == 99
								|| mStatusBean.status == 6 || mStatusBean.status == 98)) {
					mBtnOrderComment.setText("评论");
				}
			}
		} else {
			setViewGone(mBtnOrderComment);
		}

		mBtnOrderReminder.setVisibility(isReminder ? View.VISIBLE : View.GONE);
		mBtnOrderCancel.setVisibility(isCancel ? View.VISIBLE : View.GONE);
		mBtnOrderPay.setVisibility(isPay ? View.VISIBLE : View.GONE);
		// Refund availability depends on elapsed time, measured from order creation to the server
		// time carried on the first 61/62 status entry. If no such entry exists, refund stays
		// hidden.
		if (isChargeBack) {
			int flagTemp = 0;
			OrderStatusBean mOrderStatusBean = getPayOrderSuccessOrderStatus();
			if (mOrderStatusBean == null) {
				isChargeBack = false;
			} else {
				long createTime = 0;
				// For orderType 3 the start time is the parsed time of the status 230 entry. If
				// that entry is missing or unparsable, createTime stays 0 and the elapsed time
				// becomes the whole server timestamp, which falls outside both windows.
				if (currentOrderBean.orderType == 3) {
					OrderStatusBean mGDOrderStatusBean = getGroupDinnerPayOrderSuccessOrderStatus();
					if (mGDOrderStatusBean != null) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
									Locale.getDefault());
							createTime = sdf.parse(mGDOrderStatusBean.time).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else {
					createTime = currentOrderBean.createTime;
				}
				long time = mOrderStatusBean.mServerTime - createTime;
				DLog.e("====订单已建时间：" + time / 1000 / 60 + "min");
				// Example: 20 minutes elapsed is 1200000 ms, below 3600000, so the button shows
				// greyed, its tag becomes 1 and the lock dialog starts counting. 5 hours (18000000
				// ms) falls in the second window and shows the green button with tag 0. Anything
				// past 24 hours or negative hides it.
				if (time >= 0 && time < 60 * 60 * 1000) {
					isChargeBack = true;
					mBtnChargeBack.setBackgroundResource(R.drawable.btn_gray_ccc_clicked_999_css);
					if (mChargeBackDialog == null) {
						createShowTimeDialog(mBtnChargeBack, time);
					}
					flagTemp = 1;
				} else if (time > 60 * 60 * 1000 && time < 24 * 60 * 60 * 1000) {
					isChargeBack = true;
					mBtnChargeBack.setBackgroundResource(R.drawable.btn_order_green_bg_css);
				} else {
					isChargeBack = false;
				}
			}
			// The tag is only written when refund was requested. Otherwise the previous value
			// stays, but the button is hidden anyway.
			mBtnChargeBack.setTag(flagTemp);
		}
		mBtnChargeBack.setVisibility(isChargeBack ? View.VISIBLE : View.GONE);
		OrderStatusBean mPayOrder = getWaitPayOrderTime();
		String mPayLable = "餐到付款";
		if (mPayOrder != null) {
			mPayLable = "在线支付";
		}
		mTvPayMode.setText(mPayLable);

		setViewVisible(mBtnOptionLayout);
		// The option bar is hidden only when none of reorder, comment, reminder, cancel, pay or
		// refund is requested (pay is the only button of a waiting-for-payment order).
		if (!isRecur && !isComment && !isReminder && !isCancel && !isPay && !isChargeBack) {
			setViewGone(mBtnOptionLayout);
		}

		// The urge cooldown is only set up while the urge button is visible, and never while a
		// countdown is already running.
		if (mBtnOrderReminder.getVisibility() != View.GONE) {
			if (!SystemUtils.isEmpty(currentOrderBean.orderid)) {
				DLog.d("正在计时当中...");
				if (mReminderTimeCount == null || !mReminderTimeCount.isRuning()) {
					Long currTime = System.currentTimeMillis();// 当前时间
					long time = -1;
					ReminderBean mReminderBean = mReminderDao
							.findReminderByOrderId(currentOrderBean.orderid + "");
					// With no stored urge record, the cooldown is measured from the status time
					// found by getReninderOrderTime. That time is stored as a state 1 record, so
					// later visits measure from the same point. If no status entry is found, time
					// stays -1 and no countdown starts.
					if (mReminderBean == null) {
						OrderStatusBean mOrderStatusBean = getReninderOrderTime(0);// 在订单状态列表当中寻找
						long lastTime = 0;
						if (mOrderStatusBean != null && !SystemUtils.isEmpty(mOrderStatusBean.time)) {
							SimpleDateFormat sdf;
							try {
								sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
								lastTime = sdf.parse(mOrderStatusBean.time).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							time = currTime - lastTime;
							ReminderBean temp = new ReminderBean();
							temp.mobile = UserDataUtils.mUserData.mobile == null ? ""
									: UserDataUtils.mUserData.mobile;
							temp.orderId = currentOrderBean.orderid + "";
							temp.state = 1;
							temp.time = lastTime;
							mReminderDao.insertReminder(temp);
							DLog.d(" 插入 当前时间 : .. . time->" + time + " time =" + lastTime);
						}
					} else {
						time = currTime - mReminderBean.time;
					}
					DLog.d("计算倒计时间.. . time->" + time + " MIN_REMINDER_TIME =" + MIN_REMINDER_TIME);
					// Example: 4 minutes since the last urge is 240000 ms, so the button counts
					// down the remaining 360000 ms. At 10 minutes or more it stays enabled.
					if (time >= 0 && time < MIN_REMINDER_TIME) {
						mReminderTimeCount = new ReminderTimeCount(mBtnOrderReminder,
								MIN_REMINDER_TIME - time);
						mReminderTimeCount.start();// 开始倒计时
					}
				}
			}
		}
	}

	/**
	 * Uses the first msgList entry as the current status and routes group-dinner orders (orderType
	 * 3) to their own button table. The points popup is then decided, so this runs after every
	 * status or detail refresh.
	 */
	private void updateOptionCurrentView() {
		if (currentOrderBean.msgList != null && currentOrderBean.msgList.size() > 0) {
			OrderStatusBean mOrderStatusBean = currentOrderBean.msgList.get(0);
			if (currentOrderBean.orderType == 3) {// 是团支订单
				updateGroupOptionView(mOrderStatusBean);
			} else {
				updateOptionView(mOrderStatusBean);
			}
			DLog.d("订单已经完已成......显示积分....." + currentOrderBean.orderid + "   -----   "
					+ UserDataUtils.mUserData.mobile + " glod ==" + currentOrderBean.total);
			if (currentOrderGlod == null) {
				currentOrderGlod = mOrderGlodDao.findAddressByUid(currentOrderBean.orderid + "",
						UserDataUtils.mUserData.mobile);
			}

			if (currentOrderGlod == null) {
				DLog.d("没有订单积分计录");
			} else {
				// isShowGlod of -1 means the popup has not been shown yet. Once the order has
				// reached an accepted status, the popup shows and isShowGlod is saved as 1, so it
				// appears only once per order.
				if (currentOrderGlod.isShowGlod != -1) {
					DLog.d("已经显示过积分.." + currentOrderGlod.isShowGlod);
				} else {
					boolean isOk = isReceiving();
					// Points are twice the paid total, rounded to a whole number by DecimalFormat;
					// a total of 12.5 gives 25.
					int m = Integer.parseInt(new DecimalFormat("0").format(currentOrderBean.total * 2));
					if (isOk) {
						currentOrderGlod.isShowGlod = 1;
						DLog.d("显示积分..");
						SystemUtils.showDianDianWindow(this,findViewById(R.id.order_deatils_root_id), m, "订单成功");
						mOrderGlodDao.updateOrderGlodLog(currentOrderGlod);
					} else {
						DLog.d("未接单..");
					}
				}
			}
		}
	}

	/**
	 * Button table for group-dinner orders. It never offers reorder, offers cancel on 61 and 62,
	 * and hides every button for unknown statuses.
	 */
	private void updateGroupOptionView(OrderStatusBean mOrderStatusBean) {
		switch (mOrderStatusBean.status) {
		case -3:
		case -2:
		case -1:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 0:
		case 1:
		case 10:
			setOptionViewVisibility(false, false, false, false, true, false, false);
			break;
		case 2:
		case 20:
		case 21:
		case 22:
		case 29:
		case 53:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 3:
		case 30:
		case 31:
		case 32:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			// These statuses end the order, so the periodic status heartbeat is stopped.
			mOrderDeatilsAction.stopUserSingleOrderHeartbeat();
			break;
		case 4:
			setOptionViewVisibility(false, false, false, false, false, false, false);
		case 40:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			mOrderDeatilsAction.stopUserSingleOrderHeartbeat();
			break;
		case 5:
		case 50:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 6:
		case 99:
			setOptionViewVisibility(false, false, true, false, false, false, false);
			mOrderDeatilsAction.stopUserSingleOrderHeartbeat();
			break;
		case 7:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 51:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 60:
			setOptionViewVisibility(false, false, false, false, false, true, false);
			break;
		case 61:
			setOptionViewVisibility(false, false, false, false, true, false, false);
			break;
		case 62:
			setOptionViewVisibility(false, false, false, false, true, false, false);
			break;
		case 69:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 96:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 97:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 98:
			setOptionViewVisibility(false, false, true, false, false, false, false);
			break;
		case 100:
		case 101:
		case 102:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		default:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		}
	}

	/**
	 * Button table for regular orders. Compared with the group table, it adds reorder on the ended
	 * statuses, shows no buttons on 61 and 62, and shows only comment for unknown statuses.
	 */
	private void updateOptionView(OrderStatusBean mOrderStatusBean) {
		switch (mOrderStatusBean.status) {
		case -3:
		case -2:
		case -1:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 0:
		case 1:
		case 10:
			setOptionViewVisibility(false, false, false, false, true, false, false);
			break;
		case 2:
		case 20:
		case 21:
		case 22:
		case 29:
		case 53:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 3:
		case 30:
		case 31:
		case 32:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			mOrderDeatilsAction.stopUserSingleOrderHeartbeat();// 停止心跳
			break;
		case 4:
			setOptionViewVisibility(true, false, false, false, false, false, false);
		case 40:
			setOptionViewVisibility(true, false, false, false, false, false, false);
			mOrderDeatilsAction.stopUserSingleOrderHeartbeat();// 停止心跳
			break;
		case 5:
		case 50:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 6:
		case 99:
			setOptionViewVisibility(true, false, true, false, false, false, false);
			mOrderDeatilsAction.stopUserSingleOrderHeartbeat();// 停止心跳
			break;
		case 7:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 51:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		case 60:
			setOptionViewVisibility(false, false, false, false, false, true, false);
			break;
		case 61:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 62:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 69:
			setOptionViewVisibility(false, false, false, false, false, false, false);
			break;
		case 96:
			setOptionViewVisibility(true, false, false, false, false, false, false);
			break;
		case 97:
			setOptionViewVisibility(true, false, false, false, false, false, false);
			break;
		case 98:
			setOptionViewVisibility(true, false, true, false, false, false, false);
			break;
		case 100:
		case 101:
		case 102:
			setOptionViewVisibility(false, true, true, true, false, false, true);
			break;
		default:
			setOptionViewVisibility(false, false, true, false, false, false, false);
			break;
		}
	}

	private void showOrderDeatils() {
		// The delivery/lunchbox row is hidden only when both fees are zero; otherwise each fee
		// view is toggled separately below.
		if (currentOrderBean.delivery_price == 0 && currentOrderBean.lunchbox_price == 0) {
			mLayoutOrtherView.setVisibility(View.GONE);
		}
		mOrderProductViews.setVisibility(View.VISIBLE);
		mOrderItemAdapter = new OrderItemAdapter(this, currentOrderBean.productList);
		mOrderProductViews.setAdapter(mOrderItemAdapter);
		// The product list sits inside the scrolling footer, so its height is set from its
		// children to show every item without scrolling of its own.
		MenuUtils.setListViewHeightBasedOnChildren(mOrderProductViews);
		int totalCount = 0;
		for (OrderProductsBean product : currentOrderBean.productList) {
			totalCount += product.counts;
		}
		String memo = "无";
		if (!SystemUtils.isEmpty(currentOrderBean.memo)) {
			memo = currentOrderBean.memo;
		}

		String mDpPrice = "";
		if (currentOrderBean.delivery_price > 0.0) {
			mTvDpPrice.setVisibility(View.VISIBLE);
			mDpPrice = "¥" + SystemUtils.formatToMoney(currentOrderBean.delivery_price);
		} else {
			mTvDpPrice.setVisibility(View.GONE);
		}

		String lunchboxLable = "";
		String lunchboxPrice = "";
		if (currentOrderBean.lunchbox_price > 0.0) {
			mTvLunchboxLable.setVisibility(View.VISIBLE);
			mTvLunchboxPrice.setVisibility(View.VISIBLE);
			// The label shows the lunchbox fee per item: a 4.0 fee over 2 items formats 2.0 into
			// R.string.lunchbox.
			lunchboxLable = getString(R.string.lunchbox, currentOrderBean.lunchbox_price / totalCount);
			lunchboxPrice = "¥" + SystemUtils.formatToMoney(currentOrderBean.lunchbox_price);
		} else {
			mTvLunchboxLable.setVisibility(View.GONE);
			mTvLunchboxPrice.setVisibility(View.GONE);
		}

		// The coupon row shows only when a coupon exists, has a rule name, and has a positive
		// value.
		if (currentOrderBean.mCurrCoupon != null
				&& !SystemUtils.isEmpty(currentOrderBean.mCurrCoupon.use_rule_name)
				&& currentOrderBean.mCurrCoupon.par_value > 0) {
			setViewVisible(mLayoutCouponView);
			String temp = "- ¥" + SystemUtils.formatFloat(currentOrderBean.mCurrCoupon.par_value);
			mTvCouponName.setText(currentOrderBean.mCurrCoupon.use_rule_name);
			mTvCouponPrice.setText(temp);
		} else {
			setViewGone(mLayoutCouponView);
		}

		mLayoutOrderActivity.setVisibility(View.GONE);
		if (!MenuUtils.isBlank(currentOrderBean.aname)) {
			mLayoutOrderActivity.setVisibility(View.VISIBLE);
			mTvAdvsName.setText("参与[" + currentOrderBean.aname + "]活动");
			ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#f47001"));
			String temp = "- ¥" + SystemUtils.formatToMoney(currentOrderBean.aprice);
			SpannableString apriceString = new SpannableString(temp);
			apriceString.setSpan(color, 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mTvAdvsPrice.setText(apriceString);
		}

		// The text is "共N份", and the span runs from index 1 to length - 1, so only the number is
		// coloured. For "共3份" that is index 1 to 2, the "3".
		String totalCountString = new StringBuilder("共").append(totalCount).append("份").toString();
		ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#f47001"));
		SpannableString totalCountSpannnd = new SpannableString(totalCountString);
		totalCountSpannnd.setSpan(color, 1, totalCountSpannnd.length() - 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		double oPice = currentOrderBean.op;
		double currPrice = currentOrderBean.total;
		// The int and double forms of op - total are both kept, so that a whole amount prints
		// without decimals. For example, 30.5 prints as 30.5 while 30.0 prints as 30.
		int diff_price_int = (int) (oPice - currPrice);
		double diff_price = (oPice - currPrice);
		int disountPrice = currentOrderBean.st;
		mTvShopMobile.setText(new StringBuilder()
				.append(currentOrderBean.mobile == null ? "" : currentOrderBean.mobile).toString());
		// st is the discount code's value. The value 9999 switches the label to 免单券 and shows op -
		// total as the deduction instead of st itself. The span from index 1 colours everything
		// after the "¥".
		if (disountPrice > 0) {
			mTvOutLable.setVisibility(View.VISIBLE);
			mTvOutCode.setVisibility(View.VISIBLE);
			mTvOutPrice.setVisibility(View.VISIBLE);
			mTvOutCode.setText(currentOrderBean.sc);
			mTvOutLable
					.setText(disountPrice == 9999 ? "免单券　" : disountPrice + "元券   ");
			String disPriceStr = "¥-"
					+ (disountPrice == 9999 ? (diff_price > diff_price_int ? diff_price
							: diff_price_int) : disountPrice);
			color = new ForegroundColorSpan(Color.parseColor("#ff0000"));
			disPriceStr = SystemUtils.formatToMoney(disPriceStr);
			SpannableString ss = new SpannableString(disPriceStr);
			ss.setSpan(color, 1, disPriceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mTvOutPrice.setText(ss);
		}

		mTvTitle.setText("订单号:" + currentOrderBean.orderid);
		mTvShopName.setText(currentOrderBean.shopname);
		mTvOrderMome.setText(new StringBuilder().append(memo).toString());
		// The phone line shows the logged-in user's mobile, not the one on the order. The order's
		// mobile goes to the tappable shop phone view above.
		String s = SystemUtils.isEmpty(UserDataUtils.mUserData.mobile) ? "" : UserDataUtils.mUserData.mobile;
		mTvUserMobile.setText(new StringBuilder("电话: ").append(s).toString());
		mTvOrderAddress.setText("地址: " + currentOrderBean.addr);
		mTvTotalCount.setText(totalCountSpannnd);
		mTvTotalPrice.setText(SystemUtils.formatToMoney(currPrice));

		mTvDpPrice.setText(mDpPrice);
		mTvLunchboxLable.setText(lunchboxLable);
		mTvLunchboxPrice.setText(lunchboxPrice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// From the confirm page, back closes with the slide-down animation. Otherwise it
			// returns to MainActivity's order tab.
			if (GD_USER_ORDER_CONFIRM_PAGE == curPageTag) {
				finish();
				overridePendingTransition(0, R.anim.window_down);
			} else {
				onGotoMainPage();
			}
			break;
		case R.id.btn_order_cancel:
			showCancelOrderDialog(currentOrderBean.orderType == 3);
			break;
		case R.id.tv_shop_mobile:
			if (!SystemUtils.isEmpty(currentOrderBean.mobile)) {
				ArrayList<String> phones = new ArrayList<String>();
				phones.add(currentOrderBean.mobile);
				TelPhoneDialog mPhoneDialog = new TelPhoneDialog(this, phones);
				if (phones != null && phones.size() > 0) {
					mPhoneDialog.show();
				}
			}
			break;
		case R.id.btn_order_loaction:// 订单位置
			MenuUtils.datacollect(v.getContext(), "B0107");
			Intent mIntent = new Intent(this, WaiMaiLocationActivity.class);
			mIntent.putExtra("ORDER_ID", currentOrderBean.orderid);
			startActivity(mIntent);
			break;
		case R.id.btn_order_reminder:// 催单
			showUrgeDialog(currentOrderBean.orderid, true);
			break;
		case R.id.btn_order_comment:// 评论
			MenuUtils.datacollect(v.getContext(), "B0101");
			showUserCommentDialog();
			break;
		case R.id.btn_order_recur:// 再来一单
			// Reorder only works when the shop is in the home shop cache. The cart is then cleared
			// and refilled with the old items at their order prices, as both price and curr_price.
			// The screen finishes after opening FoodActivity.
			Shop currentShop = ShopCacheManager.getCacheHomeShop(currentOrderBean.shopid);
			if (currentShop == null) {
				DLog.d("此菜品不在当前商圈当中");
				SystemUtils
						.showMessage(this, "您当前的位置已超出餐厅的配送范围，请选择其它餐厅点餐");
			} else {
				NewShoppingCart mShoppingCart = UserShoppingCartFactory
						.getNewShoppingCartInstance();
				mShoppingCart.clearAll();// 清空一下购物车
				for (OrderProductsBean mOrderProductsBean : currentOrderBean.productList) {
					Product mProduct = new Product();
					mProduct.pId = mOrderProductsBean.id;// 产品id
					mProduct.itemid = mOrderProductsBean.itemId;
					mProduct.pName = mOrderProductsBean.name;
					mProduct.price = mOrderProductsBean.price;// 原价
					mProduct.curr_price = mOrderProductsBean.price;// 现在的价格
					mProduct.shopId = mOrderProductsBean.shopid;
					mProduct.mBuyCounts = mOrderProductsBean.counts;
					mShoppingCart.addProduct(mProduct);
				}
				Intent mIntent2 = new Intent(this, FoodActivity.class);
				mIntent2.putExtra("SHOP_INFO", currentShop);
				startActivity(mIntent2);
				finish();
			}
			break;
		case R.id.btn_order_pay:// 立即支付
			// Both times start at now, so a missing or unparsable wait-pay status gives a
			// difference near 0 and payment is allowed. Example: a status time of 10:00 with now
			// at 10:25 gives 25 minutes, under the 30-minute limit, so PaymentActivity opens.
			long curWaitPayTime = System.currentTimeMillis();
			long mLastWaitTime = System.currentTimeMillis();
			OrderStatusBean orderStatusBean = getWaitPayOrderTime();
			if (orderStatusBean != null && !SystemUtils.isEmpty(orderStatusBean.time)) {
				SimpleDateFormat sdf;
				try {
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					mLastWaitTime = sdf.parse(orderStatusBean.time).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (curWaitPayTime - mLastWaitTime < 30 * 60 * 1000) {
				Intent mIntent1 = new Intent(this, PaymentActivity.class);
				mIntent1.putExtra("ORDER_BEAN_INFO", currentOrderBean);
				mIntent1.putExtra("CURRENT_USER_INFO", UserDataUtils.mUserData);
				startActivity(mIntent1);
			} else {
				SystemUtils.showMessage(this, "此订单已超时,请在30分钟内完成支付");
			}
			break;
		case R.id.btn_order_charge_back:// 申请退款
			Object obj = mBtnChargeBack.getTag();
			// Tag 1 means the refund is still locked, and mChargeBackDialog was created in
			// setOptionViewVisibility when that tag was set.
			if (obj != null && (Integer) obj == 1) {
				mChargeBackDialog.show();
				DLog.e("==============显示dialog 3:" + mChargeBackDialog.toString());
			} else {
				Intent mChargeBackIntent = new Intent(this, ChargeBackActivity.class);
				mChargeBackIntent.putExtra("ORDER_BEAN",
						currentOrderBean);
				startActivity(mChargeBackIntent);
			}
			break;
		default:
			break;
		}
	}

	// 创建退款锁定状态的倒计时提示Dialog
	private void createShowTimeDialog(Button btnChargeBack, long time) {
		// The dialog and its countdown are built only once per activity. The timer starts from the
		// elapsed time passed in, and onDestroy cancels it.
		if (mChargeBackDialog == null || !mChargeBackDialog.isShowing()) {
			if (mChargeBackDialog == null) {
				mChargeBackDialog = new DianMessageDialog(this, "");
				tvChargeBackTips = (TextView) mChargeBackDialog
						.findViewById(R.id.tv_groupbuy_dialog);
				mChargeBackTimer = new ChargeBackCountdownTimer(mChargeBackDialog, btnChargeBack,
						tvChargeBackTips, time);
				DLog.e("==============显示dialog 2:" + mChargeBackDialog.toString());
				mChargeBackTimer.start();
			}
		}
	}

	/**
	 * Returns true as soon as any status entry is 2, 20, 21, 22 or 29; entries with other statuses
	 * are skipped. This gates the points popup.
	 */
	private boolean isReceiving() {
		boolean isOk = false;
		for (OrderStatusBean temp : currentOrderBean.msgList) {
			switch (temp.status) {
			case 2:
			case 20:
			case 21:
			case 22:
			case 29:
				isOk = true;
				break;
			default:
				continue;
			}
			return isOk;
		}
		return isOk;
	}

	/**
	 * Returns the first entry whose status is 0 or 60, or, when index is 0, also 7. It returns
	 * null when none matches or the list is empty.
	 */
	private OrderStatusBean getReninderOrderTime(int index) {
		OrderStatusBean mOrderStatusBean = null;
		for (OrderStatusBean temp : currentOrderBean.msgList) {
			if (temp.status == 7 && index == 0) {
				DLog.d(" status --->" + temp.status + "<---- - " + temp.retMsgLable + " -- "
						+ temp.time);
				mOrderStatusBean = temp;
				break;
			} else if (temp.status == 0
					|| temp.status == 60) {
				mOrderStatusBean = temp;
				break;
			}
		}
		return mOrderStatusBean;
	}

	/**
	 * Returns the first 60, 61 or 62 entry. Callers read null as a cash-on-delivery order and
	 * otherwise use its time to start the 30-minute payment window.
	 */
	private OrderStatusBean getWaitPayOrderTime() {
		OrderStatusBean mOrderStatusBean = null;
		for (OrderStatusBean temp : currentOrderBean.msgList) {
			if (temp.status == 60
					|| temp.status == 61
					|| temp.status == 62) {
				DLog.d(" status --->" + temp.status + "<---- - " + temp.retMsgLable + " -- "
						+ temp.time);
				mOrderStatusBean = temp;
				break;
			}
		}
		return mOrderStatusBean;
	}
	
	/**
	 * Returns the first status 230 entry, which supplies the refund timing start for group-dinner
	 * orders.
	 */
	private OrderStatusBean getGroupDinnerPayOrderSuccessOrderStatus(){
		OrderStatusBean mOrderStatusBean = null;
		for (OrderStatusBean temp : currentOrderBean.msgList) {
			if (temp.status == 230) {
				mOrderStatusBean = temp;
				break;
			}
		}
		return mOrderStatusBean;
	}

	/**
	 * Returns the first 61 or 62 entry. Its mServerTime is the refund timing end point, and
	 * without it no refund is offered.
	 */
	private OrderStatusBean getPayOrderSuccessOrderStatus() {
		OrderStatusBean mOrderStatusBean = null;
		for (OrderStatusBean temp : currentOrderBean.msgList) {
			if (temp.status == 61
					|| temp.status == 62) {
				mOrderStatusBean = temp;
				break;
			}
		}
		return mOrderStatusBean;
	}
	
	/**
	 * Returns the first status 98 entry; the comment view receives true for isPay when one exists.
	 */
	private OrderStatusBean getPayOrderBackOrderStatus() {
		OrderStatusBean mOrderStatusBean = null;
		for (OrderStatusBean temp : currentOrderBean.msgList) {
			if (temp.status == 98) {
				mOrderStatusBean = temp;
				break;
			}
		}
		return mOrderStatusBean;
	}

	/**
	 * Opens only when the dialog is not already showing. The listener is rebuilt on each opening
	 * so it acts on the current order.
	 */
	private void showUrgeDialog(final String orderId, final boolean isFirstUrge) {
		if (mOrderUrgeDialog != null && !mOrderUrgeDialog.isShowing()) {
			OrderUrgeDialog.OnUrgeDialogListener mDialogListener = new OrderUrgeDialog.OnUrgeDialogListener() {

				@Override
				public void onClickBtnConfirmListener() {
					if (!MenuUtils.checkNet(UserOrderDeatilsActivity.this)) {
						SystemUtils.showMessage(UserOrderDeatilsActivity.this,
								getString(R.string.error_network));
					} else {
						// The progress dialog is created once and dismissed in
						// onReminderActionCallbackListener when the urge request answers.
						if (mDianProgressDialog == null) {
							mDianProgressDialog = new DianProgressDialog(
									UserOrderDeatilsActivity.this, "正在催单...");
						}
						mDianProgressDialog.show();
						MenuUtils.datacollect(UserOrderDeatilsActivity.this, "B0102");
						String remMsg = mOrderUrgeDialog.getEditText().toString();
						mOrderDeatilsAction.onReminderAction(currentOrderBean.orderid + "", remMsg);
						// The urge time is saved in the dialog and the dialog closed right after
						// the request is sent, without waiting for the server reply.
						mOrderUrgeDialog.saveUrgeTime();
						SystemUtils.showMessage(UserOrderDeatilsActivity.this, "点点送餐正在为您催单");
						mOrderUrgeDialog.dismiss();
					}
				}

				@Override
				public void onClickBtnCancelListener() {
					mOrderUrgeDialog.dismiss();
				}
			};
			mOrderUrgeDialog.setOnUrgeDialogListener(mDialogListener);
			mOrderUrgeDialog.setFirstUrge(isFirstUrge);
			mOrderUrgeDialog.setCurOrderId(orderId);
			mOrderUrgeDialog.show();
		}
	}

	/**
	 * The comment view is built once with the current order's data and reused by later taps.
	 */
	private void showUserCommentDialog() {
		if (mOrderCommentView == null) {
			boolean isPay = false;
			OrderStatusBean bean = getPayOrderBackOrderStatus();
			if (bean != null){
				isPay = true;
			}
			mOrderCommentView = new OrderCommentView(this, findViewById(R.id.order_deatils_root_id), currentOrderBean.orderid + "", isPay,
					currentOrderBean.productList);
		}
		mOrderCommentView.show();
	}

	private void showCancelOrderDialog(final boolean isGroupDinner) {
		MenuUtils.datacollect(this, "B0103");
		if (!isFinishing()) {
			// The positive button, labelled 关闭, only dismisses. The cancellation itself sits on
			// the negative button, labelled 确定.
			new AlertDialog.Builder(this)
					.setTitle("取消")
					.setMessage("确定要取消订单吗？")
					.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The overlay shown here is hidden in onCancelActionCallbackListener,
							// which runs for both success and failure.
							playLoadingAnim();
							mOrderDeatilsAction.onCancelOrderAction(UserDataUtils.mUserData, currentOrderBean.orderid + "",
									isGroupDinner);
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public void onSingleOrderStatusCallBackListener(int errorCode, String errorMsg,
			List<OrderStatusBean> mOrderStatusBeans) {
		if (mPullToRefreshListView != null && mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
		// Only a successful, non-empty reply replaces the status list. A failed or empty reply
		// keeps the old list and buttons.
		if (errorCode == 0 && mOrderStatusBeans != null && mOrderStatusBeans.size() > 0) {
			currentOrderBean.msgList = mOrderStatusBeans;
			mOrderStatusAdapter.setOrderStatusBeans(mOrderStatusBeans);
			mOrderStatusAdapter.notifyDataSetChanged();
			updateOptionCurrentView();
		}
	}

	@Override
	public void onOrderCommentActionCallBack(int errorCode, String errorMsg, int credits) {
		if (mOrderCommentView != null) {
			mOrderCommentView.closeLoadingView();
		}
		// errorCode above 0 is failure. On success, cm = 1 makes the redraw hide the comment
		// button.
		if (errorCode > 0) {
			showShortMsg("评论未成功");
		} else {
			if (mOrderCommentView != null) {
				mOrderCommentView.close();
			}
			currentOrderBean.cm = 1;
			showShortMsg("评论成功");
			updateOptionCurrentView();
		}
	}

	@Override
	public void onReminderActionCallbackListener(int errorCode, String errorMsg) {
		if (mDianProgressDialog != null) {
			mDianProgressDialog.dismiss();
		}
		if (errorCode > 0) {
			showShortMsg(DianNetWorkClient.getNetWorkErrorMsg(errorCode));
		} else {
			showShortMsg("催单成功");
			// 设定 催单 时间
			ReminderBean mReminderBean = mReminderDao.findReminderByOrderId(currentOrderBean.orderid
					+ "");
			// The first successful urge stores a state 1 record. Later ones switch the record to
			// state 2. Either way the time becomes now, so the cooldown restarts from its full
			// 600000 ms.
			if (mReminderBean == null) {
				mReminderBean = new ReminderBean();
				mReminderBean.mobile = UserDataUtils.mUserData.mobile == null ? ""
						: UserDataUtils.mUserData.mobile;
				mReminderBean.orderId = currentOrderBean.orderid + "";
				mReminderBean.state = 1;
				mReminderBean.time = System.currentTimeMillis();
				mReminderDao.insertReminder(mReminderBean);
			} else {
				mReminderBean.state = 2;
				mReminderBean.time = System.currentTimeMillis();
				mReminderDao.updateReminder(mReminderBean._id, mReminderBean);
			}
			long time = System.currentTimeMillis() - mReminderBean.time;
			if (time >= 0 && time < MIN_REMINDER_TIME) {
				mReminderTimeCount = new ReminderTimeCount(mBtnOrderReminder, MIN_REMINDER_TIME
						- time);
				mReminderTimeCount.start();// 开始倒计时
			}
		}
	}

	@Override
	protected void onPause() {
		DLog.d(".................更新数据......................... ");
		// The possibly refreshed order is written back into the shared order map, keyed by
		// getKey(), so the order list sees the latest status after this screen pauses.
		UserOrderActionImpl.mOrderMaps.put(currentOrderBean.getKey(), currentOrderBean);
		if (mOrderDeatilsAction != null) {
			mOrderDeatilsAction.clear();
		}
		super.onPause();
	}

	@Override
	public void onCancelActionCallbackListener(int errorCode, String errorMsg) {
		closeLoadingAnim();
		if (errorCode > 0) {
			SystemUtils.showMessage(this, "取消订单未成功");
		} else {
			// A successful cancel appends a local status 4 entry stamped with the current time. It
			// also hides the cancel button at once, then asks the server for the real status list.
			Long time = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String timeTemp = format.format(new Date(time));
			OrderStatusBean mOrderStatusBean = new OrderStatusBean();
			mOrderStatusBean.status = 4;
			mOrderStatusBean.time = timeTemp;
			mOrderStatusBean.retMsgLable = "亲,您已经自行取消订单。";
			currentOrderBean.msgList.add(mOrderStatusBean);
			mOrderStatusAdapter.notifyDataSetChanged();
			mBtnOrderCancel.setVisibility(View.GONE);
			/**
			 * 再次获取最新的状态
			 */
			mOrderDeatilsAction.getSingleOrderStatus(UserDataUtils.mUserData,//更新订单最新状态
					currentOrderBean.orderid + "");
		}
	}

	@Override
	public void onOrderDeliveryActionCallBack(int errorCode, String errorMsg) {

	}

	@Override
	public void onOrderPaySuccessSyncCallback(int errorCode, String errorMsg, String orderId) {
		DLog.d("Dian", " 同步请求回调..订单ID = " + orderId);
		if (errorCode > 0) {
			DLog.d("Dian", " 同步请求失败..订单ID = " + orderId);
		} else {
			DLog.d("Dian", " 同步请求成功..订单ID = " + orderId);
			// The log is rewritten with both flags at 1, so the next onResume no longer tries to
			// sync this payment. The detail, status and heartbeat requests that onResume skipped
			// are then started here.
			OrderPayLog mOrderPayLog = new OrderPayLog();
			mOrderPayLog.oId = orderId;
			mOrderPayLog.isPaySuccess = 1;
			mOrderPayLog.isPaySuccessSync = 1;
			DLog.d("Dian", " 修改本地订单 支付情况的记录..订单ID = " + orderId);
			mOrderPayDao.updateOrderPayLog(orderId, mOrderPayLog);
			mOrderDeatilsAction.getUserOrderDetailAction(mUserData, currentOrderBean.orderid + "");
			DLog.d("Dian", " 获取订单详情信息..订单ID = " + orderId);
			mOrderDeatilsAction.getSingleOrderStatus(mUserData, currentOrderBean.orderid + "");
			DLog.d("Dian", " 获取订单最新状态..订单ID = " + orderId);
			mOrderDeatilsAction.startUserSingleOrderHeartbeat(mUserData, currentOrderBean.orderid
					+ "");
		}
	}

	@Override
	public void onGetUserOrderDeatilCallback(int errorCode, String errorMsg, OrderBean orderBean) {
		// An errorCode of 0 or below with a non-null bean counts as success. The new bean replaces
		// the current one, is stored in the shared map, and both sections are redrawn.
		if (errorCode <= 0 && orderBean != null) {
			currentOrderBean = orderBean;
			UserOrderActionImpl.mOrderMaps.put(orderBean.getKey(), currentOrderBean);
			showOrderDeatils();
			updateOptionCurrentView();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The system back behaviour runs first, and then MainActivity is opened on its order tab
		// via action_page_tag 1.
		onGotoMainPage();
	}

	private void onGotoMainPage() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("action_page_tag", 1);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		// On the confirm page, the back key press is consumed here and closes with the slide-down
		// animation. It returns true instead of passing the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& GD_USER_ORDER_CONFIRM_PAGE == curPageTag) {
			finish();
			overridePendingTransition(0, R.anim.window_down);
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both countdowns are cancelled so they stop updating views of a destroyed activity.
		if (mChargeBackTimer != null) {
			mChargeBackTimer.cancel();
		}
		if (mReminderTimeCount != null) {
			mReminderTimeCount.cancel();
		}
	}
}
