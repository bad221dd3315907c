/*
 * Backs a swipeable home-screen list of shops. setShopDate keeps the given list as the visible
 * one, copies its shops into allShops and indexes them by each shop type id. chageShopType swaps
 * the visible list for a copy of one type's shops or of all shops, and againOrder sorts it with
 * the current order type. Every notifyDataSetChanged then moves shops found in UserCollectCache to
 * the front before the list redraws. getView fills each row from the shop plus overrides from
 * ShopCacheManager, and loads the shop image with a one-time fade.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopType;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.ShopDataOrderUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SwpieHomeShopAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Shop> currentShops = null;
	/**
	 * Maps a type id to the shops that carry that type and is rebuilt by setShopDate; a shop with
	 * several types sits in several lists, and each list is created holding one shop, so none is
	 * empty.
	 */
	private HashMap<Long, ArrayList<Shop>> hashMap = new HashMap<Long, ArrayList<Shop>>();
	private DisplayImageOptions options;
	/**
	 * Order type last passed to againOrder, reused when the type filter or closed state changes so
	 * the chosen sort survives.
	 */
	private int currentOrderType = 0;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public ArrayList<Shop> allShops = new ArrayList<Shop>();  
	private int screenWidth;
	private int itemRightNewLength = 0;
	private int itemRightMobileLength = 0;
	private int itemRightPayLength = 0;
	/**
	 * Pixel sizes are worked out once here: the screen width for the swipe area, and dp-to-px
	 * widths of the badge icons used to pad the shop name.
	 */
	public SwpieHomeShopAdapter(Context context, ArrayList<Shop> dateList){
		mContext = context;
		 options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
		 DisplayMetrics dm = context.getResources().getDisplayMetrics();  
	     screenWidth = dm.widthPixels;  
	     itemRightNewLength = SystemUtils.dip2px(mContext, 35);
	     itemRightPayLength = SystemUtils.dip2px(mContext, 23);
	     itemRightMobileLength = SystemUtils.dip2px(mContext, 16);
		setShopDate(dateList);
	}
	
	@Override
	public int getCount() {
		// Null-safe: there are zero rows before any list is set.
		return this.currentShops != null ? this.currentShops.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return this.currentShops != null && this.currentShops.size() > arg0 ? this.currentShops.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewModel model = null;
		// Inflate and look up child views only for a new row; recycled rows reuse the ViewModel
		// stored as the view's tag.
		if(convertView == null){
			model = new ViewModel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_shop_swipe_view, null);
			model.ico = (RoundedImageView) convertView.findViewById(R.id.shop_ico_id);
			model.shopNameView = (TextView) convertView.findViewById(R.id.item_shop_name_id);
			model.mOnTimeRate = (TextView) convertView.findViewById(R.id.item_shop_dis_view_id);
			model.mBeginPriceView = (TextView) convertView.findViewById(R.id.item_shop_time_view_id);
			model.mComment = (TextView) convertView.findViewById(R.id.item_comment_text_id);
			model.cooperationView = (ImageView) convertView.findViewById(R.id.image_shop_ico_closed);
			model.mImagePayView = (ImageView) convertView.findViewById(R.id.image_shop_ico_pay);
			model.mImageNewShopView = (ImageView) convertView.findViewById(R.id.image_shop_ico_new);
			model.tvActivityDesc = (TextView) convertView.findViewById(R.id.tv_activity_desc);
			model.mTvExTime = (TextView) convertView.findViewById(R.id.item_shop_ex_time_view_id);
			model.mRlActivityRoot = (RelativeLayout) convertView.findViewById(R.id.item_shop_rl_activity_root);
			model.commentLayoutView= (LinearLayout) convertView.findViewById(R.id.comment_layout_id);
			model.handIcoView = (ImageView) convertView.findViewById(R.id.hand_ico_id);
			model.mLayoutLeftView = (LinearLayout) convertView.findViewById(R.id.right);
			model.mLikeIco = (ImageView) convertView.findViewById(R.id.right_ico);
			model.mTvLikeMsg = (TextView) convertView.findViewById(R.id.right_msg);
			// 月售
			model.mMonthSales = (TextView) convertView.findViewById(R.id.tv_sales_number);
			convertView.setTag(model);
		}
		model = (ViewModel) convertView.getTag();
		if(this.currentShops  == null || position  > currentShops.size()){
			return convertView;
		}
		final Shop shop = this.currentShops.get(position);
		// Cancel any load still running for this recycled image view and show the default icon
		// first, so the row never keeps or later receives the previous shop's picture.
		imageLoader.cancelDisplayTask(model.ico);
		model.ico.setImageResource(R.drawable.default_shop_ico);
		if(!SystemUtils.isEmpty(shop.imagePath)){// 去判断是否有网络链接已经显示网络图片
			imageLoader.displayImage(shop.imagePath, model.ico, options, animateFirstListener);
		}
		// 是否已经被关注
		String mLikeMsg = "未关注";
		int mLikeImage =  R.drawable.like_nor;
		// The hidden swipe area is half the screen wide in either state, e.g. 540 px on a 1080 px
		// screen; only the icon and text differ for a followed shop.
		int mRightWidth = (screenWidth / 2) * 1;
		if(null != UserCollectCache.optCollect(shop.sId)){
			mRightWidth = (screenWidth / 2) * 1;
			mLikeImage = R.drawable.like_hl;
			mLikeMsg = "已关注";
		}
		model.mLikeIco.setImageResource(mLikeImage);
		model.mTvLikeMsg.setText(mLikeMsg);
		LinearLayout.LayoutParams leftLayout = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		model.mLayoutLeftView.setLayoutParams(leftLayout);
		
		if(shop == null || model == null){
			return convertView;
		}
		// A closed state cached in ShopCacheManager overrides the shop's value and is written back
		// onto the shop object; without a cache entry the shop keeps its own value.
		shop.isClosed = ShopCacheManager.cacheCloseShops.get(shop.sId) == null ? shop.isClosed : ShopCacheManager.cacheCloseShops.get(shop.sId);
		model.handIcoView.setVisibility(UserCollectCache.optCollect(shop.sId) != null ? View.VISIBLE : View.INVISIBLE);
		model.mImagePayView.setVisibility(shop.payment != 0 ? View.VISIBLE: View.GONE);
		// The closed badge shows when the shop is closed or is not cooperating.
		model.cooperationView.setVisibility(shop.isClosed == 1 || shop.isCooperation == 0 ? View.VISIBLE : View.GONE);
		model.mImageNewShopView.setVisibility(shop.isNew == 1 ? View.VISIBLE : View.GONE);
		// Reserve right padding on the name for each visible badge so the text does not run under
		// them: pay adds 23 dp, new adds 35 dp, and both together add 58 dp, all converted to px.
		int rightLength = 0;
		if(model.mImagePayView.getVisibility() == View.VISIBLE){
			rightLength += itemRightPayLength;
		}
		if(model.mImageNewShopView.getVisibility() == View.VISIBLE){
			rightLength += itemRightNewLength;
		}
		model.shopNameView.setPadding(0, 0, rightLength, 0);
		model.shopNameView.setText(shop.sName + "");
		
		model.mOnTimeRate.setText("准时率 " + SystemUtils.formatToMoney(MenuUtils.priceFormat(shop.ontimeRatio * 100)) +"%");
		model.mBeginPriceView.setText("起送价¥ " +SystemUtils.formatToMoney(shop.minPice));
		// 月售
		model.mMonthSales.setText("月售 " + shop.monthSales);
		
		model.mTvExTime.setText(shop.rate + " 分钟");
		// Prefer the comment count of a cached home shop, which may be newer than the count in
		// this list.
		int count = ShopCacheManager.getCacheHomeShop(shop.sId) == null  ? shop.commentCounts : ShopCacheManager.getCacheHomeShop(shop.sId).commentCounts;
		model.mComment.setText(count+ "条");
		if(SystemUtils.isEmpty(shop.activityDesc)){
			model.mRlActivityRoot.setVisibility(View.GONE);
		}else{
			model.mRlActivityRoot.setVisibility(View.VISIBLE);
			model.tvActivityDesc.setText(shop.activityDesc);
		}
		// A new listener is set on every bind so a recycled row opens the shop it now shows; the
		// extra tells the activity to open on the comments.
		model.commentLayoutView.setOnClickListener(new View.OnClickListener() {// 进入到评论列表界面
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopDetailsAndCommentActivity.class);
				it.putExtra("is_into_comment", true);
				it.putExtra("current_shop", shop);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds a row's child views and is kept in the row's tag.
	 */
	private class ViewModel{
		public RoundedImageView ico;
		public TextView shopNameView;
		public TextView mOnTimeRate;// 准时率
		public TextView mBeginPriceView;// 起始价
		public TextView mMonthSales;// 月售
		public TextView mComment;// 评论条数
		public ImageView cooperationView;// 关闭还是开启
		public ImageView mImagePayView;
		public ImageView mImageNewShopView;
		public TextView tvActivityDesc;// 活动文字
		public TextView mTvExTime;// 送货时间
		public RelativeLayout mRlActivityRoot;
		public LinearLayout commentLayoutView;
		public ImageView handIcoView;
		public LinearLayout mLayoutLeftView;// 左滑时,右侧多余的布局
		public ImageView mLikeIco;
		public TextView mTvLikeMsg;
	}
	
	/**
	 * 替换商家数据并按类型重新分组
	 */
	public void setShopDate(ArrayList<Shop> shops){
		DLog.d("setShopDate --------------------->");
		// allShops gets its own copy of the elements while currentShops keeps the caller's list
		// object, so the reorder done by notifyDataSetChanged below changes the caller's list but
		// not allShops.
		this.allShops.clear();
		this.currentShops = shops;
		this.hashMap.clear();
		ArrayList<Shop> tempShops;
		for (Shop shop : this.currentShops) {
			this.allShops.add(shop);
			for (ShopType shopType : shop.shopTypes.values()) {
				if(this.hashMap.containsKey(shopType.typeId)){
					this.hashMap.get(shopType.typeId).add(shop);
				}else{
					tempShops = new ArrayList<Shop>();
					tempShops.add(shop);
					this.hashMap.put(shopType.typeId, tempShops);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sorts the visible list through ShopDataOrderUtils and stores the type for later re-sorts;
	 * notifyDataSetChanged afterwards moves followed shops to the front, so the sort only orders
	 * shops within the followed group and the other group.
	 */
	public void againOrder(int orderType){
		this.currentOrderType = orderType;
		DLog.d("排序前  -- currentOrderType = "+orderType);
		this.currentShops = ShopDataOrderUtils.compartor(orderType, this.currentShops);
		DLog.d(" this.allShops.szie() ---> "+this.allShops.size());
		if (null == this.currentShops || this.currentShops.size() < 0) {
			return;
		}
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	/**
	 * Refreshes every shop's closed flag from ShopCacheManager, using 0 when the cache has no
	 * entry, then re-sorts the visible list with the current order.
	 */
	public void againUpOrder(){
		if(this.allShops != null){
			for (Shop shop : this.allShops) {
				shop.isClosed = ShopCacheManager.cacheCloseShops.get(shop.sId) == null ? 0 : ShopCacheManager.cacheCloseShops.get(shop.sId);
			}
		}
		againOrder(this.currentOrderType);
	}
	
	/**
	 * Type 0, type 998 or any id absent from hashMap shows all shops; another id shows that type's
	 * shops. Either way the visible list becomes a shallow copy, so later sorting and clearing
	 * leave allShops and hashMap intact, and it is then sorted with the current order.
	 */
	public void chageShopType(Long typeId){
		// Clears in place; right after setShopDate this list is the caller's list object.
		if(this.currentShops  != null && this.currentShops.size()> 0)
			this.currentShops.clear();
		if(this.hashMap == null || !this.hashMap.containsKey(typeId)){
			typeId = 0L;
		}
		DLog.d(" 类型ID --->"+typeId+"  allShops.size --> "+this.allShops.size());
		if(typeId  > 0 && typeId != 998L){// 某个类型
			if(this.hashMap.get(typeId).size() > 0)
				this.currentShops = (ArrayList<Shop>)this.hashMap.get(typeId).clone();
		} else {// 全部商家
			if(this.allShops.size() > 0)
				this.currentShops = (ArrayList<Shop>)this.allShops.clone();
		}
		againOrder(this.currentOrderType);
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance of this adapter: a URI fades in over 500 ms
		 * only the first time it loads, not on each recycled row.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	public List<Shop> getListDate(){
		return this.currentShops;
	}
	
	@Override
	public void notifyDataSetChanged(){
		if(this.currentShops != null && this.currentShops.size() > 0){
			int size = this.currentShops.size();
			ArrayList<Shop> mTopShops = new ArrayList<Shop>();
			ArrayList<Shop> mbodyShops  = new ArrayList<Shop>();
			for(int i = 0;i < size;i++){
				Shop temp = this.currentShops.get(i);
				if(null != UserCollectCache.optCollect(this.currentShops.get(i).sId)){
					mTopShops.add(temp);
				}else{
					mbodyShops.add(temp);
				}
			}
			this.currentShops.clear();
			if(mTopShops.size() > 0){
				this.currentShops.addAll(mTopShops);
			}
			this.currentShops.addAll(mbodyShops);
		}
		super.notifyDataSetChanged();
	}
}
