package com.dradevik.user.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * Activity whose @ViewInject fields are filled, and their listeners bound, as soon as the
 * content view is set.
 */
public class AnnotationActivity extends Activity {

	public enum Method {
		Click, LongClick, ItemClick, itemLongClick
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		BaseFragment.initInjectedView(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		BaseFragment.initInjectedView(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		BaseFragment.initInjectedView(this, getWindow().getDecorView());
	}
}
