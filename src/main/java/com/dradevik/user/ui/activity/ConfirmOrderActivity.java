/*
 * Confirm-order screen that collects the buyer's phone, verification code, backup phone, address,
 * comment, payment mode and optional coupon, then submits the shopping cart as an order. The shop,
 * product type, total and discount arrive as intent extras in onCreate, and onResume refreshes
 * user fields and requests coupons. On submit, the delivery path logs the user in first and
 * commits the order only from onLoginActionCallBack. The scan path builds the order and then waits
 * for a QR-code result. Both commit results end in handleOrderSubmit, which opens payment or order
 * details, shows an error, or rechecks product prices. State is shared through mOrderBean,
 * mCurrCoupon, mCurrBtnRadio and the static UserDataUtils.mUserData.
 */
package com.dradevik.user.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.AccountAction;
import com.dradevik.user.ui.action.ConfrimOrderAction;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.action.impl.ConfrimOrderActionImpl;
import com.dradevik.user.ui.action.impl.OrderCommitWaiMaiActionImpl;
import com.dradevik.user.ui.adapter.ComPonAdapter;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.impl.FoodItemDaoImpl;
import com.dradevik.user.ui.dao.impl.OrderGlodDaoImpl;
import com.dradevik.user.ui.dialog.DianMessageDialog;
import com.dradevik.user.ui.dialog.ListDiaLog;
import com.dradevik.user.ui.dialog.OrderSumbitDialog;
import com.dradevik.user.ui.fragment.UserOrderFragment;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SoftInputManager;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.TimeCount;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 确定下单页面
 */
