/*
 * Background service that runs APK downloads on a shared pool of three threads, one DownloadTask
 * per package name. A start intent carrying a DownloadInfo either resumes the saved row for that
 * package or inserts a new one, and the row's qrid becomes the id of an ongoing notification whose
 * progress bar the task's callbacks update. Static maps keyed by package name share the tasks,
 * notification ids, notifications and views between the service and those worker-thread callbacks.
 * Each step is broadcast, and on success the row and map entries are dropped before
 * AppUtils.installApk is called with the file.
 */
package com.lorretra.xysdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.IconLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

    Context context;
    DownloadInfo downloadInfo;
    IconLoader iconLoader;
    static DownloadDao downloadDao;
    RemoteViews remoteView;
    //线程池
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    //下载任务
    public static Map<String, DownloadTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    //notification id
    public static Map<String, Integer> notificationIds = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Latest notification and view per package, kept so updateProgress can change the bar and
     * re-post from a worker thread.
     */
    public static Map<String, Notification> notifications = Collections.synchronizedMap(new HashMap<String, Notification>());
    public static Map<String, RemoteViews> remoteViewsById = Collections.synchronizedMap(new HashMap<String, RemoteViews>());


    NotificationManager notificationManager;
    Notification notification;


    DownloadListener2 listener = new DownloadListener2() {

        @Override
        public void onSuccess(String packageName, String filePath, String downloadFrom) {
            // Broadcast first, then the notification, map entries and database row are removed, so
            // a later start request for the package begins a fresh download.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("download_success");
            broadcastIntent.putExtra("filePath", filePath);
            broadcastIntent.putExtra("packageName", packageName);
            broadcastIntent.putExtra("downloadFrom", downloadFrom);
            sendBroadcast(broadcastIntent);
            notificationManager.cancel(notificationIds.get(packageName));
            notifications.remove(packageName);
            remoteViewsById.remove(packageName);
            notificationIds.remove(packageName);
            downloadTasks.remove(packageName);
            downloadDao.deleteByPackage(packageName);
            AppUtils.installApk(context, filePath);
        }

        @Override
        public void onProgress(String progressText, String packageName, long currentDownloadSize, long totalDownloadSize, String downloadFrom) {
            updateProgress(totalDownloadSize, currentDownloadSize, packageName);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("download_progress");
            broadcastIntent.putExtra("progress", progressText);
            broadcastIntent.putExtra("packageName", packageName);
            broadcastIntent.putExtra("downloadFrom", downloadFrom);
            sendBroadcast(broadcastIntent);
        }

        @Override
        public void onFail(String packageName, String downloadFrom) {
            // Unlike onSuccess, the database row and notification entries stay, so the next start
            // request or service creation resumes from the last saved sizes.
            notificationManager.cancel(notificationIds.get(packageName));
            downloadTasks.remove(packageName);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("download_fail");
            broadcastIntent.putExtra("packageName", packageName);
            broadcastIntent.putExtra("downloadFrom", downloadFrom);
            sendBroadcast(broadcastIntent);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        iconLoader = new IconLoader(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadDao = new DownloadDao(context);
        // Restarts each stored row whose current and total sizes differ and that has no running
        // task, reusing its qrid as notification id; rows with equal sizes are left alone.
        ArrayList<DownloadInfo> downloads = downloadDao.queryAll();
        if (downloads != null && downloads.size() > 0) {
            for (DownloadInfo info : downloads) {
                if (!info.getCurrentSize().equals(info.getTotalSize())
                        && !isDownloading(info.getPackageName())) {
                    notificationIds.put(info.getPackageName(), info.getQrid());
                    showNotification(getApplicationContext(), info.getAppName(), info);
                    DownloadTask task = new DownloadTask(info, listener, downloadDao);
                    executor.submit(task);
                    downloadTasks.put(info.getPackageName(), task);
                }
            }
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent, which a sticky restart can deliver, does nothing; otherwise the extra
            // is stored in the field startDownload reads, and only the start action launches it.
            downloadInfo = intent.getParcelableExtra("downloadInfo");
             if ("com.lorretra.xysdk.startdownload".equals(intent.getAction())) {
                start();

            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and its resume pass.
        return START_STICKY;
    }

    public void start() {
        startDownload();
    }

    /**
     * Does nothing when a task for the package already exists. A saved row resumes from its stored
     * sizes, while the notification shows the incoming info's name and icon. A new package is
     * inserted first so findQrid can read back the generated id, which is set on the info and
     * stored as the notification id before showNotification reads it.
     */
    private void startDownload() {
        if (!isDownloading(downloadInfo.getPackageName())) {
            downloadDao = new DownloadDao(context);
            DownloadInfo savedDownload = downloadDao.findByPackage(downloadInfo.getPackageName());
            if (savedDownload != null) {
                notificationIds.put(downloadInfo.getPackageName(), downloadDao.findQrid(downloadInfo.getPackageName()));
                showNotification(getApplicationContext(), downloadInfo.getAppName(), downloadInfo);
                DownloadTask task = new DownloadTask(savedDownload, listener, downloadDao);
                downloadTasks.put(downloadInfo.getPackageName(), task);
                executor.execute(task);
            } else {
                downloadDao.insert(downloadInfo);
                DownloadTask task = new DownloadTask(downloadInfo, listener, downloadDao);
                int qrid = downloadDao.findQrid(downloadInfo.getPackageName());
                downloadInfo.setQrid(qrid);
                downloadTasks.put(downloadInfo.getPackageName(), task);
                notificationIds.put(downloadInfo.getPackageName(), qrid);
                showNotification(getApplicationContext(), downloadInfo.getAppName(), downloadInfo);
                executor.submit(task);
            }
        }
    }

    /**
     * Holds the synchronized map's own lock while iterating, as such a map requires when its
     * entries are walked.
     */
    private boolean isDownloading(String packageName) {
        synchronized (downloadTasks) {
            for (Map.Entry<String, DownloadTask> entry : downloadTasks.entrySet()) {
                if (entry.getKey().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an ongoing notification with a custom view: a bar of 100 at 0, a status text and the
     * app name, with the icon loaded by IconLoader. The notification and view are stored per
     * package, then posted under the id already in notificationIds.
     */
    public void showNotification(Context context, String appName, DownloadInfo info) {
        Notification.Builder nfBuilder = new Notification.Builder(context);
        nfBuilder.setOngoing(true);
        nfBuilder.setSmallIcon(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_icon"));
        remoteView = new RemoteViews(context.getPackageName(), ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_download_notification_view"));
        remoteView.setProgressBar(ResourceUtils.getResourceId(getApplicationContext(), "id", "pb"), 100, 0, false);
        remoteView.setTextViewText(ResourceUtils.getResourceId(getApplicationContext(), "id", "tv_message"), "下载中...");
        remoteView.setTextViewText(ResourceUtils.getResourceId(getApplicationContext(), "id", "tv_name"), appName);
        iconLoader.load(info.getIconUrl(), remoteView, context);
        nfBuilder.setContent(remoteView);
        nfBuilder.setTicker("开始下载...");
        //将builder对象转换为普通的notification
        notification = nfBuilder.build();
        notifications.put(info.getPackageName(), notification);
        remoteViewsById.put(info.getPackageName(), remoteView);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Integer notificationId = notificationIds.get(info.getPackageName());
        //notificationId是一个int类型的值，这个参数将需要传递给notify方法，using to update or cancel this notification later.
        notificationManager.notify(notificationId, notification);//这里的notificationId要和和cancel里面的notificationId保持一致
    }

    /**
     * Converts bytes to a rounded percent: 3145728 of 10485760 gives 0.3, so 30. The stored view
     * is changed in place and the stored notification re-posted under the same id, replacing the
     * shown one.
     */
    private void updateProgress(long length, long progress, String packageName) {
        float f = (float) progress / length;
        int percent = Math.round(f * 100);
        remoteViewsById.get(packageName).setProgressBar(ResourceUtils.getResourceId(getApplicationContext(), "id", "pb"), 100, percent, false);
        notificationManager.notify(notificationIds.get(packageName), notifications.get(packageName));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts the service again when it is destroyed, with an intent that has no action, so
        // only onCreate's resume pass runs.
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
    }
}
