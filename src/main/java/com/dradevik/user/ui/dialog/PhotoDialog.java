/*
 * Offers a choice between taking a camera photo and picking an image from the gallery, then closes
 * itself. Both actions start an activity for result on the Activity the dialog was built with, so
 * the context must be an Activity. That Activity's onActivityResult receives request code 2 for
 * the camera and REQUEST_CODE_GALLERY for the gallery. The cancel view only closes the dialog.
 */
package com.dradevik.user.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dradevik.user.custom.crop.InternalStorageContentProvider;
import com.dradevik.user.custom.crop.Util;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.DLog;

public class PhotoDialog extends BaseDialog implements android.view.View.OnClickListener {
	public static final int REQUESTCODE_FOR_MAIN = 12289;
	public static final int REQUEST_CODE_GALLERY = 0x1;
	private View photoView;
	private View photoFileView;
	private Activity activity;

	public PhotoDialog(Context context) {
		super(context);
		activity = (Activity) context;
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.mroe_setting_user_image_windows);
		photoView = findViewById(R.id.photo_id);
		photoFileView = findViewById(R.id.photo_file_id);
		findViewById(R.id.cancel_id).setOnClickListener(this);

		photoView.setOnClickListener(this);
		photoFileView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_id:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			try {
				// 有外部存储时写入临时文件，否则使用内部存储
				 String state = Environment.getExternalStorageState();  
				 Uri mImageCaptureUri = null;
			        // The camera output goes to a temporary file when external storage is mounted;
			        // otherwise it goes to the internal storage provider's content URI.
			        if (Environment.MEDIA_MOUNTED.equals(state)) {  
			        	mImageCaptureUri = Uri.fromFile(Util.getFileTempPath(activity));
			        } else {  
			        	mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;  
			        }  
				
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				intent.putExtra("return-data", true);
				// The camera request code is the literal 2, not one of the class constants.
				activity.startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {

				DLog.d("cannot take picture", e);
			}

			break;
		case R.id.photo_file_id:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			activity.startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
			dismiss();
			break;
		}
		// This runs after every branch, including the cancel view, which has no case of its own.
		dismiss();
	}
}
