/*
 * Shows shop photos as image rows and passes a tap on an image to the IShopPhoto callback with
 * that row's ShopPhoto. The constructor appends eight entries with empty image paths to the list
 * it is given, so the count includes them. getView shows the default icon for an entry whose
 * imaginPath is empty and stores the ShopPhoto as the image view's tag, which the click listener
 * reads back.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.ShopPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShopPhotoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, not a copy; data() adds to it, so it must be non-null and accept adds.
     */
    List<ShopPhoto> pList = null;
    IShopPhoto iShopPhoto = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public ShopPhotoAdapter(Context mContext,List<ShopPhoto> pList,IShopPhoto iShopPhoto){
        this.mContext = mContext;
        this.pList = pList;
        data();
        this.iShopPhoto = iShopPhoto;
        // Shows the default shop icon while loading, for an empty URI and on failure; caches in
        // memory and on disk, decodes as RGB_565, which takes half the memory of ARGB_8888, scales
        // exactly to the target size and ignores EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_ico)
                .showImageForEmptyUri(R.drawable.default_shop_ico)
                .showImageOnFail(R.drawable.default_shop_ico).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(false).build();

    }
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return pList == null ? 0 : pList.size();
    }

    @Override
    public ShopPhoto getItem(int position) {
        return pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shop_photo, null);
            viewHolder.item_shop_photo_img = (ImageView) convertView.findViewById(R.id.item_shop_photo_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopPhoto photo = pList.get(position);
        // Only an exactly empty imaginPath takes this branch; a null path does not equal "" and
        // skips it.
        if("".equals(photo.imaginPath)){
            viewHolder.item_shop_photo_img.setImageResource(R.drawable.default_shop_ico);
        }
        // The listener reads the photo back from the tag when clicked, so a recycled view reports
        // the photo it currently shows and not the one it was created for.
        viewHolder.item_shop_photo_img.setTag(photo);
        viewHolder.item_shop_photo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iShopPhoto.OnItemClick((ShopPhoto)v.getTag());
            }
        });

        return convertView;
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. Its static list is
     * shared by every instance of this adapter and gains one entry per distinct URI.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        final static List<String> displayedImages = Collections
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

    /**
     * Appends eight ShopPhoto entries, each with an empty imaginPath and msg "1" through "8" in
     * order; each call adds eight more.
     */
    public void data(){
        ShopPhoto sp = new ShopPhoto();
        sp.imaginPath = "";
        sp.msg = "1";
        pList.add(sp);
        ShopPhoto sp1 = new ShopPhoto();
        sp1.imaginPath = "";
        sp1.msg = "2";
        pList.add(sp1);
        ShopPhoto sp2 = new ShopPhoto();
        sp2.imaginPath = "";
        sp2.msg = "3";
        pList.add(sp2);
        ShopPhoto sp3 = new ShopPhoto();
        sp3.imaginPath = "";
        sp3.msg = "4";
        pList.add(sp3);
        ShopPhoto sp4 = new ShopPhoto();
        sp4.imaginPath = "";
        sp4.msg = "5";
        pList.add(sp4);
        ShopPhoto sp5 = new ShopPhoto();
        sp5.imaginPath = "";
        sp5.msg = "6";
        pList.add(sp5);
        ShopPhoto sp6 = new ShopPhoto();
        sp6.imaginPath = "";
        sp6.msg = "7";
        pList.add(sp6);
        ShopPhoto sp7 = new ShopPhoto();
        sp7.imaginPath = "";
        sp7.msg = "8";
        pList.add(sp7);

    }

    class ViewHolder{
        public ImageView item_shop_photo_img;

    }

    /**
     * Receives the ShopPhoto of the tapped image; the click handler calls it without a null check,
     * so one must be given.
     */
    public interface IShopPhoto{
        void OnItemClick(ShopPhoto photo);
    }
}
