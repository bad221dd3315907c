/*
 * Creates PopupWindows whose content comes from a layout resource. Three factories read the screen
 * size from the Activity's display metrics, size the window to the full or half width, and then
 * call the four-argument createOutsideWindow. createQuickWindow uses the three-argument form with
 * MATCH_PARENT width. Every window is focusable and outside-touchable and has a background
 * drawable, so it takes key input and a tap outside it can close it.
 */
package com.dradevik.user.ui.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dradevik.user.ui.R;

public class PopupWindowUtils {
    /**
     * Returns null for a null context. Any other context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public static PopupWindow createTradTypeWindow(Context cx, View rootView) {
        if (cx == null) {
            return null;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return createOutsideWindow(cx, rootView, R.layout.window_shop_type, dm.widthPixels);
    }

    public static PopupWindow createHomeShopTypeWindow(Context cx, View rootView) {
        if (cx == null) {
            return null;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width by integer division, e.g. 1080 px gives 540 and 1081 px also gives
        // 540.
        return createOutsideWindow(cx, rootView, R.layout.home_shop_type, dm.widthPixels / 2);
    }

    public static PopupWindow createShopOrderWindow(Context cx, View rootView) {
        if (cx == null) {
            return null;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return createOutsideWindow(cx, rootView, R.layout.select_order_view, dm.widthPixels / 2);
    }

    /**
     * This method has no null check, so a null cx throws when the layout is inflated.
     */
    public static PopupWindow createQuickWindow(Context cx, View rootView) {
        return createOutsideWindow(cx, rootView, R.layout.page_like_and_sales);
    }

    /**
     * rootView is first passed as the content view and then replaced by the inflated layout, so
     * the layout is what shows. Inflating with a null parent drops the layout root's own layout
     * params.
     */
    public static PopupWindow createOutsideWindow(Context cx, View rootView, int resLayoutId, int width) {
        PopupWindow mPopupWindow = new PopupWindow(rootView, width, LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(cx).inflate(resLayoutId, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        return mPopupWindow;
    }

    public static PopupWindow createOutsideWindow(Context cx, View rootView, int resLayoutId) {
        PopupWindow mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(cx).inflate(resLayoutId, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        return mPopupWindow;
    }
}
