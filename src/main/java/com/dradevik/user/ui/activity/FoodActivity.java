/*
 * Shows one shop's menu as two linked lists, categories on the left and products on the right,
 * under a bottom bar with the cart count, the total and any shortfall to the shop's minimum order.
 * Setup reads the shop and an optional group-dinner bean from the intent and finishes early when
 * required data is absent. In normal mode it clears the cart when the shop differs from the cart's
 * shop, then asks a FoodAction to load data. Results come back through the two callbacks, which
 * either show the error page or fill both adapters. Tapping a product flies its price toward the
 * total, and only when that animation ends is the product added and the bar redrawn. The next-step
 * button opens one of three confirm screens, chosen by entry mode and the shop's isClosed flag.
 */
package com.dradevik.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.intfact.OnDishProductListener;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.FoodAction;
import com.dradevik.user.ui.action.impl.FoodActionImpl;
import com.dradevik.user.ui.adapter.ProductAdapter;
import com.dradevik.user.ui.adapter.ShopFoodTypeAdapter;
import com.dradevik.user.ui.bean.FoodInfo;
import com.dradevik.user.ui.bean.FoodItem;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.MyTranslateAnimation;
import com.dradevik.user.ui.utils.SystemUtils;

/**
 * Serves as the FoodAction callback target and as the single click listener for every clickable
 * view wired in initViews.
 */
