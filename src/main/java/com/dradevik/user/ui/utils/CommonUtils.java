/*
 * Reports a click as too fast when it comes less than one second after the previous call; every
 * call resets the shared timestamp.
 */
package com.dradevik.user.ui.utils;

public class CommonUtils {
    private static long lastClickTime2;

    /***
     * 防止快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime2;
        lastClickTime2 = time;
        if (0 < timeD && timeD < 1000l) {
            return true;
        }
        return false;
    }

}
