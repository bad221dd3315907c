/*
 * Shows a full-screen popup with two tabs, one for sales products and one for the user's liked
 * products. Each tab sits in a pull-to-refresh flipper that switches between loading, data and
 * error pages. Requests go out through a QuickAction built with this object as its listener, and
 * results come back through the two callbacks. Each callback is handed the same action value the
 * request carried, so it can tell a first load from a pull-down refresh. Tapping a list item
 * builds a Product, puts it in the shared shopping cart and opens the food page for its shop.
 */
package com.dradevik.user.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.QuickAction;
import com.dradevik.user.ui.action.impl.QuickActionImpl;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.adapter.QuickAdapter;
import com.dradevik.user.ui.adapter.QuickLikeAdapter;
import com.dradevik.user.ui.adapter.QuickSalesAdapter;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.QuickLikeBean;
import com.dradevik.user.ui.bean.QuickSalesBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;

public class QuickPageView implements View.OnClickListener, QuickAction.OnQuickActionListener {

	/**
	 * Root flipper whose child PAGE_ROOT_SALES (0) holds the sales tab and child PAGE_ROOT_LITE
	 * (1) holds the liked tab.
	 */
	private ViewFlipper mRootViewFlipper;

	private int screenWidth;
	private int screenHeight;
	private PopupWindow mPopupWindow;
	private View mainView;

	/**
	 * Child indexes of mRootViewFlipper; they must match the order of the children in the
	 * page_like_and_sales layout.
	 */
	private final int PAGE_ROOT_SALES = 0;
	private final int PAGE_ROOT_LITE = 1;

	private DianViewFilpper mLiteViewFlipper;
	private DianViewFilpper mSalesViewFlipper;
	private PullToRefreshViewFilpper mLitePullToRefreshViewFilpper;
	private PullToRefreshViewFilpper mSalesPullToRefreshViewFilpper;
	private UserData mUserData;

	private Context mContext;


	private TextView salesRadio,likeRadio;
	private RadioGroup radioGroup;

	/**
	 * Request modes passed to QuickAction and echoed back in the callbacks. INIT shows the loading
	 * page and the error page; REFRESH only has to stop the pull-down spinner.
	 */
	private final int ACTION_INIT = 1;
	private final int ACTION_REFRESH = 2;
	private QuickAction mQuickAction = null;
	/**
	 * Location read once in the constructor; both tabs need it before they send a request.
	 */
	private DianPoint mDianPoint = null;
	/**
	 * Created on the first non-empty result and reused with updateList afterwards, so the item
	 * click listeners are set only once.
	 */
	private QuickSalesAdapter mSalesValueAdapter = null;
	private QuickLikeAdapter mQuickLikeAdapter = null;

