/*
 * Stores the poster templates that have been downloaded to the device in one SQLite table, and
 * deletes their unpacked folders when a row is removed. A single shared helper opens the database
 * lazily through getDb and keeps it in a field for reuse. Inserting an item first removes any row
 * and folder with the same id, so at most one row per id exists when insertMaterial is the only
 * writer. Reads map each row back to a PosterItem through getPosterItem.
 */
package library.mv.com.flicker.postersvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.util.ArrayList;

import library.mv.com.flicker.postersvideo.list.dto.PosterItem;

/**
 * 海报里面的模板下载到本地地数据库
 */
public class DBPostersFileHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "posters.db";
    /**
     * Raising this value triggers onUpgrade. Only the upgrades from 4 or 5 to 6 keep the existing
     * rows.
     */
    private static final int DB_VERSION = 6; //版本号
    private static final String TABLE_COLUMNS = "ms_posters";//表名
    private static volatile DBPostersFileHelper instance;


    private final String POSTERS_ID = "posters_id";//模板id
    private final String NAME = "name";//模板名称
    private final String FILE_SIZE = "file_size";//模板资源大小
    private final String LABEL_ID = "label_id";//标签ID（分类排序）
    private final String ZIP_URL = "zip_url";//模板资源
    private final String PIC_URL = "pic_url";//封面资源
    private final String GIF_URL = "gif_url";//封面动画效果
    private final String TYPE = "type";//模板类型
    private final String VERSION = "version";//版本
    private final String APPLY_TOTAL = "apply_total";//使用量
    private final String DOWNLOAD_TOTAL = "download_total";//下载量
    private final String ISNEW = "isnew";//是否是最新
    private final String ISHOT = "ishot";//是否是热点模板


    private final String FILEPATH = "filePath";
    private final String IS_DEL = "is_del";
    private final String UPDATE_TIME = "update_time";//更新时间

    /**
     * The cached connection. It stays null until getDb runs, and insertMaterial uses it directly.
     */
    private SQLiteDatabase db;

    private DBPostersFileHelper(Context pContext) {
        super(pContext, DB_NAME, null, DB_VERSION);
    }

    /**
     * Built on the first call from the context held by AppConfig. Later calls return the stored
     * instance.
     */
    public static DBPostersFileHelper getInstance() {
        if (null == instance) {
            synchronized (DBPostersFileHelper.class) {
                instance = new DBPostersFileHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // There is no primary key or unique constraint, so the uniqueness of posters_id
            // depends on insertMaterial deleting before it inserts. SQL errors are printed and
            // swallowed.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " (" +
                    POSTERS_ID + " varchar(100)," +
                    NAME + " varchar(100)," +
                    FILE_SIZE + " varchar(50)," +
                    LABEL_ID + " varchar(100)," +
                    ZIP_URL + " varchar(100)," +
                    PIC_URL + " varchar(100)," +
                    GIF_URL + " varchar(100)," +
                    VERSION + " int," +
                    TYPE + " int," +
                    IS_DEL + " int," +
                    APPLY_TOTAL + " int," +
                    DOWNLOAD_TOTAL + " int," +
                    ISNEW + " int," +
                    FILEPATH + " varchar(100)," +
                    UPDATE_TIME + " varchar(100)," +
                    ISHOT + " int" +
                    ");");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 4 adds both is_del and update_time, and upgrading from 5 adds only
        // update_time. Existing rows get 0, so they sort after newer rows by update time.
        if (6 == newVersion && 4 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add is_del int default(0)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add update_time varchar(100) default(0)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (6 == newVersion && 5 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add update_time varchar(100) default(0)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // Any other version pair, for example 3 to 6, drops the table and recreates it, and
            // every saved row is lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
            onCreate(db);
        }
    }

    public long insertMaterial(PosterItem posterItem) {
        // This lookup also runs getDb, which makes the db field non-null before the insert further
        // down.
        PosterItem itemExit = isHaveMaterialByID(posterItem.getId());
        if (null != itemExit) {
            // Removes both the old row and its unpacked folder, so that a re-download replaces
            // them completely.
            deleteMaterial(itemExit);
        }
        ContentValues cv = bulidPartValues(posterItem);
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_COLUMNS, null, cv);
    }


    public void deleteMaterial(PosterItem item) {
        // The row is deleted before the files. If removing the files fails, the row is already
        // gone.
        deleteMaterialByID(item.getId());
        try {
            File file = new File(item.getLocalUrl());
            String fileName = file.getName();
            // Drops the last four characters of the downloaded file's name to get the folder name
            // under the template path. For example, abc.zip maps to the folder abc. Short or null
            // paths throw here, and the catch below swallows the error.
            String pathName = MsCameraUtils.getThemplatePath() + fileName.substring(0, fileName.length() - 4);
            file = new File(pathName);
            if (file.exists()) {
                deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, with children before their directory, because File.delete does not
     * remove a directory that is not empty.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sets only the is_del flag on every row with this id. It has no effect when no row matches.
     */
    public void updateDelStatus(String materialID, int isDel) {
        ContentValues values = new ContentValues();
        values.put(IS_DEL, isDel);
        SQLiteDatabase db = getDb();
        db.update(TABLE_COLUMNS, values, POSTERS_ID + " = ?", new String[]{materialID});
    }

    private ContentValues bulidPartValues(PosterItem posterItem) {
        ContentValues cValue = new ContentValues();
        cValue.put(POSTERS_ID, posterItem.getId());
        cValue.put(NAME, posterItem.getName());
        cValue.put(FILE_SIZE, posterItem.getFile_size());
        cValue.put(LABEL_ID, posterItem.getLabel_id());
        cValue.put(ZIP_URL, posterItem.getZip_url());
        cValue.put(PIC_URL, posterItem.getPic_url());
        cValue.put(GIF_URL, posterItem.getGif_url());
        cValue.put(VERSION, posterItem.getVersion());
        cValue.put(TYPE, posterItem.getType());
        cValue.put(IS_DEL, posterItem.getIsdel());
        cValue.put(APPLY_TOTAL, posterItem.getApply_total());
        cValue.put(DOWNLOAD_TOTAL, posterItem.getDownload_total());
        // Booleans are stored as 1 or 0, and getPosterItem turns them back with == 1.
        cValue.put(ISNEW, posterItem.isnew() ? 1 : 0);
        cValue.put(FILEPATH, posterItem.getLocalUrl());
        cValue.put(ISHOT, posterItem.ishot() ? 1 : 0);
        // Each insert stamps the current time, so a re-inserted template moves to the top of its
        // label group in getDownLoadedMaterials.
        cValue.put(UPDATE_TIME, System.currentTimeMillis());
        return cValue;
    }

    public int deleteMaterialByID(String materialID) {
        // Returns the number of rows removed, which is 0 when the id is absent.
        return getDb().delete(TABLE_COLUMNS, POSTERS_ID + " = ?", new String[]{materialID});
    }

    public ArrayList<PosterItem> getDownLoadedMaterials() {
        ArrayList<PosterItem> posterItemArrayList = new ArrayList<>();
        SQLiteDatabase db = getDb();
        // Sorts by label_id and then by most recent insert. Both columns are declared varchar, so
        // the ordering compares text.
        String sql = "select * from " + TABLE_COLUMNS + " order by " + LABEL_ID + " DESC , " + UPDATE_TIME + " DESC";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // Returns an empty list when the table has no rows. The finally block closes the
            // cursor even if mapping a row throws.
            while (null != cursor && cursor.moveToNext()) {
                PosterItem posterItem = getPosterItem(cursor);
                posterItemArrayList.add(posterItem);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return posterItemArrayList;
    }


    public ArrayList<PosterItem> getDownLoadedMaterials(int type) {
        ArrayList<PosterItem> posterItemArrayList = new ArrayList<>();
        SQLiteDatabase db = getDb();
        // The int is inserted into the SQL as a quoted literal, and SQLite compares it against the
        // int column.
        String sql = "select * from " + TABLE_COLUMNS + " where " + TYPE + " = '" + type + "'";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (null != cursor && cursor.moveToNext()) {
                PosterItem posterItem = getPosterItem(cursor);
                posterItemArrayList.add(posterItem);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return posterItemArrayList;
    }

    public PosterItem isHaveMaterialByID(String materialID) {
        SQLiteDatabase db = getDb();
        String sql = "select * from " + TABLE_COLUMNS + " where " + POSTERS_ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{materialID});
        try {
            // Returns the first matching row or null. The finally block still closes the cursor
            // after the early return.
            while (null != cursor && cursor.moveToNext()) {
                return getPosterItem(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads columns by name, so the column order does not matter. update_time is not copied into
     * the item.
     */
    private PosterItem getPosterItem(Cursor cursor) {
        PosterItem posterItem = new PosterItem();
        posterItem.setId(cursor.getString(cursor.getColumnIndex(POSTERS_ID)));
        posterItem.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        posterItem.setFile_size(cursor.getString(cursor.getColumnIndex(FILE_SIZE)));
        posterItem.setLabel_id(cursor.getString(cursor.getColumnIndex(LABEL_ID)));
        posterItem.setZip_url(cursor.getString(cursor.getColumnIndex(ZIP_URL)));
        posterItem.setPic_url(cursor.getString(cursor.getColumnIndex(PIC_URL)));
        posterItem.setGif_url(cursor.getString(cursor.getColumnIndex(GIF_URL)));
        posterItem.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        posterItem.setIsdel(cursor.getInt(cursor.getColumnIndex(IS_DEL)));
        posterItem.setVersion(cursor.getInt(cursor.getColumnIndex(VERSION)));
        posterItem.setApply_total(cursor.getInt(cursor.getColumnIndex(APPLY_TOTAL)));
        posterItem.setDownload_total(cursor.getInt(cursor.getColumnIndex(DOWNLOAD_TOTAL)));
        posterItem.setIsnew(cursor.getInt(cursor.getColumnIndex(ISNEW)) == 1);
        posterItem.setIshot(cursor.getInt(cursor.getColumnIndex(ISHOT)) == 1);
        posterItem.setLocalUrl(cursor.getString(cursor.getColumnIndex(FILEPATH)));
        return posterItem;
    }

    /**
     * Opens the database once and caches it. If opening it for writing throws, it falls back to a
     * readable handle, which later writes through that handle cannot use.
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
}