public class ConfirmOrderActivity extends BaseConfirmActivity implements View.OnClickListener,
		AccountAction.OnAccountActionLisetner, OrderCommitWaiMaiActionImpl.OnOrderCommitActionListener,
		ConfrimOrderAction.OnConfrimOrderActionListener {

	/** 商品总价 */
	public static final String KEY_PRODUCT_TOTALPRICE = "PRODUCT_TOTALPRICE";
	/** 优惠价格 */
	public static final String KEY_PRODUCT_PRIVILEGE_PRICE = "PRODUCT_PRIVILEGE_PRICE";
	/** 优惠编号 */
	public static final String KEY_PRODUCT_PRIVILEGE_NUMBER = "PRODUCT_PRIVILEGE_NUMBER";

	/** 手机号码 */
	@ViewInject(id = R.id.register_phone_num)
	private EditText mEdtUserMobile;
	/** 验证码 */
	@ViewInject(id = R.id.register_phone_pwd)
	private EditText mEdtUserPwd;
	/** 地址 */
	@ViewInject(id = R.id.register_address)
	private EditText mEdtUserAddress;
	/** 当前地址 只供显示 */
	@ViewInject(id = R.id.tv_user_info_address)
	private TextView mTvUserInfoAddress;
	/** 如果有备用手机号码。 在下面显示 不能更改 */
	@ViewInject(id = R.id.tv_user_mobile_and_standby)
	private TextView mTvUserInfoMobileAndStandbyMobile;

	/** 备用手机号码 */
	@ViewInject(id = R.id.register_phone_standby)
	private EditText mEdtUserStandbyMobile;

	/** 餐厅库用户信息 */
	@ViewInject(id = R.id.tang_shi_user_layout_id)
	private LinearLayout mTangShiUserInfoLayout;
	/** 餐厅电话号码 */
	@ViewInject(id = R.id.tv_tang_shi_user_mobile)
	private TextView mTvTangShiUserInfoMobile;

	/** 外卖 用户信息。如果用户已登录 */
	@ViewInject(id = R.id.user_info_layout)
	private LinearLayout mWaiMaiUserInfoLayout;
	/** 登录 */
	@ViewInject(id = R.id.user_login_layout)
	private LinearLayout mWaiMaiUserLoginLayout;

	/** 餐到付款 */
	@ViewInject(id = R.id.radio0)
	private TextView mBtnRadio;
	/** 在线支付 */
	@ViewInject(id = R.id.radio1)
	private TextView mBtnRadio1;

	/** 确定下单按钮 */
	@ViewInject(id = R.id.btn_confirm_submit)
	private Button mBtnConfirmOrder;

	/** 餐厅确定订单 */
	@ViewInject(id = R.id.btn_tangshi_confrim_id)
	private LinearLayout mBtnTangShiConfirmOrder;

	/** 外卖订单备注 */
	@ViewInject(id = R.id.confirm_comment)
	private EditText mEdtConfirmComment;

	/** 加载视图 */
	@ViewInject(id = R.id.page_loading_view)
	private View mLoadingView;

	/** 登录用户信息view 头部显示 */
	@ViewInject(id = R.id.layout_login_user_address)
	private RelativeLayout mLayoutLoginUserAddress;
	/** 返回 */
	@ViewInject(click = "onClick", id = R.id.btn_back)
	private ImageView mBtnBack;
	/** 订单地址 */
	@ViewInject(id = R.id.order_address_layout_id)
	private LinearLayout orderAddressLayoutView;

	/** 优惠券 */
	@ViewInject(click = "onClick", id = R.id.layout_conpon_view)
	RelativeLayout mLayoutCompon;
	/** 原总价 */
	@ViewInject(id = R.id.tv_conpon_total_price_value)
	TextView mTvOldToatalPriceValue;
	/** 优惠后的总价 */
	@ViewInject(id = R.id.tv_total_price_value)
	TextView mTvTotalPriceValue;
	/** 优惠券名称 */
	@ViewInject(id = R.id.tv_conpon_value)
	TextView mTvCompanValue;
	/** 获取验证码 */
	@ViewInject(id = R.id.get_pwd_btn)
	private TextView mBtnGetPwd;
	/** 订单内容。 */
	private NewShoppingCart mShoppingCart;
	/**
	 * Cart total taken from the intent extra KEY_PRODUCT_TOTALPRICE. It is the base for the coupon
	 * arithmetic in setAllTotalPriceData and for OrderBean.total, before any coupon is applied.
	 */
	private double totalPrice;
	/**
	 * Handles coupon lookup, product price rechecks and scan-order commits, and reports back
	 * through the OnConfrimOrderActionListener callbacks on this activity.
	 */
	private ConfrimOrderAction mOrderAction;

	/**
	 * Used once, after a successful commit, to write a log row keyed by order id and mobile.
	 */
	private OrderGlodDaoImpl mOrderGlodDao;
	/** 用户登录 注册记录登录用户信息 */
	protected SharedPreferences mSpPreferences;
	/** 用户信息 */
	private UserData mUserData = null;

	/** 最小价钱 */
	@ViewInject(id = R.id.tv_shop_min_price)
	private TextView mTvMinPrice;
	/** 餐厅名 */
	@ViewInject(id = R.id.tv_shop_name)
	private TextView mTvShopname;
	/** 快捷留言。 */
	@ViewInject(id = R.id.memo_scollView)
	private HorizontalScrollView memoScollView;

	/**
	 * 当前支付方式。
	 */
	private TextView mCurrBtnRadio = null;
	/** 是否登录 */
	private boolean isLogin = false;

	/**
	 * Sends auth-code and login requests. Its results come back in onGetAuthCodeActionCallBack and
	 * onLoginActionCallBack.
	 */
	private AccountActionImpl mAccountAction = null;

	/** 成员变量: 优惠活动价格 */
	private double mDiscountPrice = 0.0;
	/** 活动编号 */
	private String mPreferentialCrad;

	/** 快捷留言 */
	private List<TextView> memosButtonList = new ArrayList<TextView>();
	/**
	 * The order of this array fixes each memo button's index in memosButtonList. Indices 1 and 3
	 * form the mutually exclusive pair that containsConflictString checks through 4 - index.
	 */
	private static final int[] BUTTON_IDS = { R.id.memo_button_1, R.id.memo_button_2, R.id.memo_button_3,
			R.id.memo_button_4, R.id.memo_button_5 };

	/**
	 * Stays null until onGetUserCouponsActionCallbakc stores a list, and is reset to null when
	 * that callback reports an error with a message.
	 */
	private ArrayList<Coupon> mCoupons = null;
	/** 当前选中的优惠券 */
	private Coupon mCurrCoupon;

	/**
	 * Price after the coupon discount. It keeps -1.0 until setAllTotalPriceData applies a coupon,
	 * and is never shown below zero.
	 */
	private double mCouponPrice = -1.0;

	// 餐厅库二维码扫描
	public static final String TANG_SHI_URL_KEY_NAME = "TANG_URL_KEY";
	/**
	 * Request code for the CaptureActivity launch. onActivityResult only acts on results that
	 * carry this code together with RESULT_OK.
	 */
	public static final int TANG_SHI_URL_CODE = 0X003;

	/**
	 * Built fresh by each begin-order method and then read by the asynchronous callbacks, so it
	 * must exist before any commit callback arrives.
	 */
	private OrderBean mOrderBean;

	/** 下单超时重试弹出层 */
	private OrderSumbitDialog mOrderSumbitDialog;

	/**
	 * Countdown bound to the get-code button. It starts after a code is sent and is cancelled in
	 * onDestroy.
	 */
	private TimeCount timeCount;

	/**
	 * Wires the actions, preferences, cart and listeners, then reads the intent through
	 * initUserDataViews. User fields are filled later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_confirm_order_view);

		// The DAO and both action objects are created before initUserDataViews and onResume,
		// because those methods and the later callbacks call into them.
		mOrderGlodDao = new OrderGlodDaoImpl(this);

		mAccountAction = new AccountActionImpl(this);
		mAccountAction.setActionLisetener(this);

		mOrderAction = new ConfrimOrderActionImpl(this);
		mOrderAction.setActionLisetener(this);

		// The private "UInfo" preferences file. onGetAuthCodeActionCallBack writes the returned
		// uid into it.
		mSpPreferences = this.getSharedPreferences("UInfo", MODE_PRIVATE);

		// The cart comes from the factory rather than from the intent. Order products are read
		// from it, and it is cleared after a successful order.
		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
		// 最小价钱控制
		setViewGone(mTvMinPrice);

		mBtnGetPwd.setOnClickListener(this);
		mBtnConfirmOrder.setOnClickListener(this);
		mBtnTangShiConfirmOrder.setOnClickListener(this);
		mLayoutLoginUserAddress.setOnClickListener(this);

		// All five input fields share one touch listener, which shows the quick-memo bar only
		// while the comment field is touched.
		mEdtConfirmComment.setOnTouchListener(editTouchListener);
		mEdtUserAddress.setOnTouchListener(editTouchListener);
		mEdtUserMobile.setOnTouchListener(editTouchListener);
		mEdtUserStandbyMobile.setOnTouchListener(editTouchListener);
		mEdtUserPwd.setOnTouchListener(editTouchListener);

		mBtnRadio.setOnClickListener(this);
		mBtnRadio1.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

		initUserDataViews();

	}

	/** 设置原总价显示(划线) */
	private void setOldTotalPriceValue(String temp) {
		// The currency sign plus the trimmed amount. Index 0 is the currency sign that gets the
		// smaller size below.
		String s = "¥ " + temp.trim();
		float tSize = mTvOldToatalPriceValue.getTextSize();
		SpannableString spannable = new SpannableString(s);
		// Shrinks only the first character, the currency sign, to the text size divided by 1.4.
		// For example, a 28px text size gives a 20px sign.
		spannable.setSpan(new AbsoluteSizeSpan((int) (tSize / 1.4)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The strike runs over the whole string, sign included, to mark the pre-coupon price.
		spannable.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvOldToatalPriceValue.setText(spannable);
		mTvOldToatalPriceValue.setVisibility(View.VISIBLE);
	}

	/**
	 * Same layout as setOldTotalPriceValue, with a small currency sign, but without the
	 * strikethrough. This is the price the buyer will pay.
	 */
	private void setTotalPriceValue(String temp) {
		String s = "¥ " + temp.trim();
		float tSize = mTvTotalPriceValue.getTextSize();
		SpannableString spannable = new SpannableString(s);
		spannable.setSpan(new AbsoluteSizeSpan((int) (tSize / 1.4)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvTotalPriceValue.setText(spannable);
		mTvTotalPriceValue.setVisibility(View.VISIBLE);

	}

	/**
	 * Redraws the coupon label and price rows from totalPrice and mCurrCoupon. It runs after
	 * coupon selection, after a coupon is dropped on a pay-mode change, and at the end of
	 * setUserDataViews.
	 */
	public void setAllTotalPriceData() {
		// Resets the label and hides the struck-through price first, so a run with no coupon shows
		// only the plain total.
		mTvCompanValue.setText("选择优惠券");
		mTvOldToatalPriceValue.setVisibility(View.GONE);
		if (mCurrCoupon == null) {
			setTotalPriceValue("" + SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice)));
		} else {
			if (mCurrCoupon != null) {
				mTvCompanValue.setText("" + mCurrCoupon.par_name);
				// Subtracts the coupon's face value. For example, 30.0 - 5 gives 25.0, while 30.0
				// - 40 gives -10.0, which the next check clamps to 0.0.
				mCouponPrice = totalPrice - mCurrCoupon.par_value.floatValue();
			}
			if (mCouponPrice <= 0.0) {
				mCouponPrice = 0.0;
			}
			// With a coupon, both rows are shown: the original total struck through and the
			// discounted total as the payable price.
			setOldTotalPriceValue("" + SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice)));
			setTotalPriceValue("" + SystemUtils.formatToMoney(MenuUtils.priceFormat(mCouponPrice)));
		}
	}

	/** 第一次加载 */
	private void initUserDataViews() {

		// Reads the shop and product type from the intent. A type of 0, which is also the default,
		// selects the address layout in setUserDataViews.
		setCurrentShop((Shop) getIntent().getSerializableExtra("SHOP"));
		setCurrentShopProductType(getIntent().getIntExtra("SHOP_TYPE", 0));
		totalPrice = getIntent().getDoubleExtra(KEY_PRODUCT_TOTALPRICE, 0.0);

		// Discount price and promotion number from the intent. handleOrderSubmit uses the discount
		// to lower the online payment amount, and both begin-order methods copy the promotion
		// number into OrderBean.sc.
		mDiscountPrice = getIntent().getDoubleExtra(KEY_PRODUCT_PRIVILEGE_PRICE, 0.0);

		mPreferentialCrad = getIntent().getStringExtra(KEY_PRODUCT_PRIVILEGE_NUMBER);

		// The delivery submit button is always visible, and the scan-order button is hidden here.
		mBtnConfirmOrder.setVisibility(View.VISIBLE);
		mBtnTangShiConfirmOrder.setVisibility(View.GONE);

		// 设置支付方式
		setPayModeView();
	}

	/** 根据餐厅支持的支付方式设置选项 */
	private void setPayModeView() {
		// The current text size is captured so the four-character label head keeps its full size
		// while the trailing note is halved.
		float size = mBtnRadio.getTextSize();
		String lable = null;
		// Payment 1 leaves both options unchecked, so mCurrBtnRadio stays null and the user must
		// pick one before submitting. Payment 2 disables the first option and checks the second.
		// Any other value checks the first option and disables the second.
		switch (getCurrentShop().payment) {
		case 1:
			setTextViewChecked(mBtnRadio, false);
			setTextViewChecked(mBtnRadio1, false);
			mBtnRadio1.clearComposingText();
			lable = "在线支付";
			SpannableStringBuilder builder = new SpannableStringBuilder(lable);
			// The span 0 to 4 covers the whole four-character label, so this span only sets its
			// size explicitly.
			builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mBtnRadio1.setText(builder);
			break;
		case 2:
			DLog.d(" 只支付在线支付 ");
			lable = "餐到付款\n(本餐厅暂不支持)";
			mBtnRadio.setEnabled(false);
			builder = new SpannableStringBuilder(lable);
			builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Characters from index 4 onward, the newline and the note in brackets, are drawn at
			// half the text size.
			builder.setSpan(new AbsoluteSizeSpan((int) (size / 2.0f)), 4, lable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mBtnRadio.setText(builder);
			setTextViewChecked(mBtnRadio, false);
			setTextViewChecked(mBtnRadio1, true);
			break;
		default:
			setTextViewChecked(mBtnRadio, true);
			lable = "在线支付\n(本餐厅暂不支持)";
			// Because the button is disabled, clicking it cannot reach onClick, so mCurrBtnRadio
			// can only be the first option unless a coupon's pay type changes it.
			mBtnRadio1.setEnabled(false);
			builder = new SpannableStringBuilder(lable);
			builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan((int) (size / 2.0f)), 4, lable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mBtnRadio1.setText(builder);
			break;
		}
	}

	/**
	 * Runs on every return to the screen, for example after AddressActivity, so the shop header
	 * and all user fields are refreshed each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!SystemUtils.isEmpty(getCurrentShop().sName)) {
			mTvShopname.setText(getCurrentShop().sName);
		}

		// The minimum-price label was hidden in onCreate and is shown only for a positive minimum,
		// for example "起送价:20.0元".
		if (getCurrentShop().minPice > 0.0) {
			setViewVisible(mTvMinPrice);
			mTvMinPrice.setText("起送价:" + getCurrentShop().minPice + "元");
		}

		setUserDataViews();

	}

	/** 设置用户信息加载数据 */
	private void setUserDataViews() {

		mUserData = UserDataUtils.mUserData;
		isLogin = false;
		// Counts as logged in only when mobile, pwd and tokenid are all non-empty. The layout
		// checks further down test only mobile and pwd.
		if (mUserData != null && !SystemUtils.isEmpty(mUserData.mobile) && !SystemUtils.isEmpty(mUserData.pwd)
				&& !SystemUtils.isEmpty(mUserData.tokenid)) {
			isLogin = true;
		}

		String mobile = "";
		String standbyMobile = "";
		String nickName = "";
		String address = "";
		String tmpMobileStandbyMobile = "";

		String mStandbyMobile = "";
		if (isLogin) {
			nickName = mUserData.getNickName();
			mobile = mUserData.mobile;
			standbyMobile = mUserData.pwd;
			mStandbyMobile = mUserData.shortPhone;// 备用手机号码
			address = mUserData.getUpOrderAddress();
			// 优惠券的显示
			int uId = mUserData.uid;
			mLayoutCompon.setVisibility(View.VISIBLE);
			// The coupon list arrives later in onGetUserCouponsActionCallbakc. Until then mCoupons
			// is null and tapping the coupon row shows a message instead of a list.
			mOrderAction.onGetUserAllCouponsAction(uId, mobile, totalPrice, getCurrentShop().sId);
		} else {
			mLayoutCompon.setVisibility(View.GONE);
		}

		mEdtUserMobile.setText(mobile);
		mEdtUserPwd.setText(standbyMobile);
		mEdtUserStandbyMobile.setText(mStandbyMobile);

		mTvTangShiUserInfoMobile.setText(mobile);

		mEdtUserAddress.setText(address);
		mTvUserInfoAddress.setText(address);

		// Joins nickname, mobile and backup phone. For example, nickname "A", mobile 13800000000
		// and backup 555 give "A 13800000000 / 555". An empty nickname or backup phone is left out
		// together with its separator.
		tmpMobileStandbyMobile = (SystemUtils.isEmpty(nickName) ? "" : nickName + " ") + mobile
				+ (SystemUtils.isEmpty(mStandbyMobile) ? "" : " / " + mStandbyMobile);

		DLog.d("DefaultConfirmOrderActivity --- mobile ---->  " + tmpMobileStandbyMobile);

		mTvUserInfoMobileAndStandbyMobile.setText(tmpMobileStandbyMobile);

		mTangShiUserInfoLayout.setVisibility(View.VISIBLE);
		mWaiMaiUserInfoLayout.setVisibility(View.GONE);
		mWaiMaiUserLoginLayout.setVisibility(View.GONE);

		orderAddressLayoutView.setVisibility(View.GONE);
		// Product type 0 shows the address block and hides the scan-order user layout. Within each
		// branch, a stored mobile and pwd decide between the info layout and the login layout.
		if (getCurrentShopProductType() == 0) {
			orderAddressLayoutView.setVisibility(View.VISIBLE);
			mTangShiUserInfoLayout.setVisibility(View.GONE);
			/** 外卖用户已登录。直接显示用户手机号码。其他的任然保持不变 */

			// 判断用户是否登录。根据用户是否 获取手机验证码。
			// 外卖订单。
			if (UserDataUtils.mUserData != null && !SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)
					&& !SystemUtils.isEmpty(UserDataUtils.mUserData.pwd)) {
				mWaiMaiUserInfoLayout.setVisibility(View.VISIBLE);
				mWaiMaiUserLoginLayout.setVisibility(View.GONE);
			} else {

				mWaiMaiUserInfoLayout.setVisibility(View.GONE);
				mWaiMaiUserLoginLayout.setVisibility(View.VISIBLE);

			}
		} else {

			if (UserDataUtils.mUserData != null && !SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)
					&& !SystemUtils.isEmpty(UserDataUtils.mUserData.pwd)) {
				mWaiMaiUserInfoLayout.setVisibility(View.GONE);
				mWaiMaiUserLoginLayout.setVisibility(View.GONE);
			} else {
				mTangShiUserInfoLayout.setVisibility(View.GONE);
				mWaiMaiUserInfoLayout.setVisibility(View.GONE);
				mWaiMaiUserLoginLayout.setVisibility(View.VISIBLE);
			}
		}

		SoftInputManager softInputManager = SoftInputManager.getInstance(this);
		if (softInputManager != null) {
			// The memo bar appears with the keyboard only while the comment field has focus, and
			// always hides with the keyboard.
			softInputManager.setSoftInputListener(getWindow(), new SoftInputManager.SoftInputListener() {

				@Override
				public void onShow() {
					if (mEdtConfirmComment.isFocused()) {
						memoScollView.setVisibility(View.VISIBLE);
					} else {
						memoScollView.setVisibility(View.GONE);
					}

				}

				@Override
				public void onHide() {

					memoScollView.setVisibility(View.GONE);

				}

			});
		}

		// Appends the buttons in BUTTON_IDS order. indexOf returns the first match, so the buttons
		// added first define indices 0 to 4 for the memo conflict logic.
		for (int id : BUTTON_IDS) {
			TextView textView = (TextView) findViewById(id);
			textView.setOnClickListener(memoButtonOnClickListener);
			memosButtonList.add(textView);
		}

		// Coupon state is kept across resumes, so the totals are redrawn with whatever coupon is
		// still selected.
		setAllTotalPriceData();
	}

	/** 设置选中样式 */
	public void setTextViewChecked(TextView mTextView,boolean flag) {
		// Both drawables are loaded and given bounds before use, because setCompoundDrawables
		// draws nothing for a drawable without bounds.
		Drawable drawableNormal = getResources()
				.getDrawable(R.drawable.btn_radio_play_normal);

		Drawable drawableFocused = getResources()
				.getDrawable(R.drawable.btn_radio_play_selected);

		if (flag == false) {
			drawableNormal.setBounds(0, 0,
					drawableNormal.getMinimumWidth(),
					drawableNormal.getMinimumHeight());
			mTextView.setCompoundDrawables(drawableNormal, null,
					null, null);
		} else {
			drawableFocused.setBounds(0, 0,
					drawableFocused.getMinimumWidth(),
					drawableFocused.getMinimumHeight());
			mTextView.setCompoundDrawables(drawableFocused, null,
					null, null);
		}
		// The Boolean tag records the checked state. onLoginActionCallBack and handleOrderSubmit
		// read mBtnRadio1's tag to decide on online payment.
		mTextView.setTag(flag);
		// Only checking updates mCurrBtnRadio. Unchecking leaves the field as it was, so callers
		// check the new option right after unchecking the old one.
		if (flag) {
			mCurrBtnRadio = mTextView;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Appends the tapped quick-memo label to the comment unless the comment already contains it.
	 * Tapping one of the paired buttons (indices 1 and 3) while its partner's text is present
	 * swaps the partner's text for its own instead of appending.
	 */
	private View.OnClickListener memoButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView textView = (TextView) v;
			if (!mEdtConfirmComment.getText().toString().contains(textView.getText().toString())) {
				// 如果已经有了，就不重复添加
				if (containsConflictString(textView)) {
					// 如果和已经选中的存在冲突
					// 已点击过的
					int index = memosButtonList.indexOf(textView);
					// 如果是多/少，第2和第4添加
					if (index == 1 || index == 3) {
						// 互斥的，替换（多+少）
						String originString = memosButtonList.get(4 - index).getText().toString();
						String replaceString = memosButtonList.get(index).getText().toString();
						mEdtConfirmComment.setText(mEdtConfirmComment.getText().toString()
								.replace(originString, replaceString));
						// setText moves the cursor to the start, so the selection is moved to the
						// end so typing continues after the inserted text.
						mEdtConfirmComment.setSelection(mEdtConfirmComment.length());
					}

				} else {
					// 不存在冲突直接加入
					mEdtConfirmComment.setText(mEdtConfirmComment.getText().toString() + " " + textView.getText());
					mEdtConfirmComment.setSelection(mEdtConfirmComment.length());
				}
			}

		}
	};

	/**
	 * 点击新的超链，判断是否与已选中的互斥
	 * 
	 * @param textView
	 * @return
	 */
	private boolean containsConflictString(TextView textView) {
		// Only indices 1 and 3 can conflict. Every other button returns false and is simply
		// appended by the caller.
		int index = memosButtonList.indexOf(textView);
		if (index == 1 || index == 3) {
			// 多+少
			String originString = memosButtonList.get(4 - index).getText().toString();
			return mEdtConfirmComment.getText().toString().contains(originString);
		}
		return false;
	}

	/**
	 * Returns false so the EditText still handles the touch itself, including focus and cursor
	 * placement, after the memo bar visibility is set.
	 */
	private View.OnTouchListener editTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
			case R.id.confirm_comment:
				memoScollView.setVisibility(View.VISIBLE);
				break;
			case R.id.register_phone_num:
				memoScollView.setVisibility(View.GONE);
				break;
			case R.id.register_phone_pwd:
				memoScollView.setVisibility(View.GONE);
				break;
			case R.id.register_phone_standby:
				memoScollView.setVisibility(View.GONE);
				break;
			case R.id.register_address:
				memoScollView.setVisibility(View.GONE);
				break;

			}
			return false;
		}

	};

	DianMessageDialog mDialog;

	/**
	 * Keeps at most one message dialog open by dismissing the previous one. Nothing is shown while
	 * the activity is finishing, because a dialog cannot attach to a closing window.
	 */
	private void createDialog(String msg) {
		if (!ConfirmOrderActivity.this.isFinishing()) {
			if (mDialog != null)
				mDialog.dismiss();

			mDialog = new DianMessageDialog(this, msg);
			mDialog.show();
		}
	}

	/**
	 * The server's coupon error text, shown when the coupon row is tapped and no coupons are
	 * loaded. It is empty when there is no error.
	 */
	String mCouponErrorMsg = "";

	ListDiaLog mListDialog;

	/**
	 * Shows the already-sorted coupons in a list dialog. The adapter also gets the preferred pay
	 * type, whether the shop's payment value is non-zero, and the current selection.
	 */
	private void createDataDialog(ArrayList<Coupon> coupons, int payType) {
		if (!ConfirmOrderActivity.this.isFinishing()) {
			if (mListDialog != null)
				mListDialog.dismiss();
			mListDialog = new ListDiaLog(this, "优惠券");

			final ComPonAdapter mComPonAdapter = new ComPonAdapter(this, coupons, 1, payType,
					(getCurrentShop().payment == 0) ? false : true, mCurrCoupon);

			mListDialog.onClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null selection also clears mCurrCoupon, but the price rows are redrawn
					// only when a coupon comes back.
					mCurrCoupon = mComPonAdapter.getSelectedCoupon();
					mListDialog.dismiss();
					if (mCurrCoupon != null) {
						// When no pay mode is chosen yet, the coupon decides it: pay_type 1 checks
						// the second option, and any other value checks the first.
						if (mCurrBtnRadio == null) {
							if (mCurrCoupon.pay_type == 1) {
								setTextViewChecked(mBtnRadio, false);
								setTextViewChecked(mBtnRadio1, true);
							} else {
								setTextViewChecked(mBtnRadio, true);
								setTextViewChecked(mBtnRadio1, false);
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

	/** 外卖订单下单。 餐厅外卖订单下单。 公用项。 */
	@Override
	public void onClick(View view) {
		// A single handler serves all clickable views and dispatches on the view id.
		switch (view.getId()) {
		/** 头部获取验证码 */
		case R.id.get_pwd_btn:
			String number = mEdtUserMobile.getText().toString();
			if ("".equals(number)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 验证数字是否正确
			if (MenuUtils.verifyNumber(number)) {
				showLoadingView();
				mAccountAction
						.onGetAuthCodeAction(number, BaiduPullAcctount.getBaiduPullAcctountIinstance());
			} else {
				this.showShortMsg(R.string.wrong_phone);
				return;
			}

			break;
		/** 提交订单 */
		case R.id.btn_confirm_submit:
			onBegineOrderWaimaiAction();
			break;
		/** 餐厅库,下单 */
		case R.id.btn_tangshi_confrim_id:
			onBegineOrderTangShiOrderAction();
			break;
		case R.id.layout_login_user_address:
			MenuUtils.datacollect(ConfirmOrderActivity.this, "A0503");
			Constant.mSettingPager = 5;
			Intent mIntent = new Intent(ConfirmOrderActivity.this, AddressActivity.class);
			this.startActivity(mIntent);
			break;
		case R.id.radio0:
		case R.id.radio1:
			// The previous option is unchecked before the tapped one is checked, so exactly one
			// shows the selected drawable.
			if (mCurrBtnRadio != null) {
				setTextViewChecked(mCurrBtnRadio, false);
			}
			mCurrBtnRadio = (TextView) view;
			setTextViewChecked(mCurrBtnRadio, true);

			// A coupon with pay_type 0 survives any pay-mode change. Otherwise the first option
			// keeps only pay_type 2 coupons and the second keeps only pay_type 1. Any other coupon
			// is dropped and the totals are redrawn without it.
			if (mCurrCoupon != null && mCurrCoupon.pay_type == 0) {
				// 优惠券不限支付方式，保持选中
			} else {
				if (mCurrCoupon != null && view.getId() == R.id.radio0 && mCurrCoupon.pay_type != 2) {
					mCurrCoupon = null;
					setAllTotalPriceData();
				} else if (mCurrCoupon != null && view.getId() == R.id.radio1 && mCurrCoupon.pay_type != 1) {
					mCurrCoupon = null;
					setAllTotalPriceData();
				}
			}

			break;
		case R.id.btn_back:
			SystemUtils.closeInputMethod(this);
			this.finish();
			break;
		/** 优惠券点击事件 */
		case R.id.layout_conpon_view:
			if (mCoupons != null && mCoupons.size() > 0) {
				// 当前支付方式对应的优惠券排在前面
				int parType = 2;
				if (mCurrBtnRadio == null) {
					parType = 1;
				} else {

					if (mCurrBtnRadio.getId() == R.id.radio1) {
						parType = 1;
					} else {
						parType = 2;
					}
				}

				ArrayList<Coupon> temp1 = new ArrayList<Coupon>();
				ArrayList<Coupon> temp2 = new ArrayList<Coupon>();
				ArrayList<Coupon> temp3 = new ArrayList<Coupon>();
				for (int i = 0; i < mCoupons.size(); i++) {
					Coupon tem = mCoupons.get(i);
					// 刷新选中的
					if (mCurrCoupon != null && mCurrCoupon.coupon_id == tem.coupon_id) {
						tem.isSelected = true;
					} else {
						tem.isSelected = false;
					}
					if (mCoupons.get(i).pay_type == parType) {
						temp1.add(tem);
					} else {
						temp2.add(tem);
					}
				}

				// The result is matching coupons first, then the rest, with each group keeping the
				// order of mCoupons.
				if (temp1.size() > 0) {
					temp3.addAll(temp1);
				}

				if (temp2.size() > 0) {
					temp3.addAll(temp2);
				}
				createDataDialog(temp3, parType);
			} else {
				if (!SystemUtils.isEmpty(mCouponErrorMsg)) {
					createDialog(mCouponErrorMsg);
				} else {
					createDialog("暂时没有优惠券");
				}

			}

			break;
		}

	}

	/** 显示加载封面 */
	private void showLoadingView() {
		// The cover is only made visible when it is GONE, so repeated calls do nothing.
		if (mLoadingView != null && mLoadingView.getVisibility() == View.GONE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	/** 关闭加载封面 */
	private void closedLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/** 餐厅下单。 扫描下单 */
	private void onBegineOrderTangShiOrderAction() {

		if (!MenuUtils.checkNet(this)) { // 请先打开网络
			DLog.d(" 无网络 ");
			closedLoadingView();
			showShortMsg(R.string.error_network);
			return;
		}

		String orderComments = mEdtConfirmComment.getText().toString();

		// Without a stored mobile and pwd, user data is built from the typed fields. No uid is
		// copied here, unlike the delivery path.
		if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile) || SystemUtils.isEmpty(mUserData.pwd)) {
			mUserData = new UserData();
			mUserData.mobile = mEdtUserMobile.getText().toString();
			mUserData.pwd = mEdtUserPwd.getText().toString();
			mUserData.shortPhone = mEdtUserStandbyMobile.getText().toString();
		}

		// 验证用户数据
		if (MenuUtils.isBlank(mUserData.mobile) || mUserData.mobile.length() != 11) { // 手机不对
			String str = "请输入11位手机号码";
			mEdtUserMobile.setError(MenuUtils.linkColor(str));
			this.showLongMsg(str, 1000);
			closedLoadingView();
			return;
		}

		if (MenuUtils.isBlank(mUserData.pwd)) {// 验证码不能为空
			String str = "验证码不能为空！";
			mEdtUserPwd.setError(MenuUtils.linkColor(str));
			this.showLongMsg(str, 1000);
			closedLoadingView();
			return;
		}

		mOrderBean = null;
		mOrderBean = new OrderBean();

		mOrderBean.sc = this.mPreferentialCrad;
		// The total goes through MenuUtils.priceFormat and back to double, so the stored value
		// matches the formatted price.
		mOrderBean.total = Double.parseDouble(MenuUtils.priceFormat(totalPrice));
		mOrderBean.memo = orderComments;

		mOrderBean.shopid = getCurrentShop().sId;
		mOrderBean.shopname = getCurrentShop().sName;
		mOrderBean.productList = new ArrayList<OrderProductsBean>();
		LinkedHashMap<String, Product> cuurentProducts = mShoppingCart.getAllProductDatas();
		OrderProductsBean mBean;
		for (Product mProduct : cuurentProducts.values()) {
			mBean = new OrderProductsBean();
			mBean.id = mProduct.pId;
			mBean.price = mProduct.curr_price;
			mBean.name = mProduct.pName;
			mBean.counts = mProduct.mBuyCounts;
			mOrderBean.productList.add(mBean);
		}

		// 跳转扫描二维码
		Intent swIntent = new Intent(this, CaptureActivity.class);
		// The result comes back in onActivityResult with the same request code.
		startActivityForResult(swIntent, this.TANG_SHI_URL_CODE);
	}

	/** 外卖下单 */
	@SuppressWarnings("unused")
	private void onBegineOrderWaimaiAction() {

		if (!MenuUtils.checkNet(this)) { // 请先打开网络
			DLog.d(" 无网络 ");
			closedLoadingView();
			this.showShortMsg(R.string.error_network);
			return;
		}

		// A null mCurrBtnRadio means the shop has payment 1 and nothing was picked, so the order
		// is refused.
		if (mCurrBtnRadio == null) {
			this.showShortMsg("请选择您的支付方式");
			return;
		}

		int allProductBuyCount = mShoppingCart.getProductSize();
		String mCurrentUserAddress = mTvUserInfoAddress.getText().toString();

		String orderComments = mEdtConfirmComment.getText().toString();

		String userAddress = "";
		/** 当前用户未登录 */
		if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile) || SystemUtils.isEmpty(mUserData.pwd)) {
			mUserData = new UserData();
			if (UserDataUtils.mUserData != null) {
				mUserData.uid = UserDataUtils.mUserData.uid;
			}
			mUserData.mobile = mEdtUserMobile.getText().toString();
			mUserData.pwd = mEdtUserPwd.getText().toString();
			userAddress = mEdtUserAddress.getText().toString();
			mUserData.shortPhone = mEdtUserStandbyMobile.getText().toString();
		} else {
			userAddress = mEdtUserAddress.getText().toString();
		}

		// 验证用户数据
		if (MenuUtils.isBlank(mUserData.mobile) || mUserData.mobile.length() != 11) { // 手机不对
			String str = "请输入11位手机号码";
			mEdtUserMobile.setError(MenuUtils.linkColor(str));
			this.showLongMsg(str, 1000);
			closedLoadingView();
			return;
		}

		if (MenuUtils.isBlank(mUserData.pwd)) {// 验证码不能为空
			String str = "验证码不能为空！";
			mEdtUserPwd.setError(MenuUtils.linkColor(str));
			this.showLongMsg(str, 1000);
			closedLoadingView();
			return;
		}

		if (MenuUtils.isBlank(userAddress)) {
			String str = "请输入您的详细地址";
			mEdtUserAddress.setError(MenuUtils.linkColor(str));
			this.showLongMsg(str, 1000);
			closedLoadingView();
			return;
		}

		mOrderBean = null;
		mOrderBean = new OrderBean();
		// A null promotion number becomes an empty string. The scan-order path copies
		// mPreferentialCrad unchanged.
		mOrderBean.sc = (mPreferentialCrad == null ? "" : mPreferentialCrad);
		mOrderBean.addr = userAddress;
		mOrderBean.delivery_price = getCurrentShop().delivery_price;
		// The lunch-box fee is the per-box shop price times the cart's product size. For example,
		// 1.0 times 3 gives 3.0.
		mOrderBean.lunchbox_price = getCurrentShop().lunchbox_price * allProductBuyCount;
		mOrderBean.total = Double.parseDouble(MenuUtils.priceFormat(totalPrice));
		DLog.d("下单总价 ----------->" + mOrderBean.total);
		mOrderBean.memo = orderComments;
		mOrderBean.shopid = getCurrentShop().sId;
		mOrderBean.shopname = getCurrentShop().sName;
		mOrderBean.memo = orderComments;
		mOrderBean.productList = new ArrayList<OrderProductsBean>();
		// The selected coupon travels in the order bean. totalPrice itself is the pre-coupon cart
		// total.
		mOrderBean.mCurrCoupon = mCurrCoupon;
		// 遍历购物车的菜单，并封装
		LinkedHashMap<String, Product> cuurentProducts = mShoppingCart.getAllProductDatas();
		OrderProductsBean mBean;
		// 创建订单数据
		for (Product mProduct : cuurentProducts.values()) {
			mBean = new OrderProductsBean();
			mBean.id = mProduct.pId;
			mBean.price = mProduct.curr_price;
			mBean.name = mProduct.pName;
			mBean.counts = mProduct.mBuyCounts;
			mOrderBean.productList.add(mBean);
		}

		// Login is sent with the uid as a string. A UserData whose uid was never set sends its
		// default value.
		showLoadingView();
		this.mAccountAction
				.onLoginAction(mUserData.uid+"", mUserData.mobile, mUserData.pwd);
	}

	/** 登录回调。 成功后提交外卖订单 */
	@Override
	public void onLoginActionCallBack(int errorCode, String msg, UserData mUserData) {

		switch (errorCode) {
		case 0:// 成功
			// The backup phone typed on this screen overwrites the value returned by login before
			// the user is saved.
			mUserData.shortPhone = mEdtUserStandbyMobile.getText().toString();
			this.mUserData = mUserData;
			UserDataUtils.mUserData = mUserData;
			DradeVikApp.mCurrentUserManage.setUserData(UserDataUtils.mUserData);
			DradeVikApp.mCurrentUserManage.saveSimpleData();
			// 外卖提交订单
			String address = mEdtUserAddress.getText().toString();
			if (!SystemUtils.isEmpty(address)) {
				UserDataUtils.mUserData.setUpOrderAddress(address);
			}
			showLoadingView();
			OrderCommitWaiMaiActionImpl mCommitWaiMaiAction = new OrderCommitWaiMaiActionImpl(this);
			mCommitWaiMaiAction.setOnOrderCommitActionListener(this);
			int payCode = -1;
			// payCode is 1 when the second option's tag is true. Otherwise, including an untagged
			// button, it is -1.
			if (this.mBtnRadio1.getTag() != null && ((Boolean) mBtnRadio1.getTag()).booleanValue()) { // 在线支付
				payCode = 1;
			} else { // 货到付款
				payCode = -1;
			}
			mCommitWaiMaiAction.onCommitWaiMaiOrderAction(mUserData, mOrderBean, getCurrentShop(), payCode,
					getCurrentShop().distance);
			break;
		case 10101:// 手机未注册
			closedLoadingView();
			SystemUtils.showMessage(this, "手机未注册,请获取验证码");
			break;
		case 10102:
		case 10115:// 验证码过期
			closedLoadingView();
			SystemUtils.showMessage(this, "验证码已过期,请重新获取新的验证码");
			// Clears the stored code and rereads the intent-driven totals and pay mode. It returns
			// right away, so the loading cover is already closed.
			UserDataUtils.mUserData.pwd = "";
			initUserDataViews();
			return;
		default:
			closedLoadingView();
			SystemUtils.showMessage(this, DianNetWorkClient.getNetWorkErrorMsg(errorCode));
			break;
		}
	}

	/** 获取验证码。 成功之后调用返回页面UI */
	@Override
	public void onGetAuthCodeActionCallBack(int errorCode, String msg, String uId) {
		closedLoadingView();
		if (errorCode > 0) {// 获取验证码失败
			this.showShortMsg(DianNetWorkClient.getNetWorkErrorMsg(errorCode));
		} else {
			timeCount = new TimeCount(mBtnGetPwd);
			timeCount.start();

			if (UserDataUtils.mUserData == null) {
				UserDataUtils.mUserData = new UserData();
			}
			// uId must be a decimal integer string, since Integer.parseInt throws otherwise. The
			// parsed uid is later sent in the delivery login.
			UserDataUtils.mUserData.uid =	Integer.parseInt(uId);
			SharedPreferences.Editor editor = mSpPreferences.edit();
			editor.putInt("uid", UserDataUtils.mUserData.uid);
			// commit writes the preference synchronously before the toast is shown.
			editor.commit();
			this.showShortMsg(R.string.send_sms_pwd_success);

		}
	}

	@Override
	public void onUpdateUserInfoActionCallBack(int errorCode, String msg, UserData userData) {

	}

	/** 外卖下单返回信息。 */
	@Override
	public void onCommitWaiMaiOrderActionCallBack(int errorCode, String errorMsg, UserData mUserData, String orderId,
			double totalPrice) {
		// Codes 1 to 7 open a retry dialog. Retry reruns onBegineOrderWaimaiAction in full, so the
		// user is revalidated and logged in again before a new commit.
		if (errorCode > 0 && errorCode <= 7) { // 网络错误，提示重试
			closedLoadingView();
			mOrderSumbitDialog = new OrderSumbitDialog(this, "温馨提示", "网络连接超时,请重新尝试", "取消", "重试");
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
					onBegineOrderWaimaiAction();
				}
			});
			mOrderSumbitDialog.show();
			return;
		}

		// Every other code, 0 included, goes through the shared result handler.
		handleOrderSubmit(errorCode, mUserData, orderId, errorMsg, totalPrice);
	}

	/** 处理订单 */
	private void handleOrderSubmit(int retCode, UserData mUserData, String orderId, String errorMsg, double totalPrice) {
		closedLoadingView();
		if (retCode == 0) {
			DLog.e("下单成功后... 新的订单号  ===== " + orderId + "  totalPirce --> " + totalPrice);
			this.mUserData = mUserData;
			UserDataUtils.mUserData = mUserData;
			UserDataUtils.mUserData.orderid = orderId;
			// 记录gold 数量
			mOrderGlodDao.insertOrderGlodLog(orderId + "", UserDataUtils.mUserData.mobile + "", "0");
			DLog.d("下订单成功,再获取吃过菜的次数....... ");
			mOrderBean.orderid = orderId;
			mOrderBean.total = totalPrice;
			// A returned total of exactly 0.0 skips payment even when online payment is chosen.
			if (totalPrice == 0.0) {
				DLog.d("Dian", "免单的情况.价格为 0");
				orderSuccess();
			} else {
				if (mBtnRadio1.getTag() != null && ((Boolean) mBtnRadio1.getTag()).booleanValue()) {
					UserOrderFragment.PAGE_TAG_VALUE = 2;
					// A discount between 0 and the total replaces the payable amount. For example,
					// a total of 50 with a discount of 45 pays 45, while a discount of 60 leaves
					// 50.
					if (mDiscountPrice > 0 && mDiscountPrice < mOrderBean.total) {
						mOrderBean.total = mDiscountPrice;
					}
					DLog.e("在线支付 Id ->" + mOrderBean.orderid + " total -> " + mOrderBean.total);
					Intent intent = new Intent(this, PaymentActivity.class);
					intent.putExtra("ORDER_BEAN_INFO", mOrderBean);
					intent.putExtra("CURRENT_USER_INFO", this.mUserData);
					startActivity(intent);
				} else {
					orderSuccess();
				}
			}
		} else if (retCode == -1) {
			showShortMsg(R.string.choose_other_shop);
		} else if (retCode == 10115 || retCode == 10102) {
			// The stored mobile, token and code are wiped, so the next resume shows the login
			// layout.
			showShortMsg(R.string.wrong_psw);
			this.mEdtUserMobile.setFocusable(true);
			UserDataUtils.mUserData.mobile = "";
			UserDataUtils.mUserData.tokenid = "";
			UserDataUtils.mUserData.pwd = "";
		} else if (retCode == 10121) {
			showShortMsg(R.string.coupon_expire);
		} else if (retCode == 10109) {
			// 餐厅歇业
			showShortMsg(R.string.shop_close);
			// 清空订单ID
			UserDataUtils.mUserData.orderid = "";
		} else if (retCode == 10123) {
			showShortMsg(R.string.high_price);
		} else if (retCode == 10111) {
			showShortMsg(R.string.low_price);
		} else if (retCode == 10126) {
			showShortMsg(R.string.high_price);
		} else if (retCode == 10015) {

			// 菜品信息已过期,请您更新后再下单
			String s = "";
			if (SystemUtils.isEmpty(errorMsg)) {
				s = "当前菜品信息已发生变化,请确定价格后重新下单";
			} else {
				s = errorMsg;
			}

			DianMessageDialog messageDialog = new DianMessageDialog(this, s);
			messageDialog.show();
			// 创建 pids 串
			String pids = "";
			// Builds a comma-separated id list from the cart in insertion order. For example, ids
			// 12 and 7 give "12,7".
			LinkedHashMap<String, Product> cuurentProducts = mShoppingCart
					.getAllProductDatas();
			for (Product product : cuurentProducts.values()) {
				if ("".equals(pids)) {
					pids = "" + product.pId;
				} else {
					pids += "," + product.pId;
				}

			}
			final String tempSids = pids;
			// 对话框消失后查询新菜单信息
			messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					showLoadingView();
					// 发送查询新菜单信息...

					sendCheckProducts(tempSids, 1, 3);

				}
			});
			return;
		} else {
			showShortMsg(R.string.wrong_psw_check);
		}
	}

	/** 清除购物车信息 */
	private void clearCounponsAndShoppingCart() {
		DLog.d("清空 购物车内容");
		mShoppingCart.clearAll();// 清空购物车
	}

	/** 订单成功 */
	private void orderSuccess() {
		// 跳转到订单详情
		DLog.d("退出关跳转,订单详情界面..");
		Intent intent = new Intent(ConfirmOrderActivity.this, UserOrderDeatilsActivity.class);
		intent.putExtra("orderDetail", mOrderBean);
		startActivity(intent);
		// 清空购物车
		clearCounponsAndShoppingCart();
		saveData();
		showLongMsg(R.string.order_success);
	}

	/** 保存输入信息 */
	private void saveData() {
		DLog.d(" 保当前用户信息 ");
		mUserData.mobile = mEdtUserMobile.getText().toString();
		mUserData.pwd = mEdtUserPwd.getText().toString();

		String address = mEdtUserAddress.getText().toString();
		mUserData.comment = mEdtConfirmComment.getText().toString();
		mUserData.shortPhone = mEdtUserStandbyMobile.getText().toString();
		mUserData.setUpOrderAddress(address);
		mUserData.addAddress(address);
		UserDataUtils.getInstance(this).setUserData(mUserData);
		UserDataUtils.getInstance(this).saveSimpleData();
		// 检查push 是否开启

		if (!MenuUtils.hasBind(this)) {
			PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, SystemUtils.getMetaValue(
					this, "api_key"));
		}

	}

	/**
	 * Forwards only the id list to onCheckProductDatasAction. The other two arguments are not
	 * passed on.
	 */
	private void sendCheckProducts(String pids, int retryTime, int totalTime) {
		mOrderAction.onCheckProductDatasAction(pids);
	}

	/** 餐厅库订单下单。 */
	public void onSumbitTangShiOrderAction(String url, OrderBean mOrderBean, UserData mUserData) {

		LinkedHashMap<String, Product> cuurentProducts = mShoppingCart.getAllProductDatas();
		mOrderAction.onCommitTangShiOrderAction(url, mUserData.mobile, mUserData.shortPhone, mUserData.tokenid,
				mPreferentialCrad == null ? "" : mPreferentialCrad, MenuUtils.DdRC4(mUserData.tokenid, mUserData.pwd),
				mOrderBean.memo, MenuUtils.priceFormat(mOrderBean.total), "", mOrderBean.dist, mOrderBean.shopid,
				mOrderBean.shopname, cuurentProducts);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with other request codes, or without RESULT_OK, are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == this.TANG_SHI_URL_CODE) {
			showLoadingView();
			String url = data.getStringExtra(TANG_SHI_URL_KEY_NAME);
			if (!SystemUtils.isEmpty(url)) {
				String handUrl = "http://" + DianNetWorkApiUtils.URL_IP;
				int index = url.indexOf(handUrl);
				if (index == -1) {
					closedLoadingView();
					showLongMsg("非该餐厅二维码,不能下单", 3000);
				} else {
					DLog.d("tangshi--- url ----- > " + url);
				}
			} else {
				closedLoadingView();
				showLongMsg("非该餐厅二维码,不能下单", 3000);
			}
		}
	}

	/** 验证价格回调 */
	@Override
	public void onCheckProductDatasActionCallback(int retCode, ArrayList<Product> mProducts) {

		// Only code 0 updates anything. Other codes leave the cart untouched and the screen open.
		switch (retCode) {
		case 0: // 更新并保存

			for (int i = 0; i < mProducts.size(); i++) {
				Product serverProduct = mProducts.get(i);
				// The answer has no item ids: the cart's products are matched by product id.
				for (Product product : new ArrayList<Product>(mShoppingCart.getAllProductDatas().values())) {
					if (product.pId != serverProduct.pId) continue;
					product.curr_price = serverProduct.price;
					product.down = serverProduct.down;
					product.stop = serverProduct.stop;
					DLog.d(" 数量--> " + product.mBuyCounts);
					// The refreshed price and flags are written back to the cart and to the local
					// food-item store before the removal check.
					this.mShoppingCart.addNewProduct(product);
					FoodItemDaoImpl dao = new FoodItemDaoImpl(this);
					dao.updateFoodItemProduct(product);
					// A product that is down or stopped gets its count set to 0 and is removed
					// from the cart.
					if (serverProduct.down > 0 || serverProduct.stop > 0) {
						product.mBuyCounts = 0;
						this.mShoppingCart.removeProduct(product.getShoppingCartKey());
					}
				}
			}
			// 发送广播
			sendBroadcast(new Intent("com.dradevik.product.chage.action"));
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCommitTangShiOrderActionCallback(int retCode, String orderId) {

		closedLoadingView();
		// Reuses the delivery result handler with an empty message and the total stored when the
		// scan order was built.
		handleOrderSubmit(retCode, mUserData, orderId, "", mOrderBean.total);
	}

	@Override
	public void onGetUserCouponsActionCallbakc(int errorCode, String errorMsg, ArrayList<Coupon> mConpons) {
		// Clears both fields first, so only the latest callback's result remains. An error with a
		// non-empty message stores the message, and any other outcome stores the list, even a null
		// one.
		mCouponErrorMsg = "";
		mCoupons = null;
		if (errorCode > 0 && !SystemUtils.isEmpty(errorMsg)) {
			mCouponErrorMsg = errorMsg;
		} else {
			mCoupons = mConpons;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it cannot keep updating the button after the activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
}
