/*
 * Home screen container. A ViewFlipper moves between a locating/loading page, the shop list and an
 * error page, and the list carries two header views: a banner carousel and a followed-shops strip.
 * Callers drive it with the show methods: showMainAdvsPageAdapter fills the banner pager and
 * showMainPageAdapter fills the shop adapter. A background AdvsThead wakes every five seconds and
 * posts to viewHandler, which advances the pager on the handler's thread. The thread runs only
 * while there is more than one banner, and it is interrupted on detach or when new banners arrive.
 * Retry and manual-location button listeners come from the caller.
 */
package com.dradevik.user.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.custom.swipelistview.OnSwiptListViewItemActionLiserner;
import com.dradevik.user.custom.swipelistview.SwpieRightListView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.FoodActivity;
import com.dradevik.user.ui.activity.Html5Activity;
import com.dradevik.user.ui.adapter.ADPagerAdapter;
import com.dradevik.user.ui.adapter.SwpieHomeShopAdapter;
import com.dradevik.user.ui.bean.HomeBannerBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.fragment.NewHomeFragment;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class HomeViewFilpper extends LinearLayout {
	/**
	 * Child indexes for mHomeViewFlipper. Index 0 serves both locating and loading, with only the
	 * message changed, and 1 is the list. Index 2 serves both the location error and the data
	 * error, and the two show methods differ only in which retry button they make visible.
	 */
	public static final int PAGE_LOCATION_ERROR = 2;
	public static final int PAGE_LOAD_DATA_ERROR = 2;
	public static final int PAGE_LOADING_DATA = 0;
	
	public static final int PAGE_LOCATION_ING = 0;
	public static final int PAGE_SHOW_DATA = 1;
	
	private int currentPageIndex = 0;
	private ViewFlipper mHomeViewFlipper = null;
	private SwpieHomeShopAdapter mHomeShopAdapter = null;
	private HomeViewPager mViewPager;
	private CirclePageIndicator mIndicator;//页面指示器
	private QuickPageView mQuickPageView;
	
	private ADPagerAdapter mAdapter;
	
	/**
	 * Banner pages; showMainAdvsPageAdapter replaces this list and hands it to mAdapter.
	 */
	private ArrayList<View> mViews;
	/**
	 * Banner header holding the pager and indicator, the list's first header. It is removed when
	 * no banners arrive and re-added when banners return.
	 */
	private View mHaerView;
	private SwpieRightListView mSwipeListView;
	private TextView mLoadingMsgView;
	private AnimationDrawable mAnimationDrawable; 
	private TextView errorMsgView;
	private Button againLactionView;
	private Button manualLocationView1;
	private Button manualLocationView;
	private Button againLoadDataView;
	private View mLoadingImageView;
	private View view;
	private boolean initLoading;
	
	private LinearLayout mCellectsView;
	private View mHeaderCellectsView;
	private LinearLayout llBannerRoot;
	private int width;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created unstarted, so the isAlive checks are false until a start; it is started only by
	 * showMainAdvsPageAdapter or onAttachedToWindow, and only when there is more than one banner
	 * page.
	 */
	private AdvsThead mAdvsThead = new AdvsThead();

	public HomeViewFilpper(Context context) {
		super(context);
		init(context,null);
	}
	
	public HomeViewFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * 初始化页面
	 * */
	private void init(Context context, AttributeSet attrs) {
		// The cast requires an Activity context; the width read here later picks the banner image
		// size suffix.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		mHaerView = inflate(context, R.layout.home_advs_viewpage_view, null);
		mViewPager = (HomeViewPager) mHaerView.findViewById(R.id.pager_splash_ad);
		mIndicator = (CirclePageIndicator)mHaerView.findViewById(R.id.viewflowindic);
		
		// The pager starts with an empty page list; banner pages arrive through
		// showMainAdvsPageAdapter.
		mViews = new ArrayList<View>();
		mAdapter = new ADPagerAdapter(getContext(), mViews);
		mViewPager.setAdapter(mAdapter);
		
		view = inflate(context, R.layout.page_home_view_filpper, null);
		if(attrs!=null){
			LayoutParams lp = new LayoutParams(context,attrs);
			view.setLayoutParams(lp);
		}
		mHomeViewFlipper = (ViewFlipper) view.findViewById(R.id.home_view_filpper);
		
		mLoadingImageView = (ImageView) view.findViewById(R.id.locating_id);
		
		// Setting the animation resource as the background lets it be read back as an
		// AnimationDrawable, which playLoadingAnim starts.
		mLoadingImageView.setBackgroundResource(R.anim.locating_animation);
		
		mAnimationDrawable = (AnimationDrawable)mLoadingImageView.getBackground();
		mLoadingMsgView = (TextView) view.findViewById(R.id.locating_msg_id);
		
		// Must come after mLoadingMsgView and mAnimationDrawable are assigned, since
		// showLocationing uses both.
		showLocationing();
		
		errorMsgView = (TextView) view.findViewById(R.id.error_msg_id);
		againLactionView = (Button) view.findViewById(R.id.again_location_id);
		manualLocationView = (Button) view.findViewById(R.id.manual_location_id);
		manualLocationView1 = (Button) view.findViewById(R.id.manual_location);
		againLoadDataView = (Button) view.findViewById(R.id.again_loading_id);
		
		// The followed-shops strip, the list's second header; addCellectView makes it visible.
		mHeaderCellectsView = inflate(context,R.layout.item_collecting_home_view, null);
		mCellectsView = (LinearLayout) mHeaderCellectsView.findViewById(R.id.context_view);
		
		mSwipeListView = (SwpieRightListView) view.findViewById(R.id.swipeListView1);
		
		// Header order matters: the banner comes first and followed shops second. initCellectsView
		// and addCellectView compare the header count against 1 and 2 to tell whether both headers
		// are present.
		mSwipeListView.addHeaderView(mHaerView);
		mSwipeListView.addHeaderView(mHeaderCellectsView);
		
		MoveButton quickLayout = (MoveButton) view.findViewById(R.id.home_btn_quick_id);
		
	 	options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_title_bg);
		addView(view);
		
		// Each click builds a new QuickPageView over the inflated page; closeQuickPage reaches
		// only the most recent one.
		quickLayout.setOnSimpleClickListener(new MoveButton.OnClickListener() {
			@Override
			public void onClickListener(View v) {
					mQuickPageView = new QuickPageView(getContext(), getView());
					mQuickPageView.show();
			}
		});
	}
	
	public void closeQuickPage(){
		if(mQuickPageView!=null){
			mQuickPageView.close();
		}
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * Rebuilds the followed-shops strip. It clears the strip, then adds one entry, in ascending
	 * key order, for each shop in the map whose id is also in the home shop cache. When none were
	 * added and both headers are present, it hides the strip's header.
	 */
	public void initCellectsView(TreeMap<Long,Shop> cellectShops){
		synchronized (this) {
			synchronized (this) {
				mCellectsView.removeAllViews();
				int size = 0; 
				if(cellectShops!=null&&cellectShops.size()>0){
					Collection<Shop> shops = cellectShops.values();
					Iterator<Shop> mIterator = shops.iterator();
					for (;mIterator.hasNext();) {
						Shop shop = (Shop) mIterator.next();
						Shop temp = ShopCacheManager.getCacheHomeShop(shop.sId);
						if(temp!=null){
							addCellectView(shop.sId);
							size ++;
						}
					}
				}
				
				if(size<=0){
					if(mHeaderCellectsView!=null&&mSwipeListView.getHeaderViewsCount()>1){
						mHeaderCellectsView.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	
	/**
	 * Adds one entry for a cached shop and tags it with the shop id so removerCellectView can find
	 * it; ids missing from the cache add nothing. The strip header is made visible only while the
	 * list holds exactly two headers.
	 */
	public void addCellectView(final long shopId){
		Shop temp = ShopCacheManager.getCacheHomeShop(shopId);
		if(temp!=null){
			final View layout = inflate(getContext(), R.layout.item_hearder_cellect_shop_view, null);
			layout.setTag(temp.sId);
			ImageView shopImgView = (ImageView) layout.findViewById(R.id.collect_shop_ico_id);
			final ImageView shopImgViewTouch = (ImageView) layout.findViewById(R.id.collect_shop_ico_touch_id);
			TextView sNameView = (TextView) layout.findViewById(R.id.collect_shop_name);
			
			sNameView.setText(temp.sName+"");
			if(!SystemUtils.isEmpty(temp.imagePath))
				imageLoader.displayImage(temp.imagePath, shopImgView,options);
			
			if(mHeaderCellectsView!=null&&mCellectsView!=null){
				mCellectsView.addView(layout);
			}
			
			DLog.d(" getHeaderViewsCount ---> "+mSwipeListView.getHeaderViewsCount());
			
			if(mSwipeListView.getHeaderViewsCount()==2){
				mHeaderCellectsView.setVisibility(View.VISIBLE);
			}
			
			// The listener handles each touch itself and returns true. Pressing lays a translucent
			// black overlay on the icon, and cancel or outside clears it. Release clears it and
			// opens FoodActivity with the shop looked up again from the cache at that moment.
			layout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:{
							// mutate gives this drawable its own state, so the alpha of 50 out of
							// 255 stays off the shared black color drawable.
							ColorDrawable drawable = (ColorDrawable) getResources().getDrawable(R.color.black).mutate();
							drawable.setDither(true);
							drawable.setAlpha(50);
							shopImgViewTouch.setImageDrawable(drawable);
							break;
						}
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:{
							shopImgViewTouch.setImageResource(android.R.color.transparent);
							break;
						}
						case MotionEvent.ACTION_UP:{
							shopImgViewTouch.setImageResource(android.R.color.transparent);
							Shop shop = ShopCacheManager.getCacheHomeShop(shopId);
							if(shop==null){
								DLog.i("程序出错... 没有商家信息");
							}else{
								Intent mIntent = new Intent(getContext(),FoodActivity.class);
								mIntent.putExtra("SHOP_INFO", shop);
								getContext().startActivity(mIntent);
							}
							break;
						}
						default:
							break;
					}
					return true;
				}
			});
		}
	}
	
	/**
	* 删除头部的收藏信息.
	*/
	public void removerCellectView(long shopId){
		// Matches each entry's tag, the Long set in addCellectView, against the id; the tag is
		// unboxed for the comparison.
		for (int i = 0; i < mCellectsView.getChildCount(); i++) {
			View v = mCellectsView.getChildAt(i);
			if(shopId == (Long)v.getTag()){
				mCellectsView.removeViewAt(i);
			}
		}
		DLog.d(" getChildCount ---> "+mCellectsView.getChildCount());
	}
	
	/**
	 * 重新排序
	 * */
	public void rearrangement(int type) {
		// Does nothing until showMainPageAdapter has built an adapter.
		if (mHomeShopAdapter != null) {
			mHomeShopAdapter.againOrder(type);
		}
	}
	
	public void showLocationing(){
		currentPageIndex = PAGE_LOCATION_ING;
		String msg = "正在定位中";
		mLoadingMsgView.setText(msg);
		mHomeViewFlipper.setDisplayedChild(PAGE_LOCATION_ING);
		playLoadingAnim();
	}
	
	/**
	 * Called after every switch to page 0, locating or loading.
	 */
	public void playLoadingAnim(){
		// A new listener is added on every call and removes itself on its first frame. The animation starts on
		// the first frame drawn, once the drawable is attached. Returning true lets drawing go
		// ahead.
		mLoadingImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mLoadingImageView.getViewTreeObserver().removeOnPreDrawListener(this);
				if(!mAnimationDrawable.isRunning()){
					mAnimationDrawable.start();
					DLog.d("加载动画播放....."+initLoading);
				}
				return true;
			}
		});
	}
	
	/**
	 * 显示加载页面 
	 * */
	public void showLoadingData() {
		currentPageIndex = PAGE_LOADING_DATA;
		String msg = "正在加载数据";
		mLoadingMsgView.setText(msg);
		mHomeViewFlipper.setDisplayedChild(PAGE_LOADING_DATA);
		
		playLoadingAnim();
	}
	
	/**
	 * 加载失败页面 
	 * */
	public void showLoadErrorPage(String msg) {
		// Uses the shared error page with only the reload button visible.
		currentPageIndex = PAGE_LOAD_DATA_ERROR;
		errorMsgView.setText(msg);
		againLactionView.setVisibility(View.GONE);
		againLoadDataView.setVisibility(View.VISIBLE);
		setCurrentPageIndex(currentPageIndex);
	}
	
	/**
	 * 定位失败页面 
	 * */
	public void showErrorPage(String errorMsg){
		// Uses the same error page with only the re-locate button visible.
		errorMsgView.setText(errorMsg);
		againLactionView.setVisibility(View.VISIBLE);
		againLoadDataView.setVisibility(View.GONE);
		mHomeViewFlipper.setDisplayedChild(PAGE_LOCATION_ERROR);
	}
	
	public void showMainPageAdapter(ArrayList<Shop> mShops){
		// A null or empty list leaves the page and the adapter untouched. The first non-empty list
		// creates the adapter and attaches it to the list; later lists go to the existing adapter.
		if (mShops != null && mShops.size() > 0) {
			currentPageIndex = PAGE_SHOW_DATA;
			if (mHomeShopAdapter == null) {
				mHomeShopAdapter = new SwpieHomeShopAdapter(getContext(), mShops);
				if (mHomeShopAdapter != null) {
					mSwipeListView.setAdapter(mHomeShopAdapter);
				}
			} else {
				mHomeShopAdapter.setShopDate(mShops);
			}

			DLog.d(" 当前排序的方式 -----------------> " + NewHomeFragment.currentOrderIndex);
			// Every new list is sorted by the order the home fragment currently holds before the
			// list page is shown.
			rearrangement(NewHomeFragment.currentOrderIndex);
			setCurrentPageIndex(PAGE_SHOW_DATA);
		} else {
			DLog.d("没有新的数据");
		}
	}

	public void showMainAdvsPageAdapter(final List<HomeBannerBean> bannerBeans) {
		if (bannerBeans != null && bannerBeans.size() > 0) {
			// Picks the image size suffix from the screen width: 320 to 479 gives _x320, 480 to
			// 719 gives _x480, and any other width gives _x720. For example, a 600-pixel-wide
			// screen gets _x480.
			String temp = "_x720";
			if(width>=320&&width<480)
				temp = "_x320";
			else if(width>=480&&width<720)
				temp = "_x480";
				
			mViews = new ArrayList<View>();
			for (final HomeBannerBean bean : bannerBeans) {
				if (bean != null) {
					View view = LayoutInflater.from(getContext()).inflate(R.layout.home_advs_item_view, null);  
					ImageView iv_ad = (ImageView) view.findViewById(R.id.home_advs_ico);
					
					view.setOnClickListener(new OnClickListener() {  
						@Override
						public void onClick(View v) {
							DLog.e("==========banner点击事件 内容===="+bean.content);
							Intent mIntent = new Intent(getContext(),Html5Activity.class);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("HOME_BANNER_BEAN", bean);
							getContext().startActivity(mIntent);
						}
					});
					
					//得到的URL是带后缀的命名
					int index = bean.pic_url.lastIndexOf("/");
					String url = bean.pic_url.substring(0, index);
					String imageName = bean.pic_url.substring(index, bean.pic_url.length());
					String mName = imageName.substring(0, imageName.indexOf("."));
					String mLastName = imageName.substring(imageName.indexOf("."), imageName.length());
					url = url+mName + "" + temp+mLastName;
					
					DLog.e("banner图片url： --- "+url);
					imageLoader.displayImage(url, iv_ad, options);
					mViews.add(view);
				}
			}
			// The old rotation thread is interrupted before the adapter's data changes. The
			// indicator is attached and a new thread started only when there is more than one
			// page.
			if (mViews.size() > 0) {
				if(mAdvsThead!=null&&mAdvsThead.isAlive()){
					mAdvsThead.interrupt();
				}
				mAdapter.setViewsData(mViews);
				mAdapter.notifyDataSetChanged();
				if (mAdapter.getCount() > 1) {
					mIndicator.setViewPager(mViewPager);
					mAdvsThead = new AdvsThead();
					mAdvsThead.start();
				}
			}
			
			// Re-adds the banner header after an earlier removal, with the followed-shops header
			// after it again. The adapter is cleared first, so the headers are added while no
			// adapter is set. showMainPageAdapter then builds a new adapter.
			if(mSwipeListView.getHeaderViewsCount() <= 1){
				if(mSwipeListView.getAdapter()!=null){
					mHomeShopAdapter = null;
					mSwipeListView.setAdapter(mHomeShopAdapter);
				}
				mSwipeListView.removeHeaderView(mHeaderCellectsView);
				mSwipeListView.addHeaderView(mHaerView);
				mSwipeListView.addHeaderView(mHeaderCellectsView);
			}
		} else {
			// With no banners, the adapter is dropped and the banner header removed, leaving one
			// header. The next banner call detects that count, and the next shop list builds a new
			// adapter.
			if (mSwipeListView.getHeaderViewsCount() > 0) {
				mHomeShopAdapter = null;
				mSwipeListView.setAdapter(mHomeShopAdapter);
				if(mHaerView!=null){
					mSwipeListView.removeHeaderView(mHaerView);
				}
			}
		}
		// The list page is shown whether or not banners arrived.
		setCurrentPageIndex(PAGE_SHOW_DATA);
	}
	
	public void setCurrentPageIndex(int pageIndex){
		currentPageIndex = pageIndex;
		mHomeViewFlipper.setDisplayedChild(currentPageIndex);
	}
	
	/**
	 * 切换商家类型
	 * */
	public void chageShopType(Long typeId){
		// Requires showMainPageAdapter to have built the adapter first; it is used without a null
		// check.
		mHomeShopAdapter.chageShopType(typeId);
	}
	
	/**
	 * 按当前排序方式刷新
	 * */
	public void refreshShopSata(){
		rearrangement(NewHomeFragment.currentOrderIndex);
	}
	/**
	 * 刷新商家列表数据.
	 * */
	public void refreshShopListData() {
		if (mHomeShopAdapter != null) {
			mHomeShopAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取商家列表适配器.
	 * */
	public SwpieHomeShopAdapter getMainPageAdapter() {
		return mHomeShopAdapter;
	}
	
	/**
	 * 获取当前的页面.
	 * */
	public int getCurrentPageIndex(){
		return currentPageIndex;
	}
	
	/**
	 * 获取顶部的view个数..
	 * */
	public int getHeaderViewsCount(){
		return mSwipeListView.getHeaderViewsCount();
	}
	
	
	public SwpieRightListView getListView(){
		return mSwipeListView;
	}
	
	public Shop getItemShops(int index){
		// Requires an adapter, like chageShopType.
		return (Shop) mHomeShopAdapter.getItem(index);
	}
	
	public Shop getShopByIndex(int index){
		// Returns null when no adapter exists or the item at that index is null.
		return (mHomeShopAdapter!=null&&mHomeShopAdapter.getItem(index)!=null)?(Shop) mHomeShopAdapter.getItem(index) : null;
	}
	
	public void setManuaLocationClickListener(OnClickListener mOnClickListener){
		manualLocationView.setOnClickListener(mOnClickListener);
		manualLocationView1.setOnClickListener(mOnClickListener);
	}
	
	public void setAgainLoadClickListener(OnClickListener mOnClickListener){
		againLoadDataView.setOnClickListener(mOnClickListener);
	}
	
	public void setAgainLocationClickListener(OnClickListener mOnClickListener){
		againLactionView.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts rotation when the view is attached again with more than one page and no live
		// thread, since detaching interrupts it.
		if(mAdapter.getCount()>1&&(mAdvsThead==null||!mAdvsThead.isAlive())){
			mAdvsThead = new AdvsThead();
			mAdvsThead.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Interrupts the thread and drops queued advance messages, so the pager is not moved after
		// detach.
		if(mAdvsThead!=null&&mAdvsThead.isAlive()){
			mAdvsThead.interrupt();
		}
		viewHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	/**
	 * Each cycle records the next index, sleeps five seconds, and posts an advance only if the
	 * pager is still on the same page. On page 2 it records 3; if the user has swiped to page 4
	 * meanwhile, 3 does not equal 5 and that cycle posts nothing.
	 */
	private class AdvsThead extends Thread{
		@Override
		public void run() {
			super.run();
			if(mAdapter.getCount()<=1)
				return;
			while (true) {
				int index = mViewPager.getCurrentItem()+1;
				try {
					Thread.sleep(1000*5);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					// interrupted when a new banner thread replaces this one or the view is detached
					return;
				}
				if(index == (mViewPager.getCurrentItem()+1)){
					viewHandler.sendEmptyMessage(1);
				}
			}
		}
	}
		
	/**
	 * Bound to the Looper of the thread that built this view. It wraps from the last page back to
	 * 0: with 4 pages, page 3 goes to page 0.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mAdapter.getCount()<=1)
				return;
			int index = mViewPager.getCurrentItem()+1;
			if(index==mAdapter.getCount()){
				index = 0;
			}
			mViewPager.setCurrentItem(index);
			super.handleMessage(msg);
		}
	};
	
	public void setOnSwiptListViewItemActionLiserner(OnSwiptListViewItemActionLiserner mItemActionLiserner){
		// mSwipeListView is assigned in init, so after construction this check always passes.
		if(mSwipeListView!=null){
			mSwipeListView.setOnSwiptListViewItemActionLiserner(mItemActionLiserner);
		}
	}
}
