package com.dradevik.user.ui;

import android.app.Application;

import com.dradevik.user.custom.udid.OpenUDID_manager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what every screen relies on: the image loader and the device id.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		OpenUDID_manager.sync(this);
	}
}
