/*
 * Downloads an APK from the URL in the start intent into a folder on external storage, showing
 * progress in a notification built from a custom RemoteViews layout. onStartCommand calls
 * createFile, createNotification and createThread in that order, because the folder and the
 * notification fields must exist before the worker thread writes the file and updates the progress
 * views. The worker calls downloadUpdateFile and sends DOWN_OK or DOWN_ERROR to a Handler. The
 * Handler then updates the same notification with an install intent or a failure text and stops
 * the service.
 */
package com.dradevik.user.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dradevik.user.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpdateService extends Service {
    // 下载状态
    private final static int DOWN_OK = 1;
    private final static int DOWN_ERROR = 2;
    private String app_name;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews contentView;
    /**
     * Every notify call uses this id, so progress, success and failure replace one notification
     * instead of adding new ones.
     */
    private int notification_id = 5;
    /**
     * Starts as the click intent wrapping an empty Intent. A successful download replaces it with
     * the install intent, while the error path reuses the first one.
     */
    private PendingIntent pendingIntent;
    private String down_url;
    /**
     * Set only when external storage is mounted. If it stays null, the worker thread's dereference
     * throws, and that exception is reported as DOWN_ERROR.
     */
    private File destDir;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * app_name serves both as the download folder name under external storage and as the
     * notification title.
     */
    public UpdateService() {
        app_name = "\u70b9\u70b9\u9001\u9910";// 点点送餐
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand returns START_STICKY by default, so a restarted service can receive
        // a null intent. Such an intent carries no URL, so the service stops without downloading.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        down_url = intent.getStringExtra("down_url");
        createFile();
        createNotification();
        createThread();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建一个文件夹,以便文件的下载
     */
    private void createFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator + app_name);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
    }

    /**
     * 创建一个转态条
     */
    @SuppressWarnings("deprecation")
    public void createNotification() {

        // The text and progress views start at 0 of a maximum of 100. Later updates change this
        // same contentView and call notify again.
        contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
        notificationManager = (NotificationManager) UpdateService.this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        // 下载的图标
        notification.icon = com.dradevik.user.ui.R.drawable.ddsc;// app图标
        notification.tickerText = "\u5f00\u59cb\u4e0b\u8f7d";// 开始下载
        contentView.setTextViewText(R.id.show_status_tv, "0%");
        contentView.setProgressBar(R.id.update_progress, 100, 0, false);
        // content view
        notification.contentView = contentView;

        // The click intent wraps an Intent with no action or component, and FLAG_ONE_SHOT lets it
        // be sent only once.
        Intent nullIntent = new Intent();
        nullIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // PendingIntent

        pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, nullIntent, PendingIntent.FLAG_ONE_SHOT);

        notification.contentIntent = pendingIntent;
        // 显示通知
        notificationManager.notify(notification_id, notification);

    }

    /**
     * 下载的线程
     */
    public void createThread() {

        // The no-argument Handler binds to the looper of the thread that calls createThread, which
        // is the main thread when called from onStartCommand. That means the notification updates
        // and stopSelf run there rather than on the worker thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 下载完成后
                    case DOWN_OK:

                        // Rebuilds the exact path the worker wrote to and wraps it in an
                        // ACTION_VIEW intent with the APK MIME type, so tapping the notification
                        // hands the file to whatever handles that type.
                        File file = new File(destDir.getAbsolutePath() + File.separator + "点点送餐.apk");
                        Uri uri = Uri.fromFile(file);
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);

                        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/2131034113");// 通知的声音
                        notification.setLatestEventInfo(UpdateService.this, app_name, "\u4e0b\u8f7d\u6210\u529f\uff0c\u70b9\u51fb\u5b89\u88c5", pendingIntent);
                        notificationManager.notify(notification_id, notification);
                        stopSelf();

                        break;
                    case DOWN_ERROR:
                        notification.setLatestEventInfo(UpdateService.this, app_name, "\u4e0b\u8f7d\u5931\u8d25", pendingIntent);
                        notificationManager.notify(notification_id, notification);
                        stopSelf();
                        break;
                    default:
                        stopSelf();
                        break;
                }
            }
        };
        final Message message = new Message();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // downloadUpdateFile returns 0 after any caught failure and also for an empty
                    // body, so both cases become DOWN_ERROR.
                    long downloadSize = downloadUpdateFile(down_url, destDir.getAbsolutePath() + File.separator + "点点送餐.apk");
                    if (downloadSize > 0) {
                        message.what = DOWN_OK;
                        handler.sendMessage(message);
                    } else {
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Exceptions that escape downloadUpdateFile, such as one raised by a null
                    // destDir, still end the service through DOWN_ERROR.
                    e.printStackTrace();
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Applies separately to connecting and to each read, not to the whole download.
     */
    private final static int TIMEOUT_MILLIS = 30000;

    /**
     * @param url      下载地址
     * @param filePath 保存的文件路径
     */
    public long downloadUpdateFile(String url, String filePath) {
        // The progress display moves in steps of this many percentage points.
        int down_step = 5;// 提示step
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已经通知的进度百分比

        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;

        try {
            URL url1 = new URL(url);
            httpURLConnection = (HttpURLConnection) url1.openConnection();
            httpURLConnection.setConnectTimeout(TIMEOUT_MILLIS);
            httpURLConnection.setReadTimeout(TIMEOUT_MILLIS);
            // 获取下载文件的size
            totalSize = httpURLConnection.getContentLength();
            inputStream = httpURLConnection.getInputStream();
            outputStream = new FileOutputStream(filePath, false);// 文件存在则覆盖掉
            byte buffer[] = new byte[1024];
            int readsize = 0;
            while ((readsize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                /**
                 * 每次增张5%
                 **/
                if (updateCount == 0 || ((long) downloadCount * 100 / totalSize - down_step) >= updateCount) {
                    // The first chunk always moves the display to 5%. After that, it rises by one
                    // step only when the downloaded share is at least one step past the shown
                    // value, and never more than one step per chunk. For example, with a total of
                    // 1000 bytes, 5% shown and 110 bytes read: 110 * 100 / 1000 - 5 = 6, which is
                    // at least 5, so the display becomes 10%. The long cast keeps downloadCount *
                    // 100 within range for files larger than about 21 MB.
                    updateCount += down_step;
                    // 改变通知栏
                    contentView.setTextViewText(R.id.show_status_tv, updateCount + "%");
                    contentView.setProgressBar(R.id.update_progress, 100, updateCount, false);

                    notificationManager.notify(notification_id, notification);
                }

            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            inputStream.close();
            outputStream.close();
            // Returns the number of bytes actually read, which createThread tests against zero.
            return downloadCount;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // finally also runs after a successful return, so the streams and the connection are
            // released on every path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Reached only after one of the caught exceptions, and 0 is the failure value that
        // createThread checks.
        return 0;
    }
}
