/*
 * Shows shop photos as swipeable pages, with a ViewPager whose ShopPhotoPagerAdapter is created in
 * init.
 */
package com.dradevik.user.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.ShopPhotoPagerAdapter;

public class ShopPhotoInfoActivity extends BaseActivity {

	private Context context;
	private ViewPager mViewPager;
	private ShopPhotoPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_photo_info);
		context = this;
		init();
	}

	public void init() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets this activity and null as its arguments.
		mAdapter = new ShopPhotoPagerAdapter(this, null);
		mViewPager.setAdapter(mAdapter);
	}
}
