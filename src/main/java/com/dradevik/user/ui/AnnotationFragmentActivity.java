package com.dradevik.user.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * FragmentActivity whose @ViewInject fields are filled, and their listeners bound, as soon as
 * the content view is set.
 */
public class AnnotationFragmentActivity extends FragmentActivity {

	/**
	 * Newer platforms hand <fragment> tags to their own fragment manager through this form;
	 * they belong to the support library's, which FragmentActivity serves in the older form.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name))
			return onCreateView(name, context, attrs);
		return super.onCreateView(parent, name, context, attrs);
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
