/*
 * Stores records in a single SQLite table. Each record links a user, a task id and an asset id to
 * a saved draft file and to local video paths with and without a watermark. One lazily created
 * shared instance opens the database once through getDb and reuses that handle for every later
 * call. Lookups return the first row that matches a user and an asset id, or a user and a task id.
 * Updates set one column by task or asset id. Deletes first remove the draft file named in the
 * row, then the rows themselves, and raising the schema version drops the table with all its rows.
 */
package library.mv.com.douyin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.UserInfo;

import java.io.File;

public class DraftVideoDbHelper extends SQLiteOpenHelper {
    /**
     * 数据库表
     */
    public static final String DB_NAME = "draftvideo.db";// db实例名
    private static final String TABLE_COLUMNS = "ms_draft_video";// db表名
    /**
     * Raising this makes onUpgrade drop and recreate the table, losing every stored row.
     */
    private static final int DBVERSION = 1; // 数据库版本号

    private final String ASSET_ID = "asset_id";
    private final String  USER_ID = "user_id";
    private final String  Draft_PATH = "draft_path";
    private final String  FILE_LOACL_PATH = "file_loacl_path";
    private final String  FILE_Water_PATH = "file_water_path";
    private final String  Task_ID ="task_id";

    /**
     * Filled once by getDb and reused by every query, insert, update and delete.
     */
    private SQLiteDatabase db;

    public DraftVideoDbHelper(Context context) {
        super(context, DB_NAME, null, DBVERSION); // 库名，版本号
    }

    private static DraftVideoDbHelper mInstance;