	public QuickPageView(Context mContext,View view) {
		this.mContext = mContext;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;  
		// Height leaves out the status bar so the popup fits below it.
		screenHeight = dm.heightPixels - SystemUtils.getStatusBarHeight(mContext);
		mQuickAction = new QuickActionImpl(mContext);
		// The listener is set before initView, because initView already sends the first sales
		// request and its callback must reach this object.
		mQuickAction.setActionLisetener(this);
		mDianPoint = mQuickAction.getCurrentUseLocationDianPint();
		mainView = view;
		mPopupWindow = new PopupWindow(view, screenWidth,screenHeight);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.page_like_and_sales, null);
		ImageButton dropBtn = (ImageButton) contentView.findViewById(R.id.btn_drop);
		radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup1);
		salesRadio = (TextView) contentView.findViewById(R.id.radio0);
		likeRadio = (TextView) contentView.findViewById(R.id.radio1);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.QuickWindow);
		// Setting a background together with setOutsideTouchable lets an outside touch or the back
		// key dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		salesRadio.setOnClickListener(this);
		likeRadio.setOnClickListener(this);
		dropBtn.setOnClickListener(this);
		initView(contentView);
	}

	/**
	 * Must run after mQuickAction and mDianPoint are set. It reads the current user, links the
	 * pull-to-refresh wrappers to their inner flippers and loads the sales tab straight away; the
	 * liked tab loads only when its tab is tapped.
	 */
	private void initView(View contentView){
		mUserData = UserDataUtils.mUserData;
		mRootViewFlipper = (ViewFlipper)contentView.findViewById(R.id.vf_root);
		mSalesPullToRefreshViewFilpper = (PullToRefreshViewFilpper)
				contentView.findViewById(R.id.pullToRefreshViewFilpper1);
		mLitePullToRefreshViewFilpper = (PullToRefreshViewFilpper)
				contentView.findViewById(R.id.pullToRefreshViewFilpper2);
		mSalesViewFlipper = mSalesPullToRefreshViewFilpper.getRefreshableView();
		mLiteViewFlipper = mLitePullToRefreshViewFilpper.getRefreshableView();
		mSalesPullToRefreshViewFilpper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DianViewFilpper>() {

			@Override
			public void onRefresh(PullToRefreshBase<DianViewFilpper> refreshView) {
				DLog.d(" mSalesPullToRefreshViewFilpper 下拉刷新...");
				setSalesData(ACTION_REFRESH);
			}
		});

		mLitePullToRefreshViewFilpper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DianViewFilpper>() {

			@Override
			public void onRefresh(PullToRefreshBase<DianViewFilpper> refreshView) {
				DLog.d(" mSalesPullToRefreshViewFilpper 下拉刷新...");
				setLiteData(ACTION_REFRESH);
			}
		});
		// Only sales data is loaded at start, so the popup opens on the sales tab.
		setSalesData(ACTION_INIT);
	}

	public void close(){
		// Dismissing a popup whose activity is finishing can fail, so the activity state is
		// checked first; a Context that is not an Activity is never dismissed here.
		if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
			if (mPopupWindow != null ) {
				mPopupWindow.dismiss();
			}
		}
	}

	public void show() {
		// Shows nothing if the context is not an Activity or the activity is finishing.
		if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
			mPopupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Sets the tab colors for the sales tab, then asks for sales near the stored location. If the
	 * user or the mobile number is missing, an empty phone string is sent.
	 */
	private void setSalesData(int action){
		salesRadio.setTextColor(Color.parseColor("#f47001"));
		likeRadio.setTextColor(Color.parseColor("#ffffff"));
		// With no location, no request is sent. On INIT the page is left as it is, while on
		// REFRESH the spinner is stopped right away so it does not hang.
		if (mDianPoint != null) {
			if (ACTION_INIT == action) {
				mRootViewFlipper.setDisplayedChild(PAGE_ROOT_SALES);
			}
			if (ACTION_INIT == action ) {
				mSalesViewFlipper.setCurrentPageIndex(DianViewFilpper.PAGE_LOADING);
			}
			String phoneNo = mUserData == null ? "" : SystemUtils.isEmpty(mUserData.mobile) ? "" : mUserData.mobile;
			mQuickAction.onGetSalesDataAction(mDianPoint.lat, mDianPoint.log, phoneNo, action);
		} else if (ACTION_REFRESH == action) {
			mSalesPullToRefreshViewFilpper.onRefreshComplete();
		}
	}

	/**
	 * Loads the liked tab. Unlike sales, it needs a logged-in mobile number as well as the
	 * location.
	 */
	private void setLiteData(int action){
		if (ACTION_INIT == action) {
			mRootViewFlipper.setDisplayedChild(PAGE_ROOT_LITE);
		}
		// Liked products need a location and a non-empty mobile. Without them the error page shows
		// at once and no request is made.
		if (mDianPoint != null && UserDataUtils.mUserData != null && UserDataUtils.mUserData.mobile != null 
				&& !"".equals(UserDataUtils.mUserData.mobile) ) {
			if (ACTION_INIT == action) {
				mLiteViewFlipper.setCurrentPageIndex(DianViewFilpper.PAGE_LOADING);
			}
			mQuickAction.onGetUserLikeProductAction(mDianPoint.lat, mDianPoint.log, 
					UserDataUtils.mUserData.mobile, action);
		}else {
			mLiteViewFlipper.showErrorPage("请先登录后,再重新获取");
			// With no request sent, no callback will arrive to stop the spinner, so it is stopped
			// here.
			if (ACTION_REFRESH == action) {
				mLitePullToRefreshViewFilpper.onRefreshComplete();
			}
		}
	}

	/**
	 * Opens the food page for a product only when its shop is in the home-shop cache; otherwise it
	 * shows a message and does nothing else.
	 */
	public void gotoFoodPage(int sId, Product mProduct) {
		Shop currentShop = null;
		currentShop = ShopCacheManager.getCacheHomeShop(sId);
		if (currentShop == null) {
			DLog.d("此菜品不在当前商圈当中");
			SystemUtils.showMessage(mContext, "当前所在商圈没有这个菜！");
		} else{
			// Stamping the shop id first makes the loop below compare every cart item against sId.
			mProduct.shopId = sId;
			Intent intent = new Intent(mContext,FoodActivity.class);
			intent.putExtra("SHOP_INFO",currentShop);
			// The cart is shared and holds products from one shop only. For example, if it holds
			// items from shop 3 and the tapped product is from shop 5, the whole cart is cleared
			// before the new product is added.
			NewShoppingCart mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
			if (mShoppingCart.getProductSize() > 0) {
				Iterator<Product> iterator = mShoppingCart.getAllProductDatas().values().iterator();
				while(iterator.hasNext()){
					Product temp = iterator.next();
					if (temp.shopId != mProduct.shopId) {
						mShoppingCart.clearAll();//不同商铺,清空
						break;
					}
				}
			}
			// The product is added after any clearing, so it stays in the cart even when another
			// shop's items were removed.
			mShoppingCart.addProduct(mProduct);
			mContext.startActivity(intent);
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to sales only flips the view and sends no new request, because the data was
		// loaded in initView.
		case R.id.radio0:
			salesRadio.setTextColor(Color.parseColor("#f47001"));
			likeRadio.setTextColor(Color.parseColor("#ffffff"));
			radioGroup.setBackgroundResource(R.drawable.btn_quick_left);
			mRootViewFlipper.setDisplayedChild(PAGE_ROOT_SALES);
			break;
		// Each tap on the liked tab sends a new request through setLiteData(ACTION_INIT).
		case R.id.radio1:
			likeRadio.setTextColor(Color.parseColor("#f47001"));
			salesRadio.setTextColor(Color.parseColor("#ffffff"));
			radioGroup.setBackgroundResource(R.drawable.btn_quick_right);
			setLiteData(ACTION_INIT);
			break;
		case R.id.btn_drop:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An errorCode of 0 means success. A non-empty list fills or updates the list and shows the
	 * data page. An empty list shows an error page only on INIT, so a refresh keeps the old rows.
	 * On REFRESH the spinner is always stopped, whatever the result.
	 */
	@Override
	public void onGetUserLikeProductActionCallback(int errorCode, int action,
			ArrayList<QuickLikeBean> mLikeBeans) {
		switch (errorCode) {
		case 0:
			if (mLikeBeans != null && mLikeBeans.size() > 0) {
				if (mQuickLikeAdapter == null) {
					mQuickLikeAdapter = new QuickLikeAdapter(mContext, mLikeBeans, new QuickAdapter.OnItemClickListener<QuickLikeBean>() {
						@Override
						public void onItemClickListener(QuickLikeBean mQuickLikeBean) {
							// Copies only the fields the cart and food page use; the shop id is
							// set later in gotoFoodPage.
							Product product = new Product();
							product.pId = mQuickLikeBean.pId;
							product.pName = mQuickLikeBean.pName;
							product.curr_price = mQuickLikeBean.currentPrice;
							product.price = mQuickLikeBean.price;
							product.itemid = mQuickLikeBean.itemId;
							gotoFoodPage(mQuickLikeBean.shopId, product);
						}
					});
					mLiteViewFlipper.mMainListView.setAdapter(mQuickLikeAdapter);
				}else {
					mQuickLikeAdapter.updateList(mLikeBeans);
				}
				mLiteViewFlipper.setCurrentPageIndex(DianViewFilpper.PAGE_MAIN_DATA);
			}else if (action == ACTION_INIT) {
				String errorMessage = "您还没点餐哦!";
				// The empty-list message depends on the login state, so a guest gets a login
				// prompt instead of the empty-orders text.
				if (UserDataUtils.mUserData == null || !UserDataUtils.mUserData.isUser()) {
					errorMessage = "请先登录";
				}
				mLiteViewFlipper.showErrorPage(errorMessage);
			}
			if (ACTION_REFRESH == action) {
				mLitePullToRefreshViewFilpper.onRefreshComplete();
			}
			break;
		default:
			// Any non-zero errorCode is handled like an empty result: an error page on INIT and
			// only stopping the spinner on REFRESH.
			if (action == ACTION_INIT) {
				mLiteViewFlipper.showErrorPage("您还没点餐哦!");
			}
			if (ACTION_REFRESH == action) {
				mLitePullToRefreshViewFilpper.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * Follows the same flow as the liked callback, but the empty-list message does not depend on
	 * the login state.
	 */
	@Override
	public void onGetSalesDataActionCallback(int errorCode, int action,
			ArrayList<QuickSalesBean> mQuickSales) {
		switch (errorCode) {
		case 0:
			if (mQuickSales != null && mQuickSales.size() > 0) {
				if (mSalesValueAdapter == null) {
					mSalesValueAdapter = new QuickSalesAdapter(mContext, mQuickSales, new QuickAdapter.OnItemClickListener<QuickSalesBean>() {
						@Override
						public void onItemClickListener(QuickSalesBean mQuickSalesBean) {
							// The item click turns a sales bean into a Product the same way the
							// liked list does, so both lists reach gotoFoodPage with the same
							// fields.
							Product product = new Product();
							product.pId = mQuickSalesBean.pId;
							product.pName = mQuickSalesBean.pName;
							product.curr_price = mQuickSalesBean.currentPrice;
							product.price = mQuickSalesBean.price;
							product.itemid = mQuickSalesBean.itemId;
							gotoFoodPage(mQuickSalesBean.shopId, product);
						}
					});
					mSalesViewFlipper.mMainListView.setAdapter(mSalesValueAdapter);
				}else {
					mSalesValueAdapter.updateList(mQuickSales);
				}
				mSalesViewFlipper.setCurrentPageIndex(DianViewFilpper.PAGE_MAIN_DATA);
			}else if (action == ACTION_INIT) {
				mSalesViewFlipper.showErrorPage("您还没点餐哦!");
			}
			// The spinner is stopped even when the list is empty, so a refresh that returns
			// nothing still ends.
			if (ACTION_REFRESH == action) {
				mSalesPullToRefreshViewFilpper.onRefreshComplete();
			}
			break;
		default:
			if (action == ACTION_INIT) {
				mSalesViewFlipper.showErrorPage("您还没点餐哦!");
			}
			if (action == ACTION_REFRESH) {
				mSalesPullToRefreshViewFilpper.onRefreshComplete();
			}
			break;
		}
	}
}
