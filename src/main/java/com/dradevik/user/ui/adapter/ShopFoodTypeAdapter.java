/*
 * Lists food categories, highlighting the row at the selected index and showing a badge with how
 * many of each category's items are in the shopping cart. The cart is fetched once from
 * UserShoppingCartFactory in the constructor and queried on every bind, so the counts are current
 * whenever the list is redrawn.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.FoodItem;
import com.dradevik.user.ui.bean.NewShoppingCart;

import java.util.ArrayList;

public class ShopFoodTypeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FoodItem> mFoodItems = new ArrayList<FoodItem>();
	/**
	 * Index of the highlighted row; setSelectedIndex only stores it, so the caller must redraw the
	 * list for the change to show.
	 */
	public int selected = 0;
	private NewShoppingCart mShoppingCart = null;

	public ShopFoodTypeAdapter(Context context, ArrayList<FoodItem> foodItems) {
		mContext = context;
		setFoodTypeData(foodItems);
		mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
	}

	public void setSelectedIndex(int position) {
		this.selected = position;
	}

	public int getSelecedIndex() {
		return this.selected;
	}

	/**
	 * Copies the given items into the adapter's own list; null leaves the current items unchanged.
	 */
	public void setFoodTypeData(ArrayList<FoodItem> foodItems) {
		if(foodItems != null){
			mFoodItems.clear();
			mFoodItems.addAll(foodItems);
		}
	}

	@Override
	public int getCount() {
		return mFoodItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mFoodItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_food_type_view, null);
			viewHolder.mLayoutBg = (RelativeLayout) convertView.findViewById(R.id.layout_item_bg);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_type_name);
			viewHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.icoTop = (ImageView) convertView.findViewById(R.id.ico_top_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Row 0 shows the icon in place of its name; both visibilities are reset first because a
		// recycled view may come from row 0.
		viewHolder.mTvName.setVisibility(View.VISIBLE);
		viewHolder.icoTop.setVisibility(View.GONE);
		if(position == 0){
			viewHolder.icoTop.setVisibility(View.VISIBLE);
			viewHolder.mTvName.setVisibility(View.GONE);
		}

		FoodItem mFoodItem = mFoodItems.get(position);
		if(mFoodItem != null){
			viewHolder.mTvName.setText("" + mFoodItem.itemName);
			// Normal styling is applied on every bind and then overridden for the selected row, so
			// a recycled view never keeps another row's highlight.
			viewHolder.mTvNumber.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.mTvNumber.setBackgroundResource(R.drawable.food_item_number_normal);
			viewHolder.mTvName.setTextColor(Color.parseColor("#888888"));
			viewHolder.mLayoutBg.setBackgroundResource(R.drawable.food_item_bg_normal);
			viewHolder.icoTop.setImageResource(R.drawable.pic_top10_down);
			if (selected == position) {
				viewHolder.mTvNumber.setTextColor(Color.parseColor("#f47001"));
				viewHolder.mTvNumber.setBackgroundResource(R.drawable.food_item_number_selected);
				viewHolder.mTvName.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.mLayoutBg.setBackgroundResource(R.drawable.food_item_bg_selected);
				viewHolder.icoTop.setImageResource(R.drawable.pic_top10_up);
			}
			int number = mShoppingCart.findWaiMaiByFoodItemIdCount(mFoodItem.itemId);
			int otherNumber = mShoppingCart.findOtherMemberWaiMaiByFoodItemIdCount(mFoodItem.itemId);
			// The badge shows this user's count plus other members' count, e.g. 2 and 1 show 3,
			// but it is visible only when this user's own count is above zero.
			viewHolder.mTvNumber.setText("" + (number + otherNumber));
			viewHolder.mTvNumber.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		public TextView mTvName, mTvNumber;
		public ImageView icoTop;
		public RelativeLayout mLayoutBg;
	}
}
