/*
 * Lets the user pick one of eight built-in portrait icons or take a new photo, then hands the
 * choice back. Selection state lives in nativePicObjs, which pairs each overlay view with a
 * 1-based index and a selected flag. setAllOverlayViewFlag keeps at most one of those flags set.
 * The save button returns either the photo path or the selected index, with result code
 * RES_BACK_CODE. The other button starts a camera-then-crop chain through onActivityResult, and
 * the finished image path is broadcast before the activity ends.
 */
package com.dradevik.user.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradevik.user.custom.crop.CropImage;
import com.dradevik.user.custom.crop.InternalStorageContentProvider;
import com.dradevik.user.custom.crop.Util;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.view.MoreImageOverlayView;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyIconSelectActivity extends BaseGroupDinnerActivity
		implements
			View.OnClickListener,
			MoreImageOverlayView.OnMoreImageOverlayViewListener {
	/**
	 * Result code passed to setResult by onBack, so the caller receives 10000 here rather than
	 * RESULT_OK.
	 */
	public static final int RES_BACK_CODE = 10000;
	/**
	 * onBack puts exactly one of these two extras into its result intent: the path when a photo
	 * was cropped, otherwise the index.
	 */
	public static final String RESULT_BACK_ICON_PATH = "group_buy_icon_path";
	public static final String RESULT_BACK_ICON_INDEX = "group_buy_icon_index";

	public int pageTag = 0;
	/**
	 * Empty until a crop finishes; onBack checks whether it is empty to choose between returning
	 * the path and returning a built-in index.
	 */
	public String iconPath;
	private Button btnSaveIcon;
	private Button btnOtherIcon;
	private MoreImageOverlayView overlayViewOne;
	private MoreImageOverlayView overlayViewTwo;
	private MoreImageOverlayView overlayViewThree;
	private MoreImageOverlayView overlayViewFour;
	private MoreImageOverlayView overlayViewFive;
	private MoreImageOverlayView overlayViewSix;
	private MoreImageOverlayView overlayViewSeven;
	private MoreImageOverlayView overlayViewEight;

	/**
	 * Pairs an overlay view with its 1-based position, so the index onBack returns follows the
	 * order of binding in initView: overlayViewOne is 1 and overlayViewEight is 8.
	 */
	class HolderObject {
		MoreImageOverlayView view;
		boolean isSelected;
		int index;
	}

	private List<HolderObject> nativePicObjs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_select_icon);
		// setupView must run before initView, because initView copies the overlay fields into the
		// holder list and would otherwise store nulls.
		setupView();
		initView();
		addListener();

	}

	private void setupView() {
		iconPath = "";
		btnSaveIcon = (Button) find(R.id.btn_groupbuy_icon_save);
		btnOtherIcon = (Button) find(R.id.btn_groupbuy_icon_other);
		overlayViewOne = (MoreImageOverlayView) find(R.id.overlay_icon_one);
		overlayViewTwo = (MoreImageOverlayView) find(R.id.overlay_icon_two);
		overlayViewThree = (MoreImageOverlayView) find(R.id.overlay_icon_three);
		overlayViewFour = (MoreImageOverlayView) find(R.id.overlay_icon_four);
		overlayViewFive = (MoreImageOverlayView) find(R.id.overlay_icon_five);
		overlayViewSix = (MoreImageOverlayView) find(R.id.overlay_icon_six);
		overlayViewSeven = (MoreImageOverlayView) find(R.id.overlay_icon_seven);
		overlayViewEight = (MoreImageOverlayView) find(R.id.overlay_icon_eight);

		overlayViewOne.setOverlayResource(R.drawable.portait_02);
		overlayViewTwo.setOverlayResource(R.drawable.portait_03);
		overlayViewThree.setOverlayResource(R.drawable.portait_04);
		overlayViewFour.setOverlayResource(R.drawable.portait_05);
		overlayViewFive.setOverlayResource(R.drawable.portait_06);
		overlayViewSix.setOverlayResource(R.drawable.portait_07);
		overlayViewSeven.setOverlayResource(R.drawable.portait_08);
		overlayViewEight.setOverlayResource(R.drawable.portait_09);

		// Cells are square, each a third of the width left after 100dp is set aside; a 1080px
		// display at density 3 gives (1080 - 300) / 3 = 260px per side.
		int width = SystemUtils.getDisplayWidth();
		int dip = SystemUtils.dip2px(this, 100); // 100dp
		int realWidth = (width - dip);
		// 构建3个列坐标的布局大小
		realWidth = realWidth / 3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realWidth, realWidth);
		// Views given tempLp carry a 15dp right margin, while Two, Five and Eight get lp with no
		// margin, so every third view in this sequence sits flush; one params object is shared by
		// several views.
		LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(realWidth, realWidth);
		tempLp.rightMargin = SystemUtils.dip2px(this, 15);

		btnOtherIcon.setLayoutParams(tempLp);
		overlayViewOne.setLayoutParams(tempLp);
		overlayViewTwo.setLayoutParams(lp);
		overlayViewThree.setLayoutParams(tempLp);
		overlayViewFour.setLayoutParams(tempLp);
		overlayViewFive.setLayoutParams(lp);
		overlayViewSix.setLayoutParams(tempLp);
		overlayViewSeven.setLayoutParams(tempLp);
		overlayViewEight.setLayoutParams(lp);

	}

	private void initView() {
		// Builds the list in view order; setAllOverlayViewFlag reads positions 0 to 7 directly, so
		// all eight entries must be present.
		nativePicObjs = new ArrayList<HolderObject>(8);
		HolderObject obj = null;
		for (int i = 1; i <= 8; i++) {
			obj = new HolderObject();
			obj.index = i;
			obj.isSelected = false;
			switch (i) {
				case 1 :
					obj.view = overlayViewOne;
					nativePicObjs.add(obj);
					break;
				case 2 :
					obj.view = overlayViewTwo;
					nativePicObjs.add(obj);
					break;
				case 3 :
					obj.view = overlayViewThree;
					nativePicObjs.add(obj);
					break;
				case 4 :
					obj.view = overlayViewFour;
					nativePicObjs.add(obj);
					break;
				case 5 :
					obj.view = overlayViewFive;
					nativePicObjs.add(obj);
					break;
				case 6 :
					obj.view = overlayViewSix;
					nativePicObjs.add(obj);
					break;
				case 7 :
					obj.view = overlayViewSeven;
					nativePicObjs.add(obj);
					break;
				case 8 :
					obj.view = overlayViewEight;
					nativePicObjs.add(obj);
					break;
			}
		}
	}

	private void addListener() {
		btnSaveIcon.setOnClickListener(this);
		btnOtherIcon.setOnClickListener(this);
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_groupbuy_icon_save :
				onBack();
				break;
			case R.id.btn_groupbuy_icon_other :
				// Passing null matches no view, so every icon flag is hidden and no built-in icon
				// stays marked while a photo is being taken.
				setAllOverlayViewFlag(null);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 判断是否有SDCARD
				Uri mImageCaptureUri = null;
				try {
					String state = Environment.getExternalStorageState();
					// The camera writes to a temp file on external storage when it is mounted,
					// otherwise to the internal content provider URI; request code 200 routes the
					// outcome back to onActivityResult.
					if (Environment.MEDIA_MOUNTED.equals(state)) {
						mImageCaptureUri = Uri.fromFile(Util
								.getFileTempPath(this));
					} else {
						mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 200);
				} catch (ActivityNotFoundException e) {
					// When no camera app exists, the error is only logged and the screen stays as
					// it was.
					DLog.d("cannot take picture", e);
				}
				break;
		}
	}

	private void onBack() {
		Intent intent = new Intent();
		// An empty path means no crop finished, so the first selected holder's index is returned,
		// or -1 when none is selected; for example, tapping the fourth icon and then saving yields
		// 4.
		if (SystemUtils.isEmpty(iconPath)) {
			int iconIndex = -1;
			for (HolderObject obj : nativePicObjs) {
				if (obj.isSelected) {
					iconIndex = obj.index;
					break;
				}
			}
			intent.putExtra(RESULT_BACK_ICON_INDEX, iconIndex);
		} else {
			intent.putExtra(RESULT_BACK_ICON_PATH, iconPath);
		}
		setResult(RES_BACK_CODE, intent);
		this.finish();
	}

	@Override
	public void onOverlayViewCallback(View v) {
		// Called when an overlay view is tapped; the tapped view becomes the only one flagged.
		setAllOverlayViewFlag(v);
	}

	private void setAllOverlayViewFlag(View v) {

		HolderObject obj = null;
		// Compares views by identity across all eight holders, showing the flag on the one
		// matching v and hiding it on the rest.
		for (int i = 0; i < 8; i++) {
			obj = nativePicObjs.get(i);
			if (obj.view == v) {
				obj.isSelected = true;
				obj.view.setShowSelectFlag();
				nativePicObjs.set(i, obj);
			} else {
				obj.isSelected = false;
				obj.view.setHideSelectFlag();
			}
		}

	}

	private void startCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		// The crop reads the same temp file the camera wrote to, with a 2:2 aspect and no scaling,
		// and its outcome returns as request 202.
		String path = Util.getFileTempPath(this).getPath();
		DLog.i(" path -------> " + path);
		intent.putExtra("image-path", path);
		intent.putExtra("scale", false);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		startActivityForResult(intent, 202);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.d(" 没有返回来......" + requestCode + " resultCode  "+resultCode);
		switch (requestCode) {
			case 200 :
				DLog.d(" REQUEST_CODE_TAKE_PICTURE.... 拍照完成");
				// Only a successful capture moves on to cropping; a cancelled camera leaves this
				// screen open.
				if (resultCode == RESULT_OK) {
					startCropImage();
				}
				break;
			case 202:
				DLog.d(" REQUEST_CODE_CROP_IMAGE.... 确定照片 ");
				// 取得裁剪后的图片
				if(data != null){
					// The returned path only signals success; iconPath is then overwritten with
					// the temp file path.
					iconPath = data.getStringExtra("image-path");
					if(iconPath != null){
						iconPath = Util.getFileTempPath(this).getPath();
						DLog.d("iconPath  == "+iconPath);
						Intent mIntent = new Intent(); 
						// The image path reaches other components through this broadcast, and the
						// activity finishes without setResult, so this route never passes through
						// onBack.
						mIntent.setAction("com.dradevik.product.chage.action");  //设置Action  
						mIntent.putExtra("imagePath", iconPath);
						sendBroadcast(mIntent); //广播意图    
						this.finish();
						break;
					}
				}
				// When the crop gives no data or no path, the method returns here and
				// super.onActivityResult is not called.
				return ;
			default :
				DLog.d(" 没有数据......  ");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
