package com.lorretra.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the provider of the maker's download app (package com.lorretra.download, authority
 * com.lorretra.download.provider), which can't be had here. It keeps one row per download in the
 * table download_info: content://com.lorretra.download.provider/download_info lists them all,
 * .../download_info/&lt;package&gt; one app's. The columns are in the order the market reads them
 * (market/download/DownloadManager by index, market/utils/AppBeanConverter by meaning): the app's
 * fields as the market hands them over, then the download's own (sizes, file, state).
 * {@link DownloadService} writes the rows.
 */
public class DownloadProvider extends ContentProvider {
    static final Uri CONTENT_URI = Uri.parse("content://com.lorretra.download.provider/download_info");
    static final String[] COLUMNS = {"_id", "id", "name", "iconUrl", "downloadUrl", "packageName",
            "totalSize", "downloadedSize", "appFrom", "module", "path", "state", "versionName",
            "versionCode", "markid", "downloadType", "position", "userName"};
    private static final String TABLE = "download_info";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (int i = 1; i < COLUMNS.length; i++) {
                    sql.append(", ").append(COLUMNS[i]).append(i == 5 ? " TEXT UNIQUE" : "");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The package a .../download_info/&lt;package&gt; URI names, or null for the whole table. */
    private static String[] packageArgs(Uri uri) {
        return uri.getPathSegments().size() > 1 ? new String[]{uri.getLastPathSegment()} : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = packageArgs(uri);
        return helper.getReadableDatabase().query(TABLE, COLUMNS, args == null ? null : "packageName = ?", args,
                null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, "packageName = ?", packageArgs(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, "packageName = ?", packageArgs(uri));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
