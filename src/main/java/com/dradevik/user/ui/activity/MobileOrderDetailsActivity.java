/*
 * Shows the details of one takeout order passed in through the Intent under KEY_MAIN_ORDER_BEAN.
 * If that extra is missing, the activity finishes at once. Otherwise it lists the products, the
 * item count and the total. Its buttons call the shop using numbers from the shop cache, open
 * error correction for the shop, or open the comment view. Commenting requires a stored mobile and
 * password, so a user without them goes through LoginActivity first and the check is repeated on
 * return.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.custom.MobileOrderCommentView;
import com.dradevik.user.custom.ScrollListView;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.OrderItemAdapter;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.MobileOrderDao;
import com.dradevik.user.ui.dao.impl.MobileOrderDaoImpl;
import com.dradevik.user.ui.dialog.TelPhoneDialog;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;

/**
 * 外卖订单详情
 */
public class MobileOrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String KEY_MAIN_ORDER_BEAN = "orderDetail";
	private OrderItemAdapter mOrderItemAdapter;
	private TextView mTvShopName;
	private TextView mTvTotalCount;
	private TextView mTvTotalPrice;
	private ImageView imageBack, imageCall;
	private Button btnOrderError, btnComment;
	private ScrollListView mOrderProducts;
	private OrderBean currentBean;
	private MobileOrderDao mobileOrderDao = null;
	private MobileOrderCommentView mOrderCommentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_mobile_order_details_view);
		mobileOrderDao = new MobileOrderDaoImpl(this);
		currentBean = (OrderBean) getIntent().getSerializableExtra(
				KEY_MAIN_ORDER_BEAN);
		// Returning here skips every view lookup and dereference of the missing bean.
		if (currentBean == null) {
			finish();
			return;
		}
		imageBack = (ImageView) findViewById(R.id.btn_back);
		imageCall = (ImageView) findViewById(R.id.btn_call);
		btnOrderError = (Button) findViewById(R.id.btn_error);
		btnComment = (Button) findViewById(R.id.btn_comment);
		mOrderProducts = (ScrollListView) findViewById(R.id.order_products);
		mTvShopName = (TextView) findViewById(R.id.tv_shopname);
		mTvTotalCount = (TextView) findViewById(R.id.tv_total_count);
		mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);

		imageBack.setOnClickListener(this);
		imageCall.setOnClickListener(this);
		btnOrderError.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		// 显示商品列表
		mOrderProducts.setVisibility(View.VISIBLE);
		// cm 为 1 时隐藏纠错和评论按钮
		if (currentBean.cm == 1) {
			btnOrderError.setVisibility(View.GONE);
			btnComment.setVisibility(View.GONE);
		}
		// Runs after the views are bound, because it writes into them.
		showOrderDeatils(currentBean);
	}

	private void showOrderDeatils(OrderBean currentBean) {
		mTvShopName.setText(currentBean.shopname);
		mOrderItemAdapter = new OrderItemAdapter(this, currentBean.productList);
		mOrderProducts.setAdapter(mOrderItemAdapter);
		// The adapter is attached first, so the height call works on this order's rows.
		MenuUtils.setListViewHeightBasedOnChildren(mOrderProducts);

		// The count is the number of entries in productList; three entries display as 共3份.
		int count = currentBean.productList.size();
		mTvTotalCount.setText(Html.fromHtml("共<font color='#f47001'>" + count
				+ "</font>份"));
		mTvTotalPrice.setText(Html.fromHtml("<font color='#f47001'>￥"
				+ currentBean.total + "</font>"));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_call:
			DLog.d(" ------ > " + currentBean.shopid);
			ArrayList<String> numbers = new ArrayList<String>();
			// When the shop is not in the cache, numbers stays empty and no dialog opens.
			Shop mShop = ShopCacheManager.getCacheHomeShop(currentBean.shopid);
			if (mShop != null) {
				numbers = SystemUtils.getShopNumbers(mShop);
			}
			if (numbers.size() > 0) {
				TelPhoneDialog dialog = new TelPhoneDialog(this, numbers);
				dialog.show();
			}
			break;
		case R.id.btn_error:
			Intent intent = new Intent(MobileOrderDetailsActivity.this,
					OrderErrorCorrectionActivity.class);
			// Only the shop id is passed on; OrderErrorCorrectionActivity reads it under
			// "SHOP_ID_KEY".
			intent.putExtra("SHOP_ID_KEY", currentBean.shopid);
			startActivity(intent);
			break;
		case R.id.btn_comment:
			UserData mUserData = UserDataUtils.mUserData;
			// Both mobile and pwd must be non-empty to count as logged in; either missing sends
			// the user to log in.
			if (SystemUtils.isEmpty(mUserData.mobile)
					|| SystemUtils.isEmpty(mUserData.pwd)) {
				// 未登录时先跳转登录页，返回后再显示评论
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("key_page_action", 2);
				// The request code 10000 is what onActivityResult matches to resume the comment
				// flow.
				startActivityForResult(loginIntent, 10000);
			} else {
				showUserCommentDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示用户评论信息
	 */
	private void showUserCommentDialog() {
		// Built lazily on first use and then reused, so it stays bound to this activity's root
		// view, DAO and order.
		if (mOrderCommentView == null) {
			mOrderCommentView = new MobileOrderCommentView(this,
					findViewById(R.id.mobile_order_root_id), mobileOrderDao,
					currentBean);
		}
		mOrderCommentView.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not read; success is judged by checking the shared user data again.
		if (requestCode == 10000) {
			UserData mUserData = UserDataUtils.mUserData;
			if (SystemUtils.isEmpty(mUserData.mobile)
					|| SystemUtils.isEmpty(mUserData.pwd)) {
				showShortMsg("登录账号未成功");
			} else {
				showUserCommentDialog();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
