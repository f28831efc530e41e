/*
 * Keeps a per-user SQLite record of media download tasks and answers the download screens'
 * questions about it: which tasks are queued, running or finished for a given media id, where a
 * finished file lives, and how many rows match. A lazily created shared instance chooses the
 * database file (internal storage, or a file on the external data directory when no internal
 * database exists yet), and every query and update reaches the database through getDb, which
 * caches the connection. Rows are written with insertData, then changed in place by task id
 * through the update methods, while the bulk pause and restart methods rewrite status and
 * result_status for many rows at once. Most reads filter on the logged-in user id and return null,
 * an empty list or zero when no user id is set. Inserts and deletes post an OperaNumReqEvent on
 * the default EventBus so listeners can recount.
 */
package library.mv.com.fusionmedia.downlaod;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSPinYinUtil;
import com.veltatix.user.UserInfo;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.fusionmedia.upload.OperaNumReqEvent;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Database name, version and all column names are held here, so the schema in createTask, the
 * upgrade in onUpgrade and every query must use the same constants.
 */
public class DBFusionDownLoadHelper extends SQLiteOpenHelper {
    /**
     * Not final: getInstance may rewrite it to a full path on external storage before the helper
     * is built, and getDb later deletes the file at this value.
     */
    private static String DB_NAME = "ms_fusion_download_media.db";
    private static final String TABLE_COLUMNS = "ms_fusion_download";
    /**
     * Version 2 added the unpathpath and draftid columns; onUpgrade adds them only when moving
     * from version 1.
     */
    private static final int DB_VERSION = 2;
    /**
     * Volatile so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile DBFusionDownLoadHelper instance;
    /**
     * Cached connection set by getDb; most read methods also assign it, so all callers share one
     * SQLiteDatabase object.
     */
    private SQLiteDatabase db;
    private final String TASK_ID = "task_id";
    private final String USER_ID = "user_id";
    private final String FILE_TYPE = "file_type";
    private final String FILE_LOACL_PATH = "file_loacl_path";
    private final String FILE_SIZE = "file_size";
    private final String FILE_MD5 = "file_md5";
    private final String FILE_NET_URL = "file_net_url";
    private final String COVER_URL = "cover_url";
    private final String STATUS = "status";
    private final String RESULTSTATUS = "result_status";
    private final String FILE_SIZE_DOWNLOADED = "file_size_downloaded";
    private final String FILE_AUTHOR = "file_author";
    private final String DOWNLOAD_TASK_START_TIME = "download_start_task_time";
    private final String DOWNLOAD_TASK_END_TIME = "download_end_task_time";
    private final String FILE_NAME = "file_name";
    private final String UPLOAD_NET_DIR_PATH = "upload_net_dir_path";
    private final String UPLOAD_NET_DIR_ID = "upload_net_dir_id";
    private final String FUSION_MEDIA_ID = "fusion_media_id";
    private final String DOWNLOAD_PROGRESS = "download_progress";
    private final String DURATION = "duration";
    private final String FORMAT = "format";
    private final String HEIGHT = "height";
    private final String WIDTH = "width";
    private final String FILECACHEPATH = "fileCache";
    private final String UNPATHPATH = "unpathpath";
    private final String DRAFTID = "draftid";
    /**
     * Allows the delete-and-retry path in getDb to run at most once for this instance.
     */
    private boolean isFrist=true;

