/*
 * Static helpers shared across the app's screens, several of them backed by static state that
 * lives for the whole process. Activities register in a concurrent key-to-Activity map, which
 * clearParentActivity and exitDianDianKuaiCanApp walk to finish them in bulk. Version checks
 * compare the update info set through setNewAppVersion with the version name that initAppInfo
 * reads from the package, so initAppInfo must run first or the defaults are used. The class also
 * formats money and decimals, stores flags in shared preferences, converts between screen units,
 * shows and hides the soft keyboard, and signs request parameters.
 */
package com.dradevik.user.ui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dradevik.user.custom.DianToask;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.bean.AppUpdateBean;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.view.DianDianWindow;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemUtils {

	/**
	 * A single toast is reused; the context and duration from the first showToastMsg call stick,
	 * and later calls only replace the text.
	 */
	private static DianToask mToast = null;

	/**
	 * Update info set by setNewAppVersion and read by the version checks; null means no newer
	 * version is known.
	 */
	private static AppUpdateBean mAppUpdateBean = null;

	public static final String RESPONSE_METHOD = "method";

	public static final String RESPONSE_CONTENT = "content";

	public static final String RESPONSE_ERRCODE = "errcode";

	public static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";

	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";

	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";

	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	public static final String EXTRA_MESSAGE = "message";

	public static final String TAG = "PushDemoActivity";

	/**
	 * 
	 * @Title: addActivity
	 * @Description: 将窗体加入到缓存中
	 * @param key
	 * @param mActivity
	 * @return void 参数
	 */
	public synchronized static void addActivity(String key, Activity mActivity) {
		// The map is null after exitDianDianKuaiCanApp, and then the add is skipped; a duplicate
		// key replaces the earlier Activity without finishing it.
		if (mDianDianActivities != null) {
			mDianDianActivities.put(key, mActivity);
		}
	}
	
	
	public synchronized static void removeActivity(String key){
		  // Only drops the map entry; the Activity itself is not finished.
		  if (mDianDianActivities.containsKey(key)) {
			  mDianDianActivities.remove(key);
          }
	}

	/**
	 * 
	 * @Title: clearParentActivity
	 * @Description: 清除父窗口
	 * @param mKayPageName
	 * @return void 参数
	 */
	public synchronized static void clearParentActivity(String mKayPageName) {
		// Finishes every tracked, live Activity whose simple class name differs from mKayPageName,
		// then starts a new empty map. For example, passing "MainActivity" leaves MainActivity
		// instances open, but they are no longer tracked and must call addActivity again. An empty
		// map is left untouched.
		if (mDianDianActivities.size() > 0) {
			Iterator<Map.Entry<String, Activity>> iterator = mDianDianActivities.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Activity> entry = iterator.next();
				Activity mActivity = entry.getValue();
				if (mActivity != null && !mActivity.isFinishing()) {
					if (!mKayPageName.equals(mActivity.getClass().getSimpleName())) {
						mActivity.finish();
					}
				}
			}
			mDianDianActivities = null;
			mDianDianActivities = new ConcurrentHashMap<String, Activity>();
		}
	}

	/**
	 * 
	 * @Title: exitDianDianKuaiCanApp
	 * @Description: 清除窗口并退出应用
	 * @return void 参数
	 */
	public static void exitDianDianKuaiCanApp(Context mContext) {
		// Records an empty last page and the open time before closing, so these values are saved
		// before the process ends.
		DSCAppDao dscAppDao = new DSCAppDaoImpl(mContext);
		dscAppDao.saveLastDownPage("");
		dscAppDao.saveLastOpenAppTime();
		Iterator<Map.Entry<String, Activity>> iterator = mDianDianActivities.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Activity> entry = iterator.next();
			Activity mActivity = entry.getValue();
			// Unlike clearParentActivity, this finishes every tracked Activity, including ones
			// already finishing.
			if (mActivity != null) {
				mActivity.finish();
			}
		}

		mDianDianActivities = null;
		// Kills this app's own process, so no code after this runs in the process.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 
	 * @Title: showToastMsg
	 * @Description: Toast
	 * @param msg
	 * @return void 参数
	 */
	public static void showToastMsg(Context mContext, String msg, int time) {
		// The first call creates the toast with the given time; later calls ignore both mContext
		// and time.
		if (mToast == null) {
			mToast = DianToask.makeText_2(mContext, msg, time);
		} else {
			mToast.setToaskMsg(msg);
		}
		mToast.show();
	}

	/**
	 * 
	 * @Title: showMessage
	 * @Description: 显示信息
	 * @param mContext
	 * @param msg
	 * @return void 返回类型
	 */
	public static void showMessage(Context mContext, String msg) {
		// Passes 0 as the duration, which only takes effect if this is the first toast created.
		showToastMsg(mContext, msg, 0);
	}

	/**
	 * 
	 * @Title: showDialog
	 * @Description: 窗体未结束且对话框未显示时显示对话框
	 * @param mActivity
	 * @param mDialog
	 * @return void 参数
	 */
	public static void showDialog(Activity mActivity, Dialog mDialog) {
		// Shows the dialog only when the Activity is still alive and the dialog is not already up,
		// so repeated calls do not stack it.
		if (mActivity != null && !mActivity.isFinishing()) {
			if (mDialog != null) {
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
			}
		}
	}

	/**
	 * 
	 * @Title: setNewAppVersion
	 * @Description: 设置最新版本号
	 * @param mNewAppVersion
	 * @return void 参数
	 */
	public static void setNewAppVersion(AppUpdateBean mNewAppVersion) {
		mAppUpdateBean = mNewAppVersion;
	}

	/**
	 * 
	 * @Title: getNewAppVersion
	 * @Description: 获取最新版本号
	 * @return AppUpdateBean 参数
	 */
	public static AppUpdateBean getNewAppVersion() {
		return mAppUpdateBean;
	}

	/**
	 * 
	 * @Title: getNewVersionDesc
	 * @Description: 获取最新版本提升的描述
	 * @return String 参数
	 */
	public static String getNewVersionDesc() {
		// Strips "V", "v" and every dot, then parses both versions as plain integers. For example,
		// a bean version of "V1.2.3" becomes 123 and a current "1.2.0" becomes 120; since 120 <
		// 123 the result is "发现新版本 ". Any other non-digit character makes parseInt throw
		// NumberFormatException.
		AppUpdateBean mBean = getNewAppVersion();
		String name = "已是最新版本";
		String cVer = getVersionName();
		if (mBean != null && !isEmpty(mBean.version)) {
			int mNewVer = Integer.parseInt(mBean.version.replaceAll("V", "").replaceAll("v", "").replaceAll("\\.", ""));
			int mAppVer = Integer.parseInt(cVer.replaceAll("\\.", ""));
			if (mAppVer < mNewVer) {
				name = "发现新版本 ";
			}
		}
		return name;
	}

	/**
	 * 
	 * @Title: isNewVersion
	 * @Description: 测试是否为新版本
	 * @return boolean 参数
	 */
	public static boolean isNewVersion() {
		// Uses the same number comparison as getNewVersionDesc: true means up to date or no update
		// info, and false means the bean's number is larger.
		boolean flag = true;
		AppUpdateBean mBean = getNewAppVersion();
		String cVer = getVersionName();
		if (mBean != null && !isEmpty(mBean.version)) {
			int mNewVer = Integer.parseInt(mBean.version.replaceAll("V", "").replaceAll("v", "").replaceAll("\\.", ""));
			int mAppVer = Integer.parseInt(cVer.replaceAll("\\.", ""));
			if (mAppVer < mNewVer) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 
	 * @Title: formatToMoney
	 * @Description: 去掉金额小数部分多余的0
	 * @param mDouble
	 * @return String 参数
	 */

	public static String formatToMoney(Double mDouble) {
		// Goes through Double.toString, so 12.0 becomes "12.0" and then "12".
		return formatToMoney(mDouble.toString());
	}

	/**
	 * 
	 * @Title: formatToMoney
	 * @Description: 去掉金额字符串小数部分多余的0
	 * @param mDouble
	 * @return String 参数
	 */
	public static String formatToMoney(String mDouble) {
		String t;
		// Worked cases: "12.00" builds t as "00", which matches, so the result is "12"; "12.50"
		// matches the "50" branch and gives "12.5"; "12.55" and "12.5" match no branch and are
		// returned unchanged. Input without a dot is also returned as is.
		int endLength = mDouble.indexOf(".");
		if (endLength > -1) {
			String h[] = mDouble.split("\\.");
			// split drops trailing empty pieces, so an input such as "12." yields one element and
			// comes back unchanged.
			if (h != null && h.length >= 2) {
				t = "0";
				for (int i = 0, length = h[1].length() - 1; i < length; i++) {
					t += "0";
				}
				if (h[1].equals(t)) {
					mDouble = mDouble.substring(0, endLength);
				} else {
					if (h[1].equals("10")) {
						mDouble = mDouble.substring(0, endLength) + ".1";
					} else if (h[1].equals("20")) {
						mDouble = mDouble.substring(0, endLength) + ".2";
					} else if (h[1].equals("30")) {
						mDouble = mDouble.substring(0, endLength) + ".3";
					} else if (h[1].equals("40")) {
						mDouble = mDouble.substring(0, endLength) + ".4";
					} else if (h[1].equals("50")) {
						mDouble = mDouble.substring(0, endLength) + ".5";
					} else if (h[1].equals("60")) {
						mDouble = mDouble.substring(0, endLength) + ".6";
					} else if (h[1].equals("70")) {
						mDouble = mDouble.substring(0, endLength) + ".7";
					} else if (h[1].equals("80")) {
						mDouble = mDouble.substring(0, endLength) + ".8";
					} else if (h[1].equals("90")) {
						mDouble = mDouble.substring(0, endLength) + ".9";
					}
				}
			}
		}
		return mDouble;
	}

	/**
	 * 
	 * @Title: formatFloat
	 * @Description: 将数值格式化成小数点最多两位精度的字符串
	 * @param value
	 * @return String 参数
	 */
	public static String formatFloat(Float value) {
		String s;
		// Whole values become integer strings, for example 3.0f gives "3". Other values are
		// formatted to two decimals with Locale.US, which guarantees a dot separator.
		if (value.floatValue() == value.intValue()) {
			s = String.valueOf(value.intValue());
		} else {
			String s1 = String.format(Locale.US, "%.2f", value);
			s = s1.substring(0, s1.indexOf("."));
			// The fraction keeps its leading dot; for example 2.5f gives s1 "2.50" and decimalNum
			// ".50", which ends in 0, so one character is cut to give "2.5", while "2.25" stays as
			// it is.
			String decimalNum = s1.substring(s1.indexOf("."));
			if (!decimalNum.equals("00")) {
				s = decimalNum.endsWith("0") ? s1.substring(0, s1.length() - 1) : s1;
			}
		}
		return s;
	}

	/**
	 * 
	 * @Title: formatDouble
	 * @Description: 将数值格式化成小数点最多两位精度的字符串
	 * @param value
	 * @return String 参数
	 */
	public static String formatDouble(Double value) {
		String s;
		// Same steps as formatFloat, applied to a Double.
		if (value.doubleValue() == value.intValue()) {
			s = String.valueOf(value.intValue());
		} else {
			String s1 = String.format(Locale.US, "%.2f", value);
			s = s1.substring(0, s1.indexOf("."));
			String decimalNum = s1.substring(s1.indexOf("."));
			if (!decimalNum.equals("00")) {
				s = decimalNum.endsWith("0") ? s1.substring(0, s1.length() - 1) : s1;
			}
		}
		return s;
	}

	/**
	 * These version defaults hold until initAppInfo reads the real package info.
	 */
	private static int VERSION_CODE = 1;

	private static String VERSION_NAME = "1.0.0";

	/**
	 * Registered screens keyed by caller-chosen strings; clearParentActivity replaces this map and
	 * exitDianDianKuaiCanApp sets it to null.
	 */
	private static ConcurrentHashMap<String, Activity> mDianDianActivities = new ConcurrentHashMap<String, Activity>();

	/**
	 * 
	 * @Title: getMetaValue
	 * @Description: 获取应用meta-data的值
	 * @param context
	 * @param metaKey
	 * @return String 参数
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// Returns null when either argument is null, the package is not found, there is no
		// meta-data, or the key is missing or not stored as a string.
		String apiKey = null;
		if (context != null && metaKey != null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (ai != null) {
					metaData = ai.metaData;
				}
				if (null != metaData) {
					apiKey = metaData.getString(metaKey);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return apiKey;
	}
	
	/**
	 * Fills the network API's static base addresses from the manifest meta-data keys; a missing
	 * key leaves them null. The version comes from the package's versionName.
	 */
	public static void initNetWorkApi(Context context){
		DianNetWorkApiUtils.URL_IP = SystemUtils.getMetaValue(context,"dian_user_api");
		DianNetWorkApiUtils.BASE_URL_DDPAY = SystemUtils.getMetaValue(context,"dian_user_pay_api");
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// 按应用的包名获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			DianNetWorkApiUtils.VERSION  = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: hasBind
	 * @Description: 判断是否已保存绑定标记
	 * @param context
	 * @return boolean 参数
	 */
	public static boolean hasBind(Context context) {
		// The flag is stored as the string "ok" or "not"; only "ok", in any letter case, counts as
		// bound.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String flag = sp.getString("bind_flag", "");
		if ("ok".equalsIgnoreCase(flag)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @Title: setBind
	 * @Description: 保存绑定标记
	 * @param context
	 * @param flag
	 *            void 参数
	 */
	public static void setBind(Context context, boolean flag) {
		String flagStr = "not";
		if (flag) {
			flagStr = "ok";
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bind_flag", flagStr);
		// commit writes synchronously and blocks the calling thread until the write is done.
		editor.commit();
	}

	/**
	 * 
	 * @Title: getTagsList
	 * @Description: 按逗号拆分标签
	 * @param originalText
	 * @return List<String> 返回类型
	 */
	public static List<String> getTagsList(String originalText) {
		// Null or empty input returns null, not an empty list. The text is split on every comma
		// with no trimming: "a,b,,c" gives ["a","b","","c"], and "a," gives ["a",""].
		if (originalText == null || originalText.equals("")) {
			return null;
		}
		List<String> tags = new ArrayList<String>();
		int indexOfComma = originalText.indexOf(',');
		String tag;
		while (indexOfComma != -1) {
			tag = originalText.substring(0, indexOfComma);
			tags.add(tag);

			originalText = originalText.substring(indexOfComma + 1);
			indexOfComma = originalText.indexOf(',');
		}

		tags.add(originalText);
		return tags;
	}

	/**
	 * 
	 * @Title: getLogText
	 * @Description: 读取保存的日志文本
	 * @param context
	 * @return String 参数
	 */
	public static String getLogText(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("log_text", "");
	}

	/**
	 * 
	 * @Title: setLogText
	 * @Description: 保存日志文本
	 * @param context
	 * @param text
	 *            void 参数
	 */
	public static void setLogText(Context context, String text) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("log_text", text);
		editor.commit();
	}

	/**
	 * 
	 * @Title: isEmpty
	 * @Description: 判断文本是否为空
	 * @param str
	 * @return boolean 返回类型
	 */
	public static boolean isEmpty(String str) {
		// After trimming, null, empty, "null" and "[]" all count as empty.
		if (str == null || "".equals(str.trim()) || " ".equals(str.trim()) || "null".equals(str.trim()) || "[]".equals(str.trim()))
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @Title: isHttpUrlEmpty
	 * @Description: 判断地址是否为空或为局域网地址
	 * @param str
	 * @return boolean 返回类型
	 */
	public static boolean isHttpUrlEmpty(String str) {
		if (str == null || "".equals(str.trim()) || " ".equals(str.trim()) || "null".equals(str.trim()) || "[]".equals(str.trim()) || str.startsWith("http://192.168.1."))
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @Title: getImageFileIntent
	 * @Description: 获取选择图片的窗口意图
	 * @return Intent 返回类型
	 */
	public static Intent getImageFileIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		return intent;
	}

	/**
	 * One shared popup, built by the first call with that call's context and view and reused
	 * afterwards.
	 */
	public static DianDianWindow mDianDianWindow = null;

	/**
	 * 
	 * @Title: createDianIntegralWindow
	 * @Description: 创建点点积分弹窗
	 * @param context
	 * @param view
	 * @return DianDianWindow 返回类型
	 */
	public static DianDianWindow createDianIntegralWindow(Context context, View view) {
		if (mDianDianWindow == null) {
			mDianDianWindow = new DianDianWindow(context, view, "", "");
		}
		return mDianDianWindow;
	}

	/**
	 * 
	 * @Title: showDianDianWindow
	 * @Description: 显示积分窗口
	 * @param context
	 * @param v
	 * @param c
	 * @return DianDianWindow 参数
	 */
	public static DianDianWindow showDianDianWindow(Context context, View v, int c,String msg) {
		// Acts only for positive credits and a non-null view. Besides showing the popup, it adds c
		// to the user's credits and saves them, so each call records the points;
		// UserDataUtils.mUserData must already be set.
		if (c > 0 && v != null) {
			mDianDianWindow = createDianIntegralWindow(context, v);
			mDianDianWindow.setData(c + "", msg);
			mDianDianWindow.show(v);
			UserDataUtils.mUserData.credits+=c;
			DradeVikApp.mCurrentUserManage.setUserData(UserDataUtils.mUserData);
			DradeVikApp.mCurrentUserManage.saveSimpleData();
		}
		return mDianDianWindow;
	}

	/**
	 * 
	 * @Title: stopCloseDianDianWindow
	 * @Description: 关闭点点窗口
	 * @param closed
	 * @return void 返回类型
	 */
	public static void stopCloseDianDianWindow(boolean closed) {
		if (mDianDianWindow != null) {
			// Only dismisses the popup; the instance is kept and reused by later calls.
			mDianDianWindow.dismiss();
		}
	}

	/**
	 * 
	 * @Title: getUtf8Code
	 * @Description: 将文本按UTF-8进行URL编码
	 * @param key
	 * @return String 返回类型
	 * @throws UnsupportedEncodingException
	 */
	public static String getUtf8Code(String key) throws UnsupportedEncodingException {
		// Blank input, as judged by MenuUtils.isBlank, gives ""; other text is percent-encoded as
		// UTF-8, with spaces becoming "+".
		return MenuUtils.isBlank(key) ? "" : URLEncoder.encode(key, "UTF-8");
	}

	/**
	 * 根据给定的密度从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue, final float scale) {
		// Adding 0.5 before truncation rounds positive results to the nearest integer: 100 px at
		// scale 1.5 gives 66.67 + 0.5 = 67.17, so 67.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(float dipValue, final float scale) {
		// Example: 10 dp at scale 1.5 gives 15 + 0.5 = 15.5, which truncates to 15.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2sp(float pxValue, final float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(float spValue, final float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Uses the display density of this context's resources as the scale.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 
	 * @Title: closeInputMethod
	 * @Description: 关闭输入键盘
	 * @param context
	 *            void 参数
	 */
	public static void closeInputMethod(Activity context) {
		// Returns for a null or finishing Activity; the keyboard is hidden only when some view
		// currently has focus.
		if (context == null || (context instanceof Activity && context.isFinishing())) {
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = context.getCurrentFocus();
		if (inputMethodManager != null && focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 
	    * @Title: hideInputMethod 
	    * @Description: 隐藏输入键盘
	    * @param context 
	    * @return void    参数
	 */
    public static void hideInputMethod(Activity context, View view) {
        // Nothing is null-checked here, so both context and view must be non-null.
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏键盘
    }
    
    /**
     * 
        * @Title: showInputMethod 
        * @Description: 显示输入键盘
        * @param context 
        * @return void    参数
     */
    public static void showInputMethod(Activity context,View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when it would not normally open on its own.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);// 显示键盘
    }
    
    public static void AuthChangeInputMethod(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it opens when hidden and closes when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

	/**
	 * These default screen sizes hold until initAppInfo is called with an Activity.
	 */
	private static int HEIGHT = 800;

	private static int WIDTH = 480;

	/**
	 * 
	 * @Title: initAppInfo
	 * @Description: 读取屏幕尺寸和版本信息
	 * @param mContext
	 *             void 参数
	 */
	public static void initAppInfo(Context mContext) {
		if (mContext != null) {
			try {

				// Screen size is read only from an Activity; any other context updates only the
				// version fields.
				if (mContext instanceof Activity) {
					@SuppressWarnings("deprecation")
					Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
					HEIGHT = display.getHeight();
					WIDTH = display.getWidth();
				}

				PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				VERSION_CODE = packInfo.versionCode;
				VERSION_NAME = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 
	 * @Title: getVersionCode
	 * @Description: 获取版本号
	 * @return int 参数
	 */
	public static int getVersionCode() {
		return VERSION_CODE;
	}

	/**
	 * 
	 * @Title: getVersionName
	 * @Description: 获取版本名
	 * @return String 参数
	 */
	public static String getVersionName() {
		return VERSION_NAME;
	}

	/**
	 * 
	 * @Title: getDisplayWidth
	 * @Description: 获取屏幕宽度
	 * @return int 参数
	 */
	public static int getDisplayWidth() {
		return WIDTH;
	}

	/**
	 * 
	 * @Title: getDisplayHeight
	 * @Description: 获取屏幕高度
	 * @return int 参数
	 */
	public static int getDisplayHeight() {
		return HEIGHT;
	}

	/**
	 * 
	 * @Title: getStatusBarHeight
	 * @Description: 获取系统的状态栏高度
	 * @param context
	 * @return int 参数
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status bar dimension by reflection; any failure is
			// logged and leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 
	 * @Title: isDianDianRunning
	 * @Description: 判断本应用是否在最近的任务栈顶
	 * @return boolean
	 */
	public static boolean isDianDianRunning(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// Checks the top Activity of up to two of the most recent tasks against a fixed package
		// name, and returns true on the first match.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(2);
		String packageName = "com.dradevik.user.ui";
		if ((list != null &&list.size() > 0)) {
			for (ActivityManager.RunningTaskInfo info : list) {
				DLog.d(" 包名  "+info.topActivity.getPackageName());
				String packageNameTopTask =	info.topActivity.getPackageName();
				if (packageNameTopTask.equals(packageName)) {
					DLog.e(" --->  "+info.topActivity.getPackageName());
					return true;
				}
			}
		}
		return false;
	}
	
	public static ComponentName getCurrentRuningActivity(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
		// Returns null when the system reports no running tasks.
		return list.isEmpty() ? null : list.get(0).topActivity;
	}
	
	/**
	 * Collects up to three numbers, skipping empty ones and repeats. For example, tel "123", tel1
	 * "123" and tel2 "456" give ["123","456"].
	 */
	public static ArrayList<String> getShopNumbers(Shop shop){
		ArrayList<String> mArrayList = new ArrayList<String>();
		String number = shop.tel;
		String number2 = shop.tel1;
		String number3 = shop.tel2;
		if (!SystemUtils.isEmpty(number)) {
			mArrayList.add(number);
		}
		if (!SystemUtils.isEmpty(number2) && !number2.equals(number)) {
			mArrayList.add(number2);
		}
		if (!SystemUtils.isEmpty(number3) && !number3.equals(number) && !number3.equals(number2)) {
			mArrayList.add(number3);
		}
		return mArrayList;
	}
	
	
     /**
      * Sorts the parameter keys, joins them as "key=value&" in that order, appends a fixed salt
      * and hashes the result with MenuUtils.MD5. For example, {b:2, a:1} hashes "a=1&b=2&"
      * followed by the salt. The keys must be mutually comparable for the sort, and the values
      * must be Strings or the cast throws.
      */
     public static  String get_V_3_0_0_sign(DianRequest res){
      	Object[] arr = res.params.keySet().toArray();
          StringBuffer stringBuffer = new StringBuffer("");
          Arrays.sort(arr);
          for (int i = 0; i < arr.length; i++) {
          	DLog.d(" get_V_3_0_0_sign  ===> "+(String)res.params.get(arr[i]));
          	stringBuffer.append(arr[i] + "=" + (String)res.params.get(arr[i])+"&");
          }
          stringBuffer.append("YOUR_SIGN_SALT");
      	return MenuUtils.MD5(stringBuffer.toString());
       }
     
     
    /**
     * 
        * @Title: getMainSharedPreferences 
        * @Description: 获取相关的SharedPreferences 
        * @param mActivity
        * @return SharedPreferences    参数
     */
    public  static SharedPreferences getMainSharedPreferences(Context mActivity){
    	 // Private preferences file "UInfo", which holds the balance-changed flag.
    	 return mActivity.getSharedPreferences("UInfo", Activity.MODE_PRIVATE);
    }
    
    
    
    /**
     * 
        * @Title: getMainSharedPreferencesBanlanceChangeKey 
        * @Description: 余额Key 
        * @return String    参数
     */
    public  static String getMainSharedPreferencesBanlanceChangeKey(){
    	return "BanlanceChange";
    }
    
    
    /**
     * 
        * @Title: getMainSharedPreferencesBanlanceChange 
        * @Description: 获取余额的Value
        * @param context
        * @return boolean    参数
     */
    public  static boolean getMainSharedPreferencesBanlanceChange(Context context){
    	// Reads false when the flag has never been written.
    	return getMainSharedPreferences(context).getBoolean(getMainSharedPreferencesBanlanceChangeKey(), false);
    }
    
    /**
     * 
        * @Title: setMainSharedPreferencesBanlanceChange 
        * @Description: 设置余额的Value
        * @param m
        * @param isBanlanceChange 
        * @return void    参数
     */
    public  static void setMainSharedPreferencesBanlanceChange(Context m,boolean isBanlanceChange){
    	// commit writes the flag synchronously before returning.
    	getMainSharedPreferences(m).edit().putBoolean(getMainSharedPreferencesBanlanceChangeKey(), isBanlanceChange).commit();
    }
    
}
