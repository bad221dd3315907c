/*
 * Shows the products in the shopping cart as an expandable list. Each group row shows a product's
 * buy count, name and current price. Every group has exactly one child row, inflated from the
 * product operation layout with cut, plus and remove buttons. refesProductes copies the cart's
 * products in the map's iteration order, so after the cart changes it must be called again and
 * followed by notifyDataSetChanged.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.utils.DLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ConfirmOrderProductAdapter extends BaseExpandableListAdapter{

	/**
	 * Fetched once when the adapter is created; refesProductes reads from this instance every
	 * time.
	 */
	private NewShoppingCart mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
	/**
	 * Public, but replaced with a new list whenever the cart is not empty, so an outside reference
	 * to the old list is left cleared.
	 */
	public ArrayList<Product> currentProducts = new ArrayList<Product>();
	private int currentShopType ;
	private Context mContext;
	
	class ChildViewHolder {
		public Button mBtnCut, mBtnPlus, mBtnRemover; 
	}

	class GroupViewHolder {
		public TextView mTvProCounts;
		public TextView mTvProName;
		public TextView mTvProPrice;
	}

	public ConfirmOrderProductAdapter(Context context, int shopType) {
		currentShopType = shopType;
		this.mContext = context;
		refesProductes();
	}

	/**
	 * Clears first, so an empty or null cart leaves an empty list and the adapter shows no groups.
	 */
	public void refesProductes() {
		if (currentProducts != null) {
			currentProducts.clear();
		}
		LinkedHashMap<String, Product> products = mShoppingCart.getAllProductDatas();
		if (products != null && products.size() > 0) {
			currentProducts = new ArrayList<Product>();
			Product mProduct;
			for (Iterator<Product> iterator = products.values().iterator(); iterator.hasNext();) {
				mProduct = iterator.next();
				DLog.d(" 菜品名称 -- " + mProduct.pName + "  -- 单价 : "  + mProduct.curr_price + " -- 数量 " +" :"+ mProduct.mBuyCounts);
				currentProducts.add(mProduct);
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		// Child rows carry no data object, so callers cannot read a child through the adapter.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has a single child, and every child reports id 1.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return currentProducts.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Treats a null list as empty.
		return currentProducts == null ? 0 : currentProducts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, so the id a product reports changes when an earlier product is
		// removed.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { 
		if (convertView == null) {
			GroupViewHolder mGroupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_pro_info_view, null);
			mGroupViewHolder.mTvProCounts = (TextView) convertView
					.findViewById(R.id.tv_pro_counts);
			mGroupViewHolder.mTvProName = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			mGroupViewHolder.mTvProPrice = (TextView) convertView
					.findViewById(R.id.tv_pro_price);
			convertView.setTag(mGroupViewHolder);
		}
		Product mShoppingProduct = (Product) currentProducts.get(groupPosition);
		GroupViewHolder mGroupViewHolder = (GroupViewHolder) convertView.getTag();
		// The count is turned into a String first, since setText(int) would treat a bare int as a
		// string resource id.
		mGroupViewHolder.mTvProCounts.setText(new StringBuilder().append(mShoppingProduct.mBuyCounts).toString());
		mGroupViewHolder.mTvProName.setText(mShoppingProduct.pName);
		mGroupViewHolder.mTvProPrice.setText(new StringBuilder().append(mShoppingProduct.curr_price).toString());
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ChildViewHolder mChildViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_product_operation_view, null);
			mChildViewHolder.mBtnRemover = (Button) convertView.findViewById(R.id.btn_pro_remove);
			mChildViewHolder.mBtnPlus = (Button) convertView.findViewById(R.id.btn_pro_plus);
			mChildViewHolder.mBtnCut = (Button) convertView.findViewById(R.id.btn_pro_cut);
			convertView.setTag(mChildViewHolder);
		}
		// The cached button holder is read back, but no data or listeners are bound to the buttons
		// in this method.
		ChildViewHolder mChildViewHolder = (ChildViewHolder) convertView.getTag();
		return convertView;
	}

}
