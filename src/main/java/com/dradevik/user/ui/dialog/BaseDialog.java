package com.dradevik.user.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dradevik.user.ui.R;

/**
 * Dialog without a title bar; subclasses set their own content.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		this(context, R.style.Theme_baseDialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
