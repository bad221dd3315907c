/*
 * Read-only adapter that shows each OrderProductsBean of an order as one row with its name,
 * quantity and price, reusing row views through a tagged ViewHolder.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.OrderProductsBean;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter
{
	List<OrderProductsBean> list = null;
	Context context;

	public OrderItemAdapter(Context context, List<OrderProductsBean> list)
	{
		this.context = context;
		// Kept as passed, not copied. It must be non-null, since getCount calls size on it.
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public OrderProductsBean getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_item, null);
			viewHolder = new ViewHolder();
			viewHolder.order_itemname = (TextView) convertView
					.findViewById(R.id.order_itemname);
			viewHolder.order_itemnum = (TextView) convertView
					.findViewById(R.id.order_itemnum);
			viewHolder.order_itemprice = (TextView) convertView
					.findViewById(R.id.order_itemprice);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderProductsBean historyMsg = getItem(position);
		viewHolder.order_itemname.setText(historyMsg.name);
		// Example: counts 2 and price 9.5 show as "2份" and "¥9.5". The price is concatenated as it
		// is, with no money formatting.
		viewHolder.order_itemnum.setText(historyMsg.counts + "份");
		viewHolder.order_itemprice.setText("¥" + historyMsg.price);
		return convertView;
	}

	class ViewHolder
	{
		TextView order_itemname;
		TextView order_itemnum;
		TextView order_itemprice;

	}

}
