/*
 * A loading indicator centred on screen that does not dim what lies behind it and ignores touches
 * outside. The overridden show, dismiss and cancel methods each resolve the underlying Activity
 * through getOwnerContext before deciding whether to act.
 */
package com.dradevik.user.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dradevik.user.ui.R;

public class LoadingDialog extends Dialog{
	
	public LoadingDialog(Context context) {
		super(context, R.style.FullHeightDialog);
		setContentView(R.layout.loading);
		
		final Window window = this.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// A dimAmount of 0 leaves the screen behind undimmed, while alpha 1 keeps the dialog
		// itself fully drawn.
		params.dimAmount = 0.0f;
		params.alpha = 1;//不透明  
		window.setAttributes(params);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		Context context = getOwnerContext();
		// show, dismiss and cancel act only when the dialog's context is an Activity that is not
		// finishing. In any other case the call is silently ignored.
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
	        super.show();
	        }
	}

	@Override
	public void dismiss() {
		Context context = getOwnerContext();
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
	        super.dismiss();
	        }
		
	}

	@Override
	public void cancel() {
		Context context = getOwnerContext();
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
	        super.cancel();
	        }
		
	}

	/**
	 * Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
	 * wrapper. For example, a ContextThemeWrapper around an Activity yields that Activity, while
	 * an application context comes back as is and then fails the Activity test in the callers.
	 */
	private Context getOwnerContext() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

}
