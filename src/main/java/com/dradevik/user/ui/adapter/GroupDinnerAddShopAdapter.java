/*
 * Shows shops from which the user picks at most three; each row shows an icon, name, on-time
 * ratio, minimum order price, monthly sales, activity text and flag icons. The selection lives in
 * selectedShop, a map keyed by the shop id as a string, held by reference and replaceable through
 * updataAdapter. Each row's select button toggles membership and hands the whole map to an
 * OnSelectedShopListener after every click, while tapping the row body opens
 * ShopDetailsAndCommentActivity for that shop. Icons load through the Universal Image Loader and
 * fade in the first time each URL is shown.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupDinnerAddShopAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A single listener serves every icon load, so the fade-in record spans all rows.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Pixel widths of the flag icons, converted from dp once in the constructor and summed in
     * getView to pad the name.
     */
    private int itemRightNewLength = 0;
    private int itemRightPayLength = 0;
    private int itemRightRedLength = 0;
    private Context mContext;
    private OnSelectedShopListener mListener;
    private DisplayImageOptions options;
    private List<Shop> shops;
    /**
     * The caller's map is changed in place, so the caller sees each selection without copying it
     * back.
     */
    public Map<String, Shop> selectedShop;

    /**
     * Gets the same selectedShop map after every select-button click, including clicks that change
     * nothing.
     */
    public interface OnSelectedShopListener {
        void onSelectedCallback(Map<String, Shop> map);
    }

    class HolderView {
        ImageButton cbSelected;
        ImageView imgFlagDiscount;
        ImageView imgFlagIndemnity;
        ImageView imgFlagNew;
        ImageView imgFlagPay;
        ImageView imgFlagRed;
        RoundedImageView imgIcon;
        RelativeLayout rlLayout;
        TextView tvMonthSales;
        TextView tvName;
        TextView tvNotice;
        TextView tvOnTime;
        TextView tvSendPrice;

        HolderView() {
        }
    }

    /**
     * Fades an icon in only on the first successful load of its URL. The list is static and
     * synchronized, so the record is shared by every adapter instance and loading thread for the
     * life of the process, and later loads of the same URL appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        AnimateFirstDisplayListener() {
        }

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes null and is neither animated nor recorded, so a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public GroupDinnerAddShopAdapter(Context mContext, List<Shop> shops, Map<String, Shop> selectedShop) {
        this.mContext = mContext;
        this.shops = shops;
        this.selectedShop = selectedShop;
        // Loading, empty-URI and failure cases all show the same default shop icon; images are
        // cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_shop_ico).showImageForEmptyUri(R.drawable.default_shop_ico).showImageOnFail(R.drawable.default_shop_ico).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(false).build();
        this.itemRightRedLength = SystemUtils.dip2px(this.mContext, 35.0f);
        this.itemRightNewLength = SystemUtils.dip2px(this.mContext, 26.0f);
        this.itemRightPayLength = SystemUtils.dip2px(this.mContext, 16.0f);
    }

    /**
     * Replaces both the list and the selection map and redraws; the new map is the one later
     * handed to the listener.
     */
    public void updataAdapter(List<Shop> shops, Map<String, Shop> selectedShop) {
        this.shops = shops;
        this.selectedShop = selectedShop;
        notifyDataSetChanged();
    }

    public void setOnSelectedShopListener(OnSelectedShopListener mListener) {
        this.mListener = mListener;
    }

    public int getCount() {
        return this.shops.size();
    }

    public Shop getItem(int position) {
        return this.shops.get(position);
    }

    /**
     * Returns the index of the first element equal to this shop, which is the position itself
     * unless an earlier element is equal.
     */
    public long getItemId(int position) {
        return (long) this.shops.indexOf(getItem(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row builds a holder; the tag read below then serves new and recycled rows
        // alike.
        if (convertView == null) {
            final HolderView holder = new HolderView();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_group_dinner_add_shop_view, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_shop_name_id);
            holder.tvOnTime = (TextView) convertView.findViewById(R.id.item_shop_dis_view_id);
            holder.tvSendPrice = (TextView) convertView.findViewById(R.id.item_shop_time_view_id);
            holder.tvMonthSales = (TextView) convertView.findViewById(R.id.tv_sales_number);
            holder.tvNotice = (TextView) convertView.findViewById(R.id.tv_activity_desc);
            holder.cbSelected = (ImageButton) convertView.findViewById(R.id.cb_shop_item_select);
            holder.imgIcon = (RoundedImageView) convertView.findViewById(R.id.shop_ico_id);
            holder.imgFlagRed = (ImageView) convertView.findViewById(R.id.image_shop_ico_red);
            holder.imgFlagNew = (ImageView) convertView.findViewById(R.id.image_shop_ico_new);
            holder.imgFlagPay = (ImageView) convertView.findViewById(R.id.image_shop_ico_pay);
            holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.body_layout_id);
            convertView.setTag(holder);
        }
        HolderView holder = (HolderView) convertView.getTag();
        final Shop shop = getItem(position);
        this.imageLoader.displayImage(shop.imagePath, holder.imgIcon, this.options, this.animateFirstListener);
        // ontimeRatio is a fraction scaled to a percentage; for example, 0.95 becomes 95 before
        // formatting and gets a "%" suffix.
        holder.tvOnTime.setText("准时率 " + SystemUtils.formatToMoney(MenuUtils.priceFormat(100.0f * shop.ontimeRatio)) + "%");
        holder.tvSendPrice.setText("起送价¥ " + SystemUtils.formatToMoney(Double.valueOf(shop.minPice)));
        holder.tvMonthSales.setText("月售 " + shop.monthSales);
        TextView textView = holder.tvNotice;
        // A description that SystemUtils.isEmpty reports as empty is shown as a single space.
        StringBuilder append = new StringBuilder().append(SystemUtils.isEmpty(shop.activityDesc) ? " " : shop.activityDesc);
        textView.setText(append.toString());
        holder.imgFlagRed.setVisibility(shop.rebate_support == 1 ? View.VISIBLE : View.GONE);
        holder.imgFlagNew.setVisibility(shop.isNew == 1 ? View.VISIBLE : View.GONE);
        // The pay flag shows for any payment value other than 0, while the other two flags need
        // exactly 1.
        holder.imgFlagPay.setVisibility(shop.payment == 0 ? View.GONE : View.VISIBLE);
        // Reserve space on the right of the name for the visible flag icons
        int rightLength = 0;
        // For example, with the pay and red flags visible the name gets the pixels for 16 dp plus
        // 35 dp as right padding, so its text stops before the icons; with no flags the padding is
        // 0.
        if (holder.imgFlagPay.getVisibility() == View.VISIBLE) {
            rightLength = 0 + this.itemRightPayLength;
        }
        if (holder.imgFlagNew.getVisibility() == View.VISIBLE) {
            rightLength += this.itemRightNewLength;
        }
        if (holder.imgFlagRed.getVisibility() == View.VISIBLE) {
            rightLength += this.itemRightRedLength;
        }
        holder.tvName.setPadding(0, 0, rightLength, 0);
        holder.tvName.setText(shop.sName);
        // Set again on every bind so a recycled row opens the shop it now shows; passing the Shop
        // through putExtra requires it to be Serializable or Parcelable.
        holder.rlLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GroupDinnerAddShopAdapter.this.mContext, ShopDetailsAndCommentActivity.class);
                intent.putExtra("is_into_comment", false);
                intent.putExtra("current_shop", shop);
                GroupDinnerAddShopAdapter.this.mContext.startActivity(intent);
            }
        });
        // Tag 1 marks a selected shop, tag 0 an unselected one
        if (this.selectedShop.get(new StringBuilder(String.valueOf(shop.sId)).toString()) != null) {
            holder.cbSelected.setTag(Integer.valueOf(1));
            holder.cbSelected.setImageResource(R.drawable.btn_select_pressed);
        } else {
            holder.cbSelected.setTag(Integer.valueOf(0));
            holder.cbSelected.setImageResource(R.drawable.btn_select_normal);
        }
        holder.cbSelected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggling reads the tag, not the map, so it depends on the tag set during this
                // bind.
                switch (((Integer) v.getTag()).intValue()) {
                    case 0:
                        // At most three shops can be selected
                        if (GroupDinnerAddShopAdapter.this.selectedShop.size() < 3) {
                            holder.cbSelected.setTag(Integer.valueOf(1));
                            holder.cbSelected.setImageResource(R.drawable.btn_select_pressed);
                            GroupDinnerAddShopAdapter.this.selectedShop.put(new StringBuilder(String.valueOf(shop.sId)).toString(), shop);
                            break;
                        }
                        break;
                    case 1:
                        holder.cbSelected.setTag(Integer.valueOf(0));
                        holder.cbSelected.setImageResource(R.drawable.btn_select_normal);
                        // Removal is checked with containsKey, so deselecting a shop missing from
                        // the current map, for example after updataAdapter swapped maps, only
                        // resets the button.
                        if (GroupDinnerAddShopAdapter.this.selectedShop.containsKey(new StringBuilder(String.valueOf(shop.sId)).toString())) {
                            GroupDinnerAddShopAdapter.this.selectedShop.remove(new StringBuilder(String.valueOf(shop.sId)).toString());
                            break;
                        }
                        break;
                }
                if (GroupDinnerAddShopAdapter.this.mListener != null) {
                    GroupDinnerAddShopAdapter.this.mListener.onSelectedCallback(GroupDinnerAddShopAdapter.this.selectedShop);
                }
            }
        });
        return convertView;
    }
}
