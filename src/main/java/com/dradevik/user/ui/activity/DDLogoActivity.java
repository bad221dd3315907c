/*
 * Splash screen that starts the app's shared location client and asks for a single fix when
 * continuous location is off. It sends a gather request through LogoAction and fades the logo from
 * 0.8 to full opacity over COVER_TIME (3000 ms). When the fade ends it opens MainActivity and
 * finishes itself.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.LogoAction;
import com.dradevik.user.ui.action.impl.LogoActionImpl;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

public class DDLogoActivity extends BaseActivity {
	
	public static boolean isLoading = false;
	private final int COVER_TIME = 3000;
	private ImageView mImgDradevik;
	private Animation mAnimation;
	private LocationClient mLocationClient;
	private DradeVikApp app = null;

	//自定义类
	private LogoAction mLogoAction = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.initAppInfo(DDLogoActivity.this);
		setContentView(R.layout.activity_logo);
		mLogoAction = new LogoActionImpl(DDLogoActivity.this);
		app = DradeVikApp.getInstance();
		mLocationClient = app.mLocationClient;
		mLocationClient.start();	
		/**
		 * 开启单次定位
		 */
		app.time = System.currentTimeMillis();
		// The single request runs only when continuous location is off and the client reports it
		// has started. The received-location flag is cleared first.
		if (!app.mLocationSequency&&mLocationClient.isStarted()) {
			DLog.e(" 单次请求定位  开始定位... ");
			app.setReceiveLocationed(false);
			mLocationClient.requestLocation();
			DLog.e(" 开始定位... ");
		}
		mLogoAction.sendGatherAction();
		init();
	}
	

	
	protected void init() {
		app = DradeVikApp.getInstance();
		mImgDradevik = (ImageView) findViewById(R.id.dradevik_img);

		mAnimation = new AlphaAnimation(0.8f, 1.0f);
		mAnimation.setDuration(COVER_TIME);
		mImgDradevik.setAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				/**
				 * 检查网络状态后，启动定位服务
				 */
				if(MenuUtils.checkNet(DDLogoActivity.this)){
					if(app.mLocationClient != null && !app.mLocationClient.isStarted()){
						app.mLocationClient.start();
					}
				}else{
					Toast.makeText(getApplicationContext(),getString(R.string.error_network),0).show();
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Runs after the 3000 ms fade, so the splash shows for about that long whatever
				// the location result.
				Intent intent = new Intent(DDLogoActivity.this,
						MainActivity.class);
				startActivity(intent);
				DDLogoActivity.this.finish();
			}
		});
	
		
    }


	


}
