/*
 * Builds a new ImageView for each page and has the shared ImageLoader fill it from that photo's
 * imaginPath, with default_shop_ico as the loading, empty and failure image. The view is both the
 * page and its key, and it leaves the container when the pager drops it.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.ShopPhoto;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One shop photo per page; no pages when the list is null.
 */
public class ShopPhotoPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ShopPhoto> mPhotos;

	public ShopPhotoPagerAdapter(Context context, List<ShopPhoto> photos) {
		this.mContext = context;
		this.mPhotos = photos;
	}

	@Override
	public int getCount() {
		// With a null list there are no pages, so instantiateItem never indexes it.
		return mPhotos == null ? 0 : mPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// The view is added and returned right away; the loader sets its image once the image is
		// ready.
		ImageLoader.getInstance().displayImage(mPhotos.get(position).imaginPath, imageView,
				BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
