/*
 * Hosts the app's four bottom-tab pages in one activity and switches between them. Each page
 * request, whether from a tab button, the launching or a new intent, or the back key, goes through
 * showPageView. showPageView updates which button is selected and switches the TabHost, whose
 * listener hides every tab fragment and then shows or lazily adds the chosen one. The activity
 * also takes picture results, crops them and uploads the avatar on a background thread. It listens
 * for a balance-change broadcast to flag the More button, and on start asks for an app update,
 * installing the download only when its signature matches the installed app.
 */
package com.dradevik.user.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dradevik.user.custom.crop.CropImage;
import com.dradevik.user.custom.crop.Util;
import com.dradevik.user.custom.downloader.DownLoaderManager;
import com.dradevik.user.custom.downloader.DownLoaderTask;
import com.dradevik.user.custom.downloader.OnDownLoaderListener;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.BaseFragmentAcitivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.AppUpdateActionImpl;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.AppUpdateBean;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.dialog.OrderSumbitDialog;
import com.dradevik.user.ui.fragment.DiscoveryFragment;
import com.dradevik.user.ui.fragment.NewHomeFragment;
import com.dradevik.user.ui.fragment.NewMoreFragment;
import com.dradevik.user.ui.fragment.UserOrderFragment;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.dradevik.user.view.ActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentAcitivity implements View.OnClickListener, AppUpdateActionImpl.OnAppUpdateActionListener {

	/**
	 * Intent extra holding one of the FRAGMENT_* values; onCreate and onNewIntent read it with
	 * FRAGMENT_HOME as the default.
	 */
	public static final String INTENT_ACTION_PAGE_KEY_NAME = "action_page_tag";

	/**
	 * Page indices accepted by showPageView. Only the first four map to tabs tab1 to tab4.
	 * FRAGMENT_DISH and FRAGMENT_CONFIRM change no view but steer the back key, and the rest reach
	 * the default branch and only update currentPageIndex.
	 */
	public static final  int FRAGMENT_HOME = 0;
	public static final  int FRAGMENT_TAKEAWAY = 1;
	public static final  int FRAGMENT_ADVS = 2;
	public static final  int FRAGMENT_MORE = 3;
	public static final  int FRAGMENT_DISH = 4;
	public static final  int FRAGMENT_CONFIRM = 5;
	public static final  int FRAGMENT_ORDER = 6;
	public static final int FRAGMENT_SHOP = 7;
	public static final int FRAGMENT_ACTIVITY = 8;

	/**
	 * Page last passed to showPageView; it drives the back-key choice in onKeyDown and keeps the
	 * More hint from showing in onResume while that page is open.
	 */
	private int currentPageIndex = FRAGMENT_HOME;

	/**
	 * Page shown before the latest showPageView call, so back on FRAGMENT_CONFIRM returns to it.
	 */
	public int upPageIndex = FRAGMENT_HOME;

	@ViewInject(id = R.id.home_group_button_id)
	private LinearLayout actionButtonLayout;

	@ViewInject(click = "onClick", id = R.id.action_home_page_id)
	private ActionButton btnHome;

	@ViewInject(click = "onClick", id = R.id.action_order_page_id)
	private ActionButton btnOrder;

	@ViewInject(click = "onClick", id = R.id.action_advs_page_id)
	private ActionButton btnAdvs;

	@ViewInject(click = "onClick", id = R.id.action_more_page_id)
	private ActionButton btnMore;

	/**
	 * Its tabs carry only empty placeholder views; the real page is a fragment placed in
	 * realtabcontent by the tab-change listener.
	 */
	@ViewInject(id = android.R.id.tabhost)
	private android.widget.TabHost mTabHost;
	
	/**
	 * The tab fragment fields are reloaded by tag in the tab listener and before use, so each
	 * stays null until its tab has been created and another tab change has run.
	 */
	private NewHomeFragment mHomeFragment;

	private UserOrderFragment mUserOrderFragment;

	private DiscoveryFragment mAdvFragment;

	private NewMoreFragment moreFragment;

	private OnMainBroadcastReceiver mOnMainBroadcastReceiver;
	
	/**
	 * Copy of the stored balance-change flag, refreshed in onResume and by the broadcast receiver.
	 */
	private boolean isBanlanceChange;
	
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	
	/**
	 * Time of the last closed-shop inspection on the home tab; null until the first home visit.
	 */
	private  Long upTime = null;
	
	/**
	 * Id from the "msgEventParam" extra, -1 when the intent lacked it; every new intent overwrites
	 * it.
	 */
	private int groupDinnerId;
	
	public void setPullGroupDinnerId(int gId) {
		this.groupDinnerId = gId;
	}
	
	public int getPullGroupDinnerId() {
		return groupDinnerId;
	}
	
	public MainActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SystemUtils.initNetWorkApi(this);
		/**
		 * 载入用户数据
		 */
		UserDataUtils.getInstance(this).initUserData();

		super.onCreate(savedInstanceState);
		
		DLog.i("NewHomeFragment", "MainActivity onCreate ............. ");
		setContentView(R.layout.main_page_view);
		
		// 初始化数据
		SystemUtils.initAppInfo(this);
		DradeVikApp.getInstance().initMainActivity(this);

		// Starts the update check; a result arrives in onUpdateAppActionCallBack.
		toUpdateApp();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradevik.banlance.change.action");
		mOnMainBroadcastReceiver = new OnMainBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy, so the More hint follows balance changes
		// while this activity lives.
		registerReceiver(mOnMainBroadcastReceiver, filter);

		// setup must run before any tab is added.
		mTabHost.setup();

		//设置tab 事件
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				
				FragmentManager fm = getSupportFragmentManager();
				
				// Fields are re-read by tag each time, so fragments the manager already holds are
				// reused rather than added twice.
				mHomeFragment = (NewHomeFragment) fm.findFragmentByTag("tab1");
				mUserOrderFragment = (UserOrderFragment) fm.findFragmentByTag("tab2");
				mAdvFragment = (DiscoveryFragment) fm.findFragmentByTag("tab3");
				moreFragment = (NewMoreFragment) fm.findFragmentByTag("tab4");

				// Hiding all four first leaves only the chosen tab visible after the commit.
				// Fragments are hidden, not removed, so each tab keeps its state between switches.
				FragmentTransaction ft = fm.beginTransaction();
				
				if (mHomeFragment != null) {
					ft.hide(mHomeFragment);
				}
				if (mUserOrderFragment != null) {
					ft.hide(mUserOrderFragment);
				}
				if (mAdvFragment != null) {
					ft.hide(mAdvFragment);
				}
				if (moreFragment != null) {
					ft.hide(moreFragment);
				}

				if (tabId.equalsIgnoreCase("tab1")) {
					// A tab's fragment is created only on its first visit and is not stored in the
					// field here, so the field stays null until the next tab change.
					if (mHomeFragment == null) {
						ft.add(R.id.realtabcontent, new NewHomeFragment(), "tab1");
					} else {
						ft.show(mHomeFragment);
					}
				} else if (tabId.equalsIgnoreCase("tab2")) {
					if (mUserOrderFragment == null) {
						ft.add(R.id.realtabcontent, new UserOrderFragment(), "tab2");
					} else {
						 ft.show(mUserOrderFragment);
					}
				} else if (tabId.equalsIgnoreCase("tab3")) {
					if (mAdvFragment == null) {
						ft.add(R.id.realtabcontent, new DiscoveryFragment(), "tab3");
					} else {
						 ft.show(mAdvFragment);
					}
				} else if (tabId.equalsIgnoreCase("tab4")) {
					if (moreFragment == null) {
						ft.add(R.id.realtabcontent, new NewMoreFragment(), "tab4");
					} else {
						 ft.show(moreFragment);
					}
				}
				// Allowing state loss lets a switch requested after the state is saved still
				// commit instead of throwing.
				ft.commitAllowingStateLoss();
			}
		};
		// The listener is registered before initTabButton, so adding the first tab, which makes it
		// current, already adds the home fragment.
		mTabHost.setOnTabChangedListener(tabChangeListener);
		initTabButton();

		Intent pageIntent = getIntent();
		// Any value other than the default selects that page below.
		currentPageIndex = pageIntent.getIntExtra(MainActivity.INTENT_ACTION_PAGE_KEY_NAME, FRAGMENT_HOME);
		
		setPullGroupDinnerId(pageIntent.getIntExtra("msgEventParam", -1));
		
		DLog.e(" msgEventParam ---- " + getPullGroupDinnerId());
		
		showPageView(currentPageIndex);

		// Registers with the push service using the "api_key" meta-data value.
		PushManager.startWork(getApplicationContext(),
				0,
				SystemUtils.getMetaValue(this, "api_key"));

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Hint rules, in order: an old version always shows the hint, and a pending balance change
		// shows it unless the More page is open. Only a new version with no pending change closes
		// it. For example, with a new version and a pending change the hint is shown on the home
		// page, while on the More page it is left as it was.
		if (!SystemUtils.isNewVersion()) {
			btnMore.showHint();
		}
		
		isBanlanceChange = SystemUtils.getMainSharedPreferencesBanlanceChange(this);
		
		if (isBanlanceChange && currentPageIndex != FRAGMENT_MORE) {
			btnMore.showHint();
		}
		if (SystemUtils.isNewVersion() && !isBanlanceChange) {
			btnMore.closeHint();
		}

	}

	private Fragment findFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Each tab gets a DummyTabContent, since the TabHost only tracks which tag is current while
	 * the fragments supply the views.
	 */
	private void initTabButton() {
		
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("tab1").setContent(new DummyTabContent(getBaseContext())));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("tab2").setContent(new DummyTabContent(getBaseContext())));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("tab3").setContent(new DummyTabContent(getBaseContext())));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("tab4").setContent(new DummyTabContent(getBaseContext())));

	}

	@Override
	public void onClick(View v) {

		// Maps each bottom button to its page; other ids are ignored.
		switch (v.getId()) {
		case R.id.action_home_page_id:
			showPageView(FRAGMENT_HOME);
			break;

		case R.id.action_order_page_id:
			showPageView(FRAGMENT_TAKEAWAY);
			break;

		case R.id.action_advs_page_id:
			showPageView(FRAGMENT_ADVS);
			break;

		case R.id.action_more_page_id:
			showPageView(FRAGMENT_MORE);
			break;

		default:
			break;
		}

	}

	/**
	 * 更换各个显示页面的地方
	 * 
	 * @param pageIndex
	 */
	public void showPageView(int pageIndex) {

		// Never changed, so the button bar is made visible for every page.
		boolean showAction = true;

		// Saved before the switch so the back key on FRAGMENT_CONFIRM can return to it.
		upPageIndex = currentPageIndex;

		switch (pageIndex) {
		case FRAGMENT_HOME:
			// Inspection runs at most once per 10 s, and the first home visit only starts the
			// clock. At t=0 upTime becomes 0 and nothing runs, at 4 s nothing runs, and at 12 s
			// inspectShopCloseds runs and upTime becomes 12 s.
			Long currTime = System.currentTimeMillis();
			
			if (upTime == null) {
				upTime = currTime;
			}
			
			if (currTime - upTime >= 10 * 1000) {
				upTime = currTime;
				Fragment fragment = findFragmentByTag("tab1");
				if (fragment != null && fragment instanceof NewHomeFragment) {
					mHomeFragment = (NewHomeFragment) fragment;
					mHomeFragment.inspectShopCloseds();
					DLog.d(" 查看已关闭的商店.........!!");
				}
			}
			
			btnOrder.clearSelect();
			btnMore.clearSelect();
			btnAdvs.clearSelect();
			btnHome.setSelected();
			mTabHost.setCurrentTabByTag("tab1");
			break;

		case FRAGMENT_TAKEAWAY:
			// The order list refreshes only when more than 45 s have passed since the fragment's
			// mPageRunTime. For example, a gap of 50 000 ms triggers updateAction and a gap of 30
			// 000 ms does not.
			Fragment fragment = findFragmentByTag("tab2");
			if (fragment != null && fragment instanceof UserOrderFragment) {
				mUserOrderFragment = (UserOrderFragment) fragment;
				if ((System.currentTimeMillis() - mUserOrderFragment.mPageRunTime) > (45 * 1000)) {
					mUserOrderFragment.updateAction();
				}
			}

			btnHome.clearSelect();
			btnMore.clearSelect();
			btnAdvs.clearSelect();
			btnOrder.setSelected();
			mTabHost.setCurrentTabByTag("tab2");

			break;

		case FRAGMENT_ADVS:
			btnHome.clearSelect();
			btnOrder.clearSelect();
			btnMore.clearSelect();
			btnAdvs.setSelected();
			mTabHost.setCurrentTabByTag("tab3");

			// This runs after setCurrentTabByTag, whose listener re-reads the field. On the first
			// visit the new fragment is not in the field yet, so the reload is skipped.
			if (mAdvFragment != null) {
				DLog.d("重新加载广告");
				mAdvFragment.reLoadDatas();
			}
			break;

		case FRAGMENT_MORE:
			btnHome.clearSelect();
			btnOrder.clearSelect();
			btnAdvs.clearSelect();
			btnMore.setSelected();
			
			// The hint is closed only when no balance change is pending and isNewVersion holds;
			// otherwise it stays visible on the More page.
			if (!isBanlanceChange && SystemUtils.isNewVersion()) {
				SystemUtils.setMainSharedPreferencesBanlanceChange(this, false);
				btnMore.closeHint();
			}
			
			mTabHost.setCurrentTabByTag("tab4");
			
			// As with FRAGMENT_ADVS, there is no reload on the first visit, since the field is set
			// only on a later tab change.
			if (moreFragment != null && !isFinishing()) {
				moreFragment.reLoadDatas();
			}
			break;

		case FRAGMENT_DISH:
			break;

		case FRAGMENT_CONFIRM:
			break;

		default:
			break;
		}

		actionButtonLayout.setVisibility(showAction ? View.VISIBLE : View.GONE);

		// Recorded even for indices with no branch, so back-key handling follows whatever page was
		// requested last.
		currentPageIndex = pageIndex;

	}

	/**
	 * Shows the More button and hides the order button; closeCallPhoneButton reverses both.
	 */
	public void showCallPhoneButton() {
		btnMore.setVisibility(View.VISIBLE);
		btnOrder.setVisibility(View.GONE);
	}

	public void closeCallPhoneButton() {
		btnMore.setVisibility(View.GONE);
		btnOrder.setVisibility(View.VISIBLE);
	}

	/**
	 * The home button's height stands for the bar height; it is 0 before the first layout pass.
	 */
	public int getBottomHight() {
		return btnHome.getHeight();
	}

	@Override
	protected void onDestroy() {
		if (mOnMainBroadcastReceiver != null) {
			unregisterReceiver(mOnMainBroadcastReceiver);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;

		// Back is always consumed here; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			switch (currentPageIndex) {
			case FRAGMENT_HOME:
			case FRAGMENT_TAKEAWAY:
			case FRAGMENT_ADVS:
			case FRAGMENT_MORE:
				
				// Two presses within 2000 ms exit. A press at 10 000 ms shows the toast and one at
				// 11 500 ms exits, while one at 12 500 ms would instead show the toast again and
				// restart the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					SystemUtils.showToastMsg(this, "再按一次可退出程序", Toast.LENGTH_SHORT);
					mExitTime = System.currentTimeMillis();
				} else {
					SystemUtils.exitDianDianKuaiCanApp(this);
				}
				isConsumed = true;
				break;
			// CONFIRM returns to the page shown before it, and DISH always returns to home.
			case FRAGMENT_CONFIRM:
				showPageView(upPageIndex);
				isConsumed = true;
				break;
			case FRAGMENT_DISH:
				showPageView(FRAGMENT_HOME);
				isConsumed = true;
				break;
			default:
				// the back key is always consumed on this activity
				isConsumed = true;
				break;
			}

		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}

	private class OnMainBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The receiver only sets the hint; closing it is left to onResume and the More page.
			if (action.equals("com.dradevik.banlance.change.action")) {
				isBanlanceChange = SystemUtils.getMainSharedPreferencesBanlanceChange(MainActivity.this);
				if (isBanlanceChange) {
					btnMore.showHint();
				}
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			int pageTag = intent.getIntExtra(MainActivity.INTENT_ACTION_PAGE_KEY_NAME, FRAGMENT_HOME);
			if (pageTag == FRAGMENT_HOME) {
				// A location extra reaches the home fragment only when the home page is requested
				// and that fragment already exists.
				if (intent.getSerializableExtra("LoactionAddressForMain") != null) {
					HistoryDianPint info = (HistoryDianPint) intent.getSerializableExtra("LoactionAddressForMain");
					mHomeFragment = (NewHomeFragment) findFragmentByTag("tab1");
					if (mHomeFragment != null) {
						mHomeFragment.againLoaction(info.latitude, info.longitude, info.address);
					}
				}
			}
			
			// Becomes -1 when the new intent lacks the extra.
			setPullGroupDinnerId(intent.getIntExtra("msgEventParam", -1));
			
			DLog.e(" msgEventParam ---- " + getPullGroupDinnerId());
			
			showPageView(pageTag);
		}
		// getIntent() still returns the launching intent, since setIntent is not called.
		super.onNewIntent(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 60001 carries a picked location. With no location the method returns early,
		// skipping the request-code handling and super.onActivityResult; otherwise the location is
		// applied and handling continues below.
		switch (resultCode) {
		case 60001:
			DLog.d(" 重新定位.... ");
			HistoryDianPint info = (HistoryDianPint) data.getSerializableExtra("loactionAddress");
			if (info != null) {
				DLog.d("info.latitude ==" + info.latitude);
				DLog.d("info.longitude ==" + info.longitude);
				mHomeFragment = (NewHomeFragment) findFragmentByTag("tab1");
				if (mHomeFragment != null) {
					mHomeFragment.againLoaction(info.latitude, info.longitude, info.address);
				}
			} else {
				return;
			}
			break;
		
		}
		
		// Request code 1 copies the chosen gallery picture into the crop temp file, 2 follows a
		// camera shot, and 3 is the crop result from startCropImage.
		switch (requestCode) {
			case 1:
					DLog.d(" 相册.... ");
					DLog.d(" REQUEST_CODE_GALLERY.... ");
					
					try {
						InputStream inputStream = getContentResolver().openInputStream(data.getData());
						// The gallery stream is copied into the same temp file that startCropImage
						// hands to the cropper, so both picture sources reach cropping the same
						// way.
						FileOutputStream fileOutputStream = new FileOutputStream(Util.getFileTempPath(this));
						copyStream(inputStream, fileOutputStream);
						fileOutputStream.close();
						inputStream.close();
						
						startCropImage();
						
					}catch (Exception e) {
						DLog.e("Error while creating temp file", e);
					}
				break;
			case 2:
					DLog.d(" REQUEST_CODE_TAKE_PICTURE.... ");
					// Only a successful camera result starts cropping.
					if (resultCode == RESULT_OK) {
						startCropImage();
					}
				break;
			case 3:
					DLog.d(" REQUEST_CODE_CROP_IMAGE.... ");
					if (data == null) {
						return;
					}
					
					// The extra only has to be present; the picture itself is decoded from the
					// shared temp file.
					String path = data.getStringExtra("image-path");
					if (path == null) {
						break;
					}
					
					Bitmap bitmap = BitmapFactory.decodeFile(Util.getFileTempPath(this).getPath());
					
					if (bitmap != null) {
						DLog.d("REQUEST_CODE_CROP_IMAGE mBitmap W ----> " + bitmap.getWidth());
						DLog.d("REQUEST_CODE_CROP_IMAGE mBitmap Y ----> " + bitmap.getHeight());
						
						moreFragment = (NewMoreFragment) findFragmentByTag("tab4");
						
						// The decoded bitmap stays on the user data until the upload callback
						// replaces it with the server path.
						UserDataUtils.mUserData.mNativeBitmap = bitmap;
						
						updateImage(bitmap);
					}
					
				break;

		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设备用户Bitmap 图片
	 * 
	 * @param bmp
	 */
	private void updateImage(final Bitmap bmp) {
		try {
			// The file in the cache directory is named by the current time in milliseconds, and
			// the picture is written as a JPEG at quality 50.
			String path = getCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
			FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
			fileOutputStream.close();
			final File file = new File(path);

			// The upload runs on its own thread. The callback deletes the file on every outcome; only
			// a response with data updates the avatar path, lets go of the shown bitmap and saves
			// the user.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						DianNetWorkClient mClient = DianNetWorkClient.getDianNetWorkClientInstance();
						DianRequest mDianRequest = DianNetWorkApiUtils.getUpdateUserIcoDianRequest(UserDataUtils.mUserData.mobile);
						mClient.updateImage(mDianRequest.getGetRequestUrl(), file, new DianNetWorkCallbackListener() {

							@Override
							public void onCallbackListener(DianHttpAction mDianHttpAction) {
								if (file != null) {
									file.delete();
								}

								if (!DianHttpAction.isNull(mDianHttpAction) && mDianHttpAction.mDianHttpResponse.mData != null) {
									
									JSONObject avatarJson = mDianHttpAction.mDianHttpResponse.mData;
									UserDataUtils.mUserData.avatarImagePath = avatarJson.optString("avatar");
									UserDataUtils.mUserData.mNativeBitmap = null;
									
									DradeVikApp.mCurrentUserManage.setUserData(UserDataUtils.mUserData);
									DradeVikApp.mCurrentUserManage.saveSimpleData();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the cropper on the shared temp file with a 2:2 aspect and scaling off; its result
	 * returns with request code 3.
	 */
	private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", Util.getFileTempPath(this).getPath());
		intent.putExtra("scale", false);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);

		startActivityForResult(intent, 3);
	}

	/**
	 * Accepts an archive only if it parses, has signatures, declares this app's package name, and
	 * has a signature array equal element by element, in order, to the installed one. A missing
	 * installed package also yields false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, so an empty input writes nothing. Neither
	 * stream is closed, so callers close both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * 版本更新.
	 */
	private void toUpdateApp() {
		DLog.d("... 查看升级接口..... " + SystemUtils.getVersionName());

		/**
		 * 本地的版本号
		 */
		String version = SystemUtils.getVersionName();
		// An empty string is sent when no user or mobile number is loaded.
		String mobile = "";
		if (UserDataUtils.mUserData != null && !SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)) {
			mobile = UserDataUtils.mUserData.mobile;
		}

		// No check is made when the version name is empty or exactly "1.0.0".
		if (!SystemUtils.isEmpty(version) && !version.equals("1.0.0")) {
			AppUpdateActionImpl mAppUpdateAction = new AppUpdateActionImpl();
			mAppUpdateAction.setOnAppUpdateActionListener(this);
			// 开始启动升级app
			mAppUpdateAction.onUpdateAppAction(version, mobile, 0.0, 0.0);
		}

	}

	@Override
	public void onUpdateAppActionCallBack(int errorCode, String errorMsg, AppUpdateBean mAppUpdateBean) {
		// A dialog appears only for a non-positive error code together with a bean; any other
		// outcome is silent.
		if (errorCode <= 0 && mAppUpdateBean != null) {
			showUpdateAppDialog(mAppUpdateBean);
		}

	}

	/**
	 * The ignore button only closes the dialog. The confirm button closes it, shows a full-screen
	 * progress popup over the tab host and runs the download on a new thread. The listener then
	 * drives the progress bar and, on finish, installs the package or reports failure.
	 */
	private void showUpdateAppDialog(final AppUpdateBean mAppUpdateBean) {
		final OrderSumbitDialog orderSumbitDialog = new OrderSumbitDialog(this, "升级提示", mAppUpdateBean.memo, "忽略本次", "确定");
		final PopupWindow mPopupWindow = new PopupWindow(mTabHost, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_update_process_view, null);
		final ProgressBar pro = (ProgressBar) contentView.findViewById(R.id.progressBar2);
		final TextView mTvMsg = (TextView) contentView.findViewById(R.id.progress_to_refresh_text);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setFocusable(true);
		// With a background set, the popup can be dismissed by touches outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		orderSumbitDialog.setCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderSumbitDialog.dismiss();

			}
		});

		orderSumbitDialog.setRepetitionClicklListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderSumbitDialog.dismiss();

				mPopupWindow.showAtLocation(mTabHost, Gravity.CENTER, 0, 0);
				final DownLoaderManager manager = new DownLoaderManager(MainActivity.this);

				final DownLoaderTask task = new DownLoaderTask();
				task.setUrl(mAppUpdateBean.url);

				final OnDownLoaderListener listener = new OnDownLoaderListener() {

					@Override
					public void onStart(int totalFileLength) {
						pro.setMax(totalFileLength);
						mTvMsg.setText(" 开始下载");
						DLog.d(" 开始下载");
					}

					@Override
					public void onProgress(int downLoaderLength, int totalFileLength) {
						pro.setProgress(downLoaderLength);
						// Multiplying by 100L keeps the product in long range; for example, 512 of
						// 2048 bytes gives 512*100/2048 = 25%.
						mTvMsg.setText(" 已下载：" + (downLoaderLength * 100L / totalFileLength) + "%");
						// When the count reaches the total, the text switches to the completed
						// form at 100%.
						if (downLoaderLength == totalFileLength) {
							mTvMsg.setText(" 下载完成：" + (downLoaderLength * 100L / totalFileLength) + "%");
						}
						DLog.d(" 正在下载");

					}

					@Override
					public void onFinish(File file) {

						// Only a package that passes the signature check is installed; a null or
						// differently signed file shows the failure text instead.
						if (file == null || !isSignedLikeThisApp(file)) {
							// 下载失败
							DLog.d(" 下载失败");
							mTvMsg.setText(" 下载失败");
						} else {

							mTvMsg.setText(" 下载完成");
							DLog.d(" 下载完成,正常安装.");

							Intent i = new Intent(Intent.ACTION_VIEW);
							String filePath = file.getPath();
							// Hands the package to the installer through a file URI with the
							// package-archive MIME type.
							i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
							startActivity(i);
						}

						// The popup closes after both success and failure, unless the activity is
						// finishing.
						if (mPopupWindow != null && !isFinishing()) {
							mPopupWindow.dismiss();
						}
					}
				};
				new Thread(new Runnable() {

					@Override
					public void run() {
						manager.onStart(task, listener);
					}
				}).start();
			}
		});

		// Not shown once the activity is finishing.
		if (!isFinishing()) {
			orderSumbitDialog.show();
		}

	}

}
