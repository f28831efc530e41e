/*
 * Stores custom sticker records in one SQLite table: each row holds a sticker id, its file path
 * and an owning draft id, where -1 marks a sticker not tied to any draft. A single lazily created
 * helper hands out one cached database handle through getDb, and every insert, delete and query
 * goes through it. Inserts without a draft write -1, so getCustomSticky returns only those rows,
 * while the draft-aware queries also take rows for one draft id. Every query row becomes a
 * ThemeInfo flagged custom, with the sticker id as its id, the path as its cover URL and category
 * -1000.
 */
package library.mv.com.mssdklibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.baselibrary.core.AppConfig;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * @Description DBStickyHelper
 */

public class DBStickyHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "sticky.db";
    /**
     * Version 2 is the schema with the draft-id column; a database at an older version gets that
     * column from onUpgrade.
     */
    private static final int DB_VERSION = 2;
    private static final String TABLE_COLUMNS = "ms_sticky";
    private static final String COLUMNS_ID = "_id";
    private static final String STICKY_ID = "sticky_id";
    private static final String STICKY_DRAFT_ID = "sticky_draft_id";//草稿的id
    private static final String STICKY_PATH = "sticky_path";
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static volatile DBStickyHelper instance;

    private SQLiteDatabase db;

    private DBStickyHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the application context from AppConfig, so the helper is not tied to any screen's
     * lifetime.
     */
    public static DBStickyHelper getInstance() {
        if (instance == null) {
            synchronized (DBDraftHelper.class) {
                instance = new DBStickyHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder createTableSql = new StringBuilder();
            // Builds the version 2 schema directly, including the draft-id column that onUpgrade
            // adds to older databases.
            createTableSql.append("CREATE TABLE  IF NOT EXISTS ")
                    .append(TABLE_COLUMNS)
                    .append(" (")
                    .append(COLUMNS_ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(STICKY_ID)
                    .append("  varchar(100),")
                    .append(STICKY_DRAFT_ID)
                    .append("  int,")
                    .append(STICKY_PATH)
                    .append("  varchar(100));");
            db.execSQL(createTableSql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries a writable handle first and falls back to a readable one if that throws; whichever
     * opens is cached in db, so later calls keep that mode.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                db = getReadableDatabase();
            }
        }
        return db;
    }

    /**
     * Writes -1 as the draft id, which is the value getCustomSticky filters on.
     */
    public long insertCustomSticky(String id, String stickerPath) {
        return getDb().insert(TABLE_COLUMNS, null, buildContentValues(id, stickerPath, -1));
    }

    public long insertCustomDraftSticky(String id, String stickerPath, int draftId) {
        return getDb().insert(TABLE_COLUMNS, null, buildContentValues(id, stickerPath, draftId));
    }

    /**
     * Removes every row with this path, whatever its draft id, and returns the number of rows
     * deleted.
     */
    public int deleteCustomSticky(String stickyPath) {
        SQLiteDatabase database = getDb();
        return database.delete(TABLE_COLUMNS, STICKY_PATH + " = ?", new String[]{stickyPath});
    }

    /**
     * The id is bound as text; the column's numeric affinity lets it match stored integers, e.g.
     * draftId 7 deletes rows whose draft id is 7.
     */
    public int deleteCustomDraftSticky(long draftId) {
        return getDb().delete(TABLE_COLUMNS, STICKY_DRAFT_ID + " = ?", new String[]{"" + draftId});
    }

    /**
     * Returns an empty list when no row has draft id -1.
     */
    public List<ThemeInfo> getCustomSticky() {
        Cursor cursor = getDb().rawQuery("select " + COLUMNS_ID + " , " + STICKY_ID + " , " + STICKY_PATH
                + " from " + TABLE_COLUMNS + " where " + STICKY_DRAFT_ID + " = -1", null);
        if (cursor == null) return null;
        List<ThemeInfo> resultList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(cursor.getColumnIndex(STICKY_ID));
                String path = cursor.getString(cursor.getColumnIndex(STICKY_PATH));
                ThemeInfo stickyInfo = new ThemeInfo();
                stickyInfo.setCustom(true);
                stickyInfo.setId(uuid);
                stickyInfo.setCoverUrl(path);
                stickyInfo.setCategory(-1000);
                resultList.add(stickyInfo);
            }
        } finally {
            cursor.close();
        }
        return resultList;
    }

    /**
     * Rows for no draft plus rows for this draft, e.g. draftID 7 gives "sticky_draft_id = -1 or
     * sticky_draft_id = 7".
     */
    public List<ThemeInfo> getCustomStickyByDraftId(int draftID) {
        Cursor cursor = getDb().rawQuery("select " + COLUMNS_ID + " , " + STICKY_ID + " , " + STICKY_PATH
                + " from " + TABLE_COLUMNS + " where " + STICKY_DRAFT_ID + " = -1 or " +
                STICKY_DRAFT_ID + " = " + draftID, null);
        if (cursor == null) return null;
        List<ThemeInfo> resultList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(cursor.getColumnIndex(STICKY_ID));
                String path = cursor.getString(cursor.getColumnIndex(STICKY_PATH));
                ThemeInfo stickyInfo = new ThemeInfo();
                stickyInfo.setCustom(true);
                stickyInfo.setId(uuid);
                stickyInfo.setCoverUrl(path);
                stickyInfo.setCategory(-1000);
                resultList.add(stickyInfo);
            }
        } finally {
            cursor.close();
        }
        return resultList;
    }

    /**
     * Matches both the sticker id and the exact draft id; String.valueOf turns a null id into the
     * text "null", so a null id matches no real sticker id.
     */
    public List<ThemeInfo> getCustomStickyByDraftId(String id, int draftID) {
        Cursor cursor = getDb().rawQuery("select " + COLUMNS_ID + " , " + STICKY_ID + " , " + STICKY_PATH
                + " from " + TABLE_COLUMNS + " where " + STICKY_ID + " = ? and " +
                STICKY_DRAFT_ID + " = " + draftID, new String[]{String.valueOf(id)});
        if (cursor == null) return null;
        List<ThemeInfo> resultList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(cursor.getColumnIndex(STICKY_ID));
                String path = cursor.getString(cursor.getColumnIndex(STICKY_PATH));
                ThemeInfo stickyInfo = new ThemeInfo();
                stickyInfo.setCustom(true);
                stickyInfo.setId(uuid);
                stickyInfo.setCoverUrl(path);
                stickyInfo.setCategory(-1000);
                resultList.add(stickyInfo);
            }
        } finally {
            cursor.close();
        }
        return resultList;
    }

    /**
     * Shared row builder for both insert paths; the caller picks the draft id.
     */
    private ContentValues buildContentValues(String id, String stickerPath, int draftID) {
        ContentValues cv = new ContentValues();
        cv.put(STICKY_ID, id);
        cv.put(STICKY_PATH, stickerPath);
        cv.put(STICKY_DRAFT_ID, draftID);
        return cv;
    }

    /**
     * Runs for any upgrade and adds the draft-id column with default -1, so rows saved before the
     * column existed count as stickers not tied to any draft.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            StringBuilder createTableSql = new StringBuilder();
            createTableSql.append("alter table ")
                    .append(TABLE_COLUMNS)
                    .append(" add ")
                    .append(STICKY_DRAFT_ID)
                    .append(" int default(-1)");
            db.execSQL(createTableSql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
