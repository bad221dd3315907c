/*
 * Shows the phone-order confirmation screen for one shop and the current cart, then submits the
 * order when the user picks a number to call. onCreate reads the shop and product type from the
 * launching Intent and takes the cart from UserShoppingCartFactory. initViews fills the static
 * shop labels and binds the cart item view. numeration recomputes the totals and the phone list on
 * first display and after every remove, plus or cut callback. onRestart reads the "order_Id"
 * preference and, if one is set, moves to MainActivity.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.custom.ConfrimOrderProductView;
import com.dradevik.user.custom.OrderItemAttribute;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.MobileConfirmOrderAction;
import com.dradevik.user.ui.action.impl.MobileConfirmOrderActionImpl;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dialog.TelPhoneDialog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 提交订单页(电话预订页)
 */
public class MobileConfirmOrderActivity extends BaseConfirmActivity implements
		View.OnClickListener {
	private ImageView mImBack;
	private TextView mTvShopName;
	private TextView mTvTotalCount, mTvTotalPrice, mTvBeginPrice;
	private ConfrimOrderProductView mConfrimOrderProductViews;
	private LinearLayout mBtnCall;
	private TextView mTvMobile;
	private SharedPreferences mSpPreferences;
	private MobileConfirmOrderAction confirmOrderAction;
	private NewShoppingCart mShoppingCart = null;
	private long orderId = -1;
	/**
	 * Rows for the delivery fee and the lunchbox fee; each row is hidden when its shop price is
	 * zero or negative.
	 */
	private OrderItemAttribute mDisItemAttribute, mboxItemAttribute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_mobile_confirm_order_view);
		confirmOrderAction = new MobileConfirmOrderActionImpl(this, null);
		Intent intent = getIntent();
		setCurrentShop(intent.getSerializableExtra("SHOP") != null ? (Shop) intent
				.getSerializableExtra("SHOP") : null);
		setCurrentShopProductType(intent.getIntExtra(
				"SHOP_TYPE", 0));
		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
		mSpPreferences = getSharedPreferences("UInfo", MODE_PRIVATE);

		initViews();
	}

	private void initViews() {
		mImBack = (ImageView) findViewById(R.id.btn_back);
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvTotalCount = (TextView) findViewById(R.id.tv_total_count);
		mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		mTvBeginPrice = (TextView) findViewById(R.id.tv_shop_min_price);
		mBtnCall = (LinearLayout) findViewById(R.id.btn_call);
		mConfrimOrderProductViews = (ConfrimOrderProductView) findViewById(R.id.confrimOrderProductView);
		mDisItemAttribute = (OrderItemAttribute)findViewById(R.id.distribution_price);
		mboxItemAttribute = (OrderItemAttribute)findViewById(R.id.box_price);
		mTvMobile = (TextView) findViewById(R.id.tv_call_number);

		mImBack.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);

		mTvShopName.setText("" + getCurrentShop().sName);
		// Hiding a row only affects visibility; numeration still writes its amount.
		if(getCurrentShop().delivery_price<=0){
			mDisItemAttribute.setVisibility(View.GONE);
		}
		
		if(getCurrentShop().lunchbox_price<=0){
			mboxItemAttribute.setVisibility(View.GONE);
		}
		mTvBeginPrice.setText("起送价:"
				+ SystemUtils.formatToMoney(getCurrentShop().minPice) + "元");
		mDisItemAttribute.setMainLableText("配送费");
		mboxItemAttribute.setMainLableText("环保餐盒费("+SystemUtils.formatToMoney(getCurrentShop().lunchbox_price)+"/份)");
		mConfrimOrderProductViews.removeAllViews();
		mConfrimOrderProductViews.initDatas(getCurrentShopProductType(),
				mConfrimOrderProductViewListener);
		numeration();
		// Sent once the views are ready; only receivers registered for this action string react to
		// it.
		sendBroadcast(new Intent("com.dradevik.user.ui.closed_qucik_page.action"));
	}

	/**
	 * Each cart change reported by the item view recomputes totals, so the labels follow the cart
	 * without separate bookkeeping.
	 */
	private ConfrimOrderProductView.OnConfrimOrderProductViewListener mConfrimOrderProductViewListener = new ConfrimOrderProductView.OnConfrimOrderProductViewListener() {

		@Override
		public void onRemoveProductItemLisetner(View View,
				Product mShoppingProduct) {
			numeration();
		}

		@Override
		public void onPlusProductNumberLisetner(View View,
				Product mShoppingProduct) {
			numeration();
		}

		@Override
		public void onCutProductNumberLisetner(View View,
				Product mShoppingProduct) {
			numeration();
		}
	};

	/**
	 * Recomputes count, total price, fee labels and the callable numbers from the shared cart and
	 * the current shop.
	 */
	private void numeration() {
		int totalSize = mShoppingCart
				.getProductSize();
		if (totalSize <= 0) {
			// finish() does not return, so the rest of this pass still runs against the empty
			// cart.
			finish();
		}
		Double totalPrice = mShoppingCart.getCurrentTotalPrice(getCurrentShop());
		mDisItemAttribute.setRightLableText("¥"+ SystemUtils.formatToMoney(getCurrentShop().delivery_price));
		// The box fee scales with the product size: a lunchbox_price of 1.5 and a size of 4 give
		// 6.0 before formatting.
		mboxItemAttribute.setRightLableText("¥"+SystemUtils.formatToMoney(getCurrentShop().lunchbox_price*totalSize));
		mTvTotalCount.setText("" + totalSize);
		mTvTotalPrice.setText(""
				+ SystemUtils.formatToMoney(totalPrice));
		// Cleared first because numeration runs on every cart change; without it the same numbers
		// would pile up again.
		numbers.clear();
		// 只收集非空的电话号码
		if (!MenuUtils.isBlank(getCurrentShop().tel)){
			numbers.add(getCurrentShop().tel);			
		}
		if (!MenuUtils.isBlank(getCurrentShop().tel1)){
			numbers.add(getCurrentShop().tel1);			
		}
		if (!MenuUtils.isBlank(getCurrentShop().tel2)){
			numbers.add(getCurrentShop().tel2);			
		}
		// Only the first collected number is shown; the call dialog offers all of them.
		if(numbers.size()>0){
			mTvMobile.setText(""
					+ numbers.get(0));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The stored order id decides whether an order went through while the user was away, for
		// example in the dialer.
		orderId = mSpPreferences.getLong("order_Id", -1);
		if (orderId != -1) {
			// Reset before leaving so the in-memory value no longer holds the stored id.
			orderId = -1;
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("action_page_tag", 1);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Filled by numeration and read by onClick; it stays empty when the shop has no non-blank tel,
	 * tel1 or tel2, and then the call button does nothing.
	 */
	ArrayList<String> numbers = new ArrayList<String>();
	@Override
	public void onClick(View v) {
		if (v.getId() == mImBack.getId()) {
			finish();
		} else if (v.getId() == mBtnCall.getId()) {
			if (numbers.size() > 0) {
				TelPhoneDialog dialog = new TelPhoneDialog(this, numbers);
				dialog.setOnPhoneCallListener(new TelPhoneDialog.OnPhoneCallListener() {
					@Override
					public void onClickCallPhoneListner(String phoneNumber) {
						// Total and items are read from the cart at the moment a number is chosen,
						// so they include every edit made before the call.
						Double totalPrice = mShoppingCart.getCurrentTotalPrice(getCurrentShop());
						LinkedHashMap<String, Product> cuurentProducts = mShoppingCart
								.getAllProductDatas();
						String mobile = "";
						// The mobile stays an empty string when no user data is loaded.
						if (UserDataUtils.mUserData != null) {
							mobile = UserDataUtils.mUserData.mobile;
						}
						confirmOrderAction.onCommitMobileOrderAction(getCurrentShop(), mobile,
								totalPrice.toString(), cuurentProducts);
						orderId = 1;
					}
				});
				// The dialog is shown only while the activity is not finishing.
				if (!isFinishing()) {
					dialog.show();
				}
			}
		}
	}
}
