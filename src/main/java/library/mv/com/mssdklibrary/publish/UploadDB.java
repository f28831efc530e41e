/*
 * Keeps a local SQLite record of video upload tasks and of each upload's per-block progress, so an
 * interrupted upload can be listed and resumed later. One shared helper opens the database lazily
 * through getDb, which every public method calls first, and all methods share the single handle
 * cached in the db field. A task row is written by insertData, patched by uploadResultStatus and
 * the failure sweeps, and read back by getList, getExistTaskById and getUpLoadingData. Each of
 * those reads rebuilds an UploadDto with a fresh CreateTaskReq from the row plus the current user
 * session and device. Block rows are keyed by task id, user id and block index, written by
 * insertBlockData and then changed by updateBlock or updateBlocks as each block progresses.
 */
package library.mv.com.mssdklibrary.publish;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.NvDeviceInfoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.publish.dto.CreateTaskReq;
import library.mv.com.mssdklibrary.publish.dto.UploadBlockDto;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

/**
 * Subclass of SQLiteOpenHelper, so the platform calls onCreate or onUpgrade the first time the
 * database is opened, depending on the version already on disk.
 */
public class UploadDB extends SQLiteOpenHelper {
    /**
     * Despite the name, this holds the name of the task table, not a list of columns; every task
     * query and update uses it.
     */
    private static final String TABLE_COLUMNS = "task";
    /**
     * Name of the block table, which has one row per uploaded block of a task.
     */
    private static final String TABLE_COLUMNS_BLOCK = "task_block";
    /**
     * Single shared helper built by getInstance; null until that first call.
     */
    private static UploadDB instance;
    public static final String DB_NAME = "uploadtask.db";
    /**
     * Schema version passed to the helper; raising it makes the platform call onUpgrade with the
     * old version on disk, so each new value needs a matching branch there or the tables are
     * dropped.
     */
    private static final int DB_VERSION = 9;
    private final String TASK_ID = "task_id";
    private final String USER_ID = "user_id";
    /**
     * Column names below are used in every CREATE, ALTER, insert, update and cursor lookup, so a
     * renamed value must match what existing databases already hold.
     */
    private final String THUNMB_PATH = "thumb_Path";
    private final String DESC = "desc";
    private final String IS_PUBLIC = "ispublic";

    private final String VIDEO_PATH = "video_path";
    private final String THUMB_HEIGHT = "thumb_height";
    private final String THUMB_WIDTH = "thumb_width";
    private final String VIDEO_HEIGHT = "video_height";
    private final String VIDEO_WIDTH = "video_width";
    private final String THEME_ID = "theme_id";
    private final String THEME_TYPE = "theme_type";
    private final String DURATION = "duration";
    private final String CHANNEL1ID = "channel1Id";
    private final String CHANNEL2ID = "channel2Id";
    private final String CHANNEL3ID = "channel3Id";
    private final String ACTIVITYID = "activity1Id";
    private final String CANDOWNLOAD = "canDownload";
    private final String HDUPLOAD = "hdupload";
    private final String STATUS = "status";
    /**
     * Stored as 1 or 0 by insertData and read back as true when the stored value is non-zero.
     */
    public final String DELETEFLAG = "deleteFlag";
    private final String RESULTSTATUS = "result_status";
    private final String TOKEN = "token";
    private final String UPLOADHOST = "qiniuUploadHost";
    public final String VIDEORESOURCEKEY = "qiniuVideoResourceKey";
    public final String VIDEOTOKEN = "qiniuVideoUploadToken";
    public final String THUMBKEY = "qiniuThumbnailResourceKey";
    public final String THUMBTOKEN = "qiniuThumbnailUploadToken";
    public final String SCENETYPE = "sceneType";
    public final String ENTERPRISE_TEMPLATE_ID = "enterprise_template_id";
    public final String TEAM_ID = "team_id";
    public final String FILE_MD5 = "file_md5";
    public final String FILE_NAME = "file_name";
    public final String FOLDER_UUID = "folder_uuid";
    public final String FOLDER_NAME = "folder_name";
    /**
     * Written from the request's seekStart and read back through parseSeekStart, which treats an
     * empty value as 0.
     */
    public final String SEEKSTART = "seekStart";

    /**
     * Zero-based or one-based numbering is not fixed here; the same index given to insertBlockData
     * must be used for later updates and lookups of that block.
     */
    public final String BLOCK_INDEX = "block_index";
    /**
     * Text context for the block, written by insertBlockData and replaced on every updateBlock or
     * updateBlocks call.
     */
    public final String BLOCK_CTX = "block_ctx";
    public final String BLOCK_UPLOAD_STATUS = "block_upload_status";
    public final String BLOCK_UPLOAD_SIZE = "block_upload_size";

    /**
     * These four columns exist only in later schema versions, so onUpgrade adds them to older
     * tables with ALTER statements.
     */
    public final String APPLYFORHOT="applyforhot";
    public final String TEMPLETID="templetId";
    public final String USEHDUPLOAD="useHDUpload";
    public final String CHANNELNAME="channelName";

