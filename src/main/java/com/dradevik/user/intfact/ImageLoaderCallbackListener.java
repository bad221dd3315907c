/*
 * Single-method callback that hands a Bitmap to its implementer.
 */
package com.dradevik.user.intfact;

import android.graphics.Bitmap;

public interface ImageLoaderCallbackListener {
	public abstract void onImageLoaderCallbackListener(Bitmap mBitmap);
}
