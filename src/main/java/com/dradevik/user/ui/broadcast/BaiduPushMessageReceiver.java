/*
 * Receives push-service callbacks: bind results, pass-through messages, notification clicks, and
 * tag and unbind results, most of which are only logged. A successful bind sets the bind flag and
 * stores the returned user and channel ids. A message shaped like a JSON object becomes a
 * PullMessage. Its event code drives preference updates, app broadcasts or a confirmation sound,
 * and its show type decides whether a notification is posted. Any other text becomes a plain
 * notification. Both notification paths post under one id and pick a begin or end delivery sound
 * from a trailing "[50]" or "[51]" tag when order voice is on. All sounds go through one static
 * SoundPool shared by every instance.
 */
package com.dradevik.user.ui.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.PullMessage;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {


    /**
     * Log tag used by the DLog.e calls in this receiver.
     */
    public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();
    /**
     * Created lazily from the first Context that needs it, in createNotification, addNotificaction
     * or a 10007 branch, then reused by this instance to read the order voice setting.
     */
    private DSCAppDao mDscAppDao;

    /**
     * Static, so every receiver instance shares one pool; the first playSounds call creates it,
     * and nothing here releases it.
     */
    private static SoundPool sSoundPool;
    /**
     * Maps a raw resource id to the sample id that SoundPool.load returned for it; a missing key
     * reads as 0, which means the resource has not been loaded yet.
     */
    private static final SparseIntArray sSoundIds = new SparseIntArray();
    /**
     * Sample ids whose load-complete callback has fired, so a later request for them can play at
     * once.
     */
    private static final SparseBooleanArray sLoadedSounds = new SparseBooleanArray();

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode
                + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId;

        DLog.e(TAG, responseString);
        Log.i("not", responseString);
        // Only a zero error code counts as a successful bind; on any other code nothing is stored.
        if (errorCode == 0) {
            MenuUtils.setBind(context, true);
            /**bd_userid**/
            BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount.getBaiduPullAcctountIinstance();
            // Persists the ids this bind returned through the account singleton.
            mBaiduPullAcctount.saveBaiduPullAcctountToLocalHistory(context, userId,
                    channelId);
            DLog.e(TAG, " 绑定百度推送账号 ---b_userid- " + userId + " b_chanid  " + channelId);

        }

    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        DLog.e(TAG, messageString);
        if (!SystemUtils.isEmpty(message)) {
            // Trimmed before the brace check so surrounding whitespace does not hide a JSON
            // payload.
            message = message.trim();
            // A brace-wrapped payload is treated as the structured format; any parse or handling
            // failure is caught below and only prints a stack trace, so no notification appears
            // for it.
            if (message.startsWith("{") && message.endsWith("}")) {
                DLog.e(TAG, "V3.0.1 --->" + message);
                try {
                    onV3_0_1_Message(context, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Plain text goes straight to the notification bar; for example, "Order
                // shipped[50]" also plays the begin-delivery clip when order voice is on.
                createNotification(context, message);
            }
        } else if (!SystemUtils.isEmpty(message)) {
            createNotification(context, message);
        }

    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        DLog.e(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!SystemUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // Malformed custom content throws JSONException, which is caught and printed.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tag and unbind callbacks only log their results and change no state.
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        DLog.e(TAG, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        DLog.e(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode,
                           List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        DLog.e(TAG, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        DLog.e(TAG, responseString);

    }

    public void createNotification(Context context,String content) {
        // 通知栏推送
        NotificationManager notificationManager = (NotificationManager) context.getSystemService
                (
                        Context.NOTIFICATION_SERVICE
                );
        // The click goes out as a broadcast with this action and carries the title and text, so
        // the receiver of that action decides what to open.
        Intent mIntent = new Intent("com.dradevik.ddsc.action.notification.CLICK");
        mIntent.putExtra("title", "自定义title");
        mIntent.putExtra("content", content);
        // With request code 0 and FLAG_ONE_SHOT, the PendingIntent can be sent only once;
        // FLAG_UPDATE_CURRENT gives an unsent one the extras of this message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                mIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The content info is fixed at 5, however many messages have arrived.
        Notification normalNoti = new NotificationCompat.Builder(context)
                .setAutoCancel(true) // 是否自动删除
                .setContentInfo(String.valueOf(5)) // 数目
                .setContentTitle("点点送餐") // 标题
                .setContentText(content) // 描述.
                .setSmallIcon(R.drawable.ddsc) // 图标
                .setTicker("你有新的消息，请注意查收")
                .setContentIntent(pendingIntent)
                .getNotification();

        if( mDscAppDao == null) {
            mDscAppDao = new DSCAppDaoImpl(context);
        }
        // A delivery sound needs content longer than four characters, so content that is exactly
        // "[50]" plays nothing. It also needs order voice enabled in the DAO; otherwise the
        // notification stays silent.
        if(!SystemUtils.isEmpty(content) && content.length() > 4
                && mDscAppDao.getOrderDispatchVoice()) {
            //判断是否开启了外卖声音播放
            String orderStata = content.substring(content.length()
                    - 4, content.length());
            if(orderStata.equals("[50]")) {
                DLog.d("播放开始送达声音--->"+orderStata);
                playSounds(R.raw.waimai_begin, 0, context);
            } else if(orderStata.equals("[51]")){
                DLog.d("播放结束送达声音--->"+orderStata);
                playSounds(R.raw.waimai_end, 0, context);
            } else {
                // Any other tag falls back to the system default notification sound instead of a
                // custom clip.
                normalNoti.defaults = Notification.DEFAULT_SOUND;
            }
        }

        // Id 9 is shared with addNotificaction, so each new push notification replaces the one
        // still shown.
        notificationManager.notify(9, normalNoti);    // 开始发布通知

    }


    /**
     * A single shared SoundPool on the system stream is created once, and each sound resource is
     * loaded once. The first playback waits for the load-complete callback because a sample cannot
     * play before loading finishes. It then plays once (loop 0) at full left and right volume.
     */
    public void playSounds(int soundId,int number,Context mContext) {
        // Up to 10 streams can play at once on the system stream. The listener is attached before
        // any load, so no completion is missed.
        if (sSoundPool == null) {
            sSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
            sSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Marks the sample loaded and plays it right away, which serves the request
                    // that started the load.
                    sLoadedSounds.put(sampleId, true);
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    DLog.d("播放声音了...");
                }
            });
        }
        // A request that arrives after a load has started but before it completes finds a nonzero
        // id not yet marked loaded, so it plays nothing; the pending callback still plays the clip
        // once.
        int sound = sSoundIds.get(soundId, 0);
        if (sound == 0) {
            // 加载音频，最后一个参数是优先级
            sound = sSoundPool.load(mContext, soundId, 1);
            sSoundIds.put(soundId, sound);
        } else if (sLoadedSounds.get(sound)) {
            sSoundPool.play(sound, 1, 1, 1, 0, 1);
            DLog.d("播放声音了...");
        }



    }

    private void onV3_0_1_Message(Context m, String message) throws Exception {

        // Malformed text throws JSONException, which propagates back to the catch in onMessage.
        JSONObject obj = new JSONObject(message);
        PullMessage pullMessage = new PullMessage();
        pullMessage.toPullMessageApi(obj);

        // Only showType 1 posts a notification; every other value runs the same event side effects
        // silently.
        switch (pullMessage.showType) {
            case 1:
                onShowPullMessage(m, pullMessage);
                break;
            default:
                onNotShowPullMessage(m, pullMessage);
                break;
        }

    }

    private void addNotificaction(Context context, PullMessage pullMessage) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService
                (
                        Context.NOTIFICATION_SERVICE
                );
        Intent mIntent = new Intent("com.dradevik.ddsc.action.notification.CLICK");

        // The whole PullMessage rides in the click intent, whereas createNotification sends only
        // title and content strings.
        mIntent.putExtra("extra_pull_message", pullMessage);
        // Same action and request code as createNotification, so both paths resolve to one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                mIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification normalNoti = new NotificationCompat.Builder(context)
                .setAutoCancel(true) // 是否自动删除
                .setContentInfo(String.valueOf(5)) // 数目
                .setContentTitle(pullMessage.title) // 标题
                .setContentText(pullMessage.content) // 描述.
                .setSmallIcon(R.drawable.ddsc) // 图标
                .setTicker("你有新的消息，请注意查收")
                .setContentIntent(pendingIntent)
                .getNotification();
        if( mDscAppDao == null) {
            mDscAppDao = new DSCAppDaoImpl(context);
        }
        // Same four-character suffix rule as createNotification, applied to the message content.
        if(!SystemUtils.isEmpty(pullMessage.content) && pullMessage.content.length() > 4
                && mDscAppDao.getOrderDispatchVoice()) {
            //判断是否开启了外卖声音播放
            String orderStata = pullMessage.content.substring(pullMessage.content
                    .length() -4, pullMessage.content.length());
            if(orderStata.equals("[50]")) {
                DLog.d("播放开始送达声音--->"+orderStata);
                playSounds(R.raw.waimai_begin, 0, context);
            } else if(orderStata.equals("[51]")){
                DLog.d("播放结束送达声音--->"+orderStata);
                playSounds(R.raw.waimai_end, 0, context);
            } else {
                normalNoti.defaults = Notification.DEFAULT_SOUND;
            }

            int eventCode = pullMessage.eventCode;
        }
        notificationManager.notify(9, normalNoti);
    }

    private void onShowPullMessage(Context m, PullMessage pullMessage) {
        // 10001 sets the balance-changed preference flag and then broadcasts; 10002 only
        // broadcasts; 10007 plays the confirm clip when order voice is on. Other codes do nothing
        // here.
        switch (pullMessage.eventCode) {
            case 10001:
                //优惠红包
                SystemUtils.setMainSharedPreferencesBanlanceChange(m,true);
                m.sendBroadcast(new Intent("com.dradevik.banlance.change.action"));
                break;
            case 10002:
                //拼手气,普通红包个数发生变化
                m.sendBroadcast(new Intent("com.dradevik.group.red.change.action"));
                break;
            case 10007:
                if( mDscAppDao == null) {
                    mDscAppDao = new DSCAppDaoImpl(m);
                }
                if(mDscAppDao.getOrderDispatchVoice()) {
                    //判断是否开启了外卖声音播放
                    playSounds(R.raw.waimai_confirm, 0, m);
                }
                break;
            default:
                break;
        }

        DLog.e(TAG, "onShowPullMessage pullMessage.content --- " + pullMessage
                .content);
        // Posted after the event handling, so a 10007 message whose content also ends in "[50]" or
        // "[51]" queues two clips.
        addNotificaction(m, pullMessage);

    }

    /**
     * Same event handling as onShowPullMessage, but it never posts a notification.
     */
    private void onNotShowPullMessage(Context m, PullMessage pullMessage) {
        switch (pullMessage.eventCode) {
            case 10001:
                //优惠红包
                SystemUtils.setMainSharedPreferencesBanlanceChange(m,true);
                m.sendBroadcast(new Intent("com.dradevik.banlance.change.action"));
                break;
            case 10002:
                //拼手气,普通红包个数发生变化
                m.sendBroadcast(new Intent("com.dradevik.group.red.change.action"));
                break;
            case 10007:
                if( mDscAppDao == null) {
                    mDscAppDao = new DSCAppDaoImpl(m);
                }
                if(mDscAppDao.getOrderDispatchVoice()) {
                    //判断是否开启了外卖声音播放
                    playSounds(R.raw.waimai_confirm, 0, m);
                }
                break;
            default:
                break;
        }
        DLog.e(TAG, "onNotShowPullMessage pullMessage.content --- " + pullMessage
                .content);

    }
}
