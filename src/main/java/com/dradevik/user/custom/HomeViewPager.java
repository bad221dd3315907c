/*
 * A ViewPager subclass with just the two usual constructors, so layouts can name it; it adds no
 * behaviour of its own.
 */
package com.dradevik.user.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager of the home list header.
 */
public class HomeViewPager extends ViewPager {

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
