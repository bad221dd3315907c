/*
 * Shows one shop, passed as a serializable extra, with two tabs in a ViewFlipper: details as child
 * 0 and comments as child 1. A cursor image slides under the selected tab. The details tab shows a
 * follow checkbox to a logged-in user, and the comments tab shows an into-order button in its
 * place. Toggling follow asks ShopDetailsActionImpl to add or remove the follow; its callbacks
 * update UserCollectCache on success or restore the checkbox from that cache on failure. The same
 * action object fetches full shop details when the details fragment has none.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.ui.BaseFragmentAcitivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.ShopDetailsActionImpl;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.fragment.ShopCommentFragment;
import com.dradevik.user.ui.fragment.ShopDetailsFragment;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class ShopDetailsAndCommentActivity extends BaseFragmentAcitivity
		implements android.view.View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		ShopDetailsActionImpl.OnShopDetailsActionListener {

	public static final String EXTRA_CURRENT_SHOP = "current_shop";
	public static final String EXTRA_IS_INTO_COMMENT = "is_into_comment";

	private ViewFlipper mViewFlipper = null;

	private Button btnBack, btnIntoOrder;
	private CheckBox cbAttention;
	private RadioGroup rgMenu;
	private RadioButton rbMenuInfo, rbMenuComment;
	private TextView tvRestaurantName;
	private ImageView imgCursor;

	/**
	 * Set from the EXTRA_IS_INTO_COMMENT extra. It chooses the opening tab and whether the
	 * into-order button can appear.
	 */
	public boolean isShowComment;
	/**
	 * currIndex is the tab the cursor sits under (0 for details, 1 for comments). tabWidth stays 0
	 * until the first layout measures it, and no cursor animation runs before then.
	 */
	private int currIndex, tabWidth;
	private ShopCommentFragment mShopCommentFragment;
	private ShopDetailsFragment mShopDetailsFramgent;

	private ShopDetailsActionImpl mShopDetailsAction;

	private Shop mShop;

	/**
	 * True while a callback resets the checkbox, so the change listener does not send a new follow
	 * request.
	 */
	private boolean isRestoringAttention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_restaurant_comment);
		// Without a shop nothing can be shown, so the user sees a message and the page finishes
		// after 2000 ms.
		mShop = (Shop) this.getIntent().getSerializableExtra(EXTRA_CURRENT_SHOP);
		if (mShop == null) {
			DLog.d("数据异常，商家数据为null");
			SystemUtils.showMessage(this, "数据异常，即将退出当前页面");

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ShopDetailsAndCommentActivity.this.finish();
				}
			}, 2000);
		} else {
			mShopDetailsAction = new ShopDetailsActionImpl();
			// setupView runs before addListener. As a result, the checkbox and radio states it
			// sets fire no listeners and send no follow requests.
			setupView();
			addListener();
		}

	}

	public Shop getCurrentShop() {
		return mShop;
	}

	private void setupView() {
		imgCursor = (ImageView) find(R.id.iv_restaurant_title_cursor);
		btnBack = (Button) find(R.id.btn_restaurant_back);
		btnIntoOrder = (Button) find(R.id.btn_restaurant_into_order);
		cbAttention = (CheckBox) find(R.id.cb_restaurant_attention);
		rgMenu = (RadioGroup) find(R.id.rg_restaurant);
		rbMenuInfo = (RadioButton) find(R.id.rb_restaurant_info);
		rbMenuComment = (RadioButton) find(R.id.rb_restaurant_comment);
		tvRestaurantName = (TextView) find(R.id.tv_restaurant_name);
		mViewFlipper = (ViewFlipper) find(R.id.viewFlipper1);

		tvRestaurantName.setText(mShop.sName);
		imgCursor.getViewTreeObserver().addOnGlobalLayoutListener(listener);

		isShowComment = getIntent().getBooleanExtra(EXTRA_IS_INTO_COMMENT,
				false);
		mShopCommentFragment = (ShopCommentFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_shop_comment_view);

		mShopDetailsFramgent = (ShopDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_shop_details_view);

		if (isShowComment) {
			showBtnIntoOrder();
			showShopCommentPage();
			rbMenuComment.setChecked(true);
			// In comment mode showBtnIntoOrder hides the checkbox, but it still reflects whether
			// the shop is in the follow cache.
			cbAttention.setChecked(UserCollectCache.optCollect(mShop.sId) != null);
		} else {
			showBtnAttention();
			if (cbAttention.getVisibility() == View.VISIBLE) {
				if (UserCollectCache.optCollect(mShop.sId) != null) {
					cbAttention.setChecked(true);
				} else {
					cbAttention.setChecked(false);
				}
			}
			this.showShopDeatilsPage();
			rbMenuInfo.setChecked(true);
		}

	}

	// 显示进入订单按钮
	private void showBtnIntoOrder() {
		// If the page did not open in comment mode, the into-order button stays hidden and the
		// follow checkbox is left as it was.
		if (!isShowComment)
			setViewGone(btnIntoOrder);
		else {
			setViewVisible(btnIntoOrder);
			setViewGone(cbAttention);
		}
	}

	private void showBtnAttention() {
		setViewGone(btnIntoOrder);
		// The follow checkbox shows only when the stored user has both a mobile and a password.
		if (SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)
				|| SystemUtils.isEmpty(UserDataUtils.mUserData.pwd)) {
			setViewGone(cbAttention);
		} else
			setViewVisible(cbAttention);
	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		btnIntoOrder.setOnClickListener(this);
		rgMenu.setOnCheckedChangeListener(this);
		mShopDetailsAction.setOnShopDetailsActionListener(this);

		cbAttention
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isRestoringAttention)
							return;
						if (isChecked)
							mShopDetailsAction.onAddFollowshopAction(
									UserDataUtils.mUserData, mShop);
						else
							mShopDetailsAction.onRemoverFollowShopAction(
									UserDataUtils.mUserData, mShop);

						MenuUtils.datacollect(
								ShopDetailsAndCommentActivity.this, "A0402");
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_restaurant_back:
			finish();
			break;
		case R.id.btn_restaurant_into_order:
			Intent intent = new Intent(this, FoodActivity.class);
			intent.putExtra("SHOP_INFO", mShop);
			startActivity(intent);
			break;
		}
	}

	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// This runs on every layout but measures only once. The first pass in which the radio
			// group has a width sets tabWidth to the first tab's width. The cursor is then placed
			// under the opposite tab and slides to the opening one, so currIndex is set to the
			// other tab first.
			if (tabWidth == 0 && rgMenu.getChildCount() > 0
					&& rgMenu.getWidth() > 0) {
				tabWidth = rgMenu.getChildAt(0).getWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCursor
						.getLayoutParams();
				params.width = tabWidth;
				imgCursor.requestLayout();
				if (tabWidth != 0) {
					if (isShowComment) {
						currIndex = 0;
						ShopDetailsAndCommentActivity.this
								.translateTabBottomLine(1);
					} else {
						currIndex = 1;
						ShopDetailsAndCommentActivity.this
								.translateTabBottomLine(0);
					}

				}
			}
		}
	};

	// 显示商家详情页面
	private void showShopDeatilsPage() {
		mViewFlipper.setInAnimation(this, R.anim.push_right_in);
		mViewFlipper.setOutAnimation(this, R.anim.push_right_out);
		mViewFlipper.setDisplayedChild(0);
		if (mShopDetailsFramgent != null) {
			// A fragment without a shop gets the details fetched, and the callback passes the
			// result to it.
			if (mShopDetailsFramgent.mShop == null) {
				// 获取商家信息
				mShopDetailsAction.onGetShopDeatilsAction(mShop);
			} else {
				mShopDetailsFramgent.setShopDeataisView(mShop);
			}
		}

	}

	// 显示评论页面
	private void showShopCommentPage() {
		mViewFlipper.setInAnimation(this, R.anim.push_left_in);
		mViewFlipper.setOutAnimation(this, R.anim.push_left_out);
		mViewFlipper.setDisplayedChild(1);

		if (mShopCommentFragment != null){
			// Comments load only when the fragment has none yet, so switching back to this tab
			// does not reload them.
			if(mShopCommentFragment.mShopComments == null || mShopCommentFragment.mShopComments.size() <= 0){
				mShopCommentFragment.onLoadDatas();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_restaurant_info:
			showBtnAttention();
			translateTabBottomLine(0);
			// 显示餐厅信息
			showShopDeatilsPage();
			break;
		case R.id.rb_restaurant_comment:
			showBtnIntoOrder();
			translateTabBottomLine(1);
			// 显示评论页面
			showShopCommentPage();
			break;
		}
	}

	protected void translateTabBottomLine(int position) {
		if (tabWidth != 0) {
			// Offsets are the tab index times the tab width. Example: with tabWidth 360, moving
			// from tab 0 to tab 1 slides from 0 to 360 pixels. Fill-after keeps the cursor at 360
			// once the 300 ms animation ends.
			int start = currIndex * tabWidth;
			int end = position * tabWidth;
			currIndex = position;
			Animation animation = new TranslateAnimation(start, end, 0, 0);
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
				imgCursor.startAnimation(animation);
			}
		}
	}

	@Override
	public void onAddFollowShopActionCallBack(int errorCode, String errorMsg,
			Shop shop) {
		// A non-positive error code with a returned shop counts as success. The cache entry is
		// keyed by mShop.sId and holds mShop, not the returned shop.
		if (errorCode <= 0 && shop != null) {
			UserCollectCache.addCollect(mShop.sId, mShop);
			SystemUtils.showMessage(this, "关注成功！");
		} else {
			// On failure the server's message is shown, or a network message derived from the code
			// when that is empty. The checkbox is then reset from the cache under the restoring
			// flag.
			SystemUtils
					.showMessage(
							this,
							SystemUtils.isEmpty(errorMsg) ? DianNetWorkClient
									.getNetWorkErrorMsg(errorCode) : errorMsg);
			isRestoringAttention = true;
			cbAttention.setChecked(UserCollectCache.optCollect(mShop.sId) != null);
			isRestoringAttention = false;
		}

	}

	@Override
	public void onRemoverFollowShopActionCallBack(int errorCode,
			String errorMsg, Shop shop) {
		if (errorCode <= 0 && shop != null) {
			UserCollectCache.removeCollect(mShop.sId);
			SystemUtils.showMessage(this, "取消关注！");
		} else {
			SystemUtils
					.showMessage(
							this,
							SystemUtils.isEmpty(errorMsg) ? DianNetWorkClient
									.getNetWorkErrorMsg(errorCode) : errorMsg);
			isRestoringAttention = true;
			cbAttention.setChecked(UserCollectCache.optCollect(mShop.sId) != null);
			isRestoringAttention = false;
		}

	}

	@Override
	public void onGetShopDeatilsActionCallback(int errorCode, String errorMsg,
			Shop shop) {
		// On success the fetched shop replaces mShop, so later follow requests and the into-order
		// button use it. On failure only the code's network message is shown, and errorMsg is not
		// used.
		if (errorCode <= 0 && shop != null) {
			if (shop != null) {
				mShop = shop;
				if (mShopDetailsFramgent != null) {
					this.mShopDetailsFramgent.setShopDeataisView(mShop);
				}
			}
		} else
			SystemUtils.showMessage(this,
					DianNetWorkClient.getNetWorkErrorMsg(errorCode));
	}

}
