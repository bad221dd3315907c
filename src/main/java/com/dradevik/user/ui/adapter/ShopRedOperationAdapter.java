/*
 * Binds red-envelope order records to rows showing an avatar, nickname, amount, mobile number and
 * creation time. Item storage, the image loader, display options and the load listener come from
 * BaseArrayImagAdapter. This class supplies the row layout and the placeholder icon through
 * getDefaultImageResId. Each bound row first cancels any pending avatar load and shows the
 * placeholder, then starts a new load only when the avatar value is usable.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.RedEnvelopeOrderBean;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShopRedOperationAdapter extends BaseArrayImagAdapter<RedEnvelopeOrderBean> {

	public ShopRedOperationAdapter(Context mContext,
			ArrayList<RedEnvelopeOrderBean> mArrayList) {
		super(mContext, mArrayList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_red_operation, null);
			viewHolder = new ViewHolder();
			viewHolder.item_red_order_pic = (RoundedImageView) convertView.findViewById(R.id.item_red_order_pic);
			viewHolder.item_red_order_name = (TextView) convertView.findViewById(R.id.item_red_order_name);
			viewHolder.item_red_order_money=(TextView)convertView.findViewById(R.id.item_red_order_money);
			viewHolder.item_red_order_mobile=(TextView)convertView.findViewById(R.id.item_red_order_mobile);
			viewHolder.item_red_order_time=(TextView)convertView.findViewById(R.id.item_red_order_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RedEnvelopeOrderBean bean = getItem(position);
		// A recycled view may still have a load running for an earlier row. Cancelling it keeps
		// that image from landing on this row.
		imageLoader.cancelDisplayTask(viewHolder.item_red_order_pic);
		viewHolder.item_red_order_pic.setImageResource(getDefaultImageResId());
		// Null, the literal text "null" and empty values all count as no avatar, so the
		// placeholder set just above stays.
		if (bean.avatar != null && !"null".equals(bean.avatar)
				&& !SystemUtils.isEmpty(bean.avatar)) {
			imageLoader.displayImage(bean.avatar, viewHolder.item_red_order_pic,
					options, animateFirstListener);
		}
		viewHolder.item_red_order_name.setText(SystemUtils.isEmpty(bean.nick_name)?"":bean.nick_name);
		viewHolder.item_red_order_money.setText(SystemUtils.isEmpty(bean.money)?"":bean.money);
		viewHolder.item_red_order_mobile.setText(bean.mobile);
		// Drops the first five characters of create_date. For a nineteen-character value, the
		// remaining fourteen are shown. create_date must be non-null with at least five
		// characters.
		String time = bean.create_date.substring(5, bean.create_date.toString().length());
		viewHolder.item_red_order_time.setText(time);
		return convertView;
	}

	class ViewHolder {
		RoundedImageView item_red_order_pic;
		TextView item_red_order_name;
		TextView item_red_order_money;
		TextView item_red_order_mobile;
		TextView item_red_order_time;

	}

	@Override
	public int getDefaultImageResId() {
		return R.drawable.default_user_icon;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap. The
	 * list of seen URIs is static and synchronized, so it is shared by every instance and by
	 * loader threads. Later loads of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
}
