// Stand-in for the vendor navigation SDK class BNDownloadNotifyManager (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The offline-data download notification. init shows it at once (no download is running in the
 * stand-in, so at 0 %), in the app's RemoteViews: title, progress bar and progress text in the
 * views with the given ids; tapping it sends the given Intent to an activity.
 */
public class BNDownloadNotifyManager {
    /** Id of the notification in NotificationManager. */
    private static final int NOTIFICATION_ID = 0x424e44;
    private static final String CHANNEL_ID = "bn_download";
    private static final BNDownloadNotifyManager INSTANCE = new BNDownloadNotifyManager();

    private BNDownloadNotifyManager() {
    }

    public static BNDownloadNotifyManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Intent notifyIntent, int smallIconRes, RemoteViews remoteViews,
            int titleViewId, int progressBarViewId, int progressTextViewId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "离线数据下载",
                NotificationManager.IMPORTANCE_LOW));
        remoteViews.setTextViewText(titleViewId, "离线数据下载");
        remoteViews.setProgressBar(progressBarViewId, 100, 0, false);
        remoteViews.setTextViewText(progressTextViewId, "0%");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIconRes)
                .setCustomContentView(remoteViews)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .build();
        nm.notify(NOTIFICATION_ID, notification);
    }
}
