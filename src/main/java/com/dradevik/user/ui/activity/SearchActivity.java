/*
 * Search screen for shops and dishes, built on a ViewFlipper whose children are 0 loading, 1
 * hot-keyword quick input, 2 results and 3 error. onCreate wires an action object that reports
 * back through onGetHotGroupsCallback and onGetSearchDatasCallback. Searches start from the
 * keyboard's search key, the confirm icon or a quick button. Results are split and sorted using
 * the cached home-shop data from ShopCacheManager, and up to seven rows per section are rendered.
 * The static mSearchResult outlives the instance, and onResume uses it to decide between loading
 * hot keywords and re-running a search. Tapping a row opens FoodActivity; tapping a dish also puts
 * it in the shared shopping cart.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.SearchShopAction;
import com.dradevik.user.ui.action.impl.SearchShopActionImpl;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.SearchResult;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the action listener so that SearchShopActionImpl, built with this, delivers its
 * hot-keyword and search results back here.
 */
public class SearchActivity extends BaseActivity implements
		SearchShopActionImpl.OnSearchShopActionListener, View.OnClickListener {

	/* data */
	private SearchShopAction mSearchShopAction = null;

	/* view */
	private ViewFlipper mViewFlipper = null;
	private EditText mEdText = null;

	private LinearLayout mBtnCloseEt = null;
	/**
	 * Its tag holds an Integer: 0 while the field is empty, 1 otherwise. The text watcher
	 * maintains it and onClick reads it to ignore taps on an empty field.
	 */
	private ImageView mBtnConfirm = null;

	// 快速输入
	private View mLyClearHistoryView = null;

	/**
	 * Button order matches keyword order, so keyword i is written onto button i.
	 */
	private ArrayList<Button> mBtnGroups = null;

	/**
	 * Hot keywords from the last successful callback; while null or shorter than nine, clearing
	 * the field does not return to the quick input page.
	 */
	private ArrayList<String> mKeywords = null;
	private Button btnQucik1, btnQucik2, btnQucik3, btnQucik4, btnQucik5,
			btnQucik6, btnQucik7, btnQucik8, btnQucik9;

	private ImageView mBtnBack = null;
	private LinearLayout mBtnClearHistory = null;

	// 错误处理
	private TextView mTvError = null;

	// 搜索结果
	private LinearLayout mLayoutShopView, mLayoutShopDatasView, mTvShopMore;
	private LinearLayout mLayoutProductView, mLayoutProductDatasView,
			mTvProductMore;

	/**
	 * Static, so it survives this instance. It is reset in onCreate, replaced by every search
	 * callback (null included) and compared against the field in onResume.
	 */
	public static SearchResult mSearchResult = null;

	public static final String KEY_WORD = "KEY_WORD";
	
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_query_shop_view);
		// Without this reset, a new launch would inherit the previous instance's result and
		// onResume would skip the hot-keyword page.
		mSearchResult = null;
		initData();
		initViews();
	}
	/**
	 * Pixel widths of the new, pay and closed icons, summed into the shop name's right padding for
	 * each result row.
	 */
	private int itemRightNewLength;
	private int itemRightPayLength;
	private int itemRightMobileLength;
	private void initData() {
		mSearchShopAction = new SearchShopActionImpl(this);
		// 新店、支付、打烊图标所占宽度
		itemRightNewLength = SystemUtils.dip2px(this, 35);
		itemRightPayLength = SystemUtils.dip2px(this, 23);
		itemRightMobileLength = SystemUtils.dip2px(this, 16);
		
		options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
	}

	private void initViews() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mEdText = (EditText) findViewById(R.id.et_text_id);

		mBtnCloseEt = (LinearLayout) findViewById(R.id.btn_closed_id);
		mBtnConfirm = (ImageView) findViewById(R.id.query_ico);
		mTvError = (TextView) findViewById(R.id.tv_error_msg);

		mBtnCloseEt.setVisibility(View.GONE);
		// Starts at 0 to match the empty field, so a tap on the confirm icon does nothing until
		// text is typed.
		mBtnConfirm.setTag(0);

		// 快速搜索
		btnQucik1 = (Button) findViewById(R.id.btn_quick_1);
		btnQucik2 = (Button) findViewById(R.id.btn_quick_2);
		btnQucik3 = (Button) findViewById(R.id.btn_quick_3);
		btnQucik4 = (Button) findViewById(R.id.btn_quick_4);
		btnQucik5 = (Button) findViewById(R.id.btn_quick_5);
		btnQucik6 = (Button) findViewById(R.id.btn_quick_6);
		btnQucik7 = (Button) findViewById(R.id.btn_quick_7);
		btnQucik8 = (Button) findViewById(R.id.btn_quick_8);
		btnQucik9 = (Button) findViewById(R.id.btn_quick_9);

		mBtnGroups = new ArrayList<Button>();
		mBtnGroups.add(btnQucik1);
		mBtnGroups.add(btnQucik2);
		mBtnGroups.add(btnQucik3);
		mBtnGroups.add(btnQucik4);
		mBtnGroups.add(btnQucik5);
		mBtnGroups.add(btnQucik6);
		mBtnGroups.add(btnQucik7);
		mBtnGroups.add(btnQucik8);
		mBtnGroups.add(btnQucik9);

		// 搜索结果
		mLayoutShopView = (LinearLayout) findViewById(R.id.layout_item_shop_info);
		mLayoutShopDatasView = (LinearLayout) findViewById(R.id.layout_item_shop_info_data_view);
		mTvShopMore = (LinearLayout) findViewById(R.id.tv_search_shop_more);
		mLayoutProductView = (LinearLayout) findViewById(R.id.layout_item_product_info);
		mLayoutProductDatasView = (LinearLayout) findViewById(R.id.layout_item_product_info_data_view);
		mTvProductMore = (LinearLayout) findViewById(R.id.tv_search_product_info_more);

		mLyClearHistoryView = LayoutInflater.from(this).inflate(
				R.layout.item_search_clear_history_view, null);
		mBtnClearHistory = (LinearLayout) mLyClearHistoryView
				.findViewById(R.id.ly_clear_history);

		mEdText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				DLog.d(" 查找:--> " + s.toString());
				// Any non-empty text shows the clear button and arms the confirm icon by setting
				// its tag to 1; emptying the field reverses both.
				if (s != null && !"".equals(s.toString())) {
					mBtnCloseEt.setVisibility(View.VISIBLE);
					mBtnConfirm.setTag(1);

				} else {
					mBtnCloseEt.setVisibility(View.GONE);
					mBtnConfirm.setTag(0);
					// Falls back to the quick input page only when at least nine hot keywords have
					// loaded; otherwise the current page stays.
					if (mKeywords != null && mKeywords.size() >= 9) {
						showQuickInputPageView();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				DLog.d("OnEditorActionListener  ---+搜索");
				// Only the IME search action triggers a search. Returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					DLog.d("OnEditorActionListener  ---+搜索  ACTION_UP");
					String keyword = mEdText.getText().toString();

					if (!SystemUtils.isEmpty(keyword)) {

						showLoadingPageView();
						mSearchShopAction.onGetSearchDatas(keyword);
					}
				}
				return false;
			}
		});

		mBtnBack.setOnClickListener(this);
		mBtnCloseEt.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);

		mBtnClearHistory.setOnClickListener(this);
		btnQucik1.setOnClickListener(this);
		btnQucik2.setOnClickListener(this);
		btnQucik3.setOnClickListener(this);
		btnQucik4.setOnClickListener(this);
		btnQucik5.setOnClickListener(this);
		btnQucik6.setOnClickListener(this);
		btnQucik7.setOnClickListener(this);
		btnQucik8.setOnClickListener(this);
		btnQucik9.setOnClickListener(this);

		mTvShopMore.setOnClickListener(this);
		mTvProductMore.setOnClickListener(this);

		// Requests the soft keyboard for the search field 500 ms after setup instead of
		// immediately.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				DLog.d("postDelayed");
				SystemUtils.showInputMethod(SearchActivity.this, mEdText);
			}

		}, 500);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null stored result, from a fresh start or a search that returned null, reloads the hot
		// keywords. Otherwise the field and the stored keyword are reconciled.
		if (mSearchResult == null) {
			showInitLoadingShopHistoryPage();
		} else {
			String keyword = mSearchResult.keyword;
			String key = mEdText.getText().toString();

			// A result with no keyword adopts whatever is currently typed, so no search is
			// repeated.
			if (SystemUtils.isEmpty(keyword)) {
				 mSearchResult.keyword = key;
			} else {
				// When the stored keyword differs from the field, for example "rice" stored and
				// "tea" typed, the field is rewritten to "rice" and that search runs again.
				if (!keyword.equals(key)) {

					mEdText.setText("" + keyword);
					if (!SystemUtils.isEmpty(keyword)) {
						mEdText.setSelection(keyword.length());
					}
					showLoadingPageView();
					mSearchShopAction.onGetSearchDatas(keyword);
				}

			}
		}

	}

	/**
	 * Shows the loading child first; onGetHotGroupsCallback later switches to the quick input page
	 * or the error page.
	 */
	private void showInitLoadingShopHistoryPage() {
		mViewFlipper.setDisplayedChild(0);
		mSearchShopAction.onGetHotGroups();
	}

	private void showLoadingPageView() {
		mViewFlipper.setDisplayedChild(0);
	}

	private void showQuickInputPageView() {
		mViewFlipper.setDisplayedChild(1);
	}

	private void showSearchResultPageView() {
		mViewFlipper.setDisplayedChild(2);
	}

	/***
	 * 搜索结果
	 */
	private void showNoFindSearchResultPage(String errorMsg) {
		mTvError.setText(errorMsg);
		mViewFlipper.setDisplayedChild(3);
	}

	/***
	 * 搜索结果
	 */
	private void showNoFindSearchResultPage() {
		String errorMsg = "没有搜索结果,请重新输入关键字";
		showNoFindSearchResultPage(errorMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			closeInputSoft(this);
			finish();
			break;

		case R.id.query_ico: // 搜索
			// The cast relies on the tag always being set to an Integer, either in initViews or in
			// the text watcher.
			int tag = (Integer) v.getTag();
			// "" 不响应搜索事件
			if (tag != 0) {
				String key = mEdText.getText().toString();
				if (SystemUtils.isEmpty(key)) {
					SystemUtils.showMessage(this, "请输入餐厅名或菜品");
				} else {
					showLoadingPageView();
					mSearchShopAction.onGetSearchDatas(key);
					closeInputSoft(this);
				}
			}
			break;

		case R.id.btn_closed_id: // 清空关键字
			mEdText.setText("");
			break;
		case R.id.btn_quick_1:
		case R.id.btn_quick_2:
		case R.id.btn_quick_3:
		case R.id.btn_quick_4:
		case R.id.btn_quick_5:
		case R.id.btn_quick_6:
		case R.id.btn_quick_7:
		case R.id.btn_quick_8:
		case R.id.btn_quick_9:
			// A button whose text was never filled, because fewer keywords arrived, is ignored. A
			// filled one copies its text into the field, moves the cursor to the end and searches.
			if (v instanceof Button) {
				Button b = (Button) v;
				String temp = b.getText().toString();
				if (!SystemUtils.isEmpty(temp)) {
					mEdText.setText("" + temp);
					if (!SystemUtils.isEmpty(temp)) {
						mEdText.setSelection(temp.length());
					}
					showLoadingPageView();
					mSearchShopAction.onGetSearchDatas(temp);
				}
			}
			break;
		case R.id.tv_search_shop_more:
			Intent mShopIntent = new Intent(SearchActivity.this,
					SearchDetailsActivity.class);
			mShopIntent.putExtra("RESULT_TYPE",
					SearchDetailsActivity.SERACH_RESULT_SHOP);
			// A negative request code makes this behave like startActivity, so no result comes
			// back to this activity.
			startActivityForResult(mShopIntent, -1);
			break;
		case R.id.tv_search_product_info_more:
			Intent mProIntent = new Intent(SearchActivity.this,
					SearchDetailsActivity.class);
			mProIntent.putExtra("RESULT_TYPE",
					SearchDetailsActivity.SERACH_RESULT_PRODUCT);
			// Passes the number of dishes from open shops that productSplitedAndSort computed, or
			// -1 if no search has sorted dishes yet.
			mProIntent.putExtra("OPEN_PRODUCT_COUNT",
					openProductCount);
			startActivityForResult(mProIntent, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * 快速输入
	 */
	@Override
	public void onGetHotGroupsCallback(int errorCode, String errorMsg,
			ArrayList<String> mKeywords) {
		// Treats a positive error code, a null list or an empty list as failure, using the
		// network-error string when no message was given.
		if (errorCode > 0 || mKeywords == null || mKeywords.size() <= 0) {
			if (SystemUtils.isEmpty(errorMsg)) {
				errorMsg = getResources().getString(R.string.error_network);
			}
			DLog.d("onGetHotGroupsCallback -----------> " + errorMsg);
			SystemUtils.showMessage(this, errorMsg);
			showNoFindSearchResultPage(errorMsg);
		} else {
			showQuickInputPageView();
			this.mKeywords = mKeywords;
			// Stops at whichever is shorter. Keywords beyond the ninth are dropped, and with fewer
			// than nine the remaining buttons keep their current text.
			for (int i = 0; i < mKeywords.size() && i < mBtnGroups.size(); i++) {
				mBtnGroups.get(i).setText(mKeywords.get(i));
			}
		}
	}

	/**
	 * 搜索结果
	 */
	@Override
	public void onGetSearchDatasCallback(int errorCode, String errorMsg,
			SearchResult mSearchResult) {
		// Stored before any checks, so a failed or null result also replaces the static field that
		// onResume inspects.
		SearchActivity.mSearchResult = mSearchResult;
		if (errorCode > 0) {
			String netWorkErrorMsg = DianNetWorkClient
					.getNetWorkErrorMsg(errorCode);
			SystemUtils.showMessage(this, netWorkErrorMsg);
			showNoFindSearchResultPage(netWorkErrorMsg);
		} else if (mSearchResult == null
				|| (mSearchResult.mShops == null && mSearchResult.mProducts == null)) {
			showNoFindSearchResultPage();
		} else {

			// Both sort helpers reorder the lists inside mSearchResult in place, and the product
			// sort also sets openProductCount before the product rows are built.
			List<Shop> mShops = shopSplitedAndSort(mSearchResult);

			List<Product> mProducts = productSplitedAndSort(mSearchResult);

			// Each section is capped at seven rows; for example, 12 shops give 7 rows and show the
			// shop "more" link.
			int itemShopCount = (mShops == null ? 0
					: (mShops.size() <= 7 ? mShops.size() : 7));
			int itemProductCount = (mProducts == null ? 0
					: (mProducts.size() <= 7 ? mProducts.size() : 7));

			// 清空商家信息
			mLayoutShopDatasView.removeAllViews();
			// Rows from the previous search are removed before rebuilding, so repeated searches do
			// not pile up.
			mLayoutProductDatasView.removeAllViews();

			for (int i = 0; i < itemShopCount; i++) {

				Shop searchShop = mShops.get(i);
				// Row data comes from the home-shop cache looked up by sId, or from the search hit
				// when the cache lacks it. That Shop is also the tag passed to FoodActivity.
				Shop shop = ShopCacheManager.getCacheHomeShop(searchShop.sId);
				if (shop == null) {
					shop = searchShop;
				}

				View v = LayoutInflater.from(this).inflate(
						R.layout.item_search_shop_view,null);
				TextView tvActivityDesc = (TextView) v
						.findViewById(R.id.tv_sales_activity);
				TextView mTvShopSales = (TextView) v
						.findViewById(R.id.tv_sales_number);
				TextView mTvShopName = (TextView) v
						.findViewById(R.id.item_shop_name_id);
				ImageView mTvShopIcon = (ImageView) v
						.findViewById(R.id.shop_ico_id);
				TextView mTvShopMinPrice = (TextView) v
						.findViewById(R.id.item_shop_time_view_id);
				TextView mTvShopOntimeRatio = (TextView) v
						.findViewById(R.id.item_shop_dis_view_id);
				// 支付
				ImageView mImagePayView = (ImageView) v
						.findViewById(R.id.image_item_shop_ico_pay);
				// 打烊或未合作
				ImageView cooperationView = (ImageView) v
						.findViewById(R.id.image_item_shop_ico_closed);
				// 临时用于标记新店
				ImageView mImageNewShopView = (ImageView) v
						.findViewById(R.id.image_item_shop_ico_new);
				v.setTag(shop);

				imageLoader.displayImage(shop.imagePath, mTvShopIcon, options);
				
				mTvShopName.setText("" + shop.sName);
				mTvShopOntimeRatio.setText("准时率 " + shop.ontimeRatio * 100
						+ "%");
				mTvShopMinPrice.setText("起送价¥ "
						+ SystemUtils.formatToMoney(shop.minPice));
				mTvShopSales.setText("月售 " + shop.monthSales);
				// 店铺活动
				tvActivityDesc
						.setText((SystemUtils.isEmpty(shop.activityDesc) ? " "
								: shop.activityDesc)
								+ "");
				// 休息
				cooperationView
						.setVisibility((shop.isClosed == 1 || shop.isCooperation == 0) ? View.VISIBLE
								: View.GONE);
				// 支付
				mImagePayView
						.setVisibility(shop.payment == 1 ? View.VISIBLE
								: View.GONE);
				// 临时标注新店
				mImageNewShopView
						.setVisibility(shop.isNew == 1 ? View.VISIBLE
								: View.GONE);
				
				
				// 根据显示的图标调整店名右侧留白
				int rightLength = 0;
				// Reserves room for each visible icon so the name text does not run under them;
				// for example, pay plus closed adds itemRightPayLength + itemRightMobileLength.
				if (mImagePayView.getVisibility() == View.VISIBLE) {
					rightLength += itemRightPayLength;
				}
				if (cooperationView.getVisibility() == View.VISIBLE) {
					rightLength += itemRightMobileLength;
				}
				if (mImageNewShopView.getVisibility() == View.VISIBLE) {
					rightLength += itemRightNewLength;
				}
				mTvShopName.setPadding(0, 0, rightLength, 0);

				// The click handler reads back the Shop stored as the row's tag.
				v.setOnClickListener(onShopClickListener);
				mLayoutShopDatasView.addView(v);
			}

			// A section with no rows is hidden completely.
			mLayoutShopView.setVisibility(itemShopCount <= 0 ? View.GONE
					: View.VISIBLE);
			mTvShopMore.setVisibility(View.GONE);
			if (mShops != null && mShops.size() > 7) {
				mTvShopMore.setVisibility(View.VISIBLE);
			}

			View pView = null;
			Product mProduct = null;
			ProductViewHolder mProductViewHolder = null;
			for (int p = 0; p < itemProductCount; p++) {

				mProduct = mProducts.get(p);

				pView = LayoutInflater.from(this).inflate(
						R.layout.item_search_product_view,null);

				mProductViewHolder = new ProductViewHolder();
				mProductViewHolder.mTvProCurPrice = (TextView) pView
						.findViewById(R.id.btn_price_value);
				mProductViewHolder.mTvProName = (TextView) pView
						.findViewById(R.id.tv_product_name);
				mProductViewHolder.mTvProShopName = (TextView) pView
						.findViewById(R.id.tv_shop_name);
				mProductViewHolder.mTvProMinPrice = (TextView) pView
						.findViewById(R.id.tv_product_begin_price);
				mProductViewHolder.mTvProSales = (TextView) pView
						.findViewById(R.id.tv_product_sales);

				pView.setTag(mProduct);

				mProductViewHolder.mTvProCurPrice
						.setText(SystemUtils
								.formatToMoney(mProduct.curr_price + "")
								+ "  ");
				mProductViewHolder.mTvProName.setText("" + mProduct.pName);
				mProductViewHolder.mTvProShopName.setText("" + mProduct.shopName);
				mProductViewHolder.mTvProMinPrice.setText("起送价¥ "
						+ SystemUtils.formatToMoney(mProduct.beginPrice));
				mProductViewHolder.mTvProSales.setText("销量 " + mProduct.sales);

				// Dishes are sorted open-shop first, so index openProductCount and above belong to
				// closed or uncached shops and are greyed. With 3 open dishes, rows 3 to 6 are
				// grey.
				if (openProductCount > -1 && p >= openProductCount) {
					mProductViewHolder.mTvProName.setTextColor(getResources()
							.getColor(R.color.gray_bebebe));
				}

				pView.setOnClickListener(onProductClickListener);
				mLayoutProductDatasView.addView(pView);

			}

			mLayoutProductView.setVisibility(itemProductCount <= 0 ? View.GONE
					: View.VISIBLE);

			mTvProductMore.setVisibility(View.GONE);
			if (mProducts != null && mProducts.size() > 7) {
				mTvProductMore.setVisibility(View.VISIBLE);
			}

			// The results page is only shown after both sections have been rebuilt.
			showSearchResultPageView();
		}
	}

	/**
	 * 排序 （店铺） 规则：营业的在前，打烊的在后，各自按月销排序.
	 * 
	 * @param mSearchResult
	 */
	private List<Shop> shopSplitedAndSort(SearchResult mSearchResult) {
		// Orders shops with open ones first and closed or uncached ones after, each group
		// descending by monthSales. The result is the same list object as mSearchResult.mShops,
		// refilled in place.
		List<Shop> mShops = mSearchResult.mShops;
		if (mShops == null || mShops.size() <= 0) {
			return mShops;
		}

		List<Shop> mCloseShops = new ArrayList<Shop>();
		List<Shop> mOpenShops = new ArrayList<Shop>();
		// 先拆分成二个
		for (Shop shop : mShops) {

			// A shop absent from the home cache is logged and counted as closed, so it sinks to
			// the closed group.
			Shop detailsShop = ShopCacheManager.getCacheHomeShop(shop.sId);
			if (detailsShop != null) {
				if (detailsShop.isClosed == 1) {
					mCloseShops.add(shop);
					continue;
				}
				mOpenShops.add(shop);
				continue;
			}

			DLog.d("获取缓存的首页商家数据异常，当前餐厅排序失败:" + shop.mName);
			mCloseShops.add(shop);
			continue;
		}

		// 重新填充
		mShops.clear();

		// 月销排序
		if (mOpenShops != null && mOpenShops.size() > 0) {
			// Because the original list was cleared and refilled rather than replaced, the stored
			// search result now holds this order.
			shopSalesSort(mOpenShops);
			mShops.addAll(mOpenShops);
		}
		if (mCloseShops != null && mCloseShops.size() > 0) {
			shopSalesSort(mCloseShops);
			mShops.addAll(mCloseShops);
		}

		return mShops;
	}

	/**
	 * 排序 （菜品） 规则：正常，打烊
	 * 
	 * @param mSearchResult
	 */
	private List<Product> productSplitedAndSort(SearchResult mSearchResult) {

		// A null list is returned as is. An empty list still passes through and sets
		// openProductCount to 0.
		List<Product> mProducts = mSearchResult.mProducts;
		if (mProducts == null) {
			return mProducts;
		}

		List<Product> mCloseProducts = new ArrayList<Product>();
		List<Product> mOpenProducts = new ArrayList<Product>();
		// 先拆分成二个
		for (Product product : mProducts) {
			Shop detailsShop = ShopCacheManager.getCacheHomeShop(product.shopId);
			if (detailsShop != null) {
				if (detailsShop.isClosed == 1) {
					mCloseProducts.add(product);
					continue;
				}
				mOpenProducts.add(product);
				continue;
			}
			DLog.d("获取缓存的首页商家数据异常，当前菜品排序失败："+product.pName);
			mCloseProducts.add(product);
			continue;

		}

		// 重新填充
		mProducts.clear();
		// 月销排序
		if (mOpenProducts.size() > 0) {
			productSalesSort(mOpenProducts);
			mProducts.addAll(mOpenProducts);
		}
		// Recorded after the open group is added and before the closed one, so it is the index
		// where closed-shop dishes begin.
		openProductCount = mOpenProducts.size();
		DLog.i("上线菜品数量" + openProductCount);
		if (mCloseProducts != null && mCloseProducts.size() > 0) {
			productSalesSort(mCloseProducts);
			mProducts.addAll(mCloseProducts);
		}
		return mProducts;
	}

	/**
	 * 月销排序
	 * 
	 * @param datas
	 */
	private void shopSalesSort(List<Shop> datas) {
		// Inside each group every shop has the same closed flag, so ordering falls to monthSales
		// descending; for example, 50 sorts ahead of 30. Equal sales return 0, and
		// Collections.sort is stable, so those keep their incoming order.
		Collections.sort(datas, new Comparator<Shop>() {
			@Override
			public int compare(Shop lhs, Shop rhs) {
				// 月销降序
				if (lhs == null || rhs == null) {
					return 0;
				}
				Shop mShop = ShopCacheManager.getCacheHomeShop(lhs.sId);
				Shop rShop = ShopCacheManager.getCacheHomeShop(rhs.sId);
				int lClosed = (mShop == null || mShop.isClosed == 1) ? 1 : 0;
				int rClosed = (rShop == null || rShop.isClosed == 1) ? 1 : 0;

				if (lClosed != rClosed) {
					return lClosed == 1 ? 1 : -1;
				}
				if (lhs.monthSales != rhs.monthSales) {
					return lhs.monthSales > rhs.monthSales ? -1 : 1;
				}

				return 0;
			}
		});

	}

	private void productSalesSort(List<Product> datas) {
		// Descending by sales. Ties keep their incoming order because Collections.sort is stable.
		Collections.sort(datas, new Comparator<Product>() {
			@Override
			public int compare(Product lhs, Product rhs) {
				// 销量降序
				if (lhs == null || rhs == null) {
					return 0;
				}
				if (lhs.sales != rhs.sales) {
					return lhs.sales > rhs.sales ? -1 : 1;
				}
				return 0;
			}
		});

	}

	class ShopViewHolder {
		TextView mTvShopMinPrice;
		TextView mTvShopName;
		TextView mTvShopSales;
		TextView mTvShopOntimeRatio;
		ImageView mTvShopIcon;
	}

	/**
	 * Groups the text views found in one inflated dish row while it is being filled.
	 */
	class ProductViewHolder {
		TextView mTvProCurPrice;
		TextView mTvProMinPrice;
		TextView mTvProName;
		TextView mTvProShopName;
		TextView mTvProSales;
	}

	/* 商家点击事件 */
	final View.OnClickListener onShopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Receives the cached Shop when one existed, otherwise the search hit, and closes the
			// search screen after launching FoodActivity.
			Shop shop = (Shop) (v.getTag());
			Intent intent = new Intent(SearchActivity.this, FoodActivity.class);
			intent.putExtra("SHOP_INFO", shop);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Stays -1 until a search sorts dishes, which keeps dish names from being greyed and is the
	 * value sent to the details screen.
	 */
	private int openProductCount = -1;

	/* 菜品点击事件 */
	final View.OnClickListener onProductClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Product mProduct = (Product) (v.getTag());
			Intent intent = new Intent(SearchActivity.this, FoodActivity.class);

			// 1.获取商家信息
			Shop currentShop = ShopCacheManager.getCacheHomeShop(mProduct.shopId);
			// A dish whose shop is not in the home cache only shows a message; nothing is added to
			// the cart and nothing is launched.
			if (currentShop != null) {
				// 2.跳到当前商家首页
				intent.putExtra("SHOP_INFO", currentShop);
				// 3.添加到购物车
				// 判断购物车是否不为空,且店铺是否一致
				NewShoppingCart mShoppingCart = UserShoppingCartFactory
						.getNewShoppingCartInstance();
				// The cart holds dishes from one shop only. If any existing item has a different
				// shopId, for example shop 5 items when tapping a shop 7 dish, the whole cart is
				// cleared first.
				if (mShoppingCart.getProductSize() > 0) {
					for (Product temp : mShoppingCart.getAllProductDatas().values()) {
						if ( temp.shopId != mProduct.shopId) {
							mShoppingCart.clearAll();
							break;
						}
					}
				}
				// Added after the shop check, so this dish is always in the cart when FoodActivity
				// opens.
				mShoppingCart.addProduct(mProduct);

				// 4.返回
				startActivity(intent);
				SearchActivity.this.finish();

			} else {
				DLog.d("此菜品不在当前商圈当中");
				
				showShortMsg("当前所在商圈没有这个菜！");
			}

		}
	};
}
