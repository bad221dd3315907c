/*
 * Shows a list of Address entries as rows of address text. When Constant.mSettingPager equals 5,
 * each row shows a radio image and hides the edit/delete icon. The row whose index was passed to
 * setPos is drawn checked, and its address is written both to the shared user data and to
 * SharedPreferences under "upOrderAddress". Until setPos is called (pos stays -1), the row whose
 * text equals the saved upOrderAddress is drawn checked instead.
 */
package com.dradevik.user.ui.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.AddressActivity;
import com.dradevik.user.ui.bean.Address;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private AddressActivity mParent;
	private List<Address> list;
	// 标志位，标志已选的Item
	private int pos = -1;
	/**
	 * Receives the selected address each time the selected row is drawn.
	 */
	private SharedPreferences sharedPreferences;

	public AddressAdapter(AddressActivity mAddressActivity,
			List<Address> addressBean, SharedPreferences sharedPreferences) {
		this.mParent = mAddressActivity;
		this.list = addressBean;
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the Address id field, not from the position.
		return list.get(position).id; 
	}

	@Override
	public Address getItem(int posititon) {
		return list.get(posititon);
	}

	/**
	 * Only swaps the reference; the list view keeps the old rows until notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<Address> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mParent).inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			// 获得选择框
			holder.address_choose = (ImageView) convertView.findViewById(R.id.address_choose); // 选择
			holder.address_img = (ImageView) convertView.findViewById(R.id.image_righ_ico); // 修改，删除
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获得listview的资讯并设置到对应的控件
		holder.address_name.setText(list.get(position).address);

		if (Constant.mSettingPager == 5) {
			holder.address_img.setVisibility(View.GONE);
			holder.address_choose.setVisibility(View.VISIBLE); // 选取
			// Resets to unchecked first, because a recycled row may still show the checked image
			// of another position.
			holder.address_choose.setImageResource(R.drawable.radio_normal);
			if (pos == position) { // 选中
				holder.address_choose.setImageResource(R.drawable.radio_checked);
				UserDataUtils.mUserData.setUpOrderAddress(list.get(position).address);
				// Runs on every bind of the selected row, so scrolling it back into view commits
				// the same value again.
				sharedPreferences.edit()
						.putString("upOrderAddress", UserDataUtils.mUserData.getUpOrderAddress()) // 保存
						.commit();
			}
			// Before any explicit choice, the address saved from an earlier order is shown
			// checked.
			if (pos == -1) {
				if (UserDataUtils.mUserData.getUpOrderAddress().equals(list.get(position).address)) { // 还原之前订单的收货地址
					holder.address_choose.setImageResource(R.drawable.radio_checked);
				}
			}
		} else {
			// The radio image's visibility is left as it is here.
			holder.address_img.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView address_name;
		ImageView address_choose;
		ImageView address_img;
	}

	/**
	 * Takes effect on the next redraw: for example, setPos(2) then notifyDataSetChanged checks row
	 * 2 and saves its address.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	public Address getAddress(int position) {
		return list.get(position);
	}
}
