/*
 * Reads and writes download records in download_table, one row per package name, mapping each row
 * to and from a DownloadInfo. Each method opens its own database handle, runs one statement and
 * closes the handle before returning, so no connection is held between calls. Rows are matched by
 * packageName; the qrid key is assigned by SQLite on insert and read back through findQrid or the
 * query methods. Sizes are stored and returned as strings, and the download URL is kept in the
 * downloadPath column.
 */
package com.lorretra.xysdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class DownloadDao {

    private final DownloadDatabase databaseHelper;
    /**
     * Replaced by a new list on each queryAll call, which returns that same object; callers of an
     * earlier queryAll keep the old list.
     */
    private ArrayList<DownloadInfo> downloads;

    /**
     * Only creates the helper; the database file is opened lazily by the get...Database call in
     * each method.
     */
    public DownloadDao (Context context) {
        databaseHelper = new DownloadDatabase(context);
    }

    /**
     * Writes every DownloadInfo field except qrid, which SQLite fills from its autoincrement key,
     * and returns the new row id, or -1 if SQLite rejects the row. Nothing here checks for an
     * existing row with the same packageName; DownloadService.startDownload looks the package up
     * before inserting.
     */
    public long insert(DownloadInfo downloadInfo) {
        // Gets the data repository in write mode
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("appName", downloadInfo.getAppName());
        values.put("packageName", downloadInfo.getPackageName());
        // The URL goes into the downloadPath column; findByPackage and queryAll read it back into
        // downloadUrl.
        values.put("downloadPath", downloadInfo.getDownloadUrl());
        values.put("totalSize", downloadInfo.getTotalSize());
        values.put("currentSize", downloadInfo.getCurrentSize());
        values.put("filePath", downloadInfo.getFilePath());
        values.put("iconUrl", downloadInfo.getIconUrl());
        values.put("downloadfrom", downloadInfo.getDownloadFrom());
        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("download_table", null, values);
        db.close();
        return newRowId;
    }

    /**
     * Returns null for a null or empty name and when no row matches; otherwise builds a
     * DownloadInfo from the matching row, including its qrid. The package name on the result is
     * the argument itself, not a column value.
     */
    public DownloadInfo findByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        DownloadInfo download = null;
        String appName = null;
        String downloadUrl = null;
        String totalSize = null;
        String currentSize = null;
        String filePath = null;
        String iconUrl = null;
        String downloadFrom = null;
        int qrid = 0;

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        //select appName,downloadPath,totalSize,currentSize,filePath,qrid,iconUrl,downloadfrom from download_table where packageName =?
        String[] projection = {
                "appName",
                "downloadPath",
                "totalSize",
                "currentSize",
                "filePath",
                "qrid",
                "iconUrl",
                "downloadfrom"
        };
        // The name is bound as a ? argument, so quotes or other SQL characters in it are matched
        // literally.
        String selection = "packageName=?";
        String[] selectionArgs = {packageName};
        Cursor cursor = db.query("download_table",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        // Indexes are resolved by name, so reordering the projection does not break the reads
        // below.
        int appNameIndex = cursor.getColumnIndex("appName");
        int downloadUrlIndex = cursor.getColumnIndex("downloadPath");
        int totalSizeIndex = cursor.getColumnIndex("totalSize");
        int currentSizeIndex = cursor.getColumnIndex("currentSize");
        int filePathIndex = cursor.getColumnIndex("filePath");
        int iconUrlIndex = cursor.getColumnIndex("iconUrl");
        int qridIndex = cursor.getColumnIndex("qrid");
        int downloadFromIndex = cursor.getColumnIndex("downloadfrom");
        // Only the first matching row is read; any further rows with the same package name are
        // ignored.
        if (cursor.moveToNext()) {
            appName = cursor.getString(appNameIndex);
            downloadUrl = cursor.getString(downloadUrlIndex);
            totalSize = cursor.getString(totalSizeIndex);
            currentSize = cursor.getString(currentSizeIndex);
            filePath = cursor.getString(filePathIndex);
            iconUrl = cursor.getString(iconUrlIndex);
            qrid = cursor.getInt(qridIndex);
            downloadFrom = cursor.getString(downloadFromIndex);
            download = new DownloadInfo();
            download.setPackageName(packageName);
            download.setDownloadUrl(downloadUrl);
            download.setAppName(appName);
            download.setCurrentSize(currentSize);
            download.setTotalSize(totalSize);
            download.setFilePath(filePath);
            download.setQrid(qrid);
            download.setIconUrl(iconUrl);
            download.setDownloadFrom(downloadFrom);
        }

        cursor.close();
        db.close();
        return download;
    }

    /**
     * Returns the qrid of the first row for the package, or 0 when there is none; SQLite
     * autoincrement ids start at 1, so 0 means not found. DownloadService uses the value as the
     * notification id.
     */
    public int findQrid(String packageName) {
        int qrid = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String[] projection = {
                "qrid"
        };
        String selection = "packageName=?";
        String[] selectionArgs = {packageName};
        Cursor cursor = db.query("download_table",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        int qridIndex = cursor.getColumnIndex("qrid");
        if (cursor.moveToNext()) {
            qrid = cursor.getInt(qridIndex);
        }
        cursor.close();
        db.close();
        return qrid;
    }

    /**
     * Deletes every row with this package name and returns how many were removed, 0 if none
     * matched.
     */
    public int deleteByPackage(String packageName) {
        // Gets the data repository in write mode
        // Define 'where' part of query.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String selection = "packageName=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {packageName};
        // Issue SQL statement.
        int count = db.delete("download_table", selection, selectionArgs);
        db.close();
        return count;
    }

    /**
     * Overwrites only the two size columns of every row for the package and returns the number of
     * rows changed. DownloadTask calls it at the start of each attempt, at each progress report,
     * and with both values equal to the total when finished, for example ("20000000", "20000000").
     */
    public int updateSizes(String packageName, String totalSizes, String currentSizes) {
        //update download_table set totalSize=?,currentSize=? where packageName=?
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("totalSize", totalSizes);
        values.put("currentSize", currentSizes);
        int count = db.update("download_table", values, "packageName=?", new String[]{packageName});
        db.close();
        return count;
    }

    /**
     * Loads every row, in whatever order SQLite returns since no sort is given, and unlike
     * findByPackage also reads packageName from its column. An empty table yields an empty list,
     * not null. DownloadService.onCreate uses this to find unfinished downloads.
     */
    public ArrayList<DownloadInfo> queryAll() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String[] projection = {
                "packageName",
                "appName",
                "downloadPath",
                "totalSize",
                "currentSize",
                "filePath",
                "qrid",
                "iconUrl",
                "downloadfrom"
        };
        Cursor cursor = db.query("download_table", projection, null, null,
                null, null, null);
        downloads = new ArrayList<>();
        int packageNameIndex = cursor.getColumnIndex("packageName");
        int appNameIndex = cursor.getColumnIndex("appName");
        int downloadUrlIndex = cursor.getColumnIndex("downloadPath");
        int totalSizeIndex = cursor.getColumnIndex("totalSize");
        int currentSizeIndex = cursor.getColumnIndex("currentSize");
        int filePathIndex = cursor.getColumnIndex("filePath");
        int iconUrlIndex = cursor.getColumnIndex("iconUrl");
        int qridIndex = cursor.getColumnIndex("qrid");
        int downloadFromIndex = cursor.getColumnIndex("downloadfrom");
        // Each row becomes a fresh DownloadInfo, so changing a returned item does not touch the
        // table until updateSizes or insert is called.
        while (cursor.moveToNext()) {
            String appName = cursor.getString(appNameIndex);
            String downloadUrl = cursor.getString(downloadUrlIndex);
            String totalSize = cursor.getString(totalSizeIndex);
            String currentSize = cursor.getString(currentSizeIndex);
            String filePath = cursor.getString(filePathIndex);
            String packageName = cursor.getString(packageNameIndex);
            String iconUrl = cursor.getString(iconUrlIndex);
            int qrid = cursor.getInt(qridIndex);
            String downloadFrom = cursor.getString(downloadFromIndex);
            DownloadInfo download = new DownloadInfo();
            download.setPackageName(packageName);
            download.setDownloadUrl(downloadUrl);
            download.setAppName(appName);
            download.setCurrentSize(currentSize);
            download.setTotalSize(totalSize);
            download.setFilePath(filePath);
            download.setIconUrl(iconUrl);
            download.setQrid(qrid);
            download.setDownloadFrom(downloadFrom);
            downloads.add(download);
        }
        cursor.close();
        db.close();
        return downloads;
    }
}
