/*
 * Android screen that confirms a group-dinner order and submits it. onCreate builds the action
 * object and views, and initDatas reads the shop from the "SHOP" extra to set up the payment-mode
 * choices. Each onResume checks the user, the shop and the "GROUP_DINNER" group, then rebuilds the
 * product list and calls computation. computation recomputes counts and fees, requests coupons,
 * and redraws the total through setAllTotalPriceData. Submitting runs from onClick to
 * onComfrimOrderAction, which builds an OrderBean from the cart; the action replies to
 * onCommintGroupDinnerOrderActionCallback, which offers a retry or passes to onHandleOrderSubmit.
 * The fields mCurrCoupon, mCurrBtnRadio and totalPrice are read and changed across all of these
 * steps.
 */
package com.dradevik.user.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.ConfrimOrderProductView;
import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerOrderConfrimAction;
import com.dradevik.user.ui.action.impl.GroupDinnerOrderConfrimActionImpl;
import com.dradevik.user.ui.adapter.ComPonAdapter;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dialog.DianMessageDialog;
import com.dradevik.user.ui.dialog.ListDiaLog;
import com.dradevik.user.ui.dialog.MessageDialog;
import com.dradevik.user.ui.dialog.OrderSumbitDialog;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GroupDinnerOrderConfrimActivity extends BaseGroupDinnerComfrimActivity implements View.OnClickListener,
		GroupDinnerOrderConfrimAction.OnGroupDinnerOrderConfrimActionListener {
	/**
	 * Created in onCreate with this activity as its listener; results come back through
	 * onCommintGroupDinnerOrderActionCallback and onGetUserCouponsActionCallbakc.
	 */
	private GroupDinnerOrderConfrimAction mAction;
	private ImageView mBtnBack;// 返回
	private ProgressView mProgressView;// 进度对话框
	private ConfrimOrderProductView mOrderProductViews = null;// 订单列表

	private TextView mTvDeliveryPrice;// 配送费用
	private TextView mTvLunchboxPrice;// 餐盒
	private LinearLayout mLayoutLunchboxPriceView;
	private LinearLayout mLayoutDeliveryPriceView;
	private Button mBtnConfirmSubmit;// 提交订单
	private TextView mTvProTotalCounts;
	private TextView mTvPayModel;// 餐到付款
	private TextView mTvPayModel2;// 在线支付

	@ViewInject(id = R.id.tv_conpon_value)
	private TextView mTvCouponValue;// 优惠券按钮
	@ViewInject(id = R.id.tv_conpon_total_price_value)
	private TextView mTvOldTotalPrice;// 全部价格的旧值
	@ViewInject(id = R.id.tv_total_price_value)
	private TextView mTvTotalPrice;// 总价

	@ViewInject(id = R.id.layout_conpon_view, click = "onClick")
	private RelativeLayout mLayoutComponView;// 优惠券布局

	/**
	 * The payment-mode view last checked through setTextViewChecked. Unchecking a view does not
	 * reset this field, so it stays null only until a mode is first checked. Submitting is refused
	 * while it is null.
	 */
	private TextView mCurrBtnRadio = null;
	private GroupBuyBean mBuyBean;
	private NewShoppingCart mShoppingCart = null;
	/**
	 * Set by computation from the cart for the current shop. It is the pre-coupon figure on
	 * screen, and it is also the total placed in the submitted OrderBean.
	 */
	private double totalPrice = 0.0;
	private UserData mUserData;// 用户数据
	/**
	 * Sent as the order's sc field, with null replaced by an empty string.
	 */
	private String mPreferentialCrad = "";// 优惠码
	/**
	 * Chosen in the coupon dialog, and set back to null when the picked payment mode does not
	 * match its pay_type.
	 */
	private Coupon mCurrCoupon;// 当前用户选择优惠卷
	/**
	 * Coupons from the last coupon callback; null when that callback reported an error.
	 */
	private ArrayList<Coupon> mCoupons = new ArrayList<Coupon>();// 本店可以使用的店内优惠券
	ListDiaLog mListDialog;
	/**
	 * Any removal or quantity change in the product view reruns computation, which also closes the
	 * screen once the cart is empty.
	 */
	private ConfrimOrderProductView.OnConfrimOrderProductViewListener mConfrimOrderProductViewListener = new ConfrimOrderProductView.OnConfrimOrderProductViewListener() {

		@Override
		public void onRemoveProductItemLisetner(View v, Product mShoppingProduct) {
			computation();// 计算
		}

		@Override
		public void onPlusProductNumberLisetner(View v, Product mShoppingProduct) {
			computation();// 计算
		}

		@Override
		public void onCutProductNumberLisetner(View v, Product mShoppingProduct) {
			computation();// 计算
		}

	};
	/**
	 * Discounted total, starting at -1; setAllTotalPriceData recomputes it whenever a coupon is
	 * applied and clamps it at 0.
	 */
	private double mCouponPrice = -1;
	OrderBean mOrderBean = null;// 订单信息
	OrderSumbitDialog mOrderSumbitDialog = null;// 提交订单异常提示窗口
	/**
	 * Error text from the last coupon request, shown when the coupon row is tapped and no coupons
	 * are held.
	 */
	String mCouponErrorMsg = "";// 优惠券错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_group_dinner_order_confrim_view);
		// The action and its listener must exist before onResume, because onResume runs
		// computation and computation calls the action.
		mAction = new GroupDinnerOrderConfrimActionImpl(this);
		mAction.setActionLisetener(this);
		initViews();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// All item counts, totals and order lines on this screen are read from this cart.
		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
		mBtnBack = (ImageView) find(R.id.btn_back);
		mProgressView = (ProgressView) find(R.id.progressView1);
		mOrderProductViews = (ConfrimOrderProductView) find(R.id.confrimOrderProductView);

		mTvDeliveryPrice = (TextView) find(R.id.tv_dp_price);
		mTvLunchboxPrice = (TextView) find(R.id.tv_lb_price);
		mLayoutLunchboxPriceView = (LinearLayout) find(R.id.layout_lb_view);
		mLayoutDeliveryPriceView = (LinearLayout) find(R.id.layout_dp_view);

		mTvProTotalCounts = (TextView) find(R.id.confirm_num);

		mBtnConfirmSubmit = (Button) find(R.id.btn_confirm_submit);
		mTvPayModel = (TextView) find(R.id.radio0);
		mTvPayModel2 = (TextView) find(R.id.radio1);
		mBtnBack.setOnClickListener(this);
		mTvPayModel.setOnClickListener(this);
		mTvPayModel.setOnClickListener(this);
		mTvPayModel2.setOnClickListener(this);
		mTvPayModel2.setOnClickListener(this);
		mBtnConfirmSubmit.setOnClickListener(this);
		initDatas();

	}

	/**
	 * A missing shop is only logged here and the payment views stay unset; onResume then finishes
	 * the screen because the same extra is null.
	 */
	private void initDatas() {
		Shop mShop = null;
		if (getIntent().getSerializableExtra("SHOP") == null) {
			mShop = null;
		} else {
			mShop = (Shop) getIntent().getSerializableExtra("SHOP");
		}
		if (mShop == null) {
			DLog.e("商家信息已为空,程序出错..");
		} else {
			setCurrentShop(mShop);
			setPayModeView();
		}
	}

	/**
	 * 设置支付方式
	 */
	private void setPayModeView() {
		String lable = "";
		float size = mTvPayModel2.getTextSize();
		// Payment code 1 allows both modes and leaves both unchecked, so the user must choose.
		// Code 2 disables cash on delivery and checks online. Any other value disables online and
		// checks cash. Each span from 0 to 4 keeps the four-character label at full size. In the
		// disabled cases the note after the label is set to half size, for example size 40 becomes
		// 20.
		switch (getCurrentShop().payment) {
		case 1:// 两种支付方式均可
			setTextViewChecked(mTvPayModel, false);
			setTextViewChecked(mTvPayModel2, false);
			mTvPayModel2.clearComposingText();
			lable = "在线支付";
			SpannableStringBuilder builder = new SpannableStringBuilder(lable);
			builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvPayModel2.setText(builder);
			break;
		case 2:// 仅支持在线支付
			DLog.d(" 只支付在线支付 ");
			lable = "餐到付款\n(本餐厅暂不支持)";
			mTvPayModel.setEnabled(false);
			builder = new SpannableStringBuilder(lable);
			builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan((int) (size / 2)), 4, lable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvPayModel.setText(builder);
			setTextViewChecked(mTvPayModel, false);
			setTextViewChecked(mTvPayModel2, true);
			break;
		default:// 仅支持餐到付款
			setTextViewChecked(mTvPayModel, true);
			lable = "在线支付\n(本餐厅暂不支持)";
			mTvPayModel2.setEnabled(false);
			builder = new SpannableStringBuilder(lable);
			builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan((int) (size / 2)), 4, lable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvPayModel2.setText(builder);
			break;
		}
	}

	/**
	 * 设置TextView 和 左边的标记
	 * 
	 * @param mTextView
	 * @param flag
	 */
	public void setTextViewChecked(TextView mTextView, boolean flag) {
		// Swaps the left drawable between the normal and selected images and stores the flag in
		// the view's tag, which onComfrimOrderAction reads to pick the pay code. The view is
		// recorded as the current radio only when checked.
		Drawable drawableNormal = getResources().getDrawable(R.drawable.btn_radio_play_normal);
		Drawable drawablePessed = getResources().getDrawable(R.drawable.btn_radio_play_selected);
		if (!flag) {
			drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
			mTextView.setCompoundDrawables(drawableNormal, null, null, null);
		} else {
			drawablePessed.setBounds(0, 0, drawablePessed.getMinimumWidth(), drawablePessed.getMinimumHeight());
			mTextView.setCompoundDrawables(drawablePessed, null, null, null);
		}
		mTextView.setTag(flag);
		if (flag) {
			mCurrBtnRadio = mTextView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen. The checks run in order (bound user, shop extra,
		// group extra), and the first failure finishes the screen.
		mUserData = UserDataUtils.mUserData;
		if (!mUserData.isUser()) {
			DLog.d("未绑定手机.无法使用");
			finish();
		}

		else if (getIntent().getSerializableExtra("SHOP") == null) {
			DLog.d("未找到对应的商家信息");
			finish();
		} else {
			mBuyBean = (GroupBuyBean) getIntent().getParcelableExtra("GROUP_DINNER");
			if (mBuyBean == null) {
				DLog.d("未找到对应的饭团信息");
				finish();
				return;
			}
			// The list is cleared first so the views are not added a second time on each resume.
			// Type 0 is passed here, while the broadcast receiver passes the shop's product type.
			mOrderProductViews.removeAllViews();
			mOrderProductViews.initDatas(0, mConfrimOrderProductViewListener);
			/** 计算 */
			computation();
		}

	}

	/**
	 * 计算
	 */
	public void computation() {
		// An empty cart closes the screen, so every later step can assume at least one item.
		int totalCount = mShoppingCart.getProductSize();
		if (totalCount <= 0) {
			finish();
		} else {

			totalPrice = mShoppingCart.getCurrentTotalPrice(getCurrentShop());

			String num_str = "共 " + totalCount + " 份";
			ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#ff7400"));
			SpannableString ss = new SpannableString(num_str);
			// The span from index 1 to length minus 1 colours everything but the first and last
			// character. For "共 3 份" (length 5) it covers indexes 1 to 3, which is " 3 ".
			ss.setSpan(color, 1, num_str.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mTvProTotalCounts.setText(ss);

			/** 配送费用 */
			String mDp = "0";
			mLayoutDeliveryPriceView.setVisibility(View.GONE);
			// Fee rows are hidden unless the fee is positive, so a zero fee never shows.
			if (getCurrentShop().delivery_price > 0) {
				mDp = MenuUtils.priceFormat(getCurrentShop().delivery_price);
				mLayoutDeliveryPriceView.setVisibility(View.VISIBLE);
			}
			mTvDeliveryPrice.setText("¥" + mDp);

			/** 餐盒费用 */
			String mLp = "0";
			mLayoutLunchboxPriceView.setVisibility(View.GONE);
			if (getCurrentShop().lunchbox_price > 0) {
				// The lunchbox fee is charged per item, so a fee of 1.5 with 4 items shows 6.
				mLp = MenuUtils.priceFormat(getCurrentShop().lunchbox_price * totalCount);
				mLayoutLunchboxPriceView.setVisibility(View.VISIBLE);
			}
			mTvLunchboxPrice.setText("¥" + mLp);

			// 获取优惠券列表
			mAction.onGetUserCouponsAction(mUserData, totalPrice, getCurrentShop().sId, mBuyBean.id);
			/** 设置数据 */
			setAllTotalPriceData();

		}

	}

	/**
	 * 根据最终的优惠卷情况来设定返回
	 */
	public void setAllTotalPriceData() {
		// Resets the coupon label and hides the old price, then shows either the plain total or
		// the struck-through total beside the discounted one.
		mTvCouponValue.setText("选择优惠券");
		mTvOldTotalPrice.setVisibility(View.GONE);
		if (mCurrCoupon == null) {// 没有优惠券情况下
			setTotalPriceValue(SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice)) + "");
		} else {
			if (mCurrCoupon != null) {
				mTvCouponValue.setText(mCurrCoupon.par_name + "");
				// For example, a total of 30 with a par_value of 5 gives 25, and a par_value of 40
				// gives -10, which is clamped to 0 below.
				mCouponPrice = totalPrice - mCurrCoupon.par_value.floatValue();
			}
			if (mCouponPrice <= 0) {
				mCouponPrice = 0;
			}
			setOldTotalPriceValue(SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice)) + "");
			setTotalPriceValue(SystemUtils.formatToMoney(MenuUtils.priceFormat(mCouponPrice)) + "");
		}
	}

	/**
	 * 设置原总价（带删除线）
	 * 
	 * @param temp
	 */
	private void setOldTotalPriceValue(String temp) {
		// The first character, the currency sign, is drawn at 1/1.4 of the text size. Flag 17
		// equals Spanned.SPAN_INCLUSIVE_EXCLUSIVE, and the strikethrough covers the whole string.
		String s = "¥ " + temp.trim();
		float tSize = mTvOldTotalPrice.getTextSize();
		SpannableString s1 = new SpannableString(s);
		s1.setSpan(new AbsoluteSizeSpan((int) (tSize / 1.4)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s1.setSpan(new StrikethroughSpan(), 0, s.length(), 17);// 中划线
		mTvOldTotalPrice.setText(s1);
		mTvOldTotalPrice.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置总价
	 * 
	 * @param temp
	 */
	private void setTotalPriceValue(String temp) {
		String s = "¥ " + temp.trim();
		float tSize = mTvTotalPrice.getTextSize();
		SpannableString s1 = new SpannableString(s);
		s1.setSpan(new AbsoluteSizeSpan((int) (tSize / 1.4)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvTotalPrice.setText(s1);
		mTvTotalPrice.setVisibility(View.VISIBLE);
	}

	/****
	 * 订单提交 点击下单
	 */
	private void onComfrimOrderAction() {
		// A fresh OrderBean is built on every call, including retries from the timeout dialog, so
		// it always reflects the current cart and coupon.
		int count = mShoppingCart.getProductSize();

		mOrderBean = null;
		mOrderBean = new OrderBean();

		mOrderBean.sc = mPreferentialCrad == null ? "" : mPreferentialCrad;
		mOrderBean.addr = mBuyBean.addr;
		mOrderBean.delivery_price = getCurrentShop().delivery_price;

		// The lunchbox fee is multiplied by the item count, the same way computation shows it.
		mOrderBean.lunchbox_price = getCurrentShop().lunchbox_price * count;

		// The pre-coupon total is rounded through priceFormat's string and parsed back. The coupon
		// travels separately in mCurrCoupon.
		mOrderBean.total = Double.parseDouble(MenuUtils.priceFormat(totalPrice));
		mOrderBean.mCurrCoupon = mCurrCoupon;

		DLog.d("下单总价 ----------->" + mOrderBean.total);
		DLog.d("下单总价 shopId----------->" + getCurrentShop().sId);

		mOrderBean.memo = "";
		mOrderBean.shopid = getCurrentShop().sId;
		mOrderBean.shopname = getCurrentShop().sName;
		mOrderBean.dist = getCurrentShop().distance;

		// 设置商品列表
		mOrderBean.productList = new ArrayList<OrderProductsBean>();

		LinkedHashMap<String, Product> cuurentProducts = mShoppingCart.getAllProductDatas();
		// Products are added in the cart map's iteration order, which a LinkedHashMap keeps as
		// insertion order.
		for (Map.Entry<String, Product> item : cuurentProducts.entrySet()) {
			Product mProduct = item.getValue();
			OrderProductsBean mBean = new OrderProductsBean();
			mBean.id = mProduct.pId;
			mBean.price = mProduct.curr_price;
			mBean.name = mProduct.pName;
			mBean.counts = mProduct.mBuyCounts;
			mOrderBean.productList.add(mBean);
		}

		mProgressView.showProgressView("正在提交您的菜品");

		// The pay code is 1 when the online view's tag is true; otherwise it is 0, which covers
		// cash on delivery.
		int payCode = 0;
		if (mTvPayModel2.getTag() != null && (Boolean) mTvPayModel2.getTag()) {
			payCode = 1;
		}

		Shop mShop = getCurrentShop();
		if (mShop == null) {

			showShortMsg(" 商家信息为null");
		} else {
			mAction.onCommintGroupDinnerOrderAction(mUserData, mShop, mBuyBean.id + "", mOrderBean, payCode);
		}
	}

	@Override
	public void onCommintGroupDinnerOrderActionCallback(int statusCode, String statusErrorMsg, int payCode, String orderNumber, Double totalPrice) {
		// Results that arrive after the screen starts finishing are ignored. Status codes 1 to 7
		// count as network timeouts and show a dialog whose retry rebuilds and resubmits the
		// order.
		if (!isFinishing()) {
			mProgressView.closedProgressView();
			if (statusCode > 0 && statusCode <= 7) {

				mOrderSumbitDialog = new OrderSumbitDialog(this, "温馨提示", "网络连接超时,请重新尝试");
				mOrderSumbitDialog.setCancelClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mOrderSumbitDialog != null) {
							mOrderSumbitDialog.dismiss();
						}
					}
				});
				mOrderSumbitDialog.setRepetitionClicklListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mOrderSumbitDialog != null) {
							mOrderSumbitDialog.dismiss();
						}
						onComfrimOrderAction();
					}
				});
				mOrderSumbitDialog.show();
			} else {
				onHandleOrderSubmit(statusCode, statusErrorMsg, payCode, mUserData, orderNumber, totalPrice);
			}
		}
	}

	@Override
	public void onGetUserCouponsActionCallbakc(int statusCode, String errorMsg, ArrayList<Coupon> coupons) {
		// Both fields are reset first so the two cannot both describe the same reply. An error is
		// kept only when statusCode is positive and the message is non-empty; otherwise the list
		// is stored.
		mCouponErrorMsg = "";
		mCoupons = null;
		if (statusCode > 0 && !SystemUtils.isEmpty(errorMsg)) {
			mCouponErrorMsg = errorMsg;
		} else {
			mCoupons = coupons;
		}
	}

	/**
	 * 根据返回码处理不一样的情况
	 * 
	 * @param error
	 * @param mErrorMsg
	 * @param payCode
	 * @param totalPirce
	 */
	private void onHandleOrderSubmit(int error, String mErrorMsg, int payCode, UserData userData, String orderId, Double totalPirce) {
		// On code 0, an online payment with a positive total opens PaymentActivity and leaves this
		// screen and the cart as they are. Any other success clears the cart, shows a message that
		// depends on isCreator, and opens the group details screen before finishing.
		switch (error) {
		case 0:// 成功
			mOrderBean.orderid = orderId;
			mOrderBean.total = totalPirce;
			mOrderBean.orderType = 3;
			DLog.e("饭团 下单成功... 新的订单号  ===== " + mOrderBean.orderid + "  totalPirce --> " + totalPirce);
			if (payCode == 1 && mOrderBean.total > 0) {
				DLog.e("在线支付 Id ->" + mOrderBean.orderid + " total -> " + mOrderBean.total);
				Intent intent = new Intent(GroupDinnerOrderConfrimActivity.this, PaymentActivity.class);
				intent.putExtra("ORDER_BEAN_INFO", mOrderBean);
				intent.putExtra("CURRENT_USER_INFO", mUserData);
				intent.putExtra("GROUP_DINNER", mBuyBean);
				startActivity(intent);
			} else {
				DLog.d("清空 购物车内容");
				mShoppingCart.clearAll();
				if (mBuyBean.isCreator == 1) {
					showLongMsg("菜品已提交成功");
				} else {
					showLongMsg("菜品已提交给团长");
				}
				GroupDinnerUtils.clearGroupParentActivity("");
				Intent intent = new Intent(this, GroupDinnerDeatilsAcitivity.class);
				intent.putExtra("GROUP_DINNER", mBuyBean);
				intent.putExtra("orderDetail", mOrderBean);
				intent.putExtra("PAGE_TAG", 256);
				startActivity(intent);
				finish();
			}
			break;
		case 10111:// 价钱低
			showShortMsg(R.string.low_price);
			break;
		case 10123:// 价格过高
			showShortMsg(R.string.high_price);
			break;
		case 10126:// 价格过高
			showShortMsg(R.string.high_price);
			break;
		case 10109:// 商家已关闭
			showShortMsg(R.string.shop_close);
			break;
		case -1:// 您已选择其他商家
			showShortMsg(R.string.choose_other_shop);
			break;
		case 10121:// 优惠券已过期
			showShortMsg(R.string.coupon_expire);
			break;
		// These codes wipe mobile, token and password from the global user data, so later requests
		// no longer carry the old credentials.
		case 10102:
		case 10115:
			showShortMsg(R.string.wrong_psw);
			UserDataUtils.mUserData.mobile = "";
			UserDataUtils.mUserData.tokenid = "";
			UserDataUtils.mUserData.pwd = "";
			break;
		default:
			// For unlisted codes the server's message is shown in a dialog, or a generic message
			// when it is empty.
			if (!SystemUtils.isEmpty(mErrorMsg)) {
				final MessageDialog messageDialog = new MessageDialog(this, "温馨提示", mErrorMsg);
				messageDialog.show();
				messageDialog.setConfrimClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				});
			} else {
				showShortMsg(R.string.wrong_psw_check);
			}
			break;
		}
	}

	DianMessageDialog mDialog;

	/**
	 * Any open dialog is dismissed before a new one is created, so only one is shown at a time.
	 */
	private void createDialog(String msg) {
		if (!isFinishing()) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mDialog = new DianMessageDialog(GroupDinnerOrderConfrimActivity.this, msg);
			mDialog.show();
		}
	}

	private void createDataDialog(ArrayList<Coupon> data, final int payType) {
		if (!isFinishing()) {
			if (mListDialog != null) {
				mListDialog.dismiss();
			}
			mListDialog = new ListDiaLog(GroupDinnerOrderConfrimActivity.this, "优惠券");
			final ComPonAdapter mComPonAdapter = new ComPonAdapter(GroupDinnerOrderConfrimActivity.this, data, 3, payType, getCurrentShop().payment != 0, mCurrCoupon);
			mListDialog.onClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter's selection replaces the current coupon; if nothing is selected,
					// the totals are not redrawn. When no payment mode is chosen yet, a coupon
					// with pay_type 1 checks online and any other value checks cash on delivery.
					mCurrCoupon = mComPonAdapter.getSelectedCoupon();
					mListDialog.dismiss();
					if (mCurrCoupon != null) {
						if (mCurrBtnRadio == null) {
							if (mCurrCoupon.pay_type == 1) {
								setTextViewChecked(mTvPayModel, false);
								setTextViewChecked(mTvPayModel2, true);
							} else {
								setTextViewChecked(mTvPayModel, true);
								setTextViewChecked(mTvPayModel2, false);
							}
						}
						setAllTotalPriceData();
					}
				}
			});
			mListDialog.mListView.setAdapter(mComPonAdapter);
			mListDialog.show();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_confirm_submit:
			DLog.d("下单.......");
			if (!MenuUtils.checkNet(GroupDinnerOrderConfrimActivity.this)) {
				DLog.d(" 无网络 ");
				showShortMsg(R.string.error_network);
				return;

			}
			// Payment must be chosen, because the pay code and coupon filtering depend on
			// mCurrBtnRadio.
			if (mCurrBtnRadio == null) {
				showShortMsg("请选择您的支付方式");
				return;
			}
			onComfrimOrderAction();
			break;
		case R.id.coupon_btn:
			MenuUtils.datacollect(this, "A0502");
			Intent mIntent = new Intent(this, CouponsActivity.class);
			mIntent.putExtra("curShopid", getCurrentShop().sId);
			startActivity(mIntent);
			break;
		case R.id.radio0:
		case R.id.radio1:
			// Unchecks the previous mode and checks the tapped one. A coupon with pay_type 0 fits
			// both modes. Cash (radio0) keeps only pay_type 2 and online (radio1) keeps only
			// pay_type 1; any other coupon is dropped and the totals are redrawn.
			if (mCurrBtnRadio != null) {
				setTextViewChecked(mCurrBtnRadio, false);
			}
			mCurrBtnRadio = (TextView) arg0;
			setTextViewChecked(mCurrBtnRadio, true);
			if (mCurrCoupon != null && mCurrCoupon.pay_type == 0) {// 为全部的情况
			} else {
				// 属于线下支付
				if (mCurrCoupon != null && (arg0.getId() == R.id.radio0 && mCurrCoupon.pay_type != 2)) {
					mCurrCoupon = null;
					setAllTotalPriceData();
				} else
				// 属于线上支付
				if (mCurrCoupon != null && (arg0.getId() == R.id.radio1 && mCurrCoupon.pay_type != 1)) {
					mCurrCoupon = null;
					setAllTotalPriceData();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_conpon_view:
			// The wanted type is 2 for cash and 1 otherwise. Each coupon's isSelected is set to
			// match the current coupon_id. Coupons whose pay_type equals the wanted type come
			// first and the rest follow, each group in its original order, so pay_type 0 coupons
			// always fall in the second group.
			if (mCoupons != null && mCoupons.size() > 0) {
				int parType = 1;// 默认为线上支付
				if (mCurrBtnRadio == null) {
					parType = 1;
				} else {
					if (mCurrBtnRadio.getId() == R.id.radio1) {
						parType = 1;
					} else {
						parType = 2;
					}
				}
				ArrayList<Coupon> temp1 = new ArrayList<Coupon>();// 符合条件的数据
				ArrayList<Coupon> temp2 = new ArrayList<Coupon>();// 不符合条件的数据
				ArrayList<Coupon> temp3 = new ArrayList<Coupon>();// 最终数据
				Coupon tem;
				for (int i = 0; i < mCoupons.size(); i++) {
					// 定义一个临时变量
					tem = mCoupons.get(i);
					// 非首次进入
					if (mCurrCoupon != null) {
						if (mCurrCoupon.coupon_id == tem.coupon_id) {
							tem.isSelected = true;
						} else {
							tem.isSelected = false;
						}
					} else {// 首次进入
						tem.isSelected = false;
					}
					if ((mCoupons.get(i).pay_type) == parType) {
						temp1.add(tem);
					} else {
						temp2.add(tem);
					}
				}

				if (temp1.size() > 0) {
					temp3.addAll(temp1);
				}

				if (temp2.size() > 0) {
					temp3.addAll(temp2);
				}
				createDataDialog(temp3, parType);
			} else if (!SystemUtils.isEmpty(mCouponErrorMsg)) {
				createDialog(mCouponErrorMsg);
			} else {
				createDialog("暂时没有优惠券");
			}

			break;
		}

	}

	/*******************************************************************************************************************
	 * 接收商品改变的receiver
	 ****************************************************************************************************************/
	class OnProudctChagedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a product-change broadcast an empty cart closes the screen; otherwise the list is
			// rebuilt with the shop's product type and totals are recomputed.
			if (mShoppingCart.getProductSize() <= 0) {
				finish();
			} else {
				mOrderProductViews.removeAllViews();
				mOrderProductViews.initDatas(getCurrentShopProductType(), mConfrimOrderProductViewListener);
				/** 计算 */
				computation();
			}
		}
	}

}
