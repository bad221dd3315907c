/*
 * Handles the notification click broadcast. When the intent carries a PullMessage, the receiver
 * routes by event code to a tab of MainActivity. Otherwise it starts the app if needed and shows
 * the intent's "content" text in a system-level dialog. The received intent is reused as the
 * launch intent, so its extras, including the PullMessage, travel on to MainActivity. playSounds
 * is a separate helper that plays a sound resource once it has loaded.
 */
package com.dradevik.user.ui.broadcast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.bean.PullMessage;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

/**
 * 点击百度推送广播 广播接收
 * 
 */
public class BaiduPushMessageClickReceiver extends BroadcastReceiver {
	public static final String EXTRA_PULL_MESSAGE = "extra_pull_message";
	public static final String TAG = "BaiduPushMessageClickReceiver";
	public PullMessage mPullMessage = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The foreground activity is looked up before branching so that the 10002/10003 case can
		// check it.
		ComponentName cName = SystemUtils.getCurrentRuningActivity(context);
		
		if (intent.getAction().equals("com.dradevik.ddsc.action.notification.CLICK")) {
				//跳转指定页面
				if (intent.getSerializableExtra(EXTRA_PULL_MESSAGE) != null) {
										
					PullMessage pullMessage = (PullMessage)intent.getSerializableExtra(EXTRA_PULL_MESSAGE);	
					
					// Codes other than the four listed fall through the switch and do nothing.
					switch (pullMessage.eventCode){
					
					case 10002:
					case 10003:
						DLog.d("饭团首界面");
		
						// This branch is skipped when GroupDinnerDeatilsAcitivity is already in
						// front. A null cName still opens MainActivity with action_page_tag 2 and
						// the message's msgEventParam.
						if(cName == null || !cName.getClassName().equals("com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity")){
							intent.setClass(context, MainActivity.class);
							// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called
							// from a receiver context, not from an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.putExtra("action_page_tag", 2);
							DLog.e(" pullMessage.msgEventParam   >>   "+pullMessage.msgEventParam);
							intent.putExtra("msgEventParam", pullMessage.msgEventParam);
							
							context.startActivity(intent);
						}
						break;
					case 10004:
					case 10005:
						DLog.i(TAG, "跳至我的点餐");
						intent.setClass(context, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.putExtra("action_page_tag", 1);
						
						context.startActivity(intent);
						break;
					}
				}else{
					DLog.d("弹出提示窗口");
					// When SystemUtils.isDianDianRunning reports false, the package's launch
					// intent is started before the dialog is shown.
					if(!SystemUtils.isDianDianRunning(context)){
						Intent mIntent = context.getPackageManager().getLaunchIntentForPackage("com.dradevik.user.ui");  
						mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);  
						context.startActivity(mIntent);
					}
					String sText = intent.getStringExtra("content");
					showSystemDialog(context, "温馨提示", sText);
					
				}
			}
		}
	/**
	 * 弹出系统信息对话框
	 * 
	 * @param context	
	 * @param title
	 * @param content
	 */
	private void showSystemDialog(Context context, String title, String content){
		
		View v = View.inflate(context, R.layout.notification_custom_builder, null);
		TextView titleTextView = (TextView) v.findViewById(R.id.notification_title);
		TextView contentTextView = (TextView) v.findViewById(R.id.notification_text);
		Button closeButton = (Button)v.findViewById(R.id.notification_close);
		
		titleTextView.setText(title);
		// The content is prefixed with two full-width spaces as a paragraph indent.
		contentTextView.setText("　　"+content);			
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
		aBuilder.setView(v);
		aBuilder.setPositiveButton("关闭",new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		
		final Dialog dialog = aBuilder.create();
		// TYPE_SYSTEM_ALERT lets the dialog show without an activity window, because the context
		// comes from a broadcast receiver.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		

		// The layout's own close button dismisses the same dialog as the positive button.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});		
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.dimAmount=0.2f; 
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		// The width is 90% of the screen in portrait and 50% in landscape. On a 1080x1920 portrait
		// display that is (int)(1080*0.9) = 972 pixels.
		if(display.getHeight() > display.getWidth()){
			lp.width = (int) (display.getWidth()*0.9);
		}else{
			lp.width = (int)(display.getWidth()*0.5);
		}
		dialog.getWindow().setAttributes(lp); 
		
	}
		/**
	     * 播放声音
	     */
			public void playSounds(int soundId, int number,Context mContext) {
				// A new SoundPool is created on each call. Playback starts only in the
				// load-complete callback because play needs the sample to be loaded first.
				final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
				final int sound = sp.load(mContext, soundId, 1); // 在初始化时载入音频
				sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
						sp.play(sound, 1, 1, 1, 0, 1f);
						DLog.d("播放声音了...");
					}
				});
			}
}
