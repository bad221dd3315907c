/*
 * Previews a centre crop of the image file named by the "image-path" extra and writes it back over
 * that file on save. onCreate reads the aspect extras, using 1:1 for values of zero or below. It
 * ends at once with RESULT_CANCELED when the path is missing or the file cannot be decoded.
 * cropBitmap decodes a downsampled copy, cuts the largest centred area of that aspect and scales
 * it to at most MAX_SIZE px; save writes that bitmap as JPEG and returns the path.
 */
package com.dradevik.user.custom.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

/**
 * Crops the image at the "image-path" extra to the centred largest area of aspect
 * aspectX:aspectY (1:1 by default), scales it down to at most 200 px, and on 保存 overwrites the
 * file as JPEG and returns RESULT_OK with "image-path". 取消 returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
	/**
	 * Longest side of the result in pixels; smaller crops are not scaled up.
	 */
	private static final int MAX_SIZE = 200;

	private String mImagePath;
	private Bitmap mCroppedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImagePath = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		if (aspectX <= 0 || aspectY <= 0) {
			aspectX = aspectY = 1;
		}
		// Kept in a field because save writes this exact bitmap.
		mCroppedBitmap = mImagePath == null ? null : cropBitmap(mImagePath, aspectX, aspectY);
		if (mCroppedBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(mCroppedBitmap);
		// Height 0 with weight 1 gives the image all the space above the button row.
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button saveButton = new Button(this);
		saveButton.setText("保存");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		Button cancelButton = new Button(this);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Decodes with a power-of-two sample size that keeps the short side at least 2 * MAX_SIZE.
	 */
	private static Bitmap cropBitmap(String path, int aspectX, int aspectY) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// E.g. a 3000x2000 image: 2000/2 = 1000 passes (sample 2), 2000/4 = 500 passes (sample 4),
		// 2000/8 = 250 stops, so it decodes at 750x500.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE * 2) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		// A file that can't be decoded gives null, and onCreate then cancels.
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		// Starts from the full width and sets the height by the aspect, switching to the full
		// height when that is too tall; 750x500 at 1:1 gives a 500x500 crop.
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		// 500x500 gives scale 0.4 and a 200x200 result; taking the minimum with 1 keeps small
		// crops from growing.
		float scale = Math.min(1f, (float) MAX_SIZE / Math.max(cropWidth, cropHeight));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight, matrix, true);
		// createBitmap can return the source itself, which must then stay unrecycled.
		if (cropped != source) {
			source.recycle();
		}
		return cropped;
	}

	private void save() {
		try {
			// Overwrites the input file, so the caller reads the crop from the same path it sent.
			FileOutputStream out = new FileOutputStream(mImagePath);
			mCroppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("image-path", mImagePath);
		setResult(RESULT_OK, data);
		finish();
	}
}