    /**
     * Builds the helper on first use from the application context held by AppConfig, so AppConfig
     * must already hold a context before the first call.
     */
    public static UploadDB getInstance() {
        if (instance == null) {
            synchronized (DBMaterialFileHelper.class) {
                instance = new UploadDB(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    /**
     * Only records name and version; no database file is opened until getDb asks for a readable or
     * writable handle.
     */
    public UploadDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when no database file exists yet; both tables are built at the current schema, so
     * no upgrade steps are needed afterwards.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTask(db);
        createBlock(db);
    }

    /**
     * The column list here must always equal the original columns plus every column added in
     * onUpgrade, because the read methods look up each of them by name.
     */
    private void createTask(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes a repeat call a no-op. A failure is printed and swallowed, so
            // onCreate goes on to the block table.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " (" + TASK_ID + " varchar(100),"
                    + THUNMB_PATH + " varchar(100)," + VIDEO_PATH + " text," + USER_ID + " text,"
                    + THUMB_HEIGHT + " varchar(10)," + THUMB_WIDTH + " varchar(10)," + VIDEO_HEIGHT + " varchar(10),"
                    + VIDEO_WIDTH + " varchar(10)," + THEME_ID + " varchar(10)," + THEME_TYPE + " varchar(10),"
                    + DURATION + " varchar(10)," + CHANNEL1ID + " varchar(10)," + CHANNELNAME + " varchar(100)," + CHANNEL2ID + " varchar(10),"
                    + CHANNEL3ID + " varchar(10)," + ACTIVITYID + " varchar(10)," + IS_PUBLIC + " int," + CANDOWNLOAD + " int,"
                    + HDUPLOAD + " int," + DELETEFLAG + " int," + TOKEN + " varchar(100)," + UPLOADHOST + " varchar(100)," + VIDEORESOURCEKEY + " varchar(100)," + VIDEOTOKEN + " varchar(100)," + DESC + " varchar(100)," + RESULTSTATUS + " int," + STATUS + " int,"
                    + THUMBKEY + " int," + SCENETYPE + " varchar(100)," + APPLYFORHOT + " varchar(100)," + TEMPLETID + " varchar(100)," + USEHDUPLOAD + " varchar(100),"
                    + ENTERPRISE_TEMPLATE_ID + " varchar(100)," + TEAM_ID + " text," + FILE_MD5 + " varchar(100)," + FILE_NAME + " varchar(100)," + FOLDER_NAME + " varchar(100)," + FOLDER_UUID + " varchar(100),"
                    + SEEKSTART + " varchar(100)," + THUMBTOKEN + " varchar(100)" + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The table has no key or unique constraint; insertBlockData keeps one row per task, user and
     * index by deleting before it inserts.
     */
    private void createBlock(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS_BLOCK + " (" + TASK_ID + " varchar(100)," + USER_ID + " text," + BLOCK_INDEX + " int,"
                    + BLOCK_UPLOAD_STATUS + " int," + BLOCK_UPLOAD_SIZE + " int," + BLOCK_CTX + " varchar(500)" + ");");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch brings a version on disk up to 9 by adding only the columns that version lacks.
     * For example, from 6 it adds seekStart, templetId, useHDUpload and channelName, and from 8
     * only the last two.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies only when the target is 3, which just creates the block table; with DB_VERSION
        // at 9 this branch is reached only by that exact target.
        if (3 == newVersion) {
            createBlock(db);
        } else if (9 == newVersion && 3 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + SCENETYPE + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ENTERPRISE_TEMPLATE_ID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + APPLYFORHOT + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEAM_ID + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FILE_MD5 + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FILE_NAME + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FOLDER_NAME + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FOLDER_UUID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + SEEKSTART + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLETID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + USEHDUPLOAD + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + CHANNELNAME + " varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (9 == newVersion && 4 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + APPLYFORHOT + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEAM_ID + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FILE_MD5 + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FILE_NAME + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FOLDER_NAME + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FOLDER_UUID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + SEEKSTART + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLETID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + USEHDUPLOAD + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + CHANNELNAME + " varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (9 == newVersion && 5 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEAM_ID + " text");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FILE_MD5 + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FILE_NAME + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FOLDER_NAME + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + FOLDER_UUID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + SEEKSTART + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLETID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + USEHDUPLOAD + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + CHANNELNAME + " varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (9 == newVersion && 6 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + SEEKSTART + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLETID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + USEHDUPLOAD + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + CHANNELNAME + " varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (9 == newVersion && 7 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLETID + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + USEHDUPLOAD + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + CHANNELNAME + " varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (9 == newVersion && 8 == oldVersion) {
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + USEHDUPLOAD + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + CHANNELNAME + " varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS + ";");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS_BLOCK + ";");
            onCreate(db);
        }
    }

    /**
     * Handle opened once by getDb and reused by every method.
     */
    private SQLiteDatabase db;

    /**
     * Marks every task still in the Uploading result state as FAILED. No user or task filter is
     * applied, so rows of all users are changed.
     */
    public void updateFailed() {
        getDb();
        ContentValues values = new ContentValues();
        values.put(RESULTSTATUS, UploadDto.FAILED);
        db.update(TABLE_COLUMNS, values, RESULTSTATUS + " = ? ", new String[]{UploadDto.Uploading + ""});
    }


    /**
     * Overwrites status, result status, the resource keys, the upload tokens and the upload host
     * of the row with this task id. getValue stores null or empty strings as "", so a later read
     * sees "" rather than null for these fields.
     */
    public void uploadResultStatus(UploadDto uploadDto) {
        getDb();
        ContentValues values = new ContentValues();
        values.put(STATUS, uploadDto.status);
        values.put(RESULTSTATUS, uploadDto.resultStatus);
        values.put(THUMBKEY, getValue(uploadDto.thumbKey));
        values.put(THUMBTOKEN, getValue(uploadDto.thumbToken));
        values.put(VIDEORESOURCEKEY, getValue(uploadDto.videoKey));
        values.put(VIDEOTOKEN, getValue(uploadDto.videoToken));
        values.put(UPLOADHOST, getValue(uploadDto.uploadHost));
        values.put(TOKEN, getValue(uploadDto.token));
        db.update(TABLE_COLUMNS, values, TASK_ID + " = ? ", new String[]{uploadDto.taskId + ""});
    }

    /**
     * Deletes any row with the same task id first, so calling this again replaces the task rather
     * than adding a second row.
     */
    public void insertData(UploadDto uploadDto) {
        getDb();
        deleteData(uploadDto.taskId);
        ContentValues values = new ContentValues();
        values.put("task_id", uploadDto.taskId);
        // uploadDto.req is read here and below without a null check, so a null request throws
        // NullPointerException before anything is inserted, although the old row has already been
        // deleted.
        values.put(USER_ID, uploadDto.req.userId);
        values.put(THUNMB_PATH, getValue(uploadDto.thumbPath));
        values.put(VIDEO_PATH, uploadDto.videoPath);
        values.put(THUMB_HEIGHT, uploadDto.thumbHeight);
        values.put(THUMB_WIDTH, uploadDto.thumbWidth);
        values.put(RESULTSTATUS, uploadDto.resultStatus);
        values.put(DESC, uploadDto.req.desc);
        values.put(IS_PUBLIC, uploadDto.req.publicFlag);
        values.put(VIDEO_HEIGHT, uploadDto.req.videoHeight);
        values.put(VIDEO_WIDTH, uploadDto.req.videoWidth);
        values.put(THEME_ID, uploadDto.req.themeId);
        values.put(SCENETYPE, uploadDto.req.sceneType);
        values.put(APPLYFORHOT,uploadDto.req.applyForHot);
        values.put(TEMPLETID,uploadDto.req.templetId);
        values.put(USEHDUPLOAD,uploadDto.req.useHDUpload);
        values.put(ENTERPRISE_TEMPLATE_ID, uploadDto.req.enterprise_template_id);
        values.put(THEME_TYPE, uploadDto.req.themeType);
        values.put(DURATION, uploadDto.req.duration);
        // Optional channel and activity ids go through getValue, which stores null as "". The read
        // methods turn "" back into null, so a missing id survives the round trip as null.
        values.put(CHANNEL1ID, getValue(uploadDto.req.channel1Id));
        values.put(CHANNELNAME,getValue(uploadDto.req.channelName));
        // The boolean is stored as 1 or 0 because the column is declared int.
        values.put(DELETEFLAG, uploadDto.deleteFlag ? 1 : 0);
        values.put(CHANNEL2ID, getValue(uploadDto.req.channel2Id));
        values.put(CHANNEL3ID, getValue(uploadDto.req.channel3Id));
        values.put(ACTIVITYID, getValue(uploadDto.req.activity1Id));
        values.put(CANDOWNLOAD, uploadDto.req.canDownload);
        values.put(HDUPLOAD, uploadDto.req.isHDUpload);
        // These server fields are put without getValue, so a null here is stored as NULL, while
        // uploadResultStatus later stores "" for the same fields.
        values.put(TOKEN, uploadDto.token);
        values.put(UPLOADHOST, uploadDto.uploadHost);
        values.put(VIDEORESOURCEKEY, uploadDto.videoKey);
        values.put(VIDEOTOKEN, uploadDto.videoToken);
        values.put(STATUS, uploadDto.status);
        values.put(THUMBKEY, uploadDto.thumbKey);
        values.put(THUMBTOKEN, uploadDto.thumbToken);
        // Stored as a number; the read methods fetch it with getString and parse it back through
        // parseSeekStart.
        values.put(SEEKSTART, uploadDto.req.seekStart);
        db.insert(TABLE_COLUMNS, null, values);
    }

    /**
     * Turns null or empty into "" and returns anything else unchanged. For example, null gives ""
     * and "12" gives "12".
     */
    public String getValue(String value) {
        if (TextUtils.isEmpty(value)) return "";
        return value;
    }

    /**
     * Null or empty gives 0L; "1024" gives 1024L. A non-numeric value throws
     * NumberFormatException, which in the read methods falls into their catch and ends the read.
     */
    private static long parseSeekStart(String value) {
        if (TextUtils.isEmpty(value)) return 0L;
        return Long.parseLong(value);
    }

    /**
     * Removes only the task row and matches on task id alone, for any user; the block rows are
     * left until deleteBlocks is called.
     */
    public void deleteData(String taskId) {
        getDb();
        db.delete(TABLE_COLUMNS, TASK_ID + "=?", new String[]{taskId});
    }

    /**
     * Returns every task row of the signed-in user as an UploadDto, with its request rebuilt from
     * the row and the current session. The list is empty when no user id is set.
     */
    public List<UploadDto> getList() {
        getDb();
        List<UploadDto> list = new ArrayList<UploadDto>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                // Null columns select all columns. No order is given, so rows come back in the
                // order SQLite returns them, which the reverse at the end flips.
                cursor = db.query(TABLE_COLUMNS, null, USER_ID + " = ?", new String[]{UserInfo.getUser().getUserId()}, null, null, null, null);
                while (cursor.moveToNext()) {
                    CreateTaskReq createTaskReq;
                    UploadDto uploadDto = new UploadDto();
                    uploadDto.taskId = cursor.getString(cursor.getColumnIndex(TASK_ID));
                    uploadDto.thumbPath = cursor.getString(cursor.getColumnIndex(THUNMB_PATH));
                    uploadDto.videoPath = cursor.getString(cursor.getColumnIndex(VIDEO_PATH));
                    uploadDto.thumbHeight = cursor.getString(cursor.getColumnIndex(THUMB_HEIGHT));
                    uploadDto.videoHeight = cursor.getString(cursor.getColumnIndex(VIDEO_HEIGHT));
                    uploadDto.videoWidth = cursor.getString(cursor.getColumnIndex(VIDEO_WIDTH));
                    uploadDto.thumbWidth = cursor.getString(cursor.getColumnIndex(THUMB_WIDTH));
                    uploadDto.token = cursor.getString(cursor.getColumnIndex(TOKEN));
                    uploadDto.uploadHost = cursor.getString(cursor.getColumnIndex(UPLOADHOST));
                    uploadDto.resultStatus = cursor.getInt(cursor.getColumnIndex(RESULTSTATUS));
                    uploadDto.videoKey = cursor.getString(cursor.getColumnIndex(VIDEORESOURCEKEY));
                    uploadDto.videoToken = cursor.getString(cursor.getColumnIndex(VIDEOTOKEN));
                    uploadDto.status = cursor.getInt(cursor.getColumnIndex(STATUS));
                    // A stored status of 3 is always handed back as 2; the stored row keeps 3.
                    if (uploadDto.status == 3) {
                        uploadDto.status = 2;
                    }
                    uploadDto.thumbKey = cursor.getString(cursor.getColumnIndex(THUMBKEY));
                    uploadDto.thumbToken = cursor.getString(cursor.getColumnIndex(THUMBTOKEN));
                    uploadDto.deleteFlag = cursor.getInt(cursor.getColumnIndex(DELETEFLAG)) != 0;
                    createTaskReq = new CreateTaskReq();
                    // The user token and user id come from the current session, not from the row,
                    // and the publish date is stamped with the time of this read.
                    createTaskReq.userToken = UserInfo.getUser().getUserToken();
                    createTaskReq.userId = UserInfo.getUser().getUserId();
                    createTaskReq.desc = cursor.getString(cursor.getColumnIndex(DESC));
                    createTaskReq.videoWidth = cursor.getString(cursor.getColumnIndex(VIDEO_WIDTH));
                    createTaskReq.videoHeight = cursor.getString(cursor.getColumnIndex(VIDEO_HEIGHT));
                    createTaskReq.duration = cursor.getInt(cursor.getColumnIndex(DURATION));
                    createTaskReq.publishDate = DateFormat.getCurrentPublshTime();
                    createTaskReq.publicFlag = cursor.getInt(cursor.getColumnIndex(IS_PUBLIC));
                    String channel1Id = cursor.getString(cursor.getColumnIndex(CHANNEL1ID));
                    // Empty strings, which getValue writes for missing ids, are turned back into
                    // null so the request carries no empty channel id.
                    createTaskReq.channel1Id = TextUtils.isEmpty(channel1Id) ? null : channel1Id;
                    String channelName=cursor.getString(cursor.getColumnIndex(CHANNELNAME));
                    createTaskReq.channelName = TextUtils.isEmpty(channelName) ? null : channelName;
                    String channel2Id = cursor.getString(cursor.getColumnIndex(CHANNEL2ID));
                    createTaskReq.channel2Id = TextUtils.isEmpty(channel2Id) ? null : channel2Id;
                    String channel3Id = cursor.getString(cursor.getColumnIndex(CHANNEL3ID));
                    createTaskReq.channel3Id = TextUtils.isEmpty(channel3Id) ? null : channel3Id;
                    createTaskReq.themeId = cursor.getString(cursor.getColumnIndex(THEME_ID));
                    // These four columns are declared as text but read with getInt, so SQLite
                    // converts the stored text to an integer.
                    createTaskReq.sceneType = cursor.getInt(cursor.getColumnIndex(SCENETYPE));
                    createTaskReq.applyForHot = cursor.getInt(cursor.getColumnIndex(APPLYFORHOT));
                    createTaskReq.templetId= cursor.getInt(cursor.getColumnIndex(TEMPLETID));
                    createTaskReq.useHDUpload = cursor.getInt(cursor.getColumnIndex(USEHDUPLOAD));
                    createTaskReq.enterprise_template_id = cursor.getString(cursor.getColumnIndex(ENTERPRISE_TEMPLATE_ID));
                    createTaskReq.themeType = cursor.getString(cursor.getColumnIndex(THEME_TYPE));
                    // Device id, model and app version are read from the device each time rather
                    // than stored.
                    createTaskReq.deviceId = NvDeviceInfoUtils.getAndroidDeviceId();
                    createTaskReq.deviceModel = NvDeviceInfoUtils.getModel();
                    createTaskReq.appVersion = NvDeviceInfoUtils.getPackageVersionName();
                    // The file length is taken from the video file on disk. If it reads 0, a
                    // SingleMediaScanner is created for the path and the length is read once more.
                    // If the path is null or the file is missing, fileLength keeps the value
                    // CreateTaskReq gives it by default.
                    if (uploadDto.videoPath != null) {
                        File file = new File(uploadDto.videoPath);
                        if (file.exists()) {
                            createTaskReq.fileLength = file.length();
                            if (createTaskReq.fileLength == 0) {
                                new SingleMediaScanner(AppConfig.getInstance().getContext(), uploadDto.videoPath);
                                createTaskReq.fileLength = file.length();
                            }
                        }
                    }
                    String activity1Id = cursor.getString(cursor.getColumnIndex(ACTIVITYID));
                    createTaskReq.activity1Id = TextUtils.isEmpty(activity1Id) ? null : activity1Id;
                    createTaskReq.canDownload = cursor.getInt(cursor.getColumnIndex(CANDOWNLOAD));
                    createTaskReq.isHDUpload = cursor.getInt(cursor.getColumnIndex(HDUPLOAD));
                    // A null or empty stored seekStart becomes 0, so the request always holds a
                    // number.
                    createTaskReq.seekStart = parseSeekStart(cursor.getString(cursor.getColumnIndex(SEEKSTART)));
                    uploadDto.req = createTaskReq;
                    list.add(uploadDto);
                }
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the cursor even when the loop stopped early; a
                // failure while closing is ignored.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Flips the cursor order; rows read as A, B, C are returned as C, B, A.
        Collections.reverse(list);
        return list;
    }

    /**
     * Opens the database on the first call and caches the handle. If opening for writing throws,
     * the readable handle is cached instead, and later calls reuse whatever was cached without
     * reopening.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception ex) {
                db = getReadableDatabase();
            }
        }
        return db;
    }

    /**
     * Deleting the same task, user and index first keeps at most one row per block. The new row
     * always starts in the Uploading state, and the user id is taken from the current session.
     */
    public void insertBlockData(String taskId, String ctx, int index, int uploadSize) {
        getDb();
        deleteBlockData(taskId, index);
        ContentValues values = new ContentValues();
        values.put(TASK_ID, taskId);
        values.put(USER_ID, UserInfo.getUser().getUserId());
        values.put(BLOCK_INDEX, index);
        values.put(BLOCK_CTX, ctx);
        values.put(BLOCK_UPLOAD_STATUS, UploadDto.Uploading);
        values.put(BLOCK_UPLOAD_SIZE, uploadSize);
        db.insert(TABLE_COLUMNS_BLOCK, null, values);
    }

    /**
     * Matches task id, current user id and block index, so another user's block with the same task
     * and index is left alone.
     */
    public void deleteBlockData(String taskId, int index) {
        getDb();
        db.delete(TABLE_COLUMNS_BLOCK, TASK_ID + " = ? and " + USER_ID
                + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId(), index + ""});
    }

    /**
     * Updates context, status and size of one block of the current user. It never inserts, so if
     * no row matches, updateRows is 0 and nothing changes. The method is synchronized with the
     * other block updates, so two threads cannot run this update and the file copy below at once
     * on this instance.
     */
    public synchronized void updateBlock(String taskId, String ctx, int index, int uploadSize, int uploadStatus) {
        getDb();
        ContentValues values = new ContentValues();
        // Puts back the same task id the WHERE clause matches, so the key of the row is unchanged.
        values.put(TASK_ID, taskId);
        values.put(BLOCK_CTX, ctx);
        values.put(BLOCK_UPLOAD_STATUS, uploadStatus);
        values.put(BLOCK_UPLOAD_SIZE, uploadSize);
        int updateRows = db.update(TABLE_COLUMNS_BLOCK, values, TASK_ID + " = ? and " + USER_ID
                + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId(), index + ""});
        // Logs the number of rows changed and the new status and context after every update.
        Log.e("updateBlock", "updateBlock rows = " + updateRows + "  upload_status = " + uploadStatus);
        Log.e("updateBlock", "updateBlock ctx = " + ctx);

        // Copy the database file to the VeltaTix folder in app-private storage
        Context context = AppConfig.getInstance().getContext();
        // Location of this helper's database file, which is the source of the copy.
        File file = context.getDatabasePath(UploadDB.DB_NAME);
        if (file != null && file.exists()) {
            String path = context.getFilesDir().getAbsolutePath() + File.separator + "VeltaTix" + File.separator + UploadDB.DB_NAME;
            File file1 = new File(context.getFilesDir().getAbsolutePath() + File.separator + "VeltaTix" + File.separator);
            // The target folder and an empty target file are created first; an IOException from
            // createNewFile is printed and the copy is still attempted.
            if (!file1.exists()) {
                file1.mkdirs();
            }
            File databaseCopy = new File(path);
            if (!databaseCopy.exists()) {
                try {
                    databaseCopy.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Passes the live database path and the target path to FileUtil.copyFile, so the copy
            // is refreshed after every updateBlock call.
            FileUtil.copyFile(file.getAbsolutePath(), path);
        }
    }


    /**
     * Same row update as updateBlock, without the logging or the file copy.
     */
    public synchronized void updateBlocks(String taskId, String ctx, int index, int uploadSize, int uploadStatus) {
        getDb();
        ContentValues values = new ContentValues();
        values.put(TASK_ID, taskId);
        values.put(BLOCK_CTX, ctx);
        values.put(BLOCK_UPLOAD_STATUS, uploadStatus);
        values.put(BLOCK_UPLOAD_SIZE, uploadSize);
        db.update(TABLE_COLUMNS_BLOCK, values, TASK_ID + " = ? and " + USER_ID
                + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{taskId, UserInfo.getUser().getUserId(), index + ""});
    }

    /**
     * Moves every block of this task that is still Uploading to FAILED. There is no user filter,
     * so matching rows of every user change.
     */
    public synchronized void updateBlockFailed(String taskId) {
        getDb();
        ContentValues values = new ContentValues();
        values.put(BLOCK_UPLOAD_STATUS, UploadDto.FAILED);
        db.update(TABLE_COLUMNS_BLOCK, values, BLOCK_UPLOAD_STATUS + " = ? and " + TASK_ID + " = ? ", new String[]{UploadDto.Uploading + "", taskId});
    }

    /**
     * Same sweep as above across all tasks, so every block left in Uploading becomes FAILED.
     */
    public synchronized void updateBlockFailed() {
        getDb();
        ContentValues values = new ContentValues();
        values.put(BLOCK_UPLOAD_STATUS, UploadDto.FAILED);
        db.update(TABLE_COLUMNS_BLOCK, values, BLOCK_UPLOAD_STATUS + " = ? ", new String[]{UploadDto.Uploading + ""});
    }

    /**
     * Returns the current user's blocks of one task that have the given status, ordered by index
     * ascending. For example, with blocks 0 to 4 where 1 and 3 are Uploading, asking for Uploading
     * gives blocks 1 then 3. The list is empty with no user id or on any read error.
     */
    public List<UploadBlockDto> getBlockList(String taskId, int uploadStatus) {
        getDb();
        List<UploadBlockDto> list = new ArrayList<UploadBlockDto>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS_BLOCK, null, USER_ID + " = ? and " + TASK_ID + " = ? and " + BLOCK_UPLOAD_STATUS + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), taskId, uploadStatus + ""}, null, null, BLOCK_INDEX + " asc", null);
                while (cursor.moveToNext()) {
                    UploadBlockDto uploadBlockDto = new UploadBlockDto();
                    uploadBlockDto.setTask_id(cursor.getString(cursor.getColumnIndex(TASK_ID)));
                    uploadBlockDto.setBlock_ctx(cursor.getString(cursor.getColumnIndex(BLOCK_CTX)));
                    uploadBlockDto.setBlock_index(cursor.getInt(cursor.getColumnIndex(BLOCK_INDEX)));
                    uploadBlockDto.setBlock_upload_status(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_STATUS)));
                    uploadBlockDto.setBlock_upload_size(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_SIZE)));
                    uploadBlockDto.setUser_id(UserInfo.getUser().getUserId());
                    list.add(uploadBlockDto);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the current user's task with this id, rebuilt as getList does, or null when no row
     * matches, no user id is set or reading fails. If several rows match, only the first is used.
     */
    public UploadDto getExistTaskById(String taskId) {
        getDb();
        UploadDto uploadDto = null;

        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS, null, USER_ID + " = ? and " + TASK_ID + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), taskId}, null, null, null, null);
                // The same row-to-request mapping as in getList follows; a change to one of the
                // three copies must be made in all of them.
                if (cursor.moveToNext()) {
                    uploadDto = new UploadDto();
                    uploadDto.taskId = cursor.getString(cursor.getColumnIndex(TASK_ID));
                    uploadDto.thumbPath = cursor.getString(cursor.getColumnIndex(THUNMB_PATH));
                    uploadDto.videoPath = cursor.getString(cursor.getColumnIndex(VIDEO_PATH));
                    uploadDto.thumbHeight = cursor.getString(cursor.getColumnIndex(THUMB_HEIGHT));
                    uploadDto.videoHeight = cursor.getString(cursor.getColumnIndex(VIDEO_HEIGHT));
                    uploadDto.videoWidth = cursor.getString(cursor.getColumnIndex(VIDEO_WIDTH));
                    uploadDto.thumbWidth = cursor.getString(cursor.getColumnIndex(THUMB_WIDTH));
                    uploadDto.token = cursor.getString(cursor.getColumnIndex(TOKEN));
                    uploadDto.uploadHost = cursor.getString(cursor.getColumnIndex(UPLOADHOST));
                    uploadDto.resultStatus = cursor.getInt(cursor.getColumnIndex(RESULTSTATUS));
                    uploadDto.videoKey = cursor.getString(cursor.getColumnIndex(VIDEORESOURCEKEY));
                    uploadDto.videoToken = cursor.getString(cursor.getColumnIndex(VIDEOTOKEN));
                    uploadDto.status = cursor.getInt(cursor.getColumnIndex(STATUS));
                    if (uploadDto.status == 3) {
                        uploadDto.status = 2;
                    }
                    uploadDto.thumbKey = cursor.getString(cursor.getColumnIndex(THUMBKEY));
                    uploadDto.thumbToken = cursor.getString(cursor.getColumnIndex(THUMBTOKEN));
                    uploadDto.deleteFlag = cursor.getInt(cursor.getColumnIndex(DELETEFLAG)) != 0;
                    CreateTaskReq createTaskReq = new CreateTaskReq();
                    createTaskReq.userToken = UserInfo.getUser().getUserToken();
                    createTaskReq.userId = UserInfo.getUser().getUserId();
                    createTaskReq.desc = cursor.getString(cursor.getColumnIndex(DESC));
                    createTaskReq.videoWidth = cursor.getString(cursor.getColumnIndex(VIDEO_WIDTH));
                    createTaskReq.videoHeight = cursor.getString(cursor.getColumnIndex(VIDEO_HEIGHT));
                    createTaskReq.duration = cursor.getInt(cursor.getColumnIndex(DURATION));
                    createTaskReq.publishDate = DateFormat.getCurrentPublshTime();
                    createTaskReq.publicFlag = cursor.getInt(cursor.getColumnIndex(IS_PUBLIC));
                    String channel1Id = cursor.getString(cursor.getColumnIndex(CHANNEL1ID));
                    createTaskReq.channel1Id = TextUtils.isEmpty(channel1Id) ? null : channel1Id;
                    String channelName=cursor.getString(cursor.getColumnIndex(CHANNELNAME));
                    createTaskReq.channelName = TextUtils.isEmpty(channelName) ? null : channelName;
                    String channel2Id = cursor.getString(cursor.getColumnIndex(CHANNEL2ID));
                    createTaskReq.channel2Id = TextUtils.isEmpty(channel2Id) ? null : channel2Id;
                    String channel3Id = cursor.getString(cursor.getColumnIndex(CHANNEL3ID));
                    createTaskReq.channel3Id = TextUtils.isEmpty(channel3Id) ? null : channel3Id;
                    createTaskReq.themeId = cursor.getString(cursor.getColumnIndex(THEME_ID));
                    createTaskReq.sceneType = cursor.getInt(cursor.getColumnIndex(SCENETYPE));
                    createTaskReq.applyForHot = cursor.getInt(cursor.getColumnIndex(APPLYFORHOT));
                    createTaskReq.templetId = cursor.getInt(cursor.getColumnIndex(TEMPLETID));
                    createTaskReq.useHDUpload = cursor.getInt(cursor.getColumnIndex(USEHDUPLOAD));
                    createTaskReq.enterprise_template_id = cursor.getString(cursor.getColumnIndex(ENTERPRISE_TEMPLATE_ID));
                    createTaskReq.themeType = cursor.getString(cursor.getColumnIndex(THEME_TYPE));
                    createTaskReq.deviceId = NvDeviceInfoUtils.getAndroidDeviceId();
                    createTaskReq.deviceModel = NvDeviceInfoUtils.getModel();
                    createTaskReq.appVersion = NvDeviceInfoUtils.getPackageVersionName();
                    if (uploadDto.videoPath != null) {
                        File file = new File(uploadDto.videoPath);
                        if (file.exists()) {
                            createTaskReq.fileLength = file.length();
                            if (createTaskReq.fileLength == 0) {
                                new SingleMediaScanner(AppConfig.getInstance().getContext(), uploadDto.videoPath);
                                createTaskReq.fileLength = file.length();
                            }
                        }
                    }
                    String activity1Id = cursor.getString(cursor.getColumnIndex(ACTIVITYID));
                    createTaskReq.activity1Id = TextUtils.isEmpty(activity1Id) ? null : activity1Id;
                    createTaskReq.canDownload = cursor.getInt(cursor.getColumnIndex(CANDOWNLOAD));
                    createTaskReq.isHDUpload = cursor.getInt(cursor.getColumnIndex(HDUPLOAD));
                    createTaskReq.seekStart = parseSeekStart(cursor.getString(cursor.getColumnIndex(SEEKSTART)));
                    uploadDto.req = createTaskReq;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return uploadDto;
    }

    /**
     * Reports whether the block table holds any row for this task and the current user; the task
     * table is not consulted. It is false with no user id or on a read error.
     */
    public boolean isExistTask(String task_id) {
        getDb();
        boolean isExist = false;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS_BLOCK, null, USER_ID + " = ? and " + TASK_ID + " = ? ",
                        new String[]{UserInfo.getUser().getUserId(), task_id}, null, null, null, null);
                while (cursor.moveToNext()) {
                    isExist = true;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Returns the block row for this task, index and current user, or null if none. If duplicate
     * rows exist, each loop pass replaces the object, so the last row read wins.
     */
    public UploadBlockDto isExistBlock(String task_id, int index) {
        getDb();
        UploadBlockDto uploadBlockDto = null;
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS_BLOCK, null,
                        USER_ID + " = ? and " + TASK_ID + " = ? and " + BLOCK_INDEX + " = ? ", new String[]{UserInfo.getUser().getUserId(), task_id, index + ""},
                        null, null, null, null);
                while (cursor.moveToNext()) {
                    uploadBlockDto = new UploadBlockDto();
                    uploadBlockDto.setTask_id(cursor.getString(cursor.getColumnIndex(TASK_ID)));
                    uploadBlockDto.setBlock_ctx(cursor.getString(cursor.getColumnIndex(BLOCK_CTX)));
                    uploadBlockDto.setBlock_index(cursor.getInt(cursor.getColumnIndex(BLOCK_INDEX)));
                    uploadBlockDto.setBlock_upload_status(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_STATUS)));
                    uploadBlockDto.setBlock_upload_size(cursor.getInt(cursor.getColumnIndex(BLOCK_UPLOAD_SIZE)));
                    uploadBlockDto.setUser_id(UserInfo.getUser().getUserId());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return uploadBlockDto;
    }

    /**
     * Removes all block rows of the task for the current user only; the task row itself is left
     * for deleteData.
     */
    public void deleteBlocks(String task_id) {
        getDb();
        db.delete(TABLE_COLUMNS_BLOCK, TASK_ID + " = ? and " + USER_ID + " = ? ", new String[]{task_id, UserInfo.getUser().getUserId()});
    }

    /**
     * Maps the file name of each of the current user's tasks to its rebuilt UploadDto. No status
     * filter is applied, so finished tasks are included. Tasks without a video path are left out,
     * and when two tasks share a file name, the row read later replaces the earlier one in the
     * map.
     */
    public Map<String, UploadDto> getUpLoadingData() {
        getDb();
        Map<String, UploadDto> map = new HashMap<String, UploadDto>();
        List<UploadDto> list = new ArrayList<UploadDto>();
        if (!TextUtils.isEmpty(UserInfo.getUser().getUserId())) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_COLUMNS, null, USER_ID + " = ?", new String[]{UserInfo.getUser().getUserId()}, null, null, null, null);
                while (cursor.moveToNext()) {
                    CreateTaskReq createTaskReq;
                    UploadDto uploadDto = new UploadDto();
                    uploadDto.taskId = cursor.getString(cursor.getColumnIndex(TASK_ID));
                    uploadDto.thumbPath = cursor.getString(cursor.getColumnIndex(THUNMB_PATH));
                    uploadDto.videoPath = cursor.getString(cursor.getColumnIndex(VIDEO_PATH));
                    uploadDto.thumbHeight = cursor.getString(cursor.getColumnIndex(THUMB_HEIGHT));
                    uploadDto.videoHeight = cursor.getString(cursor.getColumnIndex(VIDEO_HEIGHT));
                    uploadDto.videoWidth = cursor.getString(cursor.getColumnIndex(VIDEO_WIDTH));
                    uploadDto.thumbWidth = cursor.getString(cursor.getColumnIndex(THUMB_WIDTH));
                    uploadDto.token = cursor.getString(cursor.getColumnIndex(TOKEN));
                    uploadDto.uploadHost = cursor.getString(cursor.getColumnIndex(UPLOADHOST));
                    uploadDto.resultStatus = cursor.getInt(cursor.getColumnIndex(RESULTSTATUS));
                    uploadDto.videoKey = cursor.getString(cursor.getColumnIndex(VIDEORESOURCEKEY));
                    uploadDto.videoToken = cursor.getString(cursor.getColumnIndex(VIDEOTOKEN));
                    uploadDto.status = cursor.getInt(cursor.getColumnIndex(STATUS));
                    // Same mapping as getList, including the rewrite of status 3 to 2.
                    if (uploadDto.status == 3) {
                        uploadDto.status = 2;
                    }
                    uploadDto.thumbKey = cursor.getString(cursor.getColumnIndex(THUMBKEY));
                    uploadDto.thumbToken = cursor.getString(cursor.getColumnIndex(THUMBTOKEN));
                    uploadDto.deleteFlag = cursor.getInt(cursor.getColumnIndex(DELETEFLAG)) != 0;
                    createTaskReq = new CreateTaskReq();
                    createTaskReq.userToken = UserInfo.getUser().getUserToken();
                    createTaskReq.userId = UserInfo.getUser().getUserId();
                    createTaskReq.desc = cursor.getString(cursor.getColumnIndex(DESC));
                    createTaskReq.videoWidth = cursor.getString(cursor.getColumnIndex(VIDEO_WIDTH));
                    createTaskReq.videoHeight = cursor.getString(cursor.getColumnIndex(VIDEO_HEIGHT));
                    createTaskReq.duration = cursor.getInt(cursor.getColumnIndex(DURATION));
                    createTaskReq.publishDate = DateFormat.getCurrentPublshTime();
                    createTaskReq.publicFlag = cursor.getInt(cursor.getColumnIndex(IS_PUBLIC));
                    String channel1Id = cursor.getString(cursor.getColumnIndex(CHANNEL1ID));
                    createTaskReq.channel1Id = TextUtils.isEmpty(channel1Id) ? null : channel1Id;
                    String channelName=cursor.getString(cursor.getColumnIndex(CHANNELNAME));
                    createTaskReq.channelName = TextUtils.isEmpty(channelName) ? null : channelName;
                    String channel2Id = cursor.getString(cursor.getColumnIndex(CHANNEL2ID));
                    createTaskReq.channel2Id = TextUtils.isEmpty(channel2Id) ? null : channel2Id;
                    String channel3Id = cursor.getString(cursor.getColumnIndex(CHANNEL3ID));
                    createTaskReq.channel3Id = TextUtils.isEmpty(channel3Id) ? null : channel3Id;
                    createTaskReq.themeId = cursor.getString(cursor.getColumnIndex(THEME_ID));
                    createTaskReq.sceneType = cursor.getInt(cursor.getColumnIndex(SCENETYPE));
                    createTaskReq.applyForHot = cursor.getInt(cursor.getColumnIndex(APPLYFORHOT));
                    createTaskReq.templetId = cursor.getInt(cursor.getColumnIndex(TEMPLETID));
                    createTaskReq.useHDUpload = cursor.getInt(cursor.getColumnIndex(USEHDUPLOAD));
                    createTaskReq.enterprise_template_id = cursor.getString(cursor.getColumnIndex(ENTERPRISE_TEMPLATE_ID));
                    createTaskReq.themeType = cursor.getString(cursor.getColumnIndex(THEME_TYPE));
                    createTaskReq.deviceId = NvDeviceInfoUtils.getAndroidDeviceId();
                    createTaskReq.deviceModel = NvDeviceInfoUtils.getModel();
                    createTaskReq.appVersion = NvDeviceInfoUtils.getPackageVersionName();
                    if (uploadDto.videoPath != null) {
                        File file = new File(uploadDto.videoPath);
                        if (file.exists()) {
                            createTaskReq.fileLength = file.length();
                            if (createTaskReq.fileLength == 0) {
                                new SingleMediaScanner(AppConfig.getInstance().getContext(), uploadDto.videoPath);
                                createTaskReq.fileLength = file.length();
                            }
                        }
                    }
                    String activity1Id = cursor.getString(cursor.getColumnIndex(ACTIVITYID));
                    createTaskReq.activity1Id = TextUtils.isEmpty(activity1Id) ? null : activity1Id;
                    createTaskReq.canDownload = cursor.getInt(cursor.getColumnIndex(CANDOWNLOAD));
                    createTaskReq.isHDUpload = cursor.getInt(cursor.getColumnIndex(HDUPLOAD));
                    createTaskReq.seekStart = parseSeekStart(cursor.getString(cursor.getColumnIndex(SEEKSTART)));
                    uploadDto.req = createTaskReq;
                    String videoPath = uploadDto.videoPath;
                    if (videoPath != null) {
                        // The key is the text after the last slash. For example,
                        // "/sdcard/a/clip.mp4" gives "clip.mp4", and a path with no slash gives
                        // the whole path, since lastIndexOf returns -1.
                        String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                        map.put(fileName, uploadDto);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return map;
    }
}
