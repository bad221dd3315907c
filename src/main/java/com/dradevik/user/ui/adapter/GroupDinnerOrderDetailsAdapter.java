/*
 * Shows a group-dinner order's details as one row per shop, each row holding nested views built at
 * bind time. getView fills the shop icon, name, product count and total price. It then inflates
 * one view per member order, with the member's avatar, name, phone and pay state, and under it one
 * view per product with name, count and line price. Nested views are rebuilt on every bind after
 * the reused container is cleared, so recycled rows never keep another shop's members. Images load
 * through the ImageLoader singleton with separate shop and user placeholders, and
 * AnimateFirstDisplayListener fades in each URI only on its first load.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.groupdinner.GdMemberOrder;
import com.dradevik.user.ui.bean.groupdinner.GdOrderShop;
import com.dradevik.user.ui.bean.groupdinner.GdProduct;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 拼饭订单详情数据Adapter
 * 
 */
public class GroupDinnerOrderDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<GdOrderShop> datas;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Options with the default shop icon as placeholder, used for shop images.
	 */
	private DisplayImageOptions shopOptions;
	/**
	 * Options with the default user icon, used for member avatars.
	 */
	private DisplayImageOptions userOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public GroupDinnerOrderDetailsAdapter(Context context,
			List<GdOrderShop> datas) {
		this.context = context;
		// A null list becomes an empty one so getCount returns 0 instead of failing.
		if (datas == null) {
			this.datas = new ArrayList<GdOrderShop>();
		} else
			this.datas = datas;
		shopOptions = BitmapUtils
				.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
		userOptions = BitmapUtils
				.getDefaultDisplayImageOptions(R.drawable.default_user_icon);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GdOrderShop getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the shop-level views are cached in HolderView; member and dish views are inflated fresh
	 * on each call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_g_dinner_order_details_view, null);
			holder.imgShopIcon = (RoundedImageView) convertView
					.findViewById(R.id.img_gd_order_details_shop_icon);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.tv_gd_order_details_shop_name);
			holder.tvTotalCount = (TextView) convertView
					.findViewById(R.id.tv_gd_order_details_dish_count);
			holder.tvTotalPrice = (TextView) convertView
					.findViewById(R.id.tv_gd_order_details_dish_total_price);
			holder.llDishLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_gd_order_details_dish_content);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		GdOrderShop mOrderShop = getItem(position);

		if (!SystemUtils.isEmpty(mOrderShop.imagPath))
			imageLoader.displayImage(mOrderShop.imagPath, holder.imgShopIcon,
					shopOptions, animateFirstListener);
		else {
			// Clearing the pending load keeps an earlier shop's image from replacing the default
			// icon on this reused row.
			imageLoader.cancelDisplayTask(holder.imgShopIcon);
			holder.imgShopIcon.setImageResource(R.drawable.default_shop_ico);
		}
		holder.tvShopName
				.setText(SystemUtils.isEmpty(mOrderShop.sName) ? " "
						: mOrderShop.sName);
		holder.tvTotalPrice.setText(SystemUtils
				.formatDouble(mOrderShop.totalPrice));
		holder.tvTotalCount.setText("" + mOrderShop.shopProductCounts);

		List<GdMemberOrder> memberOrders = mOrderShop.memberOrders;
		// With no member orders the container is hidden.
		if (memberOrders == null || memberOrders.size() == 0) {

			holder.llDishLayout.setVisibility(View.GONE);
		} else {
			holder.llDishLayout.setVisibility(View.VISIBLE);
			int size = memberOrders.size();

			// Removes the member views from an earlier bind of this reused row before adding this
			// shop's members.
			holder.llDishLayout.removeAllViews();
			for (int i = 0; i < size; i++) {
				GdMemberOrder order = memberOrders.get(i);
				// Null orders and orders without a member are skipped, so fewer member views than
				// size may be added.
				if (order != null && order.member != null) {
					View view = LayoutInflater
							.from(context)
							.inflate(
									R.layout.item_g_dinner_order_details_user_view,
									null);
					RoundedImageView imgUserIcon = (RoundedImageView) view
							.findViewById(R.id.img_gd_order_details_item_user_icon);
					TextView tvUserName = (TextView) view
							.findViewById(R.id.tv_gd_order_details_item_user_name);
					TextView tvUserTel = (TextView) view
							.findViewById(R.id.tv_gd_order_details_item_user_tel);
					TextView tvPayState = (TextView) view
							.findViewById(R.id.tv_gd_order_details_item_user_state);
					LinearLayout llDishLayout = (LinearLayout) view
							.findViewById(R.id.ll_gd_order_details_user_order_layout);

					View lineView = view.findViewById(R.id.split_line);

					// There is no else branch: the view was just inflated, so with no avatar it
					// keeps the image set in its layout.
					if (!SystemUtils.isEmpty(order.member.avatar)) {
						imageLoader.displayImage(order.member.avatar,
								imgUserIcon, userOptions, animateFirstListener);
					}
					tvUserName
							.setText(SystemUtils.isEmpty(order.member.nickName) ? ""
									: order.member.nickName);
					// The phone is shown in parentheses after the name.
					tvUserTel.setText("(" + order.member.mobile + ")");
					setPayState(order.member.payStatus, tvPayState);
					// Hides the divider of the member at the last index. Skipped members can shift
					// which view is really added last, so the check after the loop hides that one
					// again.
					if (i == size - 1) {
						lineView.setVisibility(View.GONE);
					} else {
						lineView.setVisibility(View.VISIBLE);
					}
					List<GdProduct> products = order.mProducts;
					// A member view is added to the shop row only in the else branch, so a member
					// with no products is not shown at all.
					if (order.mProducts == null
							|| order.mProducts.size() == 0) {
						llDishLayout.setVisibility(View.GONE);
					} else {
						llDishLayout.setVisibility(View.VISIBLE);

						int len = order.mProducts.size();
						llDishLayout.removeAllViews();
						for (int j = 0; j < len; j++) {
							GdProduct product = products.get(j);
							if (product != null) {
								View dishView = LayoutInflater
										.from(context)
										.inflate(
												R.layout.item_g_dinner_order_details_user_dish_view,
												null);
								TextView tvDishName = (TextView) dishView
										.findViewById(R.id.tv_gd_order_details_user_dish_name);
								TextView tvDishCount = (TextView) dishView
										.findViewById(R.id.tv_gd_order_details_user_dish_count);
								TextView tvDishPrice = (TextView) dishView
										.findViewById(R.id.tv_gd_order_details_user_dish_price);

								tvDishName.setText(product.pName);
								tvDishCount.setText("" + product.counts);
								// The line total is unit price times count; for example, price
								// 12.5 and count 2 give formatFloat(25.0).
								tvDishPrice.setText(SystemUtils
										.formatFloat(product.price
												* product.counts));

								llDishLayout.addView(dishView);
							}
						}
						holder.llDishLayout.addView(view);
					}
				}
			}
			// Example: three member orders where the third has no member. The loop adds two views,
			// the second still has its divider visible, and this step hides it.
			int childCount = holder.llDishLayout.getChildCount();
			if (childCount > 0) {
				holder.llDishLayout.getChildAt(childCount - 1)
						.findViewById(R.id.split_line).setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Maps a member's payStatus: -1 shows "货到付款" (cash on delivery) in blue, and any other value
	 * shows "已支付" (paid) in gray.
	 */
	private void setPayState(int state, TextView tv) {
		switch (state) {
		case -1:
			tv.setText("货到付款");
			tv.setTextColor(context.getResources()
					.getColor(R.color.blue_4badff));
			break;
		default:
			tv.setText("已支付");
			tv.setTextColor(context.getResources()
					.getColor(R.color.gray_888888));
			break;
		}
	}

	/**
	 * Caches only the shop-level views of a row.
	 */
	class HolderView {
		TextView tvShopName;
		RoundedImageView imgShopIcon;
		TextView tvTotalCount;
		TextView tvTotalPrice;
		LinearLayout llDishLayout;

	}

	/**
	 * Fades an image in only the first time its URI finishes loading; the static synchronized list
	 * of shown URIs is shared by every instance of this adapter.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load still animates.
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
