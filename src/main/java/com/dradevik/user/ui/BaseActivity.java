/*
 * Base class for the app's activities. onCreate hides the title bar, plays an open transition,
 * registers the activity with SystemUtils under its simple class name, creates the DAO and a
 * BaseAction helper, and registers a receiver for the out-of-distance broadcast, which onDestroy
 * unregisters. onPause saves the class's simple name as the last page through BaseAction, and
 * onRestart compares that saved name with its own to decide whether to broadcast a re-location
 * request. finish removes the registry entry and plays a close transition.
 */
package com.dradevik.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.action.impl.BaseActionImpl;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.broadcast.OutDisBroadcastReceiver;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类
 * 
 * @ClassName: BaseActivity
 */
public abstract class BaseActivity extends AnnotationActivity {
	/**
	 * 当前选中的商品
	 */
	protected static Product Product = new Product();

	/**
	 * The selected product lives in a static field, so one value is shared by every BaseActivity
	 * subclass and kept across screens until setProduct replaces it.
	 */
	public static Product getProduct() {
		return Product;
	}

	/**
	 * The argument is stored as given, so passing null makes later getProduct calls return null.
	 */
	public static void setProduct(Product product) {
		BaseActivity.Product = product;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DSCAppDao mDscAppDao;

	// 超出距离的广播接收
	protected OutDisBroadcastReceiver mOutDisBroadcastReceiver;

	/**
	 * activity转场动画
	 * 
	 * @Title: onCreate
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate and any layout set there.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		// onRestart and onPause both use mBaseAction, so they depend on this onCreate having run.
		mBaseAction = new BaseActionImpl<>(this);

		// 管理activity生命周期
		SystemUtils.addActivity(getClass().getSimpleName(), this);

		mDscAppDao = new DSCAppDaoImpl(this);

		// 注册com.dradevik.user.ui.out.distance.1000动作的广播
		IntentFilter intentFilter = new IntentFilter();
		// The receiver registered here is unregistered in onDestroy; each onCreate registers a new
		// receiver, paired with that destroy.
		intentFilter.addAction("com.dradevik.user.ui.out.distance.1000.action");
		mOutDisBroadcastReceiver = new OutDisBroadcastReceiver(this);
		registerReceiver(mOutDisBroadcastReceiver, intentFilter);
	}

	public void showShortMsg(String msg) {
		SystemUtils.showToastMsg(this, msg, Toast.LENGTH_SHORT);
	}

	public void showShortMsg(int resId) {
		SystemUtils.showToastMsg(this, getString(resId), Toast.LENGTH_SHORT);
	}

	public void showLongMsg(String msg) {
		SystemUtils.showToastMsg(this, msg, Toast.LENGTH_LONG);
	}

	public void showLongMsg(int resId) {
		SystemUtils.showToastMsg(this, getString(resId), Toast.LENGTH_LONG);
	}

	/**
	 * time is passed straight through as the toast duration, so despite the name it can be a short
	 * one.
	 */
	public void showLongMsg(String msg, int time) {
		SystemUtils.showToastMsg(this, msg, time);
	}

	public void showLongMsg(int resId, int time) {
		SystemUtils.showToastMsg(this, getString(resId), time);
	}

	public void openSimplePage(Class<?> className) {
		Intent intent = new Intent(this, className);
		startActivity(intent);
	}

	/**
	 * The Shop is stored as an extra under tagName, which only compiles if Shop is Serializable or
	 * Parcelable; the target page reads it back with the same key.
	 */
	public void openShopDatePage(String tagName, Shop shop, Class<?> className) {
		Intent intent = new Intent(this, className);
		intent.putExtra(tagName, shop);
		startActivity(intent);
	}

	private BaseAction mBaseAction = null;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Example: page A pauses and saves "A", then restarts with no other page pausing in
		// between, so the names match and the re-location broadcast goes out. If page B paused
		// after A, "B" was saved and A sends nothing.
		String pageName = getClass().getSimpleName();
		String mLastPageName = mBaseAction.getLastDownPageName();
		DLog.d("主界面......重新回到屏幕上...最后一次使用界面的名称 --" + mLastPageName);
		if (pageName.equals(mLastPageName)) {
			DLog.e("发送重新定位广播......");
			Intent it = new Intent("com.dradevik.user.ui.re.loaction.action");// 重新定位的广播
			sendBroadcast(it);
		}
	}

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		String pageName = getClass().getSimpleName();
		// Every pause overwrites the saved name, so it always holds the most recently paused page.
		mBaseAction.saveLastDownPage(pageName);
	}

	/**
	 * 退出动画
	 * 
	 * @Title: finish
	 * @see android.app.Activity#finish()
	 */
	public void finish() {
		// The registry entry is removed by simple class name, so two live instances of the same
		// class share one key.
		SystemUtils.removeActivity(getClass().getSimpleName());
		super.finish();
		// The close animation only takes effect when set immediately after finish.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	@Override
	protected void onDestroy() {
		// 取消广播的注册
		if (mOutDisBroadcastReceiver != null) {
			unregisterReceiver(mOutDisBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 关闭软键盘
	 * 
	 * @Title: closeInputSoft
	 * @return void
	 */
	public void closeInputSoft(Activity context) {
		// peekDecorView returns null while the window has no decor view yet; in that case there is
		// no window token and nothing is hidden.
		View view = context.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 找控件
	 * 
	 * @param <T>
	 * @Title: find
	 * @param viewResId
	 * @return View
	 */
	@SuppressWarnings("unchecked")
	protected final <T> T find(int viewResId) {
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
		// assignment, not here.
		return (T) findViewById(viewResId);
	}

	/**
	 * 
	 * @Title: setViewGone
	 * @Description: 如果v不是GONE，则设置为GONE
	 * @param v
	 *            void
	 */
	public void setViewGone(View v) {
		// Null views are ignored, and the visibility is only set when it actually changes.
		if (v != null) {
			if (v.getVisibility() != View.GONE)
				v.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @Title: setViewVisible
	 * @Description: 如果v不是VISIBLE，则设置为VISIBLE
	 * @param v
	 *            void
	 */
	public void setViewVisible(View v) {
		if (v != null) {
			if (v.getVisibility() != View.VISIBLE)
				v.setVisibility(View.VISIBLE);
		}
	}

	public void setViewInvisible(View v) {
		if (v != null) {
			if (v.getVisibility() != View.INVISIBLE)
				v.setVisibility(View.INVISIBLE);
		}
	}

	public String getViewText(TextView tv) {
		// tv must not be null; surrounding whitespace is dropped, e.g. "  abc " gives "abc".
		return tv.getText().toString().trim();
	}

}
