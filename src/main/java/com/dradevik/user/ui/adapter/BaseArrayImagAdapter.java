/*
 * Adds asynchronous image loading to the array adapter. It uses the shared ImageLoader, display
 * options built from a placeholder, and a listener that fades each URI in only the first time it
 * appears. The constructor calls getDefaultImageResId while the subclass is still being
 * constructed, so implementations must not depend on their own fields. A result of zero or less
 * keeps default_shop_ico as the placeholder.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseArrayImagAdapter<T> extends BaseArrayAdapter<T> {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private int mDefatultImageId = R.drawable.default_shop_ico;
	protected DisplayImageOptions options;
	
	public BaseArrayImagAdapter(Context mContext, ArrayList<T> mArrayList) {
		super(mContext, mArrayList); 
		if(getDefaultImageResId() > 0){
			this.mDefatultImageId = getDefaultImageResId();
		}
		
		options = BitmapUtils
				.getDefaultDisplayImageOptions(mDefatultImageId);
	}
	
	public abstract int getDefaultImageResId();
	
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		
		/**
		 * Static, so every listener in every adapter shares one record of shown URIs for the life
		 * of the process; the synchronized wrapper locks each add and contains call.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// 是否第一次显示
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 图片淡入效果
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
