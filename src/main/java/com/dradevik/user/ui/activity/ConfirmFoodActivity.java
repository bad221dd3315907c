/*
 * Shows the cart contents for one shop before ordering. It works out the item count, delivery fee,
 * lunchbox fee and any coupon discount, and passes the totals to ConfirmOrderActivity. Every path
 * that changes the cart ends in computation: product-view add, cut and remove callbacks, a
 * product-change broadcast, and each onResume. computation closes the screen once the cart is
 * empty. The shop and product type are read again from the intent on each resume, before the
 * product list is rebuilt.
 */
package com.dradevik.user.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.custom.ConfrimOrderProductView;
import com.dradevik.user.custom.ConfrimOrderProductView.OnConfrimOrderProductViewListener;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

/**
 *
 * @Description:请完成订单
 */
public class ConfirmFoodActivity extends BaseConfirmActivity implements OnClickListener {

	public static final String TANG_SHI_URL_KEY_NAME = "TANG_URL_KEY";

	/** 返回按钮 */
	private ImageView mBtnBack = null;
	/**订单商店控制器 **/
	private ConfrimOrderProductView mOrderProductViews = null;
	/** 店名*/
	private TextView mTvShopname = null;
	/** 起送价*/
	private TextView mTvMinPrice = null;
	/** 配送费*/
	private TextView mTvDeliveryPrice = null;
	/** 餐盒费*/
	private TextView mTvLunchboxPrice = null;
	private LinearLayout mLayoutDeliveryPriceView = null;
	private LinearLayout mLayoutLunchboxPriceView = null;
	private NewShoppingCart mShoppingCart = null;
	private TextView mTvProTotalCounts = null;
	private TextView mTvTotalPrice = null;
	private TextView mBtnCounpon = null;
	private CharSequence mCounponDefaultText = null;
	private TextView mTvDiscountPrice = null;
	private Button mBtnConfirmSubmit = null;
	/**
	 * Undiscounted cart total from the last computation, clamped to zero and sent as
	 * PRODUCT_TOTALPRICE.
	 */
	private double totalPrice = 0;
	/**
	 * Overwritten in every computation with the coupon value from the shared user data.
	 */
	private double counponPrice = -1;
	/**
	 * Price after the coupon, never below zero while a coupon is applied; sent as
	 * PRODUCT_PRIVILEGE_PRICE.
	 */
	private double mDiscountPrice;
	/**
	 * Coupon code sent on submit; reset to empty at the start of each computation and filled only
	 * when a coupon value is positive.
	 */
	private String mPreferentialCrad = "";
	private OnProudctChagedReceiver mOnProudctChagedReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_confirm_food_view);

		// Registered here and unregistered in onDestroy, so the cart list follows product changes
		// for the whole life of the screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dradevik.product.chage.action");
		mOnProudctChagedReceiver = new OnProudctChagedReceiver();
		registerReceiver(mOnProudctChagedReceiver,intentFilter);

		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
		mBtnBack = (ImageView) this.findViewById(R.id.btn_back);

		mTvShopname = (TextView) findViewById(R.id.tv_shop_name);
		mTvMinPrice= (TextView) findViewById(R.id.tv_shop_min_price);
		setViewGone(mTvMinPrice);

		mOrderProductViews = (ConfrimOrderProductView) findViewById(R.id.confrimOrderProductView);
		
		mTvDeliveryPrice = (TextView) findViewById(R.id.tv_dp_price);
		mTvLunchboxPrice = (TextView) findViewById(R.id.tv_lb_price);

		mLayoutLunchboxPriceView = (LinearLayout) findViewById(R.id.layout_lb_view);
		mLayoutDeliveryPriceView = (LinearLayout) findViewById(R.id.layout_dp_view);
		
		mTvProTotalCounts = (TextView) findViewById(R.id.confirm_num);
		mTvTotalPrice = (TextView) findViewById(R.id.confirm_price);
		mBtnCounpon = (TextView) findViewById(R.id.coupon_btn);
		// Captured before anything changes the button, so computation can restore the label when
		// no coupon applies.
		mCounponDefaultText = mBtnCounpon.getText();
		mTvDiscountPrice = (TextView) findViewById(R.id.discount_price);
		mBtnConfirmSubmit = (Button) findViewById(R.id.btn_confirm_submit);
		
		mBtnBack.setOnClickListener(this);
		mBtnCounpon.setOnClickListener(this);
		mBtnConfirmSubmit.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		if(mOnProudctChagedReceiver != null)
			unregisterReceiver(mOnProudctChagedReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Done on each resume rather than in onCreate, so returning from another screen rebuilds
		// against the current intent shop and type.
		setCurrentShop((Shop)getIntent().getSerializableExtra("SHOP"));
		setCurrentShopProductType(getIntent().getIntExtra("SHOP_TYPE",0));
		
		if (!SystemUtils.isEmpty(getCurrentShop().sName)) {
			mTvShopname.setText(getCurrentShop().sName);
		}

		if(getCurrentShop().minPice > 0){
			setViewVisible(mTvMinPrice);
			mTvMinPrice.setText("起送价:" + getCurrentShop().minPice+"元");
		}
		
		// Cleared before initDatas so the rows are not added twice on repeated resumes.
		mOrderProductViews.removeAllViews();
		mOrderProductViews.initDatas(getCurrentShopProductType(),mConfrimOrderProductViewListener);
		computation();
		
	}

	/**
	 *
	 * @Description:商品变化监听, 重新计算价格
	 */
	private OnConfrimOrderProductViewListener mConfrimOrderProductViewListener = new OnConfrimOrderProductViewListener() {

		@Override
		public void onRemoveProductItemLisetner(View v, Product mShoppingProduct) {
			computation();

		}

		@Override
		public void onPlusProductNumberLisetner(View v, Product mShoppingProduct) {
			computation();
		}

		@Override
		public void onCutProductNumberLisetner(View v, Product mShoppingProduct) {
			computation();

		}
	};
	
	/**
	 * 计算总价格
	 */
	public void computation(){
		
		// An empty cart finishes the screen at once, e.g. after the last item is removed.
		int totalCount = mShoppingCart.getProductSize();
		
		if( totalCount <= 0){
			// 所有产品都被删除 退出操作
			finish();
			return;
		}
		
		//总价
		totalPrice = mShoppingCart.getCurrentTotalPrice(getCurrentShop());

		//总份数
		String num_str = "共 "+ totalCount +" 份";
		ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#ff7400"));
		SpannableString ss = new SpannableString(num_str);
		// Colors from index 1 to length-1: for "共 3 份" that is " 3 ", the count and its spaces.
		ss.setSpan(color,1, num_str.length()-1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvProTotalCounts.setText(ss);


		//配送费:
		String mDp = "0";
		mLayoutDeliveryPriceView.setVisibility(View.GONE);
		if(getCurrentShop().delivery_price > 0){
			mDp = MenuUtils.priceFormat(getCurrentShop().delivery_price);
			mLayoutDeliveryPriceView.setVisibility(View.VISIBLE);
		}
		mTvDeliveryPrice.setText("¥"+mDp);

		//餐盒费
		String mLp = "0";
		mLayoutLunchboxPriceView.setVisibility(View.GONE);
		if(getCurrentShop().lunchbox_price > 0){
			// The lunchbox fee is charged per item: 1.5 per box with 4 items gives 6.0.
			mLp = MenuUtils.priceFormat( getCurrentShop().lunchbox_price * totalCount);
			mLayoutLunchboxPriceView.setVisibility(View.VISIBLE);
		}
		mTvLunchboxPrice.setText("¥"+mLp);

		//总金额
		String total_str =  SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice));
		
		// Coupon state is rebuilt from the shared user data each time, so a coupon dropped
		// elsewhere stops applying here.
		mPreferentialCrad = "";
		counponPrice = UserDataUtils.mUserData.counpon_price;
		// Starting value: total 30 with coupon 5 gives 25; with coupon 0 the price stays 30 and
		// the discount view stays hidden.
		mDiscountPrice = totalPrice - counponPrice;

		mTvDiscountPrice.setVisibility(View.GONE);
		mBtnCounpon.setText(mCounponDefaultText);
		if(counponPrice > 0){
			// 使用优惠券
			mPreferentialCrad = UserDataUtils.mUserData.ticket_num_change;
			DLog.d("优惠码 ---------------->"+mPreferentialCrad);
			mBtnCounpon.setText(new StringBuilder(String.valueOf((int) counponPrice))
					.append(getString(R.string.number_coupon)).toString());

			mTvDiscountPrice.setVisibility(View.VISIBLE);
			// Trace for the value 9999: a total of 35 gives 35 - 20 = 15, and a total of 12 gives
			// 0.
			if(counponPrice == 9999){
				mBtnCounpon.setText("免单券(最多20元)");
				if(totalPrice > 20)
					mDiscountPrice = totalPrice -20;
				else
					mDiscountPrice = 0;
			}
			// 确认折扣价格
			if(mDiscountPrice < 0)
				mDiscountPrice = 0;
		}

		DLog.d("总价 ------------>"+totalPrice);
		mTvDiscountPrice.setText(SystemUtils.formatToMoney(MenuUtils.priceFormat(mDiscountPrice)));

		// Clamped after total_str was built, so this affects only the value passed to the next
		// screen.
		totalPrice = totalPrice < 0 ? 0: totalPrice;

		// 折扣价格跟原价效果
		SpannableString mTotalSpannableString = null;

		// Discount visibility serves as the coupon flag: without a coupon the amount after the
		// total_number prefix is colored at 24dip, and with one the whole original total is struck
		// through at 15dip.
		if (mTvDiscountPrice.getVisibility() == View.GONE) {
			mTotalSpannableString = new SpannableString(total_str);
			mTotalSpannableString.setSpan(color,getString(R.string.total_number).toString().length(), total_str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mTvTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

		} else {
			// 原价上加横线
			mTotalSpannableString = new SpannableString(total_str);
			StrikethroughSpan colorSpan = new StrikethroughSpan();
			mTotalSpannableString.setSpan(colorSpan, 0, total_str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		}

		mTvTotalPrice.setText(mTotalSpannableString);

	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm_submit:

			DLog.d(" totalPrice(金额) --->"+totalPrice);
			DLog.d(" mDiscountPrice(优惠金额) --->"+mDiscountPrice);
			Intent mIntent = new Intent(this, ConfirmOrderActivity.class);
			mIntent.putExtra("SHOP",getCurrentShop());
			mIntent.putExtra("SHOP_TYPE", getCurrentShopProductType());
			// These extras carry the results of the last computation, so the order screen gets the
			// same numbers shown here.
			mIntent.putExtra("PRODUCT_TOTALPRICE",totalPrice);
			mIntent.putExtra("PRODUCT_PRIVILEGE_PRICE",mDiscountPrice);
			mIntent.putExtra("PRODUCT_PRIVILEGE_NUMBER",mPreferentialCrad);
			startActivity(mIntent);
			break;
			
		case R.id.coupon_btn:

			MenuUtils.datacollect(this, "A0502");//优惠价查看

			// Passes the shop id to the coupon list; on return, onResume recomputes with the
			// coupon values in the shared user data.
			Intent intent = new Intent(ConfirmFoodActivity.this,CouponsActivity.class);
			intent.putExtra("curShopid", getCurrentShop().sId);
			startActivity(intent);

			break;

		case R.id.btn_back:
			finish();
			break;
		}

	}

	class OnProudctChagedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast that leaves the cart empty closes the screen; otherwise the rows are
			// rebuilt and prices recomputed.
			if(mShoppingCart.getProductSize() <= 0 )
				finish();
			else{
				mOrderProductViews.removeAllViews();
				mOrderProductViews.initDatas(getCurrentShopProductType(),mConfrimOrderProductViewListener);
				computation();
			}

		}
	}
}
