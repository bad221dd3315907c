/*
 * Lists shop search results. Each row shows a shop's icon, activity text, monthly sales, minimum
 * price, on-time ratio and name, plus up to three badge images. For each position the adapter
 * prefers the copy of the shop cached in ShopCacheManager under its sId, and falls back to the
 * list entry. Right padding on the name grows with the visible badges, using widths converted from
 * dp once in the constructor.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchShopAdapter extends BaseAdapter {

	public ArrayList<Shop> mShops = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();// 初始化加载图片类
	private Context mContext = null;
	private DisplayImageOptions options;// 加载图片参数
	/**
	 * These are badge widths in pixels, converted from 35, 16 and 23 dp. Each is added to the
	 * name's right padding when its matching badge shows.
	 */
	private int itemRightNewLength = 0;
	private int itemRightMobileLength = 0;
	private int itemRightPayLength = 0;
	public SearchShopAdapter(Context mContext, ArrayList<Shop> mShops) {
		this.mContext = mContext;
		this.mShops = mShops;
		itemRightNewLength = SystemUtils.dip2px(mContext, 35);
		itemRightPayLength = SystemUtils.dip2px(mContext, 23);
		itemRightMobileLength = SystemUtils.dip2px(mContext, 16);
		options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
	}

	@Override
	public int getCount() {
		return mShops == null ? 0 : mShops.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mShops.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			ViewHolder mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_shop_view, null);
			mHolder.tvActivityDesc = (TextView)convertView.findViewById(R.id.tv_sales_activity);
			mHolder.mTvShopSales = (TextView)convertView.findViewById(R.id.tv_sales_number);
			mHolder.mTvShopName = (TextView)convertView.findViewById(R.id.item_shop_name_id);
			mHolder.mTvShopMinPrice = (TextView)convertView.findViewById(R.id.item_shop_time_view_id);
			mHolder.mTvShopOntimeRatio = (TextView)convertView.findViewById(R.id.item_shop_dis_view_id);
			mHolder.mIcon = (ImageView)convertView.findViewById(R.id.shop_ico_id);
			mHolder.mImagePayView = (ImageView)convertView.findViewById(R.id.image_item_shop_ico_pay);
			mHolder.cooperationView = (ImageView)convertView.findViewById(R.id.image_item_shop_ico_closed);
			mHolder.mImageNewShopView = (ImageView)convertView.findViewById(R.id.image_item_shop_ico_new);
			convertView.setTag(mHolder);
		}

		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		Shop tmpShop = mShops.get(position); 
		// A null entry skips all binding, so a recycled row keeps the content from its earlier
		// position.
		if(tmpShop != null) {
			Shop mShop = ShopCacheManager.getCacheHomeShop(tmpShop.sId);//获取缓存 获取不到，使用新数据
			if(mShop == null) {//如果缓存无数据,使用新数据
				mShop = tmpShop;
			}
		imageLoader.displayImage(mShop.imagePath, mHolder.mIcon,options);
	    // An empty activity description is shown as a single space.
	    mHolder.tvActivityDesc.setText(new StringBuilder().append(SystemUtils.isEmpty(mShop.activityDesc)?" ":mShop.activityDesc).toString());
		mHolder.mTvShopSales.setText("月售 "+mShop.monthSales);
		mHolder.mTvShopMinPrice.setText("起送价 ￥"+mShop.minPice);
		// The ratio is multiplied by 100 before the percent sign is appended.
		mHolder.mTvShopOntimeRatio.setText("准时率 "+mShop.ontimeRatio*100+"%");
		// This badge shows when the shop is closed or has isCooperation equal to 0. The payment
		// badge needs payment equal to 1, and the new badge needs isNew equal to 1.
		mHolder.cooperationView.setVisibility(mShop.isClosed == 1||mShop.isCooperation==0 ? View.VISIBLE : View.GONE);
		mHolder.mImagePayView.setVisibility(mShop.payment == 1 ? View.VISIBLE : View.GONE);
		mHolder.mImageNewShopView.setVisibility(mShop.isNew==1 ? View.VISIBLE : View.GONE);
		// Padding is recomputed from zero on every bind, so a recycled row drops badge space it no
		// longer needs. For example, the payment and new badges together give 23 + 35 = 58 dp in
		// pixels, and all three give 74 dp.
		int rightLength = 0;
		if(mHolder.mImagePayView.getVisibility()==View.VISIBLE){
			rightLength = rightLength +itemRightPayLength;
		}
		if(mHolder.cooperationView.getVisibility()==View.VISIBLE){
			rightLength = rightLength +itemRightMobileLength;
		}
		if(mHolder.mImageNewShopView.getVisibility()==View.VISIBLE){
			rightLength = rightLength + itemRightNewLength;
		}
		mHolder.mTvShopName.setPadding(0, 0, rightLength, 0);
		mHolder.mTvShopName.setText(""+mShop.sName);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mTvShopMinPrice, mTvShopOntimeRatio, mTvShopSales,mTvShopName,tvActivityDesc;
		public ImageView mIcon, mImagePayView,mImageNewShopView,cooperationView;
	}

}
