/*
 * Shows shop names from a search history list, one text row each, rendering any HTML markup in
 * each name through Html.fromHtml.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.SearchShopHistory;

import java.util.ArrayList;

@Deprecated
public class ShopNativeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list itself, so changes the caller makes show on the next redraw; null
	 * gives an empty list.
	 */
	public ArrayList<SearchShopHistory> currentShops;

	public ShopNativeAdapter(Context context, ArrayList<SearchShopHistory> shops) {
		currentShops = null;
		mContext = context;
		currentShops = shops;
	}

	@Override
	public int getCount() {
		if (currentShops == null) {
			return 0;
		}
		return currentShops.size();
	}

	@Override
	public Object getItem(int position) {
		return currentShops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewModel viewMode = null;
		// A new row inflates the layout once and caches its name view in a tag for reuse.
		if (convertView == null) {
			viewMode = new ViewModel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_shop_view,
					null);
			viewMode.mTvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			convertView.setTag(viewMode);
		}
		viewMode = (ViewModel) convertView.getTag();
		// A position past the end of the list leaves the recycled row's old text in place.
		if (currentShops != null && position < currentShops.size()) {
			SearchShopHistory mShop = currentShops.get(position);
			viewMode.mTvName.setText(Html.fromHtml(mShop.shopNameTemp));
		}
		return convertView;
	}

	private class ViewModel {
		TextView mTvName;
	}
}
