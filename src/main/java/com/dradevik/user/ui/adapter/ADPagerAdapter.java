/*
 * Serves a caller-owned list of ready-made views, adding each to the container when a page is
 * built and removing it when the pager drops it. getItemPosition makes every page rebuild after a
 * data change.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the home banner: one given view per page.
 */
public class ADPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<View> mViews;

	public ADPagerAdapter(Context context, ArrayList<View> views) {
		this.mContext = context;
		this.mViews = views;
	}

	/**
	 * The new list is shown only once the caller calls notifyDataSetChanged.
	 */
	public void setViewsData(ArrayList<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself is the page's key, matching what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** New views after setViewsData replace the pages already shown. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
