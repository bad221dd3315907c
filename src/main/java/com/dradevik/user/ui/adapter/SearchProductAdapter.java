/*
 * Lists product search results. getView reuses row views through a ViewHolder tag and fills
 * current price, name, shop name, starting delivery price and sales from the product at that
 * position. openProductCount splits the list: names from that position on are greyed, and earlier
 * names stay black.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

/*
 * 搜索商品适配器
 */
public class SearchProductAdapter extends BaseAdapter{
	
	public ArrayList<Product> mProducts = null;
	public Context mContext;
	/**
	 * A value of -1 or below turns greying off; otherwise it is the number of leading rows shown
	 * in black.
	 */
	private int openProductCount;
	public SearchProductAdapter(Context mContext,ArrayList<Product> mProducts,int openProductCount){
		this.mContext = mContext;
		this.mProducts = mProducts;
		this.openProductCount = openProductCount;
	}
	
	@Override
	public int getCount() {
		return mProducts == null ? 0 : mProducts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mProducts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView == null) {
			ViewHolder mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_product_view, null);
			mHolder.mTvProCurPrice = (TextView)convertView.findViewById(R.id.btn_price_value);
			mHolder.mTvProName = (TextView)convertView.findViewById(R.id.tv_product_name);
			mHolder.mTvProShopName = (TextView)convertView.findViewById(R.id.tv_shop_name);
            mHolder.mTvProMinPrice = (TextView)convertView.findViewById(R.id.tv_product_begin_price);
            mHolder.mTvProSales = (TextView)convertView.findViewById(R.id.tv_product_sales);
			convertView.setTag(mHolder);
		}
		
		ViewHolder mHolder = (ViewHolder)convertView.getTag();
		Product mProduct = mProducts.get(position);
        // Both prices pass through Double.valueOf before formatToMoney, and the current price gets
        // two trailing spaces.
        mHolder.mTvProCurPrice.setText(SystemUtils.formatToMoney(Double.valueOf(mProduct.curr_price))+"  ");
        mHolder.mTvProName.setText(""+mProduct.pName);
        mHolder.mTvProShopName.setText(""+mProduct.shopName);
        mHolder.mTvProMinPrice.setText("起送价 ¥"+SystemUtils.formatToMoney(Double.valueOf(mProduct.beginPrice)));
        mHolder.mTvProSales.setText("销量 "+mProduct.sales);
        // With openProductCount 3, positions 0 to 2 are black and positions 3 onward are grey. The
        // else branch also restores black on a recycled row that was grey.
        if(openProductCount>-1&&position>=openProductCount){
        	mHolder.mTvProName.setTextColor(mContext.getResources().getColor(R.color.gray_bebebe));
        }else{
        	mHolder.mTvProName.setTextColor(mContext.getResources().getColor(R.color.black));
        }
		return convertView;
	}
	
	class ViewHolder {
        TextView mTvProName,mTvProSales,mTvProMinPrice,mTvProCurPrice,mTvProShopName;
	}	
}
