/*
 * Reacts to three broadcasts. A location-moved alert shows a dialog; once the dialog closes, the
 * new point is saved and the main screen reopens. The per-minute time tick posts a meal-order
 * reminder at the configured alarm hour and minute when the app has not been opened today. The
 * reminder's click shows a system-level dialog. The Context and DAO given at construction serve
 * the tick and click paths.
 */
package com.dradevik.user.ui.broadcast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.AlarmClockActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.bean.DDAlramClock;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.dialog.MessageDialog;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OutDisBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Both fields are set in the constructor; the alarm-click dialog is shown on this Context, not
	 * on the one passed to onReceive.
	 */
	private DSCAppDao dao = null;
	private Context context = null;
	/**
	 * With no no-argument constructor, the system cannot create this receiver from the manifest,
	 * so it has to be built and registered in code.
	 */
	public OutDisBroadcastReceiver(Context context) {
		this.context = context;
		dao = new DSCAppDaoImpl(context);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The move alert reacts only when the intent carries a key_address extra; onClosed later
		// casts that extra to DianPoint.
		if (intent.getAction().equals("com.dradevik.user.ui.out.distance.1000.action")) {	
			Object mObjec = intent.getSerializableExtra("key_address");
			if (mObjec != null) {
				DLog.d(" 超出距离..... ");
				final MessageDialog dialog = new MessageDialog(
						context, "提示", "你的位置已变更,\n将重新获取周边餐厅") {
					@Override
					public void onBackPressed() {
						super.onBackPressed();
						this.dismiss();
					}
				};

				// A finishing Activity cannot host the dialog, so the alert is dropped and no
				// location update happens.
				if (context instanceof Activity && (((Activity) context).isFinishing())) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					return;
				}
				dialog.show();

				// The back key, the confirm button and any other dismiss all end in onClosed,
				// where the new point is saved.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						onClosed(context, intent, dialog);
					}
				});

				dialog.setConfrimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			// ACTION_TIME_TICK arrives once a minute, so this check runs every minute while the
			// receiver is registered.
			DDAlramClock mAlarmClock = dao.getCurrentDDAlarmClock();
			// The else branch runs both when the alarm is closed and when the app is reported
			// running.
			if(!mAlarmClock.isClosed && !SystemUtils.isDianDianRunning(context)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
						Locale.CHINA);
				long lastTime = dao.getLastOpenAppTime();
				String lastDate = dateFormat.format(new Date(lastTime));
				long curTime = System.currentTimeMillis();
				String curDate = dateFormat.format(new Date(curTime));
				// Skips the reminder if the app was already opened today. A last open at 08:00 and
				// a current time of 11:30 on the same date gives curTime > lastTime with equal
				// dates, so nothing is posted; a last open yesterday lets it through.
				if(!(curTime > lastTime && curDate.equals(lastDate))) {
					Time t=new Time();
				    t.setToNow(); // 取得系统时间。
				    // Hour and minute must both match; since ticks are a minute apart, normally
				    // one tick per day passes.
				    if(t.hour == mAlarmClock.hour) {
				    	if(mAlarmClock.minute == t.minute ) {
				    		NotificationManager notificationManager = (NotificationManager) context.getSystemService
				    				(
				    						Context.NOTIFICATION_SERVICE
				    				);
				    		Intent mIntent = new Intent("com.dradevik.ddsc.action.notification.alram.CLICK");
				    		mIntent.putExtra("title", "订单提醒");
				    		mIntent.putExtra("content", "订餐时间到了\n提前订餐，优先送到哦");
				    		// Its action differs from the push click action, so this PendingIntent
				    		// does not collide with those even though both use request code 0.
				    		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				    				mIntent, PendingIntent.FLAG_ONE_SHOT);
				    		
				    		Notification normalNoti = new NotificationCompat.Builder(context)
				    		.setAutoCancel(true) // 是否自动删除
				    		.setContentInfo(String.valueOf(1)) // 数目
				    		.setContentTitle("订单提醒") // 标题
				    		.setContentText("订餐时间到了\n提前订餐，优先送到哦") // 描述.
				    		.setSmallIcon(R.drawable.ddsc) // 图标
				    		.setTicker("你有新的消息，请注意查收")
				    		.setContentIntent(pendingIntent)
				    		.getNotification();
				    		// Id 1001 keeps the reminder apart from the push notifications posted
				    		// under id 9.
				    		notificationManager.notify(1001, normalNoti);
				    	}
				    }
				}
			} else {
				DLog.d("闹钟已关闭....不用再提醒..");
			}
			
		} else if(intent.getAction().equals("com.dradevik.ddsc.action.notification.alram.CLICK")) {
			// Uses the constructor Context rather than the one onReceive was given.
			showSystemDialog(this.context, "订单提醒",
					"订餐时间到了\n提前订餐，优先送到哦");
		}

	}

	private void onClosed(Context context, Intent intent,
			final MessageDialog dialog) {
		dialog.dismiss();
		boolean isHaveMainActvity = context instanceof MainActivity;
		DianPoint point = (DianPoint) intent
				.getSerializableExtra("key_address");
		HistoryDianPint info = new HistoryDianPint();
		// Copies the address and coordinates into a HistoryDianPint for MainActivity, then
		// timestamps the point before it becomes the global current location and is saved.
		info.address = point.address;
		info.latitude = point.lat;
		info.longitude = point.log;
		point.time = System.currentTimeMillis();
		UserDataUtils.mUserData.mDianPoint = point;

		UserDataUtils.getInstance(context).saveDianPoint();
		Intent intentAction = new Intent(context, MainActivity.class);
		intentAction.putExtra("action_page_tag", 0);
		intentAction.putExtra("LoactionAddressForMain", info);
		context.startActivity(intentAction);
	}
    private void showSystemDialog(final Context context,  String title,String content) {
    	// When the app is reported not running, its launcher intent starts first in a new task;
    	// the dialog is shown either way.
    	if (!SystemUtils.isDianDianRunning(context)) {
    		Intent mIntent = context.getPackageManager()
    				.getLaunchIntentForPackage("com.dradevik.user.ui");
    		mIntent.addFlags(
    				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		context.startActivity(mIntent);
    	}
    	View v  = View.inflate(context, R.layout.dialog_alram_view, null);
    	TextView titleTextView = (TextView) v.findViewById(R.id.title_name_id);
    	TextView contentTextView = (TextView) v.findViewById(R.id.body_msg_id);
    	Button closeButton = (Button) v.findViewById(R.id.btn_confirm_id);
    	Button clearButton = (Button) v.findViewById(R.id.btn_cancel_id);
    	titleTextView.setText(title);
    	contentTextView.setText(content);
    	
    	final Dialog dialog = new Dialog(context, R.style.Theme_baseDialog);
    	dialog.setContentView(v);
    	// TYPE_SYSTEM_ALERT lets the dialog appear above other windows from a non-Activity
    	// context, which needs the system alert window permission.
    	dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    	
    	// The confirm-id button only closes the dialog. The cancel-id button closes it and opens
    	// AlarmClockActivity with FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs.
    	closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
    	
    	clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent mIntent = new Intent(context,AlarmClockActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
				
			}
		});

	}

}
