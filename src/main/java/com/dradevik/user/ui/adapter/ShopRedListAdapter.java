/*
 * Shows a list of shop red-envelope entries. Each row gives a shortened shop name and the first
 * ten characters of the entry's start date. Rows reuse inflated views through a holder stored in
 * the view tag. A tap on a row passes that row's bean to the ItemShopRed callback given at
 * construction.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;

import java.util.List;

public class ShopRedListAdapter extends BaseAdapter {

	private Context cont;
	/**
	 * Backing list, kept by reference. Row count and item lookup read it directly, so changes to
	 * it show once the list view redraws.
	 */
	private List<ShopRedEnvelopeBean>gdList;
	private ItemShopRed itemShopRed;
	public ShopRedListAdapter(Context cont, List<ShopRedEnvelopeBean> gdList,ItemShopRed itemShopRed) {
		this.cont = cont;
		this.gdList = gdList;
		this.itemShopRed = itemShopRed;
	}

	@Override
	public int getCount() {
		return gdList.size();
	}

	@Override
	public Object getItem(int position) {
		return gdList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cont).inflate(R.layout.item_red_list, null);
			viewHolder = new ViewHolder();
			viewHolder.item_layout_shop_red = (LinearLayout)convertView.findViewById(R.id.item_layout_shop_red);
			viewHolder.item_shop_red_name = (TextView) convertView.findViewById(R.id.item_shop_red_name);
			viewHolder.item_shop_red_time = (TextView)convertView.findViewById(R.id.item_shop_red_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ShopRedEnvelopeBean bean = gdList.get(position);
		String rName = bean.shopname;
		// Names longer than seven characters are cut to seven plus an ellipsis. For example, a
		// ten-character name keeps its first seven characters followed by "...".
		if(rName.length()>7){
			String temp = rName.substring(0, 7);
			rName = temp + "...";
		}

		viewHolder.item_shop_red_name.setText(rName);
		// start_date must be non-null and at least ten characters long, or substring throws.
		String time = bean.start_date.substring(0, 10);
		viewHolder.item_shop_red_time.setText(time);
		// The bean is stored on the row layout's tag, so the click listener reads the bean bound
		// to the row at tap time, even after the view has been recycled for another position.
		viewHolder.item_layout_shop_red.setTag(bean);
		viewHolder.item_layout_shop_red.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				itemShopRed.onClick((ShopRedEnvelopeBean)(v.getTag()));
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout item_layout_shop_red;
		TextView item_shop_red_name;
		TextView item_shop_red_time;
	}
	
	public interface ItemShopRed{
		
		void onClick(ShopRedEnvelopeBean bean);
	}
}
