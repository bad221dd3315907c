/*
 * Shows a shop's photos in a grid backed by pList through ShopPhotoAdapter. Tapping a photo opens
 * ShopPhotoInfoActivity and shows a toast with that photo's msg, and the back button closes the
 * screen.
 */
package com.dradevik.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.ShopPhotoAdapter;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopPhoto;
import com.dradevik.user.ui.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class ShopPhotoActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	ShopPhotoAdapter shopPhotoAdapter;
	private GridView shop_photo_grid;
	private ImageButton shop_photo_btn_back;

	private Shop mShop = null;
	List<ShopPhoto> pList = new ArrayList<ShopPhoto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_photo);
		context = this;
		// init runs before the shop extra is read, so the grid and back button are wired whether
		// or not the extra is present.
		init();

		mShop = (Shop) getIntent().getSerializableExtra("current_shop");

		if (mShop == null) {
			DLog.d("数据异常");
		}
	}

	public void init() {
		shop_photo_btn_back = (ImageButton) this
				.findViewById(R.id.shop_photo_btn_back);
		shop_photo_grid = (GridView) this.findViewById(R.id.shop_photo_grid);
		// The adapter is given pList itself, so the grid shows whatever that list holds.
		shopPhotoAdapter = new ShopPhotoAdapter(context,pList, new ShopPhotoAdapter.IShopPhoto() {
			@Override
			public void OnItemClick(ShopPhoto photo) {
				// The intent carries no extras, so the opened screen is not told which photo was
				// tapped.
				Intent intent = new Intent();
				intent.setClass(ShopPhotoActivity.this,
						ShopPhotoInfoActivity.class);
				startActivity(intent);
				Toast.makeText(context, "photo"+photo.msg, 200).show();
			}
		});
		shop_photo_grid.setAdapter(shopPhotoAdapter);
		shop_photo_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_photo_btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

}