    /**
     * Private so callers go through getInstance, which decides DB_NAME before this constructor
     * hands it to SQLiteOpenHelper.
     */
    private DBFusionDownLoadHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds the helper on first use. When no database file exists yet under the app's internal
     * database path, it tries the external data directory: it creates the directory and an empty
     * db file if needed and switches DB_NAME to the full path, so the helper opens that file
     * instead. If the external directory is empty, or the file cannot be created, the plain
     * internal name is kept.
     */
    public static DBFusionDownLoadHelper getInstance() {
        if (instance == null) {
            synchronized (DBFusionDownLoadHelper.class) {
                //判断内部数据库是否存在
                File file = AppConfig.getInstance().getContext().getDatabasePath(DB_NAME);
                // An existing internal database is always preferred, so a device that already has
                // one keeps using it even if an external copy appears later.
                if (file == null || !file.exists()) {
                    //内部不存在,则检测sd卡
                    String dir = MsCameraUtils.getSDData();
                    if (!TextUtils.isEmpty(dir)) {
                        String dbPath = dir + DB_NAME;
                        //检测创建文件夹
                        File fileDir = new File(dir);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        //检测创建db文件
                        File fileDb = new File(dbPath);
                        // A file that already exists on external storage is reused as is; only a
                        // missing one is created here.
                        if (!fileDb.exists()) {
                            try {
                                fileDb.createNewFile();
                                DB_NAME = dir + DB_NAME;
                            } catch (Exception e) {
                                // Creating the file failed, so the name is reset to the internal
                                // name and the database is kept in app storage.
                                DB_NAME = "ms_fusion_download_media.db";
                                e.printStackTrace();
                            }
                        } else {
                            DB_NAME = dir + DB_NAME;
                        }
                    }
                }
                // The helper uses the application context from AppConfig, so no caller's context
                // is held by the shared instance.
                instance = new DBFusionDownLoadHelper(AppConfig.getInstance().getContext());
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTask(sqLiteDatabase);
    }

    private void createTask(SQLiteDatabase db) {
        try {
            // Creates every column in one statement, including unpathpath and draftid, so fresh
            // installs at version 2 never need onUpgrade. IF NOT EXISTS makes a repeated call
            // harmless. SQL errors are printed and swallowed, which leaves the table missing
            // rather than crashing.
            String sql = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_COLUMNS + " ("
                    + TASK_ID + " varchar(100)," + FILE_MD5 + " varchar(100)," + DRAFTID + " int," + UNPATHPATH + " varchar(100)," + FILE_NET_URL + " varchar(100),"
                    + DOWNLOAD_PROGRESS + " varchar(100)," + FILE_LOACL_PATH + " text," + COVER_URL + " text," + FORMAT + " text," + USER_ID + " text," + UPLOAD_NET_DIR_ID + " text," + FUSION_MEDIA_ID + " text,"
                    + FILE_NAME + " text," + FILE_SIZE + " text," + UPLOAD_NET_DIR_PATH + " text," + FILE_AUTHOR + " text,"
                    + DOWNLOAD_TASK_START_TIME + " text," + FILE_SIZE_DOWNLOADED + " text," + FILE_TYPE + " int," + DURATION + " int,"
                    + HEIGHT + " int," + WIDTH + " int," + FILECACHEPATH + " varchar(100)," + RESULTSTATUS + " int,"
                    + STATUS + " int," + DOWNLOAD_TASK_END_TIME + " text" + ");";

            db.execSQL(sql);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersoin) {
        // Only the 1 to 2 step is handled; any other version pair leaves the table untouched. Both
        // ALTER statements run in order, so if the first throws, the second is skipped.
        if(newVersoin==2&&oldVersion==1){
            try {
                String sql1 = "alter table "+ TABLE_COLUMNS + " add " + UNPATHPATH + " varchar(100)";
                String sql2 = "alter table "+ TABLE_COLUMNS + " add " + DRAFTID + " int";
                sqLiteDatabase.execSQL(sql1);
                sqLiteDatabase.execSQL(sql2);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Returns the cached connection, opening it on first use: writable first, readable if that
     * throws, and if the readable open throws SQLiteException, deletes the file once and calls
     * itself again. The recursive call stores its result in the db field, which is what this call
     * then returns. If every attempt fails, the result is null and callers' own try blocks catch
     * the resulting exception.
     */
    public SQLiteDatabase getDb() {
        try {
            if (db == null) {
                try {
                    db = getWritableDatabase();
                } catch (Exception e) {
                    try {
                        db = getReadableDatabase();
                    } catch (SQLiteException e2) {
                        // the database file is unreadable: delete it once and retry
                        if (isFrist) {
                            isFrist = false;
                            File file = new File(DB_NAME);
                            if (file.exists()) {
                                file.delete();
                            }
                            // The recursion is bounded because isFrist is already false, so a
                            // second failure skips the delete and falls through to return null.
                            getDb();
                        }
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Synchronized with the other write methods on this instance, so an insert cannot interleave
     * with a status update or delete. Every DTO field is written except unpathpath and draftid,
     * which stay NULL until uploadResultStatus sets them.
     */
    public synchronized void insertData(FusionDownloadDTO updateDTO) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();

            ContentValues cv = new ContentValues();
            cv.put(TASK_ID, updateDTO.getTaskId());
            cv.put(USER_ID, updateDTO.getUserId());
            cv.put(FILE_TYPE, updateDTO.getFile_type());
            cv.put(COVER_URL, updateDTO.getCover_url());
            cv.put(FILE_LOACL_PATH, updateDTO.getFile_loacl_path());
            cv.put(FILE_SIZE, updateDTO.getFile_size());
            cv.put(STATUS, updateDTO.getStatus());
            cv.put(RESULTSTATUS, updateDTO.getResult_status());
            cv.put(FILE_SIZE_DOWNLOADED, updateDTO.getFile_size_download());
            cv.put(FILE_AUTHOR, updateDTO.getFile_author());
            cv.put(DOWNLOAD_TASK_START_TIME, updateDTO.getUpload_task_start_time());
            cv.put(FILE_NAME, updateDTO.getFile_name());
            cv.put(UPLOAD_NET_DIR_PATH, updateDTO.getUpload_net_dir_path());
            cv.put(DOWNLOAD_TASK_END_TIME, updateDTO.getUpload_task_end_time());
            cv.put(FILECACHEPATH, updateDTO.getCacheFilePath());
            cv.put(DOWNLOAD_PROGRESS, updateDTO.getProgress());
            cv.put(UPLOAD_NET_DIR_ID, updateDTO.getUpload_net_dir_id());
            cv.put(FUSION_MEDIA_ID, updateDTO.getFusionMediaId());
            cv.put(DURATION, updateDTO.getDuration());
            cv.put(FORMAT, updateDTO.getFormat());
            cv.put(HEIGHT, updateDTO.getHeight());
            cv.put(WIDTH, updateDTO.getWidth());
            cv.put(FILE_MD5, updateDTO.getFile_md5());
            cv.put(FILE_NET_URL, updateDTO.getFile_net_url());

            //执行
            db.insert(TABLE_COLUMNS, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted outside the try, so listeners are notified even when the insert threw.
        EventBus.getDefault().post(new OperaNumReqEvent());
    }

    /**
     * Removes every row with this task id, whichever user created it.
     */
    public synchronized void deleteData(String task_id) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            db.delete(TABLE_COLUMNS, TASK_ID + "=?", new String[]{task_id});

        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in insertData, the event is posted whether or not the delete succeeded.
        EventBus.getDefault().post(new OperaNumReqEvent());
    }

    /**
     * Finds the newest status-2 row for the current user and media id. Ordering by start time
     * descending with limit 1 picks the latest: for rows with start times 100 and 200, the row
     * with 200 is returned.
     */
    public FusionDownloadDTO getNewDownloadDTO(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + STATUS + " = ?" + " and " + FUSION_MEDIA_ID + " =?", new String[]{UserInfo.getUser().getUserId(), "2", fusionmediaId},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", "1");
                // The loop body returns on its first pass, so this behaves as a single check that
                // the cursor has a row; the finally block still closes the cursor after the
                // return.
                while (myCursor.moveToFirst()) {
                    return getFusionDownloadDTO(myCursor);
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the local path of the newest status-5 row for this user, media id and network url,
     * but only if that file still exists on disk with a length above zero. A deleted or empty file
     * yields null, the same as no matching row, so callers can treat null as needing a fresh
     * download.
     */
    public String getDownloadFilePath(String fusionmediaId,String fileNetUrl) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + STATUS + " = ?" + " and " + FUSION_MEDIA_ID + " = ?"+ " and " + FILE_NET_URL + " = ?", new String[]{UserInfo.getUser().getUserId(), "5", fusionmediaId,fileNetUrl},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", "1");
                if (myCursor.moveToFirst()) {
                    String path = myCursor.getString(myCursor.getColumnIndex(FILE_LOACL_PATH));
                    if (!TextUtils.isEmpty(path)){
                        File file = new File(path);
                        // A zero-length file is rejected as well as a missing one, so a file
                        // created but never written is not reported as usable.
                        if (file.exists() && file.length() > 0){
                            return path;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getNewDownloadDTO but for status 3, returning the newest matching row or
     * null.
     */
    public FusionDownloadDTO getNewDownloadDTOIncludeRunning(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + STATUS + " = ?" + " and " + FUSION_MEDIA_ID + " =?", new String[]{UserInfo.getUser().getUserId(), "3", fusionmediaId},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", "1");
                while (myCursor.moveToFirst()) {
                    return getFusionDownloadDTO(myCursor);
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Looks up a task by id, limited to the current user; with no logged-in user id it returns
     * null even if the row exists.
     */
    public FusionDownloadDTO getDownloadDTOByTaskId(String taskId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + TASK_ID + " = ? ", new String[]{UserInfo.getUser().getUserId(), taskId},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", "1");
                while (myCursor.moveToFirst()) {
                    return getFusionDownloadDTO(myCursor);
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Builds media entries from status-5 rows whose file_type is 2 for this user and media id,
     * newest end time first. Only the name, size, path, end time, duration and a pinyin name are
     * filled in; each row's remaining columns are not read.
     */
    public List<MSMediaInfo> getAllDownLoadSuccessMusicList(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        List<MSMediaInfo> waterDTOList = new ArrayList<>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor myCursor = null;
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + FILE_TYPE + " = ?" + " and " + STATUS + " = ?" + " and " + FUSION_MEDIA_ID + " = ?", new String[]{UserInfo.getUser().getUserId(), "2", "5", fusionmediaId},
                        null, null, DOWNLOAD_TASK_END_TIME + " DESC ", null);
                while (myCursor.moveToNext()) {
                    MSMediaInfo mediaInfo = new MSMediaInfo();
                    // The end time column is declared text; the cursor's getLong converts the
                    // stored value back to a number.
                    mediaInfo.setAddTime(myCursor.getLong(myCursor.getColumnIndex(DOWNLOAD_TASK_END_TIME)));
                    mediaInfo.setFileName(myCursor.getString(myCursor.getColumnIndex(FILE_NAME)));
                    mediaInfo.setFileSize(myCursor.getLong(myCursor.getColumnIndex(FILE_SIZE)));
                    mediaInfo.setFilePath(myCursor.getString(myCursor.getColumnIndex(FILE_LOACL_PATH)));
                    // The pinyin form of the file name is upper-cased here, so a name whose pinyin
                    // is "abc" is stored as "ABC".
                    mediaInfo.setPinyinName(MSPinYinUtil.getStringPinYin(mediaInfo.getFileName()).toUpperCase());
                    // The stored duration is scaled by 1000 for the media entry: a stored 3
                    // becomes 3000.
                    mediaInfo.setDuration(myCursor.getLong(myCursor.getColumnIndex(DURATION)) * 1000);
                    mediaInfo.setRmtMediaMaterial(1);
                    waterDTOList.add(mediaInfo);
                }


            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return waterDTOList;
    }

    /**
     * Uses the same filter as getAllDownLoadSuccessMusicList and returns only the row count, so
     * the two stay consistent as long as their WHERE clauses match.
     */
    public int getAllDownLoadSuccessMusicCount(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        int size = 0;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + FILE_TYPE + " = ?" + " and " + STATUS + " = ?" + " and " + FUSION_MEDIA_ID + " = ?", new String[]{UserInfo.getUser().getUserId(), "2", "5", fusionmediaId},
                        null, null, DOWNLOAD_TASK_END_TIME + " DESC ", null);
                if (myCursor != null) {
                    size = myCursor.getCount();
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    /**
     * Counts this user's rows for the media id whose status is not 5. Under SQL comparison rules a
     * row with a NULL status fails status != 5 and is not counted.
     */
    public synchronized int getAllDownLoadingListCount(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        int size = 0;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + FUSION_MEDIA_ID + " = ?" + " and " + STATUS + " != ?", new String[]{UserInfo.getUser().getUserId(), fusionmediaId, "5"},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", null);
                if (myCursor != null) {
                    size = myCursor.getCount();
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    /**
     * Returns full DTOs, newest start first, for this media id and user where status is 3 or 2;
     * the parentheses keep the OR from escaping the media and user filters.
     */
    public synchronized List<FusionDownloadDTO> getAllDownLoadingWaitCount(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        List<FusionDownloadDTO> list = new ArrayList<>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, FUSION_MEDIA_ID + " = ?" + " and " + USER_ID
                                + " = ?" + " and " + "(" + STATUS + " = ?" + " or " + STATUS + " = ?" + " )", new String[]{fusionmediaId, UserInfo.getUser().getUserId(), "3", "2"},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", null);
                while (myCursor.moveToNext()) {
                    list.add(getFusionDownloadDTO(myCursor));
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Returns every row for this user and media id regardless of status, newest start time first;
     * an empty list means no rows or no logged-in user.
     */
    public List<FusionDownloadDTO> getAllDownLoadList(String fusionmediaId) {
        //获取连接对象
        db = getDb();
        Cursor myCursor = null;
        List<FusionDownloadDTO> list = new ArrayList<>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            try {
                myCursor = db.query(TABLE_COLUMNS, null, USER_ID
                                + " = ?" + " and " + FUSION_MEDIA_ID + " = ?", new String[]{UserInfo.getUser().getUserId(), fusionmediaId},
                        null, null, DOWNLOAD_TASK_START_TIME + " DESC ", null);
                while (myCursor.moveToNext()) {
                    list.add(getFusionDownloadDTO(myCursor));
                }
            } catch (Exception e) {
                Log.e("aaaaaa", e.toString());
            } finally {
                try {
                    if (myCursor != null) {

                        myCursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Maps the current cursor row to a DTO by column name, so column order in the table does not
     * matter. The caller must have moved the cursor onto a row first. Text-declared columns such
     * as the times and file size are read with getLong or getInt, which convert the stored values.
     */
    @NonNull
    private FusionDownloadDTO getFusionDownloadDTO(Cursor myCursor) {
        FusionDownloadDTO dto = new FusionDownloadDTO();
        dto.setTaskId(myCursor.getString(myCursor.getColumnIndex(TASK_ID)));
        dto.setResult_status(myCursor.getInt(myCursor.getColumnIndex(RESULTSTATUS)));
        dto.setStatus(myCursor.getInt(myCursor.getColumnIndex(STATUS)));
        dto.setCover_url(myCursor.getString(myCursor.getColumnIndex(COVER_URL)));
        dto.setFile_type(myCursor.getInt(myCursor.getColumnIndex(FILE_TYPE)));
        dto.setUpload_net_dir_path(myCursor.getString(myCursor.getColumnIndex(UPLOAD_NET_DIR_PATH)));
        dto.setFile_author(myCursor.getString(myCursor.getColumnIndex(FILE_AUTHOR)));
        dto.setUserId(myCursor.getString(myCursor.getColumnIndex(USER_ID)));
        dto.setCacheFilePath(myCursor.getString(myCursor.getColumnIndex(FILECACHEPATH)));
        dto.setUpload_task_start_time(myCursor.getLong(myCursor.getColumnIndex(DOWNLOAD_TASK_START_TIME)));
        dto.setUpload_task_end_time(myCursor.getLong(myCursor.getColumnIndex(DOWNLOAD_TASK_END_TIME)));
        dto.setFile_md5(myCursor.getString(myCursor.getColumnIndex(FILE_MD5)));
        dto.setFile_name(myCursor.getString(myCursor.getColumnIndex(FILE_NAME)));
        dto.setFile_loacl_path(myCursor.getString(myCursor.getColumnIndex(FILE_LOACL_PATH)));
        dto.setFile_net_url(myCursor.getString(myCursor.getColumnIndex(FILE_NET_URL)));
        dto.setFile_size(myCursor.getLong(myCursor.getColumnIndex(FILE_SIZE)));
        dto.setFile_size_download(myCursor.getLong(myCursor.getColumnIndex(FILE_SIZE_DOWNLOADED)));
        dto.setProgress(myCursor.getInt(myCursor.getColumnIndex(DOWNLOAD_PROGRESS)));
        dto.setFusionMediaId(myCursor.getString(myCursor.getColumnIndex(FUSION_MEDIA_ID)));
        dto.setUpload_net_dir_id(myCursor.getString(myCursor.getColumnIndex(UPLOAD_NET_DIR_ID)));
        dto.setFormat(myCursor.getString(myCursor.getColumnIndex(FORMAT)));
        dto.setDuration(myCursor.getLong(myCursor.getColumnIndex(DURATION)));
        dto.setWidth(myCursor.getInt(myCursor.getColumnIndex(WIDTH)));
        dto.setHeight(myCursor.getInt(myCursor.getColumnIndex(HEIGHT)));
        // These last two columns exist only from version 2, added either by createTask or by
        // onUpgrade.
        dto.setUnzipPath(myCursor.getString(myCursor.getColumnIndex(UNPATHPATH)));
        dto.setDraftId(myCursor.getLong(myCursor.getColumnIndex(DRAFTID)));
        return dto;
    }

    /**
     * Writes the result of a download attempt back to the row with this task id: status,
     * result_status, progress, bytes downloaded, end time, md5, paths, unzip path and draft id.
     * Start time, url, size and the other columns set at insert are left as they were.
     */
    public synchronized void uploadResultStatus(FusionDownloadDTO updateDTO) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(FILE_LOACL_PATH, updateDTO.getFile_loacl_path());
            cv.put(FILE_NAME, updateDTO.getFile_name());
            cv.put(FILECACHEPATH, updateDTO.getCacheFilePath());
            cv.put(STATUS, updateDTO.getStatus());
            cv.put(RESULTSTATUS, updateDTO.getResult_status());
            // ContentValues keeps one value per key, so this second put replaces the one above and
            // a null or empty cache path is stored as an empty string.
            cv.put(FILECACHEPATH, getValue(updateDTO.getCacheFilePath()));
            cv.put(DOWNLOAD_PROGRESS, updateDTO.getProgress());
            cv.put(FILE_SIZE_DOWNLOADED, updateDTO.getFile_size_download());
            cv.put(DOWNLOAD_TASK_END_TIME, updateDTO.getUpload_task_end_time());
            cv.put(FILE_MD5, updateDTO.getFile_md5());
            cv.put(UNPATHPATH, updateDTO.getUnzipPath());
            cv.put(DRAFTID, updateDTO.getDraftId());

            String whereClause = TASK_ID + " = ? ";
            // Concatenating with "" turns a null task id into the text "null", so the update then
            // only matches a row whose task id is literally that text.
            String[] whereArgs = new String[]{"" + updateDTO.getTaskId()};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like uploadResultStatus but leaves status, unpathpath and draftid untouched, so a row's
     * status is not changed here while its progress, bytes downloaded, paths, md5 and end time are
     * saved.
     */
    public synchronized void uploadPauseResult(FusionDownloadDTO updateDTO) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(FILE_LOACL_PATH, updateDTO.getFile_loacl_path());
            cv.put(FILE_NAME, updateDTO.getFile_name());
            cv.put(FILECACHEPATH, updateDTO.getCacheFilePath());
            cv.put(RESULTSTATUS, updateDTO.getResult_status());
            cv.put(FILECACHEPATH, getValue(updateDTO.getCacheFilePath()));
            cv.put(DOWNLOAD_PROGRESS, updateDTO.getProgress());
            cv.put(FILE_SIZE_DOWNLOADED, updateDTO.getFile_size_download());
            cv.put(DOWNLOAD_TASK_END_TIME, updateDTO.getUpload_task_end_time());
            cv.put(FILE_MD5, updateDTO.getFile_md5());

            String whereClause = TASK_ID + " = ? ";
            String[] whereArgs = new String[]{"" + updateDTO.getTaskId()};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies to every row in the table, for all users and media ids. First every row whose status
     * is not 5 gets status 1; then every row with result_status 5 or more gets 8, including rows
     * whose status is 5.
     */
    public synchronized void pauseAllDownLoadTask() {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 1);

            String whereClause = STATUS + " != ?";
            String[] whereArgs = new String[]{"5"};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);

            ContentValues cv1 = new ContentValues();
            // Example: a row with status 5 and result_status 6 keeps status 5 but its
            // result_status becomes 8; a row with status 3 and result_status 4 becomes status 1
            // and keeps result_status 4.
            cv1.put(RESULTSTATUS, 8);

            String whereClause1 = RESULTSTATUS + " >= ?";
            String[] whereArgs1 = new String[]{"5"};
            db.update(TABLE_COLUMNS, cv1, whereClause1, whereArgs1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Limited to one media id and the current user. A row gets status 1 only if its status is 3 or
     * 2 and its result_status is not 5, so a row at status 2 with result_status 5 keeps status 2.
     */
    public synchronized void pauseAllDownLoadTask(String fusionmediaId) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 1);

            // The parentheses group the two status tests so the OR does not bypass the media, user
            // and result_status conditions.
            String whereClause = FUSION_MEDIA_ID + " = ?" + " and " + USER_ID + " = ?" + " and " + "(" + STATUS + " = ?" + " or " + STATUS + " = ?" + " )" + " and " + RESULTSTATUS + " != ?";
            String[] whereArgs = new String[]{fusionmediaId, UserInfo.getUser().getUserId(), "3", "2", "5"};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);

            ContentValues cv1 = new ContentValues();
            cv1.put(RESULTSTATUS, 7);

            // This uses > rather than >=, so result_status 5 is kept. The update is limited to
            // this media id and user: any such row above 5 becomes 7.
            String whereClause1 = FUSION_MEDIA_ID + " = ?" + " and " + USER_ID + " = ?" + " and " + RESULTSTATUS + " > ?";
            String[] whereArgs1 = new String[]{fusionmediaId, UserInfo.getUser().getUserId(), "5"};
            db.update(TABLE_COLUMNS, cv1, whereClause1, whereArgs1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status 2 on every row of this media id and user whose status is below 5, so rows left
     * at 1 by pauseAllDownLoadTask return to 2 and status-5 rows are unchanged. Unlike the pause
     * methods it is not synchronized on this instance.
     */
    public void restartAllDownloadTask(String fusionmediaId){
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 2);

            String whereClause = FUSION_MEDIA_ID + " = ?" + " and " + USER_ID + " = ?" + " and " + STATUS + " < ? ";
            String[] whereArgs = new String[]{fusionmediaId, UserInfo.getUser().getUserId(), "5"};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);

            ContentValues cv1 = new ContentValues();
            cv1.put(RESULTSTATUS, 6);

            // This applies to rows of this media id and user. Any such result_status above 5
            // becomes 6.
            String whereClause1 = FUSION_MEDIA_ID + " = ?" + " and " + USER_ID + " = ?" + " and " + RESULTSTATUS + " > ?";
            String[] whereArgs1 = new String[]{fusionmediaId, UserInfo.getUser().getUserId(), "5"};
            db.update(TABLE_COLUMNS, cv1, whereClause1, whereArgs1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites status and result_status for the row with this task id, whatever its current
     * values.
     */
    public synchronized void uploadStatus(FusionDownloadDTO updateDTO) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(STATUS, updateDTO.getStatus());
            cv.put(RESULTSTATUS, updateDTO.getResult_status());

            String whereClause = TASK_ID + " = ? ";
            String[] whereArgs = new String[]{"" + updateDTO.getTaskId()};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same update as uploadStatus, except that a row already at status 5 is not matched and keeps
     * both values. Example: a row at status 5 given status 1 stays at 5, while a row at status 3
     * becomes 1.
     */
    public void uploadStatusNoSuccess(FusionDownloadDTO fusionDownloadDTO) {
        try {
            //获取连接对象
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(STATUS, fusionDownloadDTO.getStatus());
            cv.put(RESULTSTATUS, fusionDownloadDTO.getResult_status());

            String whereClause = TASK_ID + " = ? " + " and " + STATUS + " != ?";
            String[] whereArgs = new String[]{"" + fusionDownloadDTO.getTaskId(), "5"};
            db.update(TABLE_COLUMNS, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps null or empty input to an empty string and returns any other value unchanged; used so
     * the cache path column never receives NULL from the update methods.
     */
    public String getValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
