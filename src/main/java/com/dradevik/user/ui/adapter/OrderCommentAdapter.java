/*
 * Lists the products of an order, each with a praise checkbox, and remembers which positions were
 * ticked so getPraiseDishInfo can return their product ids as one comma-separated string. The tick
 * state lives in praiseDishArray, indexed by list position and sized once from the constructor's
 * list, not in the recycled views.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentAdapter extends BaseAdapter {

	private List<OrderProductsBean> mDatas;
	private Context context;

	public OrderCommentAdapter(Context context, List<OrderProductsBean> mDatas) {
		this.context = context;
		if (mDatas == null) {
			this.mDatas = new ArrayList<OrderProductsBean>();
		} else {
			this.mDatas = mDatas;
		}
		// Sized once from the list. Entries start null, then hold the product id when ticked or an
		// empty string when unticked.
		praiseDishArray = new String[this.mDatas.size()];
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public OrderProductsBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first match, so equal products share the lower index as their id.
		return mDatas.indexOf(getItem(position));
	}

	private String[] praiseDishArray;

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.page_order_comment_list_item, null);
			holder.dishName = (TextView) convertView
					.findViewById(R.id.tv_dish_comment_name);
			holder.dishPraise = (CheckBox) convertView
					.findViewById(R.id.cb_dish_comment_praise);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final OrderProductsBean bean = getItem(position);
		holder.dishName.setText(bean.name);
		// The listener is attached before setChecked below, so the programmatic check fires this
		// row's own listener and writes back the same state. Attaching it afterwards would let a
		// recycled view's old listener record this state under another position.
		holder.dishPraise
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (position < OrderCommentAdapter.this.getCount()) {
								praiseDishArray[position] = bean.id + "";
								holder.dishPraise.setText("已赞");
							}
						} else {
							holder.dishPraise.setText("赞");
							praiseDishArray[position] = "";
						}
					}
				});
		if (SystemUtils.isEmpty(praiseDishArray[position])) {
			holder.dishPraise.setChecked(false);
		} else {
			holder.dishPraise.setChecked(true);
		}
		return convertView;
	}

	class HolderView {
		TextView dishName;
		CheckBox dishPraise;
	}

	public String getPraiseDishInfo() {
		StringBuilder sb = new StringBuilder();
		// Example: with rows 0 and 2 ticked and holding ids 12 and 30, the loop builds "12,30,".
		// The trailing comma is then cut off, giving "12,30". With nothing ticked the result is an
		// empty string.
		if (praiseDishArray != null && praiseDishArray.length > 0) {
			int len = praiseDishArray.length;
			for (int i = 0; i < len; i++) {
				if (!MenuUtils.isBlank(praiseDishArray[i])) {
					sb.append(praiseDishArray[i]).append(",");
				}
			}
			if (sb != null && sb.length() > 0) {
				DLog.i("==========已赞菜品ID拼接："
						+ sb.substring(0, sb.length() - 1).toString());
				return sb.substring(0, sb.length() - 1).toString();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
}
