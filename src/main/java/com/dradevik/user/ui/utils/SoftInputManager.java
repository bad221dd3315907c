package com.dradevik.user.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Tells when the soft keyboard opens or closes, from the height of the window's visible frame.
 */
public class SoftInputManager {

	public interface SoftInputListener {
		void onShow();

		void onHide();
	}

	private SoftInputManager() {
	}

	/** Returns null when there is no activity. */
	public static SoftInputManager getInstance(Activity activity) {
		if (activity == null) {
			return null;
		}
		return new SoftInputManager();
	}

	/**
	 * Watches the decor view's layouts: a visible height that shrinks by more than a quarter of the
	 * window means the keyboard opened, one that grows by as much means it closed.
	 */
	public void setSoftInputListener(Window window, final SoftInputListener listener) {
		final View decorView = window.getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int lastVisibleHeight = 0;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int visibleHeight = rect.height();
				if (lastVisibleHeight == 0) {
					lastVisibleHeight = visibleHeight;
					return;
				}
				int keyboardHeight = decorView.getRootView().getHeight() / 4;
				int change = lastVisibleHeight - visibleHeight;
				lastVisibleHeight = visibleHeight;
				if (change > keyboardHeight) {
					listener.onShow();
				} else if (-change > keyboardHeight) {
					listener.onHide();
				}
			}
		});
	}
}
