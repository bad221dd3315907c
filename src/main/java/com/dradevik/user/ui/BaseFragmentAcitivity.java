/*
 * Base class for fragment-hosting activities, with the same title removal, out-of-distance
 * receiver, and last-page handling as BaseActivity: on pause it saves its simple class name, and
 * on restart it broadcasts a re-location request when the saved name is still its own. Other
 * helpers open pages, return to MainActivity with a page tag, send action-only broadcasts and
 * switch views between shown and gone.
 */
package com.dradevik.user.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.action.impl.BaseActionImpl;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.broadcast.OutDisBroadcastReceiver;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentAcitivity extends AnnotationFragmentActivity {

	protected String mTag = getClass().getSimpleName();

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		super.onCreate(savedInstanceState);
		// onPause and onRestart rely on this helper, so they need this onCreate to have run first.
		mBaseAction = new BaseActionImpl<>(this);

		// 注册com.dradevik.user.ui.out.distance.1000动作的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dradevik.user.ui.out.distance.1000.action");
		mOutDisBroadcastReceiver = new OutDisBroadcastReceiver(this);
		registerReceiver(mOutDisBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);
	}

	/**
	 * 找控件
	 * 
	 * @Title: find
	 * @param viewResId
	 * @return View
	 */
	@SuppressWarnings("unchecked")
	protected final <T> T find(int viewResId) {
		return (T) findViewById(viewResId);
	}

	private OutDisBroadcastReceiver mOutDisBroadcastReceiver;

	private BaseAction mBaseAction = null;

	@Override
	protected void onRestart() {
		// Sends the re-location broadcast only when no other page has paused since this one did.
		super.onRestart();String pageName = getClass().getSimpleName();
		String mLastPageName = mBaseAction.getLastDownPageName();
		DLog.d("主界面......重新回到屏幕上...最后一次使用界面的名称 --" + mLastPageName);
		if (pageName.equals(mLastPageName)) {
			DLog.e("发送重新定位广播......");
			Intent it = new Intent("com.dradevik.user.ui.re.loaction.action");//重新定位的广播
			sendBroadcast(it);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		String pageName = getClass().getSimpleName();
		mBaseAction.saveLastDownPage(pageName);
	}

	protected void openPage(Class<?> className) {
		Intent intent = new Intent(this, className);
		startActivity(intent);
	}

	protected void closePage() {
		finish();
	}

	@Override
	public void finish() {
		// Unlike BaseActivity, no close transition is set after finishing.
		SystemUtils.removeActivity(getClass().getSimpleName());
		super.finish();
	}

	protected void showHomePage(int tagId) {
		Intent intent = new Intent(this, MainActivity.class);
		// The tag travels under the "showPage" key for MainActivity to read.
		intent.putExtra("showPage", tagId);
		startActivity(intent);
	}

	protected void showHomePageAndFinish(int tagId) {
		// MainActivity is started before this activity finishes, so the user does not drop back to
		// an earlier page in between.
		showHomePage(tagId);
		finish();
	}

	/**
	 * 发送简单的广播动作
	 * 
	 * @param action
	 *            void
	 */
	public void sendSimpleBroadcast(String action) {
		// The intent carries only the action, with no extras or target component.
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		if (mOutDisBroadcastReceiver != null) {
			unregisterReceiver(mOutDisBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The map page's result comes back to onActivityResult with requestCode 9.
	 */
	public void startMapPageForResult(Intent intent) {
		// 以请求码9打开地图页
		startActivityForResult(intent, 9);
	}

	/**
	 * 
	 * @Title: setViewVisible
	 * @Description: 如果v是GONE，则设置为VISIBLE
	 */
	public void setViewVisible(View v) {
		// Only a GONE view is made visible; an INVISIBLE one is left unchanged.
		if (v != null)
			if (v.getVisibility() == View.GONE)
				v.setVisibility(View.VISIBLE);
	}

	/**
	 * Only a VISIBLE view is hidden; an INVISIBLE one stays invisible, not gone.
	 */
	public void setViewGone(View v) {
		if (v != null)
			if (v.getVisibility() == View.VISIBLE)
				v.setVisibility(View.GONE);
	}
}
