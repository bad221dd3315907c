/*
 * Loads recharge products into at most four price buttons, lets the user pick one, creates a
 * recharge order for the current user, and passes that order to PayUtils with mHandler, which
 * receives the payment result. RechargeActionImpl reports back through the two On…CallBack
 * methods, and each of them first closes the loading view. mUserData is refreshed from
 * UserDataUtils in onResume, and goPay reads its uid. When products fail to load, a dialog offers
 * a retry that requests them again.
 */
package com.dradevik.user.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.alipay.PayUtils;
import com.dradevik.user.alipay.Result;
import com.dradevik.user.custom.LoadingView;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.RechargeAction;
import com.dradevik.user.ui.action.impl.RechargeActionImpl;
import com.dradevik.user.ui.bean.PayBean;
import com.dradevik.user.ui.bean.PayOrderBean;
import com.dradevik.user.ui.bean.RechargeOrderBean;
import com.dradevik.user.ui.bean.RechargeProduct;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dialog.OrderSumbitDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;

/**
 * 钱包充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, RechargeAction.OnRechargeActionListener {
	private RechargeActionImpl mRechargeAction = null;
	private UserData mUserData = null;
	// View
	private LoadingView mLoadingView;
	private ImageView mBtnBack;
	private Button mBtnConfirm;
	private TextView mTvCurPrice;
	private LinearLayout mRbPriceGorups;
	/**
	 * The four price slots; slot i shows product i and carries i as its view tag.
	 */
	private ArrayList<TextView> mPriceTextViews = null;
	private RelativeLayout mLayoutPayMode;
	private CheckBox mCheckBoxAliPay;

	/**
	 * Handles payment results: what 1 shows the result text, what 2 closes the page, and any other
	 * value shows a payment error. msg.obj is cast to String before the switch, for every message.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result mResult = new Result((String) msg.obj);
			switch (msg.what) {
			case 1: {
				DLog.i("result = " + msg.obj.toString());
				SystemUtils.showMessage(RechargeActivity.this,
						mResult.getResult());
				break;
			}
			case 2:
				DLog.d("提交支付成功结果---->");
				finish();
				break;
			default:
				SystemUtils.showMessage(RechargeActivity.this, "支付异常");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recharge_view);
		mRechargeAction = new RechargeActionImpl(this);
		mRechargeAction.setActionLisetener(this);
		initViews();
	}

	/**
	 * 初始化View
	 */
	void initViews() {
		mLoadingView = (LoadingView) findViewById(R.id.m_loadingView);
		mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm_submit);
		mTvCurPrice = (TextView) findViewById(R.id.tv_recharge_price);
		mRbPriceGorups = (LinearLayout) findViewById(R.id.hander_price_groups);
		mPriceTextViews = new ArrayList<TextView>();
		mPriceTextViews.add((TextView) findViewById(R.id.tv_pirce_1));
		mPriceTextViews.add((TextView) findViewById(R.id.tv_pirce_2));
		mPriceTextViews.add((TextView) findViewById(R.id.tv_pirce_3));
		mPriceTextViews.add((TextView) findViewById(R.id.tv_pirce_4));
		mLayoutPayMode = (RelativeLayout) findViewById(R.id.pay_mode_1);
		mCheckBoxAliPay = (CheckBox) findViewById(R.id.radio_mode_1);
		mCheckBoxAliPay.setChecked(true);
		// The single pay mode is fixed as checked and cannot be unchecked.
		mCheckBoxAliPay.setEnabled(false);
		mBtnBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mLoadingView.showLoadingView();
		if (!MenuUtils.checkNet(RechargeActivity.this)) {
			DLog.d(" 无网络 ");
			// Offline is routed through the product callback with code 4, so the error dialog and
			// its retry appear.
			onGetRechargeProductsActionCallBack(4, null, null);
		} else {
			mRechargeAction.onGetRechargeProductsAction();
		}
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume, so goPay uses the latest user data.
		mUserData = UserDataUtils.mUserData;
		super.onResume();
	}

	/**
	 * 步入支付
	 */
	void goPay() {
		if (!MenuUtils.checkNet(RechargeActivity.this)) {
			DLog.d(" 无网络 ");
			showShortMsg(R.string.error_network);
		} else {
			// No product has been selected yet, so the method returns without a message.
			if (mCurrRechargeProduct == null) {
				DLog.d("请选择充值金额");
				return;
			}
			mLoadingView.showLoadingView();
			mRechargeAction.onCreateRechargeOrderAction(
					new StringBuilder().append(mUserData.uid).toString(),
					mCurrRechargeProduct.id);
		}
	}

	/**
	 * 步入支付
	 */
	private void goPay(PayBean mBean, PayOrderBean mPayOrderBean) {
		// pCode 1 is in-app payment and 2 is web payment, which only shows a notice; any other
		// value does nothing.
		switch (mBean.pCode) {
		case 1:
			PayUtils.pay(RechargeActivity.this, mBean, mPayOrderBean, mHandler);
			break;
		case 2:
			SystemUtils.showMessage(RechargeActivity.this, "支付宝网页支付暂未开通");
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_confirm_submit:
			goPay();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * The highlighted price view; its tag is its slot index.
	 */
	private TextView mCurrentCheckBox = null;

	final View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the slot index set in the products callback; for example, tapping slot 2
			// picks btn_money_200 and selects product 2.
			int index = Integer.parseInt(v.getTag().toString());
			int mBgRes = R.drawable.btn_money_50;
			switch (index) {
			case 0:
				mBgRes = R.drawable.btn_money_50;
				break;
			case 1:
				mBgRes = R.drawable.btn_money_100;
				break;
			case 2:
				mBgRes = R.drawable.btn_money_200;
				break;
			case 3:
				mBgRes = R.drawable.btn_money_300;
				break;
			}
			// Tapping the highlighted slot again only reapplies its background; otherwise the
			// previous slot reverts to btn_money_up.
			if (mCurrentCheckBox != null
					&& v.getTag().toString().equals(mCurrentCheckBox.getTag().toString())) {
				mCurrentCheckBox.setBackgroundResource(mBgRes);
			} else {
				if (mCurrentCheckBox != null)
					mCurrentCheckBox.setBackgroundResource(R.drawable.btn_money_up);
				mCurrentCheckBox = (TextView) v;
				mCurrentCheckBox.setBackgroundResource(mBgRes);
				// Listeners are attached only to slots that received a product, so index is always
				// within the list.
				if (mRechargeProducts != null && mRechargeProducts.size() > 0) {
					mCurrRechargeProduct = mRechargeProducts.get(index);
					mTvCurPrice.setText(mCurrRechargeProduct.productName == null ? ""
							: mCurrRechargeProduct.productName);
				}
			}
		}
	};

	private ArrayList<RechargeProduct> mRechargeProducts = null;
	private RechargeProduct mCurrRechargeProduct = null;

	@Override
	public void onGetRechargeProductsActionCallBack(int errorCode,
			String errorMsg, ArrayList<RechargeProduct> mRechargeProducts) {
		mLoadingView.closedLoadingView();
		// A positive error code or an empty list leads to the error dialog below instead of
		// filling the slots.
		if (errorCode > 0 || mRechargeProducts == null
				|| mRechargeProducts.size() <= 0) {
			DLog.e("is error,show error page.");
			DLog.e("is error,show error page.");
		} else {
			this.mRechargeProducts = mRechargeProducts;
			for (int i = 0; i < mRechargeProducts.size(); i++) {
				RechargeProduct mRechargeProduct = mRechargeProducts.get(i);
				// 最多显示四个金额
				if (i > 3)
					break;
				TextView mTv = mPriceTextViews.get(i);
				mTv.setOnClickListener(mCheckBoxClickListener);
				mTv.setText("¥" + mRechargeProduct.productName);
				mTv.setGravity(Gravity.CENTER);
				mTv.setTextColor(Color.WHITE);
				mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				mTv.setBackgroundResource(R.drawable.btn_money_up);
				mTv.setTag(i);
				// The first slot starts highlighted, and mCurrRechargeProduct defaults to product
				// 0.
				if (i == 0) {
					mCurrentCheckBox = mTv;
					mCurrentCheckBox.setBackgroundResource(R.drawable.btn_money_50);
				}
			}
			mCurrRechargeProduct = mRechargeProducts.get(0);
			mTvCurPrice.setText(mCurrRechargeProduct.productName == null ? ""
					: mCurrRechargeProduct.productName);
			return;
		}
		if (SystemUtils.isEmpty(errorMsg)) {
		}
		// The shown text comes from the error code alone, replacing any errorMsg that was passed
		// in.
		errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
		final OrderSumbitDialog mDialog = new OrderSumbitDialog(
				RechargeActivity.this, "温馨提示", errorMsg);
		mDialog.setCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		// Retry closes the dialog, shows loading and requests the products again.
		mDialog.setRepetitionClicklListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mLoadingView.showLoadingView();
				mRechargeAction.onGetRechargeProductsAction();
			}
		});
		// The dialog is shown only while the activity is alive and not already showing it.
		if (!isFinishing() && mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		SystemUtils.showMessage(RechargeActivity.this, errorMsg);
	}

	@Override
	public void onCreateRechargeOrderActionCallBack(int errorCode,
			String errorMsg, RechargeOrderBean mRechargeOrderBean) {
		mLoadingView.closedLoadingView();
		if (errorCode > 0) {
			DLog.d("订单创建未成功,请检查您的网络配置");
			showShortMsg(DianNetWorkClient.getNetWorkErrorMsg(errorCode));
		} else {
			PayBean mPayBean = new PayBean();
			// pCode 1 sends goPay(PayBean, PayOrderBean) to PayUtils.pay.
			mPayBean.pCode = 1;
			mPayBean.pCallBackUrl = mRechargeOrderBean.mCallbackUrl;
			PayOrderBean mPayOrderBean = new PayOrderBean();
			mPayOrderBean.orderId = new StringBuilder().append(
					mRechargeOrderBean.orderId).toString();
			mPayOrderBean.name = "点点送餐";
			// The amount comes from the product selected when confirm was pressed.
			mPayOrderBean.totalPrice = new StringBuilder().append(
					mCurrRechargeProduct.payAmount).toString();
			mPayOrderBean.desc = "null";
			goPay(mPayBean, mPayOrderBean);
		}
	}

	/**
	 * Message 0 sleeps one second on a background thread, then sends 1, which closes the page; the
	 * switch runs in dispatchMessage, before the normal handling in super.
	 */
	private Handler mErroHandler2 = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							mErroHandler2.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case 1:
				finish();
				break;
			}
			super.dispatchMessage(msg);
		}
	};
}
