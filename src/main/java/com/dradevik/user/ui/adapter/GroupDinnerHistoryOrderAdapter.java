/*
 * Shows a user's group-dinner purchase history as list rows, one per GroupDinnerOrderBean. getView
 * reuses row views through HolderView. It fills the order id, the total amount and a submit time,
 * which is rewritten as today or yesterday when it falls on the current or previous day of the
 * current month. It then fills up to three shop slots from the order's detail list. Shop icons
 * load through the shared ImageLoader singleton, and AnimateFirstDisplayListener fades each image
 * URI in only on its first completed load; tapping a row starts
 * GroupDinnerHistoryOrderDetailsActivity for that order's batch id.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dradevik.user.ui.activity.GroupDinnerHistoryOrderDetailsActivity;
import com.dradevik.user.ui.bean.GroupDinnerOrderBean;
import com.dradevik.user.ui.bean.GroupDinnerOrderDetail;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 拼饭购买历史订单数据Adapter
 * 
 */
public class GroupDinnerHistoryOrderAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to start the details activity from a row click.
	 */
	private Context context;
	/**
	 * Backing list. A null list passed to the constructor is replaced by an empty one, so getCount
	 * never sees null. A non-null list is stored as given, so the caller's later changes show
	 * after notifyDataSetChanged.
	 */
	private List<GroupDinnerOrderBean> datas;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Parses batch.submit_date; if the stored text does not match this pattern, parse throws and
	 * the time cell is left empty.
	 */
	private SimpleDateFormat df;

	public GroupDinnerHistoryOrderAdapter(Context context,
			List<GroupDinnerOrderBean> datas) {
		this.context = context;
		if (datas == null) {
			this.datas = new ArrayList<GroupDinnerOrderBean>();
		} else
			this.datas = datas;
		df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
		// Display options with the default shop icon, used for every shop image this adapter
		// loads.
		options = BitmapUtils
				.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GroupDinnerOrderBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated only when no recycled view is given; otherwise the HolderView stored in
	 * the view's tag is reused, so the findViewById lookups run once per row view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_g_dinner_order_history_view, null);
			holder = new HolderView();
			holder.llRoot = (LinearLayout) convertView
					.findViewById(R.id.ll_groupdinner_order_root);
			holder.llShopOne = (LinearLayout) convertView
					.findViewById(R.id.ll_groupdinner_order_layout1);
			holder.llShopTwo = (LinearLayout) convertView
					.findViewById(R.id.ll_groupdinner_order_layout2);
			holder.llShopThree = (LinearLayout) convertView
					.findViewById(R.id.ll_groupdinner_order_layout3);
			holder.tvOrderId = (TextView) convertView
					.findViewById(R.id.tv_groupdinner_order_id);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.tv_groupdinner_order_total_price);
			holder.tvOrderData = (TextView) convertView
					.findViewById(R.id.tv_groupdinner_order_time);

			holder.shopNameOne = (TextView) convertView
					.findViewById(R.id.tv_groupdinner_order_shop_name1);
			holder.shopNameTwo = (TextView) convertView
					.findViewById(R.id.tv_groupdinner_order_shop_name2);
			holder.shopNameThree = (TextView) convertView
					.findViewById(R.id.tv_groupdinner_order_shop_name3);
			holder.shopIconOne = (RoundedImageView) convertView
					.findViewById(R.id.img_groupdinner_order_shop_icon1);
			holder.shopIconTwo = (RoundedImageView) convertView
					.findViewById(R.id.img_groupdinner_order_shop_icon2);
			holder.shopIconThree = (RoundedImageView) convertView
					.findViewById(R.id.img_groupdinner_order_shop_icon3);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// Final so the click listener below captures the order bound at this moment, not whatever
		// the recycled row shows later.
		final GroupDinnerOrderBean bean = getItem(position);

		// Rows are filled only when the order has both a batch and a detail list.
		if (bean.batch != null) {
			List<GroupDinnerOrderDetail> orderDetails = bean.ownerOrderDetail;
			if (orderDetails != null) {
				holder.tvOrderId.setText("" + bean.batch.id);
				holder.totalPrice.setText(SystemUtils
						.formatFloat(bean.batch.all_orders_amount));

				// Stays empty if submit_date cannot be parsed, so the time cell is set to empty
				// text.
				String orderTime = "";
				try {
					Date mCurDate = new Date(System.currentTimeMillis());

					Date mOrderData = df.parse(bean.batch.submit_date);
					// Worked example: today is the 12th and the order's day is the 11th of the
					// same month and year, so day is 1 and the text becomes "昨天 " plus the time
					// part. A day of 0 uses "今天 " the same way; any other value shows the full
					// submit_date.
					int day = mCurDate.getDate() - mOrderData.getDate();
					// getDate() is only the day of the month, so another month
					// never counts as today or yesterday
					if (mCurDate.getYear() != mOrderData.getYear()
							|| mCurDate.getMonth() != mOrderData.getMonth()) {
						day = -1;
					}
					if (day == 0) {
						orderTime += "今天 ";
						// split(" ")[1] takes the time of day that follows the date in the
						// "yyyy-MM-dd hh:mm:ss" text.
						orderTime += bean.batch.submit_date.split(" ")[1];
					} else if (day == 1) {
						orderTime += "昨天 ";
						orderTime += bean.batch.submit_date.split(" ")[1];
					} else {
						orderTime += bean.batch.submit_date;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				holder.tvOrderData.setText(orderTime);

				if (orderDetails != null) {
					int size = orderDetails.size();
					// Sets which of the three shop slots are visible from the detail count. The
					// checks below read those visibilities back, so visible slot n is filled from
					// orderDetails.get(n - 1).
					switch (size) {
					case 0:
						holder.llShopOne.setVisibility(View.GONE);
						holder.llShopTwo.setVisibility(View.GONE);
						holder.llShopThree.setVisibility(View.GONE);
						break;
					case 1:
						holder.llShopOne.setVisibility(View.VISIBLE);
						holder.llShopTwo.setVisibility(View.GONE);
						holder.llShopThree.setVisibility(View.GONE);
						break;
					case 2:
						holder.llShopOne.setVisibility(View.VISIBLE);
						holder.llShopTwo.setVisibility(View.VISIBLE);
						holder.llShopThree.setVisibility(View.GONE);
						break;
					case 3:
						holder.llShopOne.setVisibility(View.VISIBLE);
						holder.llShopTwo.setVisibility(View.VISIBLE);
						holder.llShopThree.setVisibility(View.VISIBLE);
						break;
					}
					if (holder.llShopOne.getVisibility() == View.VISIBLE) {
						GroupDinnerOrderDetail detailOne = orderDetails.get(0);
						// An empty pic_url skips loading and shows the default shop icon.
						if (!SystemUtils.isEmpty(detailOne.pic_url)) {
							imageLoader.displayImage(detailOne.pic_url,
									holder.shopIconOne, options,
									animateFirstListener);
						} else {
							// Cancelling any pending load for this recycled view keeps an earlier
							// row's image from landing on top of the default icon.
							imageLoader.cancelDisplayTask(holder.shopIconOne);
							holder.shopIconOne
									.setImageResource(R.drawable.default_shop_ico);
						}
						holder.shopNameOne.setText(detailOne.shop_name);
					}
					if (holder.llShopTwo.getVisibility() == View.VISIBLE) {
						GroupDinnerOrderDetail detailTwo = orderDetails.get(1);
						if (!SystemUtils.isEmpty(detailTwo.pic_url)) {
							imageLoader.displayImage(detailTwo.pic_url,
									holder.shopIconTwo, options,
									animateFirstListener);
						} else {
							imageLoader.cancelDisplayTask(holder.shopIconTwo);
							holder.shopIconTwo
									.setImageResource(R.drawable.default_shop_ico);
						}
						holder.shopNameTwo.setText(detailTwo.shop_name);
					}
					if (holder.llShopThree.getVisibility() == View.VISIBLE) {
						GroupDinnerOrderDetail detailThree = orderDetails
								.get(2);
						if (!SystemUtils.isEmpty(detailThree.pic_url)) {
							imageLoader.displayImage(detailThree.pic_url,
									holder.shopIconThree, options,
									animateFirstListener);
						} else {
							imageLoader.cancelDisplayTask(holder.shopIconThree);
							holder.shopIconThree
									.setImageResource(R.drawable.default_shop_ico);
						}
						holder.shopNameThree.setText(detailThree.shop_name);
					}

					// Set on every bind because the row view is reused for other orders.
					holder.llRoot.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									GroupDinnerHistoryOrderDetailsActivity.class);
							// The order is identified to the details screen only by its batch id
							// under the "rrbid" key, plus the ACTIVITY_FROM value 1.
							intent.putExtra("rrbid", bean.batch.id);
							intent.putExtra("ACTIVITY_FROM", 1);
							context.startActivity(intent);
						}
					});
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's views in the row's tag; each field matches an id looked up in getView.
	 */
	class HolderView {
		LinearLayout llRoot;
		LinearLayout llShopOne;
		LinearLayout llShopTwo;
		LinearLayout llShopThree;
		RoundedImageView shopIconOne;
		RoundedImageView shopIconTwo;
		RoundedImageView shopIconThree;
		TextView shopNameOne;
		TextView shopNameTwo;
		TextView shopNameThree;
		TextView tvOrderId;
		TextView totalPrice;
		TextView tvOrderData;
	}

	/**
	 * Fades in a loaded image only the first time its URI completes; later binds of the same URI,
	 * such as when scrolling back, show it without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of already shown URIs is shared by every instance of this adapter;
		 * the synchronizedList wrapper makes each single call on it synchronized.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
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