public class FoodActivity extends BaseGroupDinnerComfrimActivity implements FoodAction.FoodActionCallBackListener,
		View.OnClickListener {
	/**
	 * Loads shop details and products; results arrive in onLoadingShopDeatilsActionCallback and
	 * onLoadFoodProductsCallback.
	 */
	private FoodAction mFoodAction = null;
	/**
	 * Holds an int per shop under the key "shop_" plus the shop id, read in initDatas as the
	 * product type to load.
	 */
	private SharedPreferences sp;
	private TextView titleNameView;
	private Button mConfirmLayout;
	private ListView mLvShopItems , mLvShopProducts;
	private ShopFoodTypeAdapter		mFoodTypeAdapter;
	private ProductAdapter			mProductAdapter;
	private NewShoppingCart			mShoppingCart;

	
	private LinearLayout shoppingCartView; //底部购物品信息部分
	private LinearLayout mLayoutBeginPriceView;  //起送价信息部分
	private TextView mTvShopBeginPriceView; //起送价信息提示
	private TextView shoppingNumberView;   //购物数量
	private TextView shoppingTatolView;   //购物总价
	private TextView shoppingNextView;
	private LinearLayout btnNextView;
	/**
	 * Sent to onLoadingProducts and passed on as SHOP_TYPE; defaults to 0 when the preference is
	 * absent.
	 */
	private int currentFoodModleType=0; // 商品类型
	private View vLoadingView ;
	public RelativeLayout rootView = null;//动画父布局
	private TextView mTvShopAdvs = null;
	/**
	 * Floating label that carries the tapped product's price to the total view during the
	 * add-to-cart animation.
	 */
	private TextView textView; //动画布局
	public static final int DEFAULT_PAGE_TAG = 0; // 默认主界面点击进入
	public static final int GROUP_DINNER_PAGE_TAG = 1; //团餐主界面点击进入
	public static final String KEY_INTENT_SHOP_INFO = "SHOP_INFO";
	public static final String KEY_SOURCE_PAGE_TAG = "source_page_tag";
	
	/**
	 * Required only when sourcePageTag is GROUP_DINNER_PAGE_TAG; otherwise it may stay null.
	 */
	private GroupBuyBean mBuyBean; //如果是团餐页面的处理
	/**
	 * Starts as the shop from the intent and is replaced by the fetched shop when details are
	 * reloaded.
	 */
	private Shop mCurShop;
	/**
	 * Chooses between group-dinner and normal rules for cart clearing, the minimum-price hint,
	 * retry and the next step.
	 */
	private int sourcePageTag; // 判断是从哪个页面进入的
	
	private LinearLayout 					mErrorLayout;
	private TextView						mTvErrorMsg;
	private Button							mBtnRetry;
	
	private RelativeLayout					mLayoutShopAdvs;
	private ImageView 						mIcoClosedAdvs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dish);
		// The cart is fetched before initViews, because initDatas reads its shop id and may clear
		// it.
		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
		mFoodAction = new FoodActionImpl(this);
		// Registered before initViews, which starts the first load whose results come back through
		// this listener.
		mFoodAction.setActionLisetener(this);
		initViews();
	}
	
	protected void initViews(){
		sp = getSharedPreferences("sp_dish_type", Context.MODE_PRIVATE);
		vLoadingView = findViewById(R.id.page_loading_view);
		rootView = (RelativeLayout) findViewById(R.id.root_id);
		titleNameView = (TextView) findViewById(R.id.tv_title_name);
		mConfirmLayout = (Button) findViewById(R.id.confirm_layout);
		shoppingCartView = (LinearLayout) findViewById(R.id.shopping_cart_layout_id);
		mLayoutBeginPriceView = (LinearLayout) findViewById(R.id.layout_begin_price_view);
		mTvShopBeginPriceView = (TextView) findViewById(R.id.btn_shop_begin_price_id);
		shoppingNumberView = (TextView) findViewById(R.id.shopping_number_id);
		shoppingTatolView = (TextView) findViewById(R.id.shopping_total_price_id);
		shoppingNextView =(TextView) findViewById(R.id.btn_next_id);
		textView = (TextView) findViewById(R.id.tv_g_d_name);
		
		mErrorLayout = (LinearLayout) findViewById(R.id.page_food_error_view);
		mTvErrorMsg				= (TextView) mErrorLayout.findViewById(R.id.tv_food_error_msg);
		mBtnRetry				= (Button) mErrorLayout.findViewById(R.id.btn_food_ret);
		mLayoutShopAdvs = (RelativeLayout) findViewById(R.id.layout_adv_view);
		mIcoClosedAdvs = (ImageView) findViewById(R.id.ico_closed_advs);
		mTvShopAdvs = (TextView) findViewById(R.id.tv_shop_activity_value);
		// The advert banner stays hidden until products load and the shop has a non-empty
		// activityDesc.
		setViewGone(mLayoutShopAdvs);
		btnNextView = (LinearLayout) findViewById(R.id.btn_next_order_id);
		mLvShopItems = (ListView) findViewById(R.id.lv_item_group);
		mLvShopProducts = (ListView) findViewById(R.id.lv_product_group);

		findViewById(R.id.btn_back).setOnClickListener(this);
		btnNextView.setOnClickListener(this);
		titleNameView.setOnClickListener(this);
		mConfirmLayout.setOnClickListener(this);
		mBtnRetry.setOnClickListener(this);
		mTvShopAdvs.setOnClickListener(this);
		mIcoClosedAdvs.setOnClickListener(this);
		
		mCurShop =  getIntent().getSerializableExtra(KEY_INTENT_SHOP_INFO) == null ?  null :  (Shop)getIntent().getSerializableExtra(KEY_INTENT_SHOP_INFO);
		mBuyBean = getIntent().getParcelableExtra("GROUP_DINNER");

		// Falls back to DEFAULT_PAGE_TAG when the extra is absent.
		sourcePageTag = getIntent().getIntExtra(KEY_SOURCE_PAGE_TAG, DEFAULT_PAGE_TAG);
		// Every branch but the last ends in finish(), so initDatas and the loads run only when the
		// needed intent data is present.
		if (mCurShop == null ) {
			DLog.d("没有商家信息...");
			finish();
		}else {
			if (sourcePageTag == GROUP_DINNER_PAGE_TAG && mBuyBean == null) {
				DLog.i("没有饭团信息");
				finish();
			}else {
				initDatas();
			}
		}
		
	}

	private void initDatas() {
		// Both adapters start with null data and are filled in onLoadFoodProductsCallback.
		mFoodTypeAdapter = new ShopFoodTypeAdapter(FoodActivity.this, null);
		mLvShopItems.setAdapter(mFoodTypeAdapter);
		mLvShopItems.setOnItemClickListener(mOnFoodTypeItemClickListener);
		
		
		mProductAdapter = new ProductAdapter(this, null ,onDishProductListener);
		mLvShopProducts.setAdapter(mProductAdapter);
		mLvShopProducts.setOnScrollListener(mProductOnScrollListener);
		
		// For shop id 42 the key is "shop_42".
		currentFoodModleType = sp.getInt("shop_" + mCurShop.sId, DEFAULT_PAGE_TAG);
		
		long shopId = mShoppingCart.getShoppingCartShopId();
		DLog.d(" 上次选购的商家名称 ==== "+shopId);
		DLog.d(" 本次选购的商家名称 ==== "+mCurShop.sId);
		//如果是不同的店铺，或者是团餐直接走,如果是相同的走下面的判断
        if (mCurShop.sId != shopId && sourcePageTag != GROUP_DINNER_PAGE_TAG) {
        	DLog.d("不是同一商家清上次购物记录");
            mShoppingCart.clearAll();
		}
        onLoadingProductDataView();
	}
	
	private void onLoadingProductDataView(){
		// The broadcast goes out before the network check, so it is sent even when offline.
		this.sendBroadcast(new Intent("com.dradevik.user.ui.closed_qucik_page.action"));
		// When offline only a message is shown: no request is made and the loading view is not
		// shown.
		if (!MenuUtils.checkNet(this)) {
			this.showShortMsg(getString(R.string.error_network));
			return;
		}
		this.playLoadingAnim();
		// If either coordinate is missing, details are fetched first, and that callback then loads
		// products with DEFAULT_PAGE_TAG rather than currentFoodModleType.
		if(mCurShop.latitude == null || mCurShop.longitude ==null ){
			//没有位置,调用根据shopid获取详细信息接口
			mFoodAction.onLoadingShopDeatilsAction(mCurShop.sId);
		}else {
			//其他正常商家
			mFoodAction.onLoadingProducts(mCurShop.sId,currentFoodModleType);
		}
	}
	
	/**
	 * Group-dinner retry always goes through the details request, whatever the shop's coordinates.
	 */
	private void onLoadingGroupDinnerDataView() {
		if (!MenuUtils.checkNet(this)) {
			this.showShortMsg(getString(R.string.error_network));
			return;
		}
		this.playLoadingAnim();
		mFoodAction.onLoadingShopDeatilsAction(mCurShop.sId);
	}
	
	/**
	 * A category tap moves the category list to that category, marks it selected, and jumps the
	 * product list to the category's first product.
	 */
	private AdapterView.OnItemClickListener mOnFoodTypeItemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FoodItem mFoodItem = (FoodItem) mFoodTypeAdapter.getItem(position);
			mLvShopItems.setSelection(mFoodItem.sortIndex);
			mFoodTypeAdapter.setSelectedIndex(mFoodItem.sortIndex);
			mFoodTypeAdapter.notifyDataSetChanged();
			mProductAdapter.setItemSelectedIdex(mFoodItem.sortIndex);
			if (mLvShopProducts != null) {
				mLvShopProducts.setSelection(mFoodItem.productBeginIndex);
			}
			// The product adapter is refreshed 500 ms later, after the jump has been applied.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mProductAdapter.notifyDataSetChanged();
				}
			}, 500);
		}
	};
	
	/**
	 * Written by onScroll and read when scrolling stops, to find which product sits at the top.
	 */
	private int mFirstVisibleItemIndex = 0;
	private AbsListView.OnScrollListener mProductOnScrollListener = new AbsListView.OnScrollListener() {
		int visibleItemCount = 0; // Number of items are visible
		@Override
		public void onScrollStateChanged(AbsListView view, int srollState) {

			switch (srollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当屏幕停止滚动
				DLog.d("visibleItemCount == " + visibleItemCount);
				DLog.d("mFirstVisibleItemIndex == " + mFirstVisibleItemIndex);
				// Guards against an index past the end of the product list or a null item.
				if (mProductAdapter.products.size() > mFirstVisibleItemIndex &&  mProductAdapter.getItem(mFirstVisibleItemIndex) != null) {
					int curnIndex = mFirstVisibleItemIndex;
					// With first visible 17, visible 3 and 20 products, total is 20, so curnIndex
					// becomes 19 and the last product's category is highlighted even when it never
					// reaches the top.
					int total = mFirstVisibleItemIndex + visibleItemCount; 
					if(total == mProductAdapter.products.size() ){
						curnIndex = total-1;
						DLog.d("滚到最后一个数据"+curnIndex);
					}
					DLog.d("取数据的位置  ------> "+curnIndex);
					Product product = (Product) mProductAdapter.getItem(curnIndex);
					// The product's item_index is used both as the highlighted category in the
					// product adapter and as a row position in the category list.
					mProductAdapter.setItemSelectedIdex(product.item_index);
					mProductAdapter.notifyDataSetChanged();
					int index  =  mFoodTypeAdapter.getSelecedIndex();
					// The category list is moved only when the category actually changes, which
					// avoids needless jumps.
					if (product.item_index != index ){
						mLvShopItems.setSelection(product.item_index);
						mFoodTypeAdapter.setSelectedIndex(product.item_index);
						mFoodTypeAdapter.notifyDataSetChanged();
					}					
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItemIndex = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
		}
	};

	/**
	 * Both loading helpers change visibility only when it differs, so repeated calls are harmless.
	 */
	private void playLoadingAnim() {
		if (vLoadingView != null && vLoadingView.getVisibility() == View.GONE) {
			vLoadingView.setVisibility(View.VISIBLE);
		}
	}

	private void closeLoadingAnim() {
		if (vLoadingView != null && vLoadingView.getVisibility() == View.VISIBLE) {
			vLoadingView.setVisibility(View.GONE);
		}
	}
	private void showMainPage(){
		mErrorLayout.setVisibility(View.GONE);
	}
	
	private void showErrorPage(String errorMsg){
		mErrorLayout.setVisibility(View.VISIBLE);
		mTvErrorMsg.setText(errorMsg);
	}
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The title and the advert text both open the shop's details screen.
		case R.id.tv_title_name: //进入餐厅详情
		case R.id.tv_shop_activity_value:
			DLog.d(" 名称点击..... ");
			Intent intent = new Intent(this , ShopDetailsAndCommentActivity.class);
			intent.putExtra("is_into_comment", false);
			intent.putExtra("current_shop", mCurShop);
			startActivity(intent);
			break;
		case R.id.btn_next_order_id:// 确认菜品 //底部的下一步
		{
			int size = mShoppingCart.getProductSize();
			// An empty cart blocks the next step with a message.
			if(size <= 0){
				showShortMsg("您还未选购菜品");
				return;
			}
			if(sourcePageTag == GROUP_DINNER_PAGE_TAG){
				// 团餐的点击
				Intent mGroupDinner = new Intent(this, GroupDinnerOrderConfrimActivity.class); //团餐确认页面
				mGroupDinner.putExtra("SHOP", mCurShop);
				mGroupDinner.putExtra("GROUP_DINNER", mBuyBean);
				startActivity(mGroupDinner);
			}else {
				
				//根据店铺是否关闭跳转到 对应的确认页面
				Intent mFoodIntent  ;
				// A shop with isClosed equal to 1 goes to MobileConfirmOrderActivity; any other
				// value goes to ConfirmFoodActivity.
				if (mCurShop.isClosed == 1) {
					mFoodIntent = new Intent(this, MobileConfirmOrderActivity.class);
				}else {
					mFoodIntent = new Intent(this, ConfirmFoodActivity.class);
				}
				
				mFoodIntent.putExtra("SHOP", mCurShop);
				mFoodIntent.putExtra("SHOP_TYPE", currentFoodModleType);
				startActivity(mFoodIntent);
			}
		}
			break;

		case R.id.ico_closed_advs:
			DLog.d(" 广告点击..... ");
			setViewGone(mLayoutShopAdvs);
			break;
		  // Retry runs the same loader that matches the entry mode.
		  case R.id.btn_food_ret:
			  DLog.d("重新加载   ");
			  if(sourcePageTag == GROUP_DINNER_PAGE_TAG){
				  onLoadingGroupDinnerDataView();
			  }else {
				  onLoadingProductDataView();
			  }
			  break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the bar on return from another screen, so it matches the cart at that moment.
		if (mCurShop != null) {
			onChagemCurShoppingProductInfo();
		}
	}
	
	/**
	 * Recomputes the bottom bar from the cart's product count and total, then refreshes both
	 * adapters.
	 */
	private void onChagemCurShoppingProductInfo(){
		int count = mShoppingCart.getProductSize();
		
		double price = 0;
		String displayMsg = "";
		Double tatolPrice = mShoppingCart.getCurrentNoTatolPrice();
		
		
		if (sourcePageTag != GROUP_DINNER_PAGE_TAG) {
			// The minimum-price hint appears only in normal mode and only when the shop's minimum
			// is above zero.
			if(mCurShop.minPice > 0.0){
				
				if (count == 0 ) {
					price = mCurShop.minPice;
					displayMsg = "本店"+SystemUtils.formatToMoney(MenuUtils.priceFormat(price))+"元起送";
				}else {
					// With a minimum of 20 and a total of 12.5, price is 7.5 and the hint shows
					// the shortfall; at a total of 20 or more price is zero or below and the hint
					// is hidden.
					price = mCurShop.minPice - tatolPrice;
					displayMsg = "还差"+SystemUtils.formatToMoney(MenuUtils.priceFormat(price))+"元起送";

				}
				 mTvShopBeginPriceView.setText(displayMsg);
			}
			// When the minimum is zero, price stays 0 and the hint is hidden without its text
			// being changed.
			int visible = (price > 0) ? View.VISIBLE : View.GONE;
			mLayoutBeginPriceView.setVisibility(visible);
			
		}else {
			mLayoutBeginPriceView.setVisibility(View.GONE);
		}
		
		
		
		shoppingNextView.setText((count <=0  ? "还未选够" : "下一步"));
		// INVISIBLE, not GONE, keeps the cart bar's space in the layout while the cart is empty.
		shoppingCartView.setVisibility(count <=0  ? View.INVISIBLE : View.VISIBLE);
		btnNextView.setVisibility(count >0  ? View.VISIBLE : View.INVISIBLE);
		shoppingNumberView.setText(count+"份");
		shoppingTatolView.setText("共"+SystemUtils.formatToMoney(MenuUtils.priceFormat(tatolPrice))+"元");
		mProductAdapter.notifyDataSetChanged();
		mFoodTypeAdapter.notifyDataSetChanged();
	}


	/*我们注册在listview的动画监听器*/
	final OnDishProductListener onDishProductListener = new OnDishProductListener(){
		// Set while an add animation runs, so taps during that time are ignored and no product is
		// added twice.
		boolean isMove = false;
		@Override
		public void onDishProductConfimClickListener(ProductAdapter.ProductViewHolder parent, View v,
				final Product product){
			DLog.d(" onDishProductConfimClickListener ....  ");
			if(isMove){
				return;
			}
			isMove = true;
			int[] location = new int[2] ;
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			DLog.d("----X----"+x);
			DLog.d("----Y----"+y);
			int[] locationTemp = new int[2];
			shoppingTatolView.getLocationOnScreen(locationTemp );
			int tX = locationTemp[0];
			int tY = locationTemp[1];
			DLog.d("----tX----"+tX);
			DLog.d("----tY----"+tY);
			textView.clearAnimation();
			textView.setText("");
			textView.setVisibility(View.VISIBLE);
			textView.setText(product.curr_price+"");
			// Built from the tapped view's and the total view's screen positions; for a tap at x
			// 300, y 800 the first two arguments are 200 and 600.
			MyTranslateAnimation translateAnimation = new MyTranslateAnimation(x-x/3, y-y/4, x, tX, y, tY);
			translateAnimation.setInterpolator(new AccelerateInterpolator());
			translateAnimation.setRepeatCount(0);
			translateAnimation.setFillAfter(true);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.setFillAfter(false);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(500);
			textView.setAnimation(animationSet);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					textView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				// The product is added, the bar redrawn and isMove cleared only here, so the cart
				// changes once the animation has finished.
				@Override
				public void onAnimationEnd(Animation animation) {
					textView.setText("");
					textView.setVisibility(View.GONE);
					mShoppingCart.addProduct(product);
					onChagemCurShoppingProductInfo();
					isMove = false;
				}
			});
			
		}

		@Override
		public void onDishProductTitleClickListener(ProductAdapter.ProductViewHolder parent,
				View convertView, Product product) {
			DLog.d(" onDishProductConfimClickListener  ....  ");
			// A title tap only stamps the current shop id on the product.
			product.shopId = mCurShop.sId;
		}

		@Override
		public void onDishShopCartChecked() {
			onChagemCurShoppingProductInfo();
		}

		@Override
		public void onPullRefreshListener(ProductAdapter.ProductViewHolder parent,
				FoodItem mFoodItem, View convertView) {
			// Loads products for one category through the same FoodAction.
			mFoodAction.getFoodItemProducts(mCurShop.sId, mFoodItem);
		}
		
	};

	@Override
	public void onLoadingShopDeatilsActionCallback(int errorCode, Shop shop) {
	        // A positive error code or a null shop shows the error page, with a default message
	        // when the client has none for that code.
	        if (errorCode > 0 || shop == null ) { 
	        	this.closeLoadingAnim();
	        	String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
	        	if (SystemUtils.isEmpty(errorMsg)) {
	        		errorMsg = "未获取到对应的商家菜品信息";
				}
	        	showErrorPage(errorMsg);
	        }else {
	        	//保留原返利支持信息
	        	if (mCurShop != null) {
	        		// Carries over rebate_support from the intent's shop, since mCurShop is about
	        		// to be replaced by the fetched one.
	        		shop.rebate_support = mCurShop.rebate_support;
				}
	        	//要继续获取该商家菜品信息        	
	        	mCurShop = shop;
	        	// The loading view stays on through the chained product request.
	        	this.playLoadingAnim();
	        	mFoodAction.onLoadingProducts(mCurShop.sId,DEFAULT_PAGE_TAG);
	        }
	}
	
	@Override
	public void onLoadFoodProductsCallback(int errorCode, String errorMsg,
			FoodInfo mFoodInfo) {
		 this.closeLoadingAnim();
        if (errorCode > 0 || mFoodInfo == null ) {
        	String netWorkErrorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
        	if (SystemUtils.isEmpty(netWorkErrorMsg)) {
        		netWorkErrorMsg = "未获取到对应的商家菜品信息";
			}
        	showErrorPage(netWorkErrorMsg);
        }else {
        	// The title and advert are filled only when the shop has a non-empty name.
        	if (mCurShop != null && !SystemUtils.isEmpty( mCurShop.sName) ) {
        		titleNameView.setText(mCurShop.sName);
        		if(!SystemUtils.isEmpty(mCurShop.activityDesc)){
	        		mTvShopAdvs.setText(""+mCurShop.activityDesc);
	        		 setViewVisible(mLayoutShopAdvs);
        		}
			}
        	
        	if (mShoppingCart != null) {
        		// Cart entries for products now marked stop equal to 1 are removed by key before
        		// the bar is redrawn.
        		for (Product product :  mFoodInfo.products) {
					if (mShoppingCart.getProduct(product.getShoppingCartKey()) != null) {
						if (product.stop == 1) {
							mShoppingCart.mAllWaiMaiShoppings.remove(product.getShoppingCartKey());
						}
					}
				}
				onChagemCurShoppingProductInfo();
			}
        	
        	showMainPage();
        	
        	// Category and product data are set after the error page is hidden.
        	mFoodTypeAdapter.setFoodTypeData(mFoodInfo.foodItems);
        	mFoodTypeAdapter.notifyDataSetChanged();
        	
        	mProductAdapter.initProudcts(mFoodInfo.products);
        	mProductAdapter.notifyDataSetChanged();
        }
	}
	
	@Override
	public void finish() {
		//团餐清除购物车的货物
		if (sourcePageTag == GROUP_DINNER_PAGE_TAG) {
			mShoppingCart.clearAll();
		}
		super.finish();
		 // Only asks the runtime for a garbage collection after the activity finishes.
		 System.gc();
	}
}