    /**
     * Created on first use with the context from AppConfig, so that context must already be set
     * before the first call.
     */
    public static DraftVideoDbHelper getInstance() {
        if (mInstance == null) {
            synchronized (DraftVideoDbHelper.class) {
                if (mInstance == null) {
                    mInstance = new DraftVideoDbHelper(AppConfig.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // ID is the only key; nothing keeps user, task or asset ids unique, so the lookups
            // below read only the first matching row.
            db.execSQL("create table IF NOT EXISTS  " + TABLE_COLUMNS + "(" +
                    "ID Integer PRIMARY KEY autoincrement, " +
                    ASSET_ID + " varchar(100), " +
                    USER_ID + " varchar(100), " +
                    Task_ID + " varchar(100), " +
                    FILE_Water_PATH + " varchar(100), " +
                    Draft_PATH + " varchar(100), " +
                    FILE_LOACL_PATH + " varchar(100)" +
                    ")");
        } catch (SQLException e) {
            // Creation errors are printed and not rethrown, so the helper can open with the table
            // missing.
            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除旧表后重新建表
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
        onCreate(db);
    }

    /**
     * Insert failures are printed and dropped, so the caller cannot tell whether a row was stored.
     */
    public synchronized void inserts(HideDraftDTO data) {
        SQLiteDatabase db = getDb();
        try {
            db.insert(TABLE_COLUMNS, null, getContactsValues(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All six data columns come from the DTO; a null value from a getter is stored as SQL NULL.
     */
    private ContentValues getContactsValues(HideDraftDTO data) {
        ContentValues values = new ContentValues();
        values.put(ASSET_ID, data.getAssetId());
        values.put(USER_ID, data.getUserId());
        values.put(Draft_PATH, data.getDraftPath());
        values.put(Task_ID, data.getTaskId());
        values.put(FILE_LOACL_PATH, data.getFilePath());
        values.put(FILE_Water_PATH, data.getFileWaterPath());
        return values;
    }

    /**
     * query from ms_draft_video
     *
     * @param asset_id
     * @return
     */
    public synchronized HideDraftDTO selectData(String usrId,String asset_id) {
        SQLiteDatabase db = getDb();
        HideDraftDTO data = null;
        // If several rows share the user and asset id, only the first one is read.
        Cursor cursor = db.query(TABLE_COLUMNS, null, "user_id = ? and asset_id = ?", new String[]{usrId,asset_id}, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // Any exception while reading is swallowed and leaves the result null, the same as
                // when no row matches.
                data = parseMessage(cursor,usrId,asset_id);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * query from ms_draft_video
     *
     * @param task_id
     * @return
     */
    public synchronized HideDraftDTO selectDataByTaskId(String usrId,String task_id) {
        SQLiteDatabase db = getDb();
        HideDraftDTO data = null;
        Cursor cursor = db.query(TABLE_COLUMNS, null, "user_id = ? and task_id = ?", new String[]{usrId,task_id}, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // Passes null for the asset id, so the returned DTO has no asset id even when the
                // row stores one.
                data = parseMessage(cursor,usrId,null);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    private HideDraftDTO parseMessage(Cursor cursor,String user_id,String asset_id) {
        HideDraftDTO contact = new HideDraftDTO();
        // Asset and user ids come from the arguments, not from the row; the other four fields are
        // read from their columns by name.
        contact.setAssetId(asset_id);
        contact.setUserId(user_id);
        contact.setTaskId(cursor.getString(cursor.getColumnIndex(Task_ID)));
        contact.setFilePath(cursor.getString(cursor.getColumnIndex(FILE_LOACL_PATH)));
        contact.setDraftPath(cursor.getString(cursor.getColumnIndex(Draft_PATH)));
        contact.setFileWaterPath(cursor.getString(cursor.getColumnIndex(FILE_Water_PATH)));
        return contact;
    }

    protected SQLiteDatabase getDb() {
        if (db == null) {
            try {
                // If opening for writing throws, a readable handle is cached instead, and every
                // later write in this class goes to that handle.
                db = getWritableDatabase();
            } catch (Exception e) {
                db = getReadableDatabase();
            }
        }
        return db;
    }

    /**
     * update data to ms_draft_video
     *
     * @param task_id
     * @param asset_id
     */

    public void updateByTaskId(String task_id, String asset_id) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(ASSET_ID, asset_id);
        // Sets the asset id on every row with this task id, whatever its user; rows from
        // saveHideDraft are inserted with no asset id, and this fills it in later.
        db.update(TABLE_COLUMNS, values, "task_id = ?", new String[]{task_id});
    }

    /**
     * update noWater data to ms_draft_video
     *
     * @param asset_id
     * @param filePath
     */
    public void updateNoWaterByAssetId(String filePath, String asset_id) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(FILE_LOACL_PATH, filePath);
        // Changes every row with this asset id, across all users.
        db.update(TABLE_COLUMNS, values, "asset_id = ?", new String[]{asset_id});
    }

    /**
     * update water data to ms_draft_video
     *
     * @param asset_id
     * @param filePath
     */
    public void updateWaterByAssetId(String filePath, String asset_id) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(FILE_Water_PATH, filePath);
        db.update(TABLE_COLUMNS, values, "asset_id = ?", new String[]{asset_id});
    }

    public void deleteData(String task_id){
        SQLiteDatabase db = getDb();
        HideDraftDTO data = null;
        // The lookup is limited to the current user, but the delete below removes every row with
        // the task id; if the current user has no such row, nothing is removed.
        data = selectDataByTaskId(UserInfo.getUser().getUserId(),task_id);
        if(data!=null){
            String draftPath = data.getDraftPath();
            if(draftPath!=null){
                File file = new File(draftPath);
                if(file.exists()){
                    // The result of the file delete is not checked; the rows are removed either
                    // way.
                    file.delete();
                }
            }
            db.delete(TABLE_COLUMNS, "task_id=?", new String[] { task_id });
        }
    }


    public void deleteDataByAssetId(String asset_id){
        SQLiteDatabase db = getDb();
        HideDraftDTO data = null;
        // Same order as deleteData: look up the current user's row, remove its draft file, then
        // delete every row with the asset id.
        data = selectData(UserInfo.getUser().getUserId(),asset_id);
        if(data!=null){
            String draftPath = data.getDraftPath();
            if(draftPath!=null){
                File file = new File(draftPath);
                if(file.exists()){
                    file.delete();
                }
            }
            db.delete(TABLE_COLUMNS, "asset_id=?", new String[] { asset_id });
        }
    }
}
