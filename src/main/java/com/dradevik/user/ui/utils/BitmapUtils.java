package com.dradevik.user.ui.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapUtils {

	/**
	 * The given image shows while loading, for an empty url and on failure; images are cached in
	 * memory and on disk.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
