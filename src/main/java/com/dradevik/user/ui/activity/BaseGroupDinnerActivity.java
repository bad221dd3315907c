/*
 * Registers each group-dinner screen with GroupDinnerUtils under its simple class name before the
 * base onCreate runs, and removes that entry in finish before requesting garbage collection.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.utils.GroupDinnerUtils;

public class BaseGroupDinnerActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		GroupDinnerUtils.addGroupDinnerActivity(this.getClass().getSimpleName(), this);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void finish()
	{
		GroupDinnerUtils.removeGroupDinnerActivity(this.getClass().getSimpleName());
		System.gc();
		super.finish();
	}
}
