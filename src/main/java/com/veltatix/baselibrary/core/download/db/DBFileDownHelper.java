/*
 * Keeps one row per download in a SQLite table, so partial and finished downloads can be found
 * again by URL. Rows are keyed by the MD5 of the link rather than the link itself, so insertPart,
 * delete and selectFileInfo all hash the same way before touching the table. insertPart replaces
 * any existing row for the link, which keeps one row per URL as long as writes go through it.
 * selectFileInfo rebuilds a FileInfo from the first matching row. One shared instance lazily opens
 * a single database handle and caches it for all callers.
 */
package com.veltatix.baselibrary.core.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.download.FileInfo;

import ms.refreshlibrary.utils.LogUtils;

public class DBFileDownHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "ms_filedown.db";
    private static final String TABLE_COLUMNS = "ms_filedown";

    /**
     * Raising this runs onUpgrade, which drops the table and every saved download record.
     */
    private static final int DB_VERSION = 2;
    private final String fileName = "FILENAME";

    private final String Columns_id = "_ID";
    private final String Columns_url = "DOWNURL";
    private final String fileCachePath = "fileCache";
    private final String fileDownPath = "fileDownPath";
    private final String fileLength = "FILELENGTH";
    private final String ISDOWN = "ISDOWN";
    /**
     * Single shared instance, built from the application context.
     */
    private static DBFileDownHelper instance=null;

    private SQLiteDatabase db = null;
    private String md5Url;
    public static DBFileDownHelper getInstance(Context context) {
        if (instance == null){
            synchronized (DBFileDownHelper.class){
                instance= new DBFileDownHelper(context);
            }
        }
        return instance;
    }

    private DBFileDownHelper(Context context) {

        // The application context is passed so the static instance holds no reference to an
        // Activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Columns are the hashed URL, cache path, final path, file name, total length in bytes
            // and a done flag stored as 1 or 0. There is no primary key, so one row per URL
            // depends on insertPart deleting before it inserts.
            db.execSQL(
                    "CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " (" + Columns_url + " varchar(100)," + fileCachePath + " varchar(100)," + fileDownPath + " varchar(100)," +""+ fileName + " varchar(100)," + fileLength + " bigint," + ISDOWN + " int);");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: old rows are discarded and the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
        onCreate(db);
    }


    /**
     * Works as delete-then-insert, so a second call for the same link leaves a single row holding
     * the newer values.
     */
    public void insertPart(FileInfo fileinfo) {
        LogUtils.i("insertPart==fileinfo==" + fileinfo);
        SQLiteDatabase db = getDb();
        // The lookup hashes the link; an empty link returns null, so nothing is deleted.
        FileInfo fileInfo1 = selectFileInfo(fileinfo.getLinkAddress());
        if (fileInfo1 != null) {
            delete(fileinfo.getLinkAddress());
        }
        // A row with an empty link is never stored, because selectFileInfo returns null for an
        // empty link and could not find it.
        if (!TextUtils.isEmpty(fileinfo.getLinkAddress())) {
            db.insert(TABLE_COLUMNS, null, bulidPartValues(fileinfo));
        }
    }
     /**
     * 删除数据库中的下载信息
     */
    public void delete(String mDownUrl) {
        getDb().delete(TABLE_COLUMNS, Columns_url + " = ?", new String[]{Md5Util.getMD5Str(mDownUrl)});

    }
    private ContentValues bulidPartValues(FileInfo downTask) {
        ContentValues values = new ContentValues();
        // Stores the MD5 of the link, so every later lookup of the same URL computes the same key
        // and finds this row.
        values.put(Columns_url,  Md5Util.getMD5Str(downTask.getLinkAddress()));
        values.put(ISDOWN, downTask.isDown() ?1:0);
        values.put(fileName, downTask.getFileName());
        values.put(fileLength, downTask.getMaxLength());
        values.put(fileCachePath, downTask.getCacheFilePath());
        values.put(fileDownPath, downTask.getDownFilePath());
        return values;
    }

    /**
     * 查询该任务下载信息
     *
     * @param entryUrl 当前应用下载链接地址
     * @return 下载信息，没有记录时返回null
     */
    public FileInfo selectFileInfo(String entryUrl){
        if (TextUtils.isEmpty(entryUrl)) {
            return null;
        }
        // The returned FileInfo carries no link address, only the stored name, paths, length and
        // done flag.
        String url= Md5Util.getMD5Str(entryUrl);
        String sql = "select * from " + TABLE_COLUMNS + " where " + Columns_url + " = '" + url+"'";
        Cursor cursor = getDb().rawQuery(sql, null);
        try {
            // Only the first matching row is read, and the cursor is closed in finally even when
            // that row is returned.
            if (cursor != null && cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndex(this.fileName));
                String fileCache = cursor.getString(cursor.getColumnIndex(this.fileCachePath));
                String fileDown = cursor.getString(cursor.getColumnIndex(this.fileDownPath));
                long fileLengt = cursor.getLong(cursor.getColumnIndex(this.fileLength));
                boolean isDown = cursor.getInt(cursor.getColumnIndex(this.ISDOWN)) == 1;
                FileInfo fileInfo=new FileInfo();
                fileInfo.setDown(isDown);
                fileInfo.setMaxLength(fileLengt);
                fileInfo.setDownFilePath(fileDown);
                fileInfo.setCacheFilePath(fileCache);
                fileInfo.setFileName(fileName);
                return fileInfo;
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Opens the database once and reuses the handle; if getting a writable handle throws, it falls
     * back to a readable one.
     */
    public SQLiteDatabase getDb() {
        if (db == null)
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                db = getReadableDatabase();
            }
        return db;

    }
}
