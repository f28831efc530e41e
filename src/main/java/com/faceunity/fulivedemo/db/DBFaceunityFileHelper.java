/*
 * Keeps a single-table SQLite record of downloaded sticker and beauty packages. Each row is keyed
 * by package URL and holds the local file path, cover URL and type. insertMaterial first calls
 * isHaveMaterialByID, which also drops rows whose file is no longer on disk; it then deletes any
 * surviving row and inserts a fresh one, so a URL ends up with one row. The database handle is
 * opened lazily by getDb and cached in the db field shared by all queries. The helper is a
 * process-wide singleton built from the AppConfig context.
 */
package com.faceunity.fulivedemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.faceunity.fulivedemo.domain.FaceunityInfo;
import com.veltatix.baselibrary.core.AppConfig;

import java.io.File;

/**
 * <p>
 * Description : 直播贴纸及美颜数据库
 */
public class DBFaceunityFileHelper extends SQLiteOpenHelper {

    /**
     * Cached handle filled by getDb; insertMaterial uses it directly and relies on
     * isHaveMaterialByID having called getDb first.
     */
    private SQLiteDatabase db;
    private static final String DB_NAME = "faceunity.db";
    private static final String TABLE_COLUMNS = "ms_faceunity";
    private static final int DB_VERSION = 1;
    private final String PACKAGEURL = "packageUrl";
    private final String COVERURL = "coverUrl";
    private final String TYPE = "type";
    private final String FILEPATH = "filePath";
    private static volatile DBFaceunityFileHelper instance = null;

    private DBFaceunityFileHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds the helper from AppConfig's context on first call, so that context must already be
     * set.
     */
    public static DBFaceunityFileHelper getInstance() {
        if (instance == null) {
            synchronized (DBFaceunityFileHelper.class) {
                instance = new DBFaceunityFileHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Column names must match the PACKAGEURL, FILEPATH, TYPE and COVERURL constants used
            // when writing and reading rows. The table has no key or unique constraint, so one row
            // per URL is kept only by insertMaterial deleting before inserting.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " (packageUrl varchar(100),filePath varchar(100),type int,coverUrl varchar(100));");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
        onCreate(db);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public long insertMaterial(FaceunityInfo themeData) {
        FaceunityInfo themeInfo = isHaveMaterialByID(themeData.getPackage_url());
        if (themeInfo != null) {
            // Removes every row with this URL before the new row is added, so repeated inserts do
            // not pile up duplicates.
            deleteMaterialByID(themeInfo.getPackage_url());
        }
        ContentValues values = bulidPartValues(themeData);
        return db.insert(TABLE_COLUMNS, null, values);
    }

    private ContentValues bulidPartValues(FaceunityInfo faceunityinfo) {
        ContentValues values = new ContentValues();
        values.put(PACKAGEURL, faceunityinfo.getPackage_url());
        values.put(COVERURL, faceunityinfo.getCover_url());
        values.put(TYPE, faceunityinfo.getType());
        values.put(FILEPATH, faceunityinfo.getFilePath());
        return values;
    }

    /**
     * Returns the number of rows removed; all rows matching the URL go, not just the first.
     */
    public int deleteMaterialByID(String id) {
        db = getDb();
        return db.delete(TABLE_COLUMNS, PACKAGEURL + " = ?", new String[]{id});
    }

    /**
     * Returns the first matching row only when its filePath names an existing regular file. If the
     * path is empty or the file is gone, the row is deleted and null is returned, the same as for
     * no match.
     */
    public FaceunityInfo isHaveMaterialByID(String id) {
        String sql = "select * from " + TABLE_COLUMNS + " where " + PACKAGEURL + " = ?";
        db = getDb();
        // String.valueOf turns a null id into the text "null", so a null id is matched against
        // that literal value.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            if (cursor != null && cursor.moveToNext()) {
                FaceunityInfo themeInfo = getThemeInfo(cursor);
                String filePath = themeInfo.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    deleteMaterialByID(id);
                    return null;
                }
                File file = new File(filePath);
                if (!file.exists() || !file.isFile()) {
                    deleteMaterialByID(id);
                    return null;
                }
                return themeInfo;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks columns up by name, so the column order in the CREATE statement does not matter.
     */
    private FaceunityInfo getThemeInfo(Cursor cursor) {
        FaceunityInfo faceunityInfo = new FaceunityInfo();
        faceunityInfo.setCover_url(cursor.getString(cursor.getColumnIndex(COVERURL)));
        faceunityInfo.setPackage_url(cursor.getString(cursor.getColumnIndex(PACKAGEURL)));
        faceunityInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        faceunityInfo.setFilePath(cursor.getString(cursor.getColumnIndex(FILEPATH)));
        return faceunityInfo;
    }

    public SQLiteDatabase getDb() {
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                // If opening for writing throws, a read-only handle is cached instead, and later
                // inserts and deletes go through it.
                db = getReadableDatabase();
            }
        }
        return db;
    }
}
