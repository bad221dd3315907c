package com.dradevik.user.custom.crop;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Util {
	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * The one temp photo file shared by the camera, the gallery copy and the crop screen: in the
	 * app's external files dir when external storage is mounted, otherwise in its cache dir.
	 */
	public static File getFileTempPath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, TEMP_PHOTO_FILE_NAME);
	}
}
