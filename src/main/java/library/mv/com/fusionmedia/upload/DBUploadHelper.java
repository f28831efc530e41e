/*
 * Keeps upload tasks and their per-block progress in a local SQLite database with two tables: one
 * row per task in ms_fusion_upload and block rows in task_block, keyed by task id, user id and
 * block index. getInstance builds the single helper and decides, on its first call, whether the
 * database file lives in the app database directory or under an SD data path. getDb lazily opens
 * and caches the connection, and each data method calls it before touching db. Most reads and many
 * writes are scoped to the current user id from UserInfo, and every read returns null, zero, false
 * or an empty collection when that id is empty. Task inserts and deletes post an OperaNumReqEvent
 * on the default EventBus, and buildValues turns each task row back into a FusionUploadDTO.
 */
package library.mv.com.fusionmedia.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.user.UserInfo;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.mssdklibrary.publish.dto.UploadBlockDto;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses SQLiteOpenHelper, so the framework runs onCreate on a new file and onUpgrade when the
 * stored version is below DB_VERSION. The constructor is private, so instances come only from
 * getInstance.
 */
public class DBUploadHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBUploadHelper";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion. Only the below-2 branch there changes the schema, so adding a column to an
     * existing file needs a new branch.
     */
    private static final int DB_VERSION = 10;

    //数据库名称
    private static String DB_NAME = "ms_fusion_media.db";
    /**
     * Column names used in both CREATE TABLE statements, as ContentValues keys and in the cursor
     * lookups. TASK_ID and USER_ID appear in both tables. Changing a value here renames the column
     * in new files only, and existing database files keep the old name.
     */
    private final String TASK_ID = "task_id";
    private final String USER_ID = "user_id";
    private final String FILE_TYPE = "file_type";
    private final String FILE_LOACL_PATH = "file_loacl_path";
    private final String FILE_SIZE = "file_size";
    private final String FILE_MD5 = "file_md5";
    private final String FILE_NET_URL = "file_net_url";
    private final String STATUS = "status";
    private final String RESULTSTATUS = "result_status";
    private final String FILE_SIZE_UPLOADED = "file_size_uploaded";
    private final String FILE_AUTHOR = "file_author";
    private final String UPLOAD_TASK_TIME = "upload_task_time";
    private final String FILE_NAME = "file_name";
    private final String UPLOAD_NET_DIR_PATH = "upload_net_dir_path";
    private final String UPLOAD_NET_DIR_ID = "upload_net_dir_id";
    private final String FUSION_MEDIA_ID = "fusion_media_id";
    private final String ERR_MSG = "err_msg";
    private final String UPLOAD_PROGRESS = "upload_progress";
    private final String DURATION = "duration";
    private final String FORMAT = "format";
    private final String HEIGHT = "height";
    private final String WIDTH = "width";

    /**
     * These six zip and extra columns are also added by onUpgrade to task tables created before
     * version 2.
     */
    private final String ZIP_LOCAL_PATH = "zip_local_path";
    private final String ZIP_SIZE = "zip_size";
    private final String ZIP_MD5 = "zip_md5";
    private final String ZIP_PATH = "zip_path";
    private final String ZIP_TOKEN = "zip_token";
    private final String EXTRA_INFO = "extra_info";


    /**
     * insertData writes TOKEN, UPLOADHOST, VIDEORESOURCEKEY and VIDEOTOKEN. uploadResultStatus and
     * uploadPauseResult rewrite them through getValue, so a null or empty value is stored as an
     * empty string.
     */
    private final String TOKEN = "token";
    private final String UPLOADHOST = "qiniuUploadHost";
    public final String VIDEORESOURCEKEY = "qiniuVideoResourceKey";
    public final String VIDEOTOKEN = "qiniuVideoUploadToken";
    public final String THUMBKEY = "qiniuThumbnailResourceKey";
    public final String THUMBTOKEN = "qiniuThumbnailUploadToken";


    //表字段分片  task_block
    public final String BLOCK_INDEX = "block_index";
    /**
     * In a block row, BLOCK_CTX holds the ctx string callers pass in, and BLOCK_UPLOAD_STATUS
     * holds UploadDto status codes such as Uploading and FAILED. BLOCK_UPLOAD_SIZE holds the int
     * that the block methods receive as upload_status.
     */
    public final String BLOCK_CTX = "block_ctx";
    public final String BLOCK_UPLOAD_STATUS = "block_upload_status";
    public final String BLOCK_UPLOAD_SIZE = "block_upload_size";

    /**
     * Cached connection, set by getDb on first use and shared by every method. It stays null when
     * both open attempts in getDb fail; pauseAllUploadTask() is the one method that checks for
     * that.
     */
    private SQLiteDatabase db;

    //表名
    private static final String TABLE_COLUMNS = "ms_fusion_upload";

    //分片表名
    private static final String TABLE_COLUMNS_BLOCK = "task_block";

    /**
     * 单例实现SQLiteDatabase
     **/
    private static volatile DBUploadHelper instance; // 声明成 volatile

    /**
     * On the first call, if DB_NAME is missing from the app database directory and
     * MsCameraUtils.getSDData returns a non-empty path, DB_NAME is rewritten to that path plus the
     * file name. The directory and an empty file are created when needed. DB_NAME is static and
     * the constructor reads it, so this choice has to be made before construction. The path is
     * joined with no separator, so it must end with one: "/a/b/" gives "/a/b/ms_fusion_media.db".
     */
    public static DBUploadHelper getInstance() {
        if (instance == null) {
            synchronized (DBUploadHelper.class) {
                //应用数据库目录中没有该库时，改为存放到SD卡数据目录
                File file = AppConfig.getInstance().getContext().getDatabasePath(DB_NAME);
                // The SD branch runs only when the file is missing. An existing file in the
                // database directory keeps the bare name, which SQLiteOpenHelper resolves inside
                // that directory.
                if (file == null || !file.exists()) {
                    String sdPath = MsCameraUtils.getSDData();
                    if (!TextUtils.isEmpty(sdPath)) {
                        String filePath = sdPath + DB_NAME;
                        File sdFile = new File(sdPath);
                        if (!sdFile.exists()) {
                            sdFile.mkdirs();
                        }
                        File sdDataFile = new File(filePath);
                        if (!sdDataFile.exists()) {
                            // If createNewFile throws, DB_NAME goes back to the bare name and the
                            // database is placed in the app directory instead.
                            try {
                                sdDataFile.createNewFile();
                                DB_NAME = sdPath + DB_NAME;
                            } catch (Exception e) {
                                DB_NAME = "ms_fusion_media.db";
                                e.printStackTrace();
                            }
                        } else {
                            // A file already at the SD path is reused, so later launches open the
                            // same database there.
                            DB_NAME = sdPath + DB_NAME;
                        }
                    }
                }
                // Uses the context from AppConfig, so AppConfig must hold a context before the
                // first getInstance call.
                instance = new DBUploadHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }


    /**
     * Only records the name and version. SQLiteOpenHelper defers opening the file until
     * getWritableDatabase or getReadableDatabase, which getDb calls.
     */
    private DBUploadHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        Log.d(TAG, "DBUploadHelper==" + DB_VERSION);
    }


    /**
     * 创建上传任务表和分片表
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only on a new file. Both statements use IF NOT EXISTS, and each catches its own
        // errors, so a failure in createTask still lets createBlock run.
        createTask(db);
        createBlock(db);
    }

    /**
     * The table has no primary key or unique constraint, so task_id can repeat. insertData keeps
     * one row per task id by deleting before inserting. SQL and IllegalStateException errors are
     * printed and swallowed.
     */
    private void createTask(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " ("
                    + TASK_ID + " varchar(100),"
                    + FILE_MD5 + " varchar(100),"
                    + FILE_NET_URL + " varchar(100),"
                    + UPLOAD_PROGRESS + " varchar(100),"
                    + FILE_LOACL_PATH + " text,"
                    + ZIP_LOCAL_PATH + " text,"
                    + ZIP_SIZE + " text,"
                    + ZIP_PATH + " text,"
                    + EXTRA_INFO + " text,"
                    + ZIP_TOKEN + " text,"
                    + ZIP_MD5 + " varchar(100),"
                    + FORMAT + " text,"
                    + USER_ID + " text,"
                    + UPLOAD_NET_DIR_ID + " text,"
                    + FUSION_MEDIA_ID + " text,"
                    + FILE_NAME + " text,"
                    + FILE_SIZE + " text,"
                    + UPLOAD_NET_DIR_PATH + " text,"
                    + FILE_AUTHOR + " text,"
                    + UPLOAD_TASK_TIME + " text,"
                    + FILE_SIZE_UPLOADED + " text,"
                    + FILE_TYPE + " int,"
                    + DURATION + " int,"
                    + HEIGHT + " int,"
                    + WIDTH + " int,"
                    + TOKEN + " varchar(100),"
                    + UPLOADHOST + " varchar(100),"
                    + VIDEORESOURCEKEY + " varchar(100),"
                    + ERR_MSG + " varchar(100),"
                    + VIDEOTOKEN + " varchar(100),"
                    + RESULTSTATUS + " int,"
                    + STATUS + " int,"
                    + THUMBKEY + " int,"
                    + THUMBTOKEN + " varchar(100)"
                    + ");";

            db.execSQL(sql);
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } catch (IllegalStateException i) {
            i.printStackTrace();
        }
    }

    /**
     * Also keyless. insertBlockData deletes the row for the same task, user and index before
     * inserting, which keeps one row per block.
     */
    private void createBlock(SQLiteDatabase db) {

        try {
            String sql = "CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS_BLOCK + " ("
                    + TASK_ID + " varchar(100),"
                    + USER_ID + " text,"
                    + BLOCK_INDEX + " int,"
                    + BLOCK_UPLOAD_STATUS + " int,"
                    + BLOCK_UPLOAD_SIZE + " int,"
                    + BLOCK_CTX + " varchar(500)"
                    + ");";

            db.execSQL(sql);
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } catch (IllegalStateException i) {
            i.printStackTrace();
        }
    }

    /**
     * Upgrade
     **/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper passes DB_VERSION as newVersion. Only an old version below 2 alters the
        // table; every other old version leaves both tables as they were. The six ALTERs share one try,
        // so a failure in one, such as a column that already exists, skips the rest.
        Log.d(TAG, "onUpgrade==" + "oldVersion==" + oldVersion + "==newVersion==" + newVersion);
        /**1表示原先版本*/
        /**2表示修改后的版本*/
        if (oldVersion < 2 && newVersion >= 2) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ZIP_MD5 + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ZIP_SIZE + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ZIP_LOCAL_PATH + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + EXTRA_INFO + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ZIP_PATH + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ZIP_TOKEN + " text");
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            } catch (IllegalStateException i) {
                i.printStackTrace();
            }
        }

    }

    /**
     * Returns the cached connection if there is one. Otherwise it tries a writable connection,
     * then falls back to a readable one. If the readable open throws SQLiteException on the first
     * failure of this helper, it deletes the file at DB_NAME and calls itself once more. isFrist
     * is cleared before that call, so the retry cannot repeat. The result can still be null, and
     * callers other than pauseAllUploadTask() use db without checking.
     */
    public SQLiteDatabase getDb() {
        Log.d(TAG, "getDb==" + "DB_VERSION==" + DB_VERSION);
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                try {
                    db = getReadableDatabase();
                } catch (SQLiteException sE) {
                    //首次打开失败时删除数据库文件后重试一次
                    if (isFrist) {
                        isFrist = false;
                        File file = new File(DB_NAME);
                        if (file.exists()) {
                            file.delete();
                        }
                        getDb();
                    }
                    sE.printStackTrace();
                }
            }
        }
        return db;
    }

    /**
     * 插入数据到本地数据库
     **/
    public synchronized void insertData(FusionUploadDTO model) {

        // The delete below matches task id only, so it removes a row with that id for any user. It
        // also posts its own event, so each insert posts two OperaNumReqEvents.
        getDb();
//首先删除这条数据
        deleteData(model.getTaskId());

        // FILE_MD5 and FILE_NET_URL are not set here. A new row has FILE_MD5 null until
        // uploadResultStatus or uploadPauseResult writes it.
        ContentValues values = new ContentValues();
        values.put(TASK_ID, model.getTaskId());
        values.put(USER_ID, model.getUserId());
        values.put(FILE_TYPE, model.getFile_type());
        values.put(FILE_LOACL_PATH, model.getFile_loacl_path());
        values.put(FILE_SIZE, model.getFile_size());
        values.put(STATUS, model.getStatus());
        values.put(RESULTSTATUS, model.getResult_status());
        values.put(FILE_SIZE_UPLOADED, model.getFile_size_uploaded());
        values.put(FILE_AUTHOR, model.getFile_author());
        values.put(UPLOAD_TASK_TIME, model.getUpload_task_time());
        values.put(FILE_NAME, model.getFile_name());
        values.put(UPLOAD_NET_DIR_PATH, model.getUpload_net_dir_path());
        values.put(TOKEN, model.getToken());
        values.put(UPLOADHOST, model.getUploadHost());
        values.put(VIDEORESOURCEKEY, model.getVideoKey());
        values.put(VIDEOTOKEN, model.getVideoToken());
        values.put(UPLOAD_PROGRESS, model.getProgress());
        values.put(UPLOAD_NET_DIR_ID, model.getUpload_net_dir_id());
        values.put(FUSION_MEDIA_ID, model.getFusionMediaId());
        values.put(DURATION, model.getDuration());
        values.put(FORMAT, model.getFormat());
        values.put(HEIGHT, model.getHeight());
        values.put(WIDTH, model.getWidth());
        values.put(ERR_MSG, model.getErr_msg());

        values.put(ZIP_LOCAL_PATH, model.getZip_loacl_path());
        values.put(ZIP_MD5, model.getZip_md5());
        values.put(ZIP_SIZE, model.getZip_size());
        values.put(ZIP_PATH, model.getZip_path());
        values.put(ZIP_TOKEN, model.getZip_token());
        values.put(EXTRA_INFO, model.getExtraInfo());

        db.insert(TABLE_COLUMNS, null, values);

        // Posted after the insert so subscribers see the new row when they re-count.
        EventBus.getDefault().post(new OperaNumReqEvent());
    }

    /**
     * 删除根据key
     **/
    public synchronized void deleteData(String taskId) {
        getDb();
        // Removes only task rows. Block rows for the same task stay in task_block until
        // deleteBlocks or deleteBlockData removes them.
        db.delete(TABLE_COLUMNS, TASK_ID + "=?", new String[]{taskId});
        EventBus.getDefault().post(new OperaNumReqEvent());
    }


    /**
     * 返回该融媒体下状态为2的最新的那一个
     **/
    public FusionUploadDTO getNewUploadDTO(String fusionMediaId) {
        // Filters on the current user, status 2 and the given media id. It orders by
        // UPLOAD_TASK_TIME descending with limit "1", so at most one row comes back. Any exception
        // is logged and the method returns null, and the cursor is always closed in finally.
        getDb();
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS,
                        null,
                        USER_ID + " = ? and " + STATUS + " = ? and " + FUSION_MEDIA_ID + " =?",
                        new String[]{
                                UserInfo.getUser().getUserId(),
                                "2",
                                fusionMediaId,
                        },
                        null, null, UPLOAD_TASK_TIME + " DESC ", "1");
                // An empty cursor falls through to the final return null.
                if (cursor.moveToFirst()) {
                    FusionUploadDTO model = new FusionUploadDTO();
                    buildValues(cursor, model);
                    return model;
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 返回该融媒体下状态为3的最新的那一个
     **/
    public FusionUploadDTO getNewUploadDTOIncludeRunning(String fusionMediaId) {
        // Same query as getNewUploadDTO, except that it matches status 3 instead of 2.
        getDb();
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            return null;
        } else {

            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS,
                        null,
                        USER_ID + " = ? and " + STATUS + " = ? and " + FUSION_MEDIA_ID + " =?",
                        new String[]{
                                UserInfo.getUser().getUserId(),
                                "3",
                                fusionMediaId,
                        },
                        null, null, UPLOAD_TASK_TIME + " DESC ", "1");
                if (cursor.moveToFirst()) {
                    FusionUploadDTO model = new FusionUploadDTO();

                    buildValues(cursor, model);
                    return model;
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 返回taskId最新的那一个
     **/
    public FusionUploadDTO getUploadDTOByTaskId(String taskId) {
        // Task ids are not unique in the table, so the newest row by UPLOAD_TASK_TIME is chosen. A
        // task stored under another user id is not found.
        getDb();
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS, null,
                        USER_ID + " = ? and " + TASK_ID + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), taskId}, null, null, UPLOAD_TASK_TIME + " DESC ", "1");
                if (cursor.moveToFirst()) {
                    FusionUploadDTO model = new FusionUploadDTO();

                    buildValues(cursor, model);
                    return model;
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据extraInfo返回最新的那一个
     **/
    public FusionUploadDTO getUploadDTOByExtraInfo(String extraInfo) {
        // Matches EXTRA_INFO exactly for the current user and returns the newest match, or null
        // when nothing matches or the query throws.
        getDb();
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS, null,
                        USER_ID + " = ? and " + EXTRA_INFO + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), extraInfo}, null, null, UPLOAD_TASK_TIME + " DESC ", "1");
                if (cursor.moveToFirst()) {
                    FusionUploadDTO model = new FusionUploadDTO();

                    buildValues(cursor, model);
                    return model;
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }


    /**
     * 查询所有处于非 Success 状态的数量
     **/
    public synchronized int getAllUpLoadingListCont(String fusionMediaId) {
        // Counts the current user's rows for this media whose status is anything but 4. The ORDER
        // BY has no effect on the count. An empty user id or a query error leaves count at 0.
        getDb();
        int count = 0;
        Cursor cursor = null;
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {

        } else {
            try {
                cursor = db.query(TABLE_COLUMNS, null,
                        USER_ID + " = ? and " + FUSION_MEDIA_ID + " = ? and " + STATUS + " != ?",
                        new String[]{UserInfo.getUser().getUserId(), fusionMediaId, "4"}, null, null, UPLOAD_TASK_TIME + " DESC ", null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return count;
    }


    /**
     * 查询该融媒体下状态为2或3的任务列表
     **/
    public synchronized List<FusionUploadDTO> getAllUpLoadingWaitCount(String fusionMediaId) {
        // Returns every row of the current user and media whose status is 2 or 3, newest first. An
        // exception stops the loop and returns the rows collected so far.
        getDb();
        List<FusionUploadDTO> list = new ArrayList<>();
        Cursor cursor = null;
        if (TextUtils.isEmpty(UserInfo.getUser().getUserId())) {

        } else {
            try {
                cursor = db.query(TABLE_COLUMNS, null,
                        FUSION_MEDIA_ID + " = ? and " + USER_ID + " = ? and (" + STATUS + " = ? or " + STATUS + " = ? )",
                        new String[]{fusionMediaId, UserInfo.getUser().getUserId(), "2", "3"}, null, null, UPLOAD_TASK_TIME + " DESC ", null);


                // A new cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    FusionUploadDTO model = new FusionUploadDTO();
                    buildValues(cursor, model);
                    list.add(model);
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return list;
    }


    /**
     * 查询所有上传任务列表
     **/
    public List<FusionUploadDTO> getAllUpLoadList(String fusionMediaId) {
        // Lists all of the current user's tasks for the media in every status, newest first.
        getDb();
        List<FusionUploadDTO> list = new ArrayList<>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS, null,
                        USER_ID + " = ? and " + FUSION_MEDIA_ID + " = ?",
                        new String[]{UserInfo.getUser().getUserId(),
                                fusionMediaId
                        }, null, null, UPLOAD_TASK_TIME + " DESC ", null);
                while (cursor.moveToNext()) {
                    FusionUploadDTO model = new FusionUploadDTO();
                    buildValues(cursor, model);
                    list.add(model);
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return list;
    }

//根据类型获取，以extraInfo为key

    public Map<String, FusionUploadDTO> getAllUpLoadListByType(String fusionMediaId, int type) {
        // Keys each row by its extraInfo. Rows arrive newest first and put overwrites, so when two
        // rows share an extraInfo the oldest one remains. For example, times 200 then 100 leave
        // the row with time 100. Rows with a null extraInfo share the HashMap's null key.
        getDb();
        Map<String,FusionUploadDTO> map=new HashMap<>();
        List<FusionUploadDTO> list = new ArrayList<>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS, null,
                        USER_ID + " = ? and " + FUSION_MEDIA_ID + " = ? and " + FILE_TYPE + " = ?",
                        new String[]{UserInfo.getUser().getUserId(),
                                fusionMediaId,
                                type+""
                        }, null, null, UPLOAD_TASK_TIME + " DESC ", null);
                while (cursor.moveToNext()) {
                    FusionUploadDTO model = new FusionUploadDTO();
                    buildValues(cursor, model);
                  // A later row with the same key replaces the earlier one here.
                  map.put(model.getExtraInfo(),model);
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return map;
    }

    //从cursor读取各字段填充到model
    private void buildValues(Cursor cursor, FusionUploadDTO model) {
        // Looks each column up by name, so the cursor must include all columns; every caller
        // passes a null projection. Numeric columns declared as text, such as UPLOAD_TASK_TIME,
        // FILE_SIZE and ZIP_SIZE, are read with getLong.
        model.setTaskId(cursor.getString(cursor.getColumnIndex(TASK_ID)));
        model.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)));
        model.setUploadHost(cursor.getString(cursor.getColumnIndex(UPLOADHOST)));

        model.setResult_status(cursor.getInt(cursor.getColumnIndex(RESULTSTATUS)));

        model.setVideoKey(cursor.getString(cursor.getColumnIndex(VIDEORESOURCEKEY)));
        model.setVideoToken(cursor.getString(cursor.getColumnIndex(VIDEOTOKEN)));

        model.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
        model.setFile_type(cursor.getInt(cursor.getColumnIndex(FILE_TYPE)));
        model.setUpload_net_dir_path(cursor.getString(cursor.getColumnIndex(UPLOAD_NET_DIR_PATH)));
        model.setFile_author(cursor.getString(cursor.getColumnIndex(FILE_AUTHOR)));
        model.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
        model.setUpload_task_time(cursor.getLong(cursor.getColumnIndex(UPLOAD_TASK_TIME)));
        model.setFile_md5(cursor.getString(cursor.getColumnIndex(FILE_MD5)));
        model.setFile_name(cursor.getString(cursor.getColumnIndex(FILE_NAME)));
        model.setFile_loacl_path(cursor.getString(cursor.getColumnIndex(FILE_LOACL_PATH)));
        model.setFile_net_url(cursor.getString(cursor.getColumnIndex(FILE_NET_URL)));
        model.setFile_size(cursor.getLong(cursor.getColumnIndex(FILE_SIZE)));
        model.setFile_size_uploaded(cursor.getLong(cursor.getColumnIndex(FILE_SIZE_UPLOADED)));

        // UPLOAD_PROGRESS is a varchar column but is read back as an int.
        model.setProgress(cursor.getInt(cursor.getColumnIndex(UPLOAD_PROGRESS)));

        model.setFusionMediaId(cursor.getString(cursor.getColumnIndex(FUSION_MEDIA_ID)));
        model.setUpload_net_dir_id(cursor.getString(cursor.getColumnIndex(UPLOAD_NET_DIR_ID)));

        model.setFormat(cursor.getString(cursor.getColumnIndex(FORMAT)));
        model.setDuration(cursor.getLong(cursor.getColumnIndex(DURATION)));
        model.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH)));
        model.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT)));
        model.setErr_msg(cursor.getString(cursor.getColumnIndex(ERR_MSG)));

        model.setZip_loacl_path(cursor.getString(cursor.getColumnIndex(ZIP_LOCAL_PATH)));
        model.setZip_md5(cursor.getString(cursor.getColumnIndex(ZIP_MD5)));
        model.setZip_size(cursor.getLong(cursor.getColumnIndex(ZIP_SIZE)));
        model.setZip_path(cursor.getString(cursor.getColumnIndex(ZIP_PATH)));
        model.setZip_token(cursor.getString(cursor.getColumnIndex(ZIP_TOKEN)));

        model.setExtraInfo(cursor.getString(cursor.getColumnIndex(EXTRA_INFO)));
    }

    /**
     * 更新上传结果
     **/
    public synchronized void uploadResultStatus(FusionUploadDTO model) {
        getDb();
        ContentValues values = new ContentValues();

        values.put(STATUS, model.getStatus());
        values.put(RESULTSTATUS, model.getResult_status());
        // getValue stores null or empty keys, tokens, host and zip fields as an empty string,
        // while FILE_MD5, ZIP_MD5 and ERR_MSG are written as given and may be null.
        values.put(VIDEORESOURCEKEY, getValue(model.getVideoKey()));
        values.put(VIDEOTOKEN, getValue(model.getVideoToken()));
        values.put(UPLOADHOST, getValue(model.getUploadHost()));
        values.put(TOKEN, getValue(model.getToken()));
        values.put(ZIP_PATH, getValue(model.getZip_path()));
        values.put(ZIP_TOKEN, getValue(model.getZip_token()));

        values.put(FILE_MD5, model.getFile_md5());
        values.put(ZIP_MD5, model.getZip_md5());
        values.put(UPLOAD_PROGRESS, model.getProgress());
        values.put(FILE_SIZE_UPLOADED, model.getFile_size_uploaded());

        values.put(ERR_MSG, model.getErr_msg());

        db.update(TABLE_COLUMNS, values, TASK_ID + " = ? ", new String[]{model.getTaskId() + ""});
    }


    /**
     * 更新上传Token 的结果
     **/
    public synchronized void uploadPauseResult(FusionUploadDTO model) {
        getDb();
        ContentValues values = new ContentValues();

        values.put(RESULTSTATUS, model.getResult_status());
        values.put(VIDEORESOURCEKEY, getValue(model.getVideoKey()));
        values.put(VIDEOTOKEN, getValue(model.getVideoToken()));
        values.put(UPLOADHOST, getValue(model.getUploadHost()));
        values.put(TOKEN, getValue(model.getToken()));
        values.put(FILE_MD5, model.getFile_md5());

        values.put(UPLOAD_PROGRESS, model.getProgress());
        values.put(FILE_SIZE_UPLOADED, model.getFile_size_uploaded());

        values.put(ERR_MSG, model.getErr_msg());

        db.update(TABLE_COLUMNS, values, TASK_ID + " = ? ", new String[]{model.getTaskId() + ""});
    }

    /**
     * 更新上传状态
     **/
    public synchronized void uploadStatus(FusionUploadDTO model) {
        // Sets STATUS unconditionally, including on rows already at status 4.
        getDb();
        ContentValues values = new ContentValues();
        values.put(STATUS, model.getStatus());
        db.update(TABLE_COLUMNS, values, TASK_ID + " = ? ", new String[]{model.getTaskId() + ""});
    }

    /**
     * 有更新状态的时候，除去成功的状态不需要改变
     **/
    public void uploadStatusNoSuccess(FusionUploadDTO model) {
        // The extra status condition leaves rows at 4 untouched. For example, a row at 4 given
        // status 1 changes 0 rows, while a row at 3 becomes 1.
        getDb();
        ContentValues values = new ContentValues();
        values.put(STATUS, model.getStatus());
        db.update(TABLE_COLUMNS, values, TASK_ID + " = ? and " + STATUS + " != ?", new String[]{model.getTaskId() + "", "4"});
    }


    /**
     * 把所有非成功状态的任务，全部更改为暂停状态
     **/
    public void pauseAllUploadTask() {
        // Moves every row not at status 4 to status 1, across all users and all media.
        getDb();
        ContentValues values = new ContentValues();
        values.put(STATUS, 1);
        // This check covers getDb failing to open any connection.
        if (db == null) {
            return;
        }
        db.update(TABLE_COLUMNS, values, STATUS + " != ?", new String[]{"4"});
    }

    /**
     * 把该融媒体下当前用户的所有任务，全部更改为状态2
     **/
    public void restartAllUploadTask(String fusionMediaId) {
        // Sets status 2 on every row of the current user and media, including rows at 4.
        getDb();
        ContentValues values = new ContentValues();
        values.put(STATUS, 2);
        db.update(TABLE_COLUMNS, values, FUSION_MEDIA_ID + " = ? and " + USER_ID + " = ? ", new String[]{fusionMediaId, UserInfo.getUser().getUserId()});
    }


    /**
     * 把该融媒体下状态为3或2的任务，全部更改为暂停状态
     **/
    public void pauseAllUploadTask(String fusionMediaId) {
        // Moves only rows at status 2 or 3 to 1. Rows at 4 or any other status keep their value.
        getDb();
        ContentValues values = new ContentValues();
        values.put(STATUS, 1);
        db.update(TABLE_COLUMNS, values, FUSION_MEDIA_ID + " = ? and " + USER_ID + " = ? and (" + STATUS + " = ? or " + STATUS + " = ? )",
                new String[]{
                        fusionMediaId,
                        UserInfo.getUser().getUserId(),
                        "3",
                        "2"
                });
    }

    /*
    *  把null变为""
    * */
    public String getValue(String value) {
        // TextUtils.isEmpty is true for both null and "", so both return "", and any other string
        // comes back unchanged.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Lets getDb delete the database file and retry only once for the lifetime of this helper.
     */
    private boolean isFrist = true;

/**========blocks分片处理============**/


    /**
     * 插入分片数据
     **/
    public synchronized void insertBlockData(String taskId, String ctx, int index, int upload_status) {
        // Works as a replace for the block identified by task id, current user and index. The
        // stored status is always UploadDto.Uploading, and the upload_status argument goes into
        // BLOCK_UPLOAD_SIZE.
        getDb();
//首先删除这条数据
        deleteBlockData(taskId, index);

        ContentValues values = new ContentValues();
        values.put(TASK_ID, taskId);
        values.put(USER_ID, UserInfo.getUser().getUserId());
        values.put(BLOCK_INDEX, index);
        values.put(BLOCK_CTX, ctx);
        values.put(BLOCK_UPLOAD_STATUS, UploadDto.Uploading);
        values.put(BLOCK_UPLOAD_SIZE, upload_status);

        db.insert(TABLE_COLUMNS_BLOCK, null, values);
    }

    /**
     * 删除分片内容，根据index的值
     **/
    public synchronized void deleteBlockData(String taskId, int index) {
        getDb();
        // The index is bound as a string and compared with the int column, so block 3 matches the
        // argument "3".
        db.delete(TABLE_COLUMNS_BLOCK, TASK_ID + " = ? and " + USER_ID + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId(), index + ""});
    }

    /**
     * 更新一个分片的信息，并把uploadtask.db复制到SD卡
     **/
    public synchronized void updateBlock(String taskId, String ctx, int index, int upload_status, int uploading) {
        // Sets ctx, stores uploading in the status column and upload_status in the size column for
        // one block of the current user. It returns no result; the number of updated rows is only
        // logged.
        getDb();
        ContentValues values = new ContentValues();

        values.put(TASK_ID, taskId);
        values.put(BLOCK_CTX, ctx);
        values.put(BLOCK_UPLOAD_STATUS, uploading);
        values.put(BLOCK_UPLOAD_SIZE, upload_status);

        // A count of 0 means no row exists yet for that block. insertBlockData creates it, and
        // this update does not.
        int row = db.update(TABLE_COLUMNS_BLOCK, values, TASK_ID + " = ? and " + USER_ID + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId(), index + ""});

        Log.e("updateBlock", "updateBlock rows = " + row + "  upload_status = " + uploading);
        Log.e("updateBlock", "updateBlock ctx = " + ctx);
        // After each update, uploadtask.db is copied from the app database directory, if it
        // exists, to a fixed folder in app-private storage. The folder and an empty
        // target file are created first. A createNewFile error is printed and the copy is still
        // attempted.
        File file = AppConfig.getInstance().getContext().getDatabasePath("uploadtask.db");
        if (file != null && file.exists()) {
            String sdPath = AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "VeltaTix" + File.separator + "uploadtask.db";
            File sdFile = new File(AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "VeltaTix" + File.separator);
            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }
            File sdDataFile = new File(sdPath);
            if (!sdDataFile.exists()) {
                try {
                    sdDataFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileUtil.copyFile(file.getAbsolutePath(), sdPath);
        }
    }

    /**
     * 更新一个分片的信息
     **/
    public synchronized void updateBlocks(String taskId, String ctx, int index, int upload_status, int uploading) {
        // Applies the same update as updateBlock, without the logging or the file copy.
        getDb();
        ContentValues values = new ContentValues();

        values.put(TASK_ID, taskId);
        values.put(BLOCK_CTX, ctx);
        values.put(BLOCK_UPLOAD_STATUS, uploading);
        values.put(BLOCK_UPLOAD_SIZE, upload_status);

        db.update(TABLE_COLUMNS_BLOCK, values, TASK_ID + " = ? and " + USER_ID + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId(), index + ""});
    }


    /**
     * 更新分片失败的状态
     **/
    public synchronized void updateBlockFailed(String taskId) {
        // Only blocks of this task that are still at Uploading become FAILED, for any user. Blocks
        // in other states keep their status.
        getDb();
        ContentValues values = new ContentValues();

        values.put(BLOCK_UPLOAD_STATUS, UploadDto.FAILED);

        db.update(TABLE_COLUMNS_BLOCK, values, BLOCK_UPLOAD_STATUS + " = ? and " + TASK_ID + " = ? ", new String[]{UploadDto.Uploading + "", taskId});
    }

    /**
     * 更新分片失败的状态
     **/
    public synchronized void updateBlockFailed() {
        // Same change as the one-argument version, but for every task and every user.
        getDb();
        ContentValues values = new ContentValues();
        values.put(BLOCK_UPLOAD_STATUS, UploadDto.FAILED);

        db.update(TABLE_COLUMNS_BLOCK, values, BLOCK_UPLOAD_STATUS + " = ? ", new String[]{UploadDto.Uploading + ""});
    }


    /**
     * 根据上传状态，与taskId，user_id
     **/

    public List<UploadBlockDto> getBlockList(String taskId, int upload_status) {
        // Returns the current user's blocks of the task whose status equals upload_status, in
        // ascending index order. Exceptions are swallowed, so a failure yields the rows read so
        // far, possibly none.
        getDb();
        List<UploadBlockDto> list = new ArrayList<>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS_BLOCK, null,
                        USER_ID + " = ? and " + TASK_ID + " = ? and " + BLOCK_UPLOAD_STATUS + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), taskId, String.valueOf(upload_status)}, null, null, BLOCK_INDEX + " asc", null);
                while (cursor.moveToNext()) {
                    UploadBlockDto model = new UploadBlockDto();
                    model.setTask_id(cursor.getString(cursor.getColumnIndex(TASK_ID)));
                    model.setBlock_ctx(cursor.getString(cursor.getColumnIndex(BLOCK_CTX)));
                    model.setBlock_index(cursor.getInt(cursor.getColumnIndex(BLOCK_INDEX)));
                    model.setBlock_upload_status(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_STATUS)));
                    model.setBlock_upload_size(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_SIZE)));
                    // Set from the current user rather than from the row; the query already limits
                    // rows to that user.
                    model.setUser_id(UserInfo.getUser().getUserId());
                    list.add(model);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return list;
    }

    /**
     * 判断本地有没有上传数据
     **/
    public boolean isExistTask(String taskId) {
        // Looks only in the block table. A task that has a task row but no block rows returns
        // false.
        getDb();
        boolean isExist = false;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS_BLOCK, null,
                        USER_ID + " = ? and " + TASK_ID + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), taskId}, null, null, null, null);
                // Any row sets the flag, so one matching block is enough.
                while (cursor.moveToNext()) {
                    isExist = true;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * 查询本地指定index的分片数据，没有则返回null
     **/
    public UploadBlockDto isExistBlock(String taskId, int index) {
        // Returns the block for this task, index and current user, or null. If duplicate rows
        // exist, the loop keeps the last one the cursor returns.
        getDb();
        UploadBlockDto model = null;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS_BLOCK, null,
                        USER_ID + " = ? and " + TASK_ID + " = ? and " + BLOCK_INDEX + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), taskId, index + ""}, null, null, null, null);
                while (cursor.moveToNext()) {
                    model = new UploadBlockDto();
                    model.setTask_id(cursor.getString(cursor.getColumnIndex(TASK_ID)));
                    model.setBlock_ctx(cursor.getString(cursor.getColumnIndex(BLOCK_CTX)));
                    model.setBlock_index(cursor.getInt(cursor.getColumnIndex(BLOCK_INDEX)));
                    model.setBlock_upload_status(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_STATUS)));
                    model.setBlock_upload_size(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_SIZE)));
                    model.setUser_id(UserInfo.getUser().getUserId());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return model;
    }

    /**
     * Removes all of the current user's blocks for the task and leaves the task row in place.
     */
    public void deleteBlocks(String taskId) {
        getDb();
        db.delete(TABLE_COLUMNS_BLOCK, TASK_ID + " = ? and " + USER_ID + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId()});
    }


}
