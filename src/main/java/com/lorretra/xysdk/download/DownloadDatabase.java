/*
 * SQLiteOpenHelper for the file DownloadDatabase.db at schema version 1, which creates
 * download_table the first time the database is opened.
 */
package com.lorretra.xysdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabase extends SQLiteOpenHelper {


    public DownloadDatabase(Context context) {
        this(context, "DownloadDatabase.db", null, 1);
    }

    DownloadDatabase(Context context, String downloadDatabase, SQLiteDatabase.CursorFactory factory, int i) {
        super(context, "DownloadDatabase.db", factory, i);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // qrid is an AUTOINCREMENT key, so each inserted row gets a new id that SQLite does not
        // reuse after deletes; sizes are text, parsed as longs by DownloadTask, and SQLite does
        // not enforce the varchar lengths.
        String createDownloadTable = "CREATE TABLE IF NOT EXISTS download_table (qrid integer primary key autoincrement," +
                "packageName varchar(30), appName varchar(30), downloadPath varchar(30)," +
                " totalSize varchar(30), currentSize varchar(30), filePath varchar(60)," +
                "iconUrl varchar(100),"+
                "downloadfrom varchar(30))";
        sqLiteDatabase.execSQL(createDownloadTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
