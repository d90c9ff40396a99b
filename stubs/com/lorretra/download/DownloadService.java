package com.lorretra.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorretra.download.event.DownloadMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the service of the maker's download app (com.lorretra.download/.DownloadService),
 * which can't be had here. The market starts it with explicit intents
 * (market/download/DownloadManager, MainActivity): download.intent.action.START_DOWNLOAD
 * ("app_info", an app as JSON), UPDATE_APK and UPDATE_NOTIFICATION ("update_info": an app, a list
 * of apps), PAUSE_DOWNLOAD and CANCEL_DOWNLOAD ("packageName"), START_ALL_DOWNLOAD,
 * PAUSE_ALL_DOWNLOAD and UPDATE_MARKET ("downloadurl": the market's own file).
 * It downloads each app's file over HTTP, one at a time, keeps its row in {@link DownloadProvider}
 * and posts a DownloadMessageEvent as the download moves: state 2 waiting, 3 downloading (with
 * progress), 4 paused or failed (a start resumes it where it stopped), 5 downloaded and handed to
 * the system's installer, 6 installed (the row is then dropped). A cancel drops the row and the file.
 * Installing is the system's: the finished file goes to ACTION_VIEW. A relative URL is read against
 * the market's backend: the system property lorretra.backend, else the market's host.
 */
public class DownloadService extends Service {
    private static final String ACTION = "download.intent.action.";
    private static final String MARKET_HOST = "https://www.market.example/";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Packages waiting or downloading, each with its run; a pause or cancel takes a package out, so
     * its run stops, and a later start gives it a new one.
     */
    private final Map<String, Object> active = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    /** The request of each download under way, which a pause or cancel cancels. */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver installed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            Map<String, String> row = row(packageName);
            if (row != null) {
                getContentResolver().delete(uri(packageName), null, null);
                new File(row.get("path")).delete();
                post(packageName, 6, 100, true);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installed, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(installed);
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        try {
            switch (action) {
                case ACTION + "START_DOWNLOAD":
                    start(new JSONObject(intent.getStringExtra("app_info")));
                    break;
                case ACTION + "UPDATE_APK":
                    start(new JSONObject(intent.getStringExtra("update_info")));
                    break;
                case ACTION + "UPDATE_NOTIFICATION":
                    JSONArray apps = new JSONArray(intent.getStringExtra("update_info"));
                    for (int i = 0; i < apps.length(); i++) {
                        start(apps.getJSONObject(i));
                    }
                    break;
                case ACTION + "PAUSE_DOWNLOAD":
                    pause(intent.getStringExtra("packageName"));
                    break;
                case ACTION + "CANCEL_DOWNLOAD":
                    cancel(intent.getStringExtra("packageName"));
                    break;
                case ACTION + "START_ALL_DOWNLOAD":
                case ACTION + "PAUSE_ALL_DOWNLOAD":
                    boolean startAll = action.endsWith("START_ALL_DOWNLOAD");
                    try (Cursor rows = getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null, null)) {
                        while (rows.moveToNext()) {
                            int state = rows.getInt(11);
                            if (startAll && state == 4) {
                                resume(rows.getString(5));
                            } else if (!startAll && (state == 2 || state == 3)) {
                                pause(rows.getString(5));
                            }
                        }
                    }
                    break;
                case ACTION + "UPDATE_MARKET":
                    final String url = intent.getStringExtra("downloadurl");
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(directory(), "market.apk");
                            try {
                                fetch(url, file, null, null);
                                install(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    /** A new app gets its row; an app already listed (paused) goes on where it stopped. */
    private synchronized void start(JSONObject app) {
        String packageName = app.optString("packageName");
        if (row(packageName) == null) {
            ContentValues values = new ContentValues();
            for (int i = 1; i < DownloadProvider.COLUMNS.length; i++) {
                String column = DownloadProvider.COLUMNS[i];
                values.put(column, app.optString("appFrom".equals(column) ? "from" : column));
            }
            values.put("totalSize", 0);
            values.put("downloadedSize", 0);
            values.put("path", new File(directory(), packageName + ".apk").getPath());
            getContentResolver().insert(DownloadProvider.CONTENT_URI, values);
        }
        resume(packageName);
    }

    private synchronized void resume(final String packageName) {
        final Object run = new Object();
        if (active.putIfAbsent(packageName, run) != null) {
            return;
        }
        save(packageName, 2, -1, -1);
        post(packageName, 2, -1, true);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(packageName, run);
            }
        });
    }

    private void pause(String packageName) {
        synchronized (this) {
            if (active.remove(packageName) == null) {
                return;
            }
            save(packageName, 4, -1, -1);
            post(packageName, 4, -1, false);
        }
        disconnect(packageName);
    }

    private void cancel(String packageName) {
        Map<String, String> row;
        synchronized (this) {
            active.remove(packageName);
            row = row(packageName);
            getContentResolver().delete(uri(packageName), null, null);
            post(packageName, 1, 0, true);
        }
        disconnect(packageName);
        if (row != null) {
            new File(row.get("path")).delete();
        }
    }

    /** On the worker: fetches the app's file, from where an earlier run stopped. */
    private void download(String packageName, Object run) {
        Map<String, String> row = row(packageName);
        if (row == null || active.get(packageName) != run) {
            return;
        }
        File file = new File(row.get("path"));
        try {
            fetch(row.get("downloadUrl"), file, packageName, run);
            synchronized (this) {
                if (!active.remove(packageName, run)) {
                    return;
                }
                save(packageName, 5, file.length(), file.length());
                post(packageName, 5, 100, false);
            }
            install(file);
        } catch (IOException e) {
            synchronized (this) {
                if (active.remove(packageName, run)) {
                    e.printStackTrace();
                    save(packageName, 4, -1, -1);
                    post(packageName, 4, -1, false);
                }
            }
        }
    }

    /**
     * Writes url's body to file, appending to what file holds when the server answers the range
     * asked for. With a package, its row and events follow the progress and a pause stops its run.
     */
    private void fetch(String url, File file, String packageName, Object run) throws IOException {
        file.getParentFile().mkdirs();
        long done = file.length();
        Request.Builder request = new Request.Builder()
                .url(new URL(new URL(System.getProperty("lorretra.backend", MARKET_HOST)), url));
        if (done > 0) {
            request.header("Range", "bytes=" + done + "-");
        }
        Call call = client.newCall(request.build());
        if (packageName != null) {
            calls.put(packageName, call);
        }
        try (Response response = call.execute()) {
            if (response.code() != 200 && response.code() != 206) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            if (response.code() == 200) {
                done = 0;
            }
            long total = done + response.body().contentLength();
            int percent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (packageName == null) {
                        continue;
                    }
                    synchronized (this) {
                        if (active.get(packageName) != run) {
                            throw new IOException("paused");
                        }
                        save(packageName, 3, done, total);
                        if (total > 0 && done * 100 / total != percent) {
                            percent = (int) (done * 100 / total);
                            post(packageName, 3, percent, false);
                        }
                    }
                }
            }
        } finally {
            if (packageName != null) {
                calls.remove(packageName);
            }
        }
    }

    /** Hands the file to the system's installer. */
    private void install(File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.post(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    private void disconnect(String packageName) {
        Call call = calls.get(packageName);
        if (call != null) {
            call.cancel();
        }
    }

    private File directory() {
        return new File(getFilesDir(), "downloads");
    }

    private static Uri uri(String packageName) {
        return Uri.withAppendedPath(DownloadProvider.CONTENT_URI, packageName);
    }

    /** The app's row by column name, or null. */
    private Map<String, String> row(String packageName) {
        try (Cursor cursor = getContentResolver().query(uri(packageName), null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Map<String, String> row = new java.util.HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return row;
        }
    }

    /** Sets the row's state and, unless negative, its sizes. */
    private void save(String packageName, int state, long done, long total) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        if (done >= 0) {
            values.put("downloadedSize", done);
            values.put("totalSize", total);
        }
        getContentResolver().update(uri(packageName), values, null, null);
    }

    /** Tells the market how the app's download moved; refresh when the list of rows changed. */
    private void post(String packageName, int state, int progress, boolean refresh) {
        DownloadMessageEvent event = new DownloadMessageEvent();
        event.setPackageName(packageName);
        event.setApkPath(packageName);
        event.setState(state);
        event.setProgress(Math.max(progress, 0));
        event.setStatusText(Math.max(progress, 0) + "%");
        Map<String, String> row = row(packageName);
        if (row != null) {
            event.setSizeText(megabytes(row.get("downloadedSize")) + "/" + megabytes(row.get("totalSize")));
        }
        event.setRefresh(refresh);
        EventBus.getDefault().post(event);
    }

    private static String megabytes(String bytes) {
        return String.format(java.util.Locale.ROOT, "%.1fMB", Long.parseLong(bytes) / 1048576.0);
    }
}
