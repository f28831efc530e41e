/*
 * Keeps records of music items in a single SQLite table through one shared helper, placing the
 * database file on external storage when that path is available. getInstance must run first to fix
 * the file location and build the helper; every query and update then goes through getDb, which
 * opens the database once and reuses the handle. Rows are written from MusicItem objects and read
 * back into new ones by column name. The list and lookup methods also prune SUCCESS rows whose
 * local file is missing, so reading can delete records. Deleting an item removes its row and then
 * its local file or folder.
 */
package library.mv.com.mssdklibrary.music.videomusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.util.ArrayList;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

/**
 * 存储视频配乐数据库
 */
public class DBMusicFromVideoHelper extends SQLiteOpenHelper {



    /**
     * Despite its name, this holds the table name used by every statement.
     */
    private static final String TABLE_COLUMNS = "ms_music";
    private static final int DB_VERSION = 1;
    /**
     * Not final: getInstance may rewrite it to a full external path or to a fallback name before
     * the helper is built, and it keeps that value afterwards.
     */
    private static String DB_NAME = "ms_music_fromvideo.db";
    /**
     * volatile so that the unlocked null check in getInstance sees a fully constructed helper.
     */
    private static volatile DBMusicFromVideoHelper instance;
    /**
     * Cached handle, filled by getDb on first use.
     */
    private SQLiteDatabase db;

    /**
     * 下载时间
     */
    private final String DOWNLOADDATE = "downLoadDate";
    /**
     * 音频状态
     */
    private final String MUSICSTATE = "musicState";
    /**
     * 音频数据状态
     */
    private final String MUSICDATASTATE = "musicDataState";
    /**
     * 本地路径
     */
    private final String MUSICLOCALURL = "musicLocalUrl";
    /**
     * 音频ID
     */
    private final String AUDIO_ID = "audio_id";
    /**
     * 用户UID
     */
    private final String USER_ID = "user_id";
    /**
     * 用户名字
     */
    private final String USER_NAME = "user_name";

    /**
     * 音频名字
     */
    private final String AUDIO_NAME = "audio_name";

    /**
     * 音频名字长度
     */
    private final String AUDIO_NAME_LENGTH = "audio_name_length";


    /**
     * 音频名字本地
     */
    private final String AUDIO_LOACL_NAME = "audio_loacl_name";

    /**
     * 音频时长
     */
    private final String DURATION = "duration";
    /**
     * 文件大小
     */
    private final String FILE_SIZE = "file_size";

    /**
     * 文件地址
     */
    private final String FILE_URL = "file_url";

    /**
     * 封面图地址
     */
    private final String THUMB_FILE_URL = "thumb_file_url";

    /**
     * 下载次数
     */
    private final String DOWNLOAD_COUNT = "download_count";

    /**
     * 音频状态
     */
    private final String AUDIO_STATUS = "audio_status";


    private DBMusicFromVideoHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DBMusicFromVideoHelper getInstance() {
        if (null == instance) {
            synchronized (DBMusicFromVideoHelper.class) {
                // The app's default database folder is checked first; if the file already exists
                // there, DB_NAME stays unchanged and that copy is used.
                File databasePath = AppConfig.getInstance().getContext().getDatabasePath(DB_NAME);
                if (databasePath == null || !databasePath.exists()) {//为空或者不存在

                    String sd = MsCameraUtils.getSDData();
                    if (!TextUtils.isEmpty(sd)) {//SD卡路径可用，将数据库放在该目录下
                        // The directory string and the file name are joined with no separator
                        // added, so the directory must already end in one for the file to land
                        // inside it.
                        String dbPath = sd + DB_NAME;
                        File file = new File(sd);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File dbFile = new File(dbPath);
                        if (!dbFile.exists()) {
                            try {
                                // A zero-length file opens as an empty database, so onCreate still
                                // builds the table on first use.
                                dbFile.createNewFile();
                                DB_NAME = sd + DB_NAME;
                            } catch (Exception e) {
                                // If the file cannot be created, a different plain name is used,
                                // which places the database in the default folder.
                                DB_NAME = "ms_music.db";
                                e.printStackTrace();
                            }
                        } else {
                            DB_NAME = sd + DB_NAME;
                        }
                    }
                }
                // The helper is built with whatever DB_NAME holds now; a full path puts the
                // database there instead of the default folder.
                instance = new DBMusicFromVideoHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is declared as text except duration, download count and audio status, so
        // integers written to the text columns are stored as their decimal strings. No column is a
        // key or unique, so the same audio_id can be inserted twice, and the id-based updates and
        // deletes then act on every matching row.
        String sql =
                "CREATE TABLE  IF NOT EXISTS "
                        + TABLE_COLUMNS
                        + " ("
                        + DOWNLOADDATE
                        + " varchar(100),"
                        + MUSICSTATE
                        + " varchar(100),"
                        + MUSICDATASTATE
                        + " varchar(100),"
                        + FILE_SIZE
                        + " varchar(50),"
                        + MUSICLOCALURL
                        + " varchar(100),"
                        + AUDIO_ID
                        + " varchar(100),"
                        + USER_ID
                        + " varchar(100),"
                        + USER_NAME
                        + " varchar(100),"
                        + AUDIO_NAME
                        + " varchar(100),"
                        + AUDIO_NAME_LENGTH
                        + " varchar(100),"
                        + AUDIO_LOACL_NAME
                        + " varchar(100),"
                        + DURATION
                        + " int,"
                        + FILE_URL
                        + " varchar(100),"
                        + THUMB_FILE_URL
                        + " varchar(100),"
                        + DOWNLOAD_COUNT
                        + " int,"
                        + AUDIO_STATUS
                        + " int"
                        + ");";
        try {
            // Errors are printed and not rethrown, so opening the database does not fail at this
            // step.
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so raising DB_VERSION would leave an existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public long insertMaterial(MusicItem musicItem) {
        ContentValues values = bulidPartValues(musicItem);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getDb().insert(TABLE_COLUMNS, null, values);
    }

    /**
     * 这里做删除操作，先删除数据库记录，再删除文件
     *
     * @param musicItem 配乐数据bean
     */
    public void deleteMaterial(MusicItem musicItem) {
        // The row is removed first, so it is already gone even when the file step below returns
        // early or throws; an empty local path removes only the row.
        deleteMaterialByID(musicItem.getAudio_id());
        try {
            if (TextUtils.isEmpty(musicItem.getMusicLocalUrl())) {
                return;
            }
            File file = new File(musicItem.getMusicLocalUrl());
            if (file.exists()) {
                deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件，若为目录则递归删除
     *
     * @param file
     */
    private void deleteFile(File file) {
        // Children are deleted before their folder because File.delete succeeds on a folder only
        // when it is empty; a plain file that does not exist is left alone.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 将下载中的配乐标记为下载失败
     */
    public void updateFailed() {
        try {
            SQLiteDatabase database = getDb();
            ContentValues cv = new ContentValues();
            cv.put(MUSICSTATE, MusicItem.FAILED);
            cv.put(MUSICDATASTATE, MusicItem.UNFINISHED);
            // Only rows currently in the downloading state change; the state is bound as its
            // string form, which matches how the text column stores it.
            database.update(TABLE_COLUMNS, cv, MUSICSTATE + " = ? ", new String[]{MusicItem.Downloading + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateState(String audioId, int musicState) {
        try {
            SQLiteDatabase database = getDb();
            ContentValues cv = new ContentValues();
            cv.put(MUSICSTATE, musicState);
            // The data state mirrors only success: SUCCESS stores SUCCESS, and any other state,
            // such as FAILED, stores UNFINISHED. Failures here are printed and not rethrown.
            cv.put(MUSICDATASTATE, musicState == MusicItem.SUCCESS ? MusicItem.SUCCESS : MusicItem.UNFINISHED);
            database.update(TABLE_COLUMNS, cv, AUDIO_ID + " = ? ", new String[]{audioId});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新下载时间
     */
    public void updateDownLoadTime(String audio_id, long downLoadTime) {
        // There is no try block here, so a database error reaches the caller.
        SQLiteDatabase database = getDb();
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADDATE, downLoadTime);
        database.update(TABLE_COLUMNS, cv, AUDIO_ID + " = ? ", new String[]{audio_id});
    }

    public void updateMusicName(String audio_id,String musicName, String musicLocalUrl){
        SQLiteDatabase database = getDb();
        ContentValues cv = new ContentValues();
        cv.put(AUDIO_LOACL_NAME, musicName);
        // The length is stored next to the name because the keyword searches sort by it; a null
        // musicName throws before any update runs.
        cv.put(AUDIO_NAME_LENGTH, musicName.length());
        cv.put(MUSICLOCALURL, musicLocalUrl);
        database.update(TABLE_COLUMNS, cv, AUDIO_ID + " = ? ", new String[]{audio_id});
    }


    /**
     * 更新配乐的下载时间、状态、本地路径和名字
     */
    public void updateMusic(String audio_id, String musicLocalUrl, long downLoadTime, int state,String musicName) {
        SQLiteDatabase database = getDb();
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADDATE, downLoadTime);
        cv.put(MUSICSTATE, state);
        // Same rule as updateState: only SUCCESS gives a data state of SUCCESS.
        cv.put(MUSICDATASTATE, state == MusicItem.SUCCESS ? MusicItem.SUCCESS : MusicItem.UNFINISHED);
        cv.put(MUSICLOCALURL, musicLocalUrl);
        cv.put(AUDIO_LOACL_NAME, musicName);
        cv.put(AUDIO_NAME_LENGTH, musicName.length());
        database.update(TABLE_COLUMNS, cv, AUDIO_ID + " = ? ", new String[]{audio_id});
    }

    /**
     * 根据配乐数据创建插入用的值
     */
    private ContentValues bulidPartValues(MusicItem musicItem) {
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADDATE, musicItem.getDownLoadDate());
        cv.put(MUSICSTATE, musicItem.getMusicState());
        cv.put(MUSICDATASTATE, musicItem.getMusicDataState());
        cv.put(FILE_SIZE, musicItem.getFile_size());
        cv.put(MUSICLOCALURL, musicItem.getMusicLocalUrl());
        cv.put(AUDIO_ID, musicItem.getAudio_id());
        cv.put(USER_ID, musicItem.getUser_id());
        cv.put(USER_NAME, musicItem.getUser_name());
        cv.put(AUDIO_NAME, musicItem.getAudio_name());
        // The length column takes the local name's length rather than audio_name's; a null local
        // name throws here, and nothing is inserted.
        cv.put(AUDIO_NAME_LENGTH, musicItem.getAudio_loacl_name().length());
        cv.put(AUDIO_LOACL_NAME, musicItem.getAudio_loacl_name());
        cv.put(DURATION, musicItem.getDuration());
        cv.put(FILE_URL, musicItem.getFile_url());
        cv.put(THUMB_FILE_URL, musicItem.getThumb_file_url());
        cv.put(DOWNLOAD_COUNT, musicItem.getDownload_count());
        cv.put(AUDIO_STATUS, musicItem.getAudio_status());

        return cv;
    }

    /**
     * 根据id删除音频数据
     *
     * @param audioId
     */
    public int deleteMaterialByID(String audioId) {

        // Returns the number of rows removed, 0 when none match.
        return getDb().delete(TABLE_COLUMNS, AUDIO_ID + " = ?", new String[]{audioId});

    }

    public ArrayList<MusicItem> getDownLoadMusic() {
        ArrayList<MusicItem> DownLoadMusic = new ArrayList<>();
        // Sorts by data state and then by download time, both descending, so within one data state
        // the most recently downloaded item comes first.
        String sqlString = "select * from " + TABLE_COLUMNS + " order by musicDataState DESC , " + DOWNLOADDATE + " DESC";
        Cursor cursor = getDb().rawQuery(sqlString, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                MusicItem musicItemfromSql = getMusicItem(cursor);
                //判断音频文件是否存在
                if (musicItemfromSql.getMusicState() == MusicItem.SUCCESS) {
                    String localUrl = musicItemfromSql.getMusicLocalUrl();
                    if (TextUtils.isEmpty(localUrl)) {
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                    File file = new File(localUrl);
                    if (!file.exists() || !file.isFile()) {
                        //如果音频文件不存在，清除数据库
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                }
                DownLoadMusic.add(musicItemfromSql);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownLoadMusic;
    }

    public ArrayList<MusicItem> getDownSuccessMusic() {
        ArrayList<MusicItem> DownSuccessMusic = new ArrayList<>();
        // The success value is quoted so that it compares equal to the text stored in the state
        // column.
        String sqlString = "select * from " + TABLE_COLUMNS + " where "
                + MUSICSTATE
                + " = '"
                + MusicItem.SUCCESS + "' order by " + DOWNLOADDATE + " DESC";
        Cursor cursor = getDb().rawQuery(sqlString, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                MusicItem musicItemfromSql = getMusicItem(cursor);
                //判断音频文件是否存在
                if (musicItemfromSql.getMusicState() == MusicItem.SUCCESS) {
                    String localUrl = musicItemfromSql.getMusicLocalUrl();
                    if (TextUtils.isEmpty(localUrl)) {
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                    File file = new File(localUrl);
                    if (!file.exists() || !file.isFile()) {
                        //如果音频文件不存在，清除数据库
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                }
                DownSuccessMusic.add(musicItemfromSql);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownSuccessMusic;
    }


    public ArrayList<MusicItem> getDownSuccessMusicLimit(int limit) {
        ArrayList<MusicItem> DownSuccessMusicLimit = new ArrayList<>();
        // LIMIT applies before stale rows are pruned, so the list can be shorter than limit: with
        // limit 10 and three missing files among the ten newest rows, seven items come back.
        String sqlString = "select * from " + TABLE_COLUMNS + " where "
                + MUSICSTATE
                + " = '"
                + MusicItem.SUCCESS
                + "' order by " + DOWNLOADDATE + " DESC LIMIT  " + limit;
        Cursor cursor = getDb().rawQuery(sqlString, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                MusicItem musicItemfromSql = getMusicItem(cursor);
                //判断音频文件是否存在
                if (musicItemfromSql.getMusicState() == MusicItem.SUCCESS) {
                    String localUrl = musicItemfromSql.getMusicLocalUrl();
                    if (TextUtils.isEmpty(localUrl)) {
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                    File file = new File(localUrl);
                    if (!file.exists() || !file.isFile()) {
                        //如果音频文件不存在，清除数据库
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                }
                DownSuccessMusicLimit.add(musicItemfromSql);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownSuccessMusicLimit;
    }

    public ArrayList<MusicItem> getKeySuccessMusic(String key) {
        ArrayList<MusicItem> keyDownSuccessMusic = new ArrayList<>();
        // This search filters on the data state rather than the music state. The keyword is bound
        // as a LIKE pattern wrapped in %, so "rain" matches both "Rain" and "Rainy day" (SQLite's
        // LIKE ignores ASCII case), and any % or _ in the key acts as a wildcard.
        String sqlString = "select * from " + TABLE_COLUMNS + " where "
                + MUSICDATASTATE
                + " =  '"
                + MusicItem.SUCCESS
                + "' and " + AUDIO_LOACL_NAME + " like ? order by " + AUDIO_NAME_LENGTH + " ASC";
        Cursor cursor = getDb().rawQuery(sqlString, new String[]{"%" + key + "%"});
        try {
            while (cursor != null && cursor.moveToNext()) {
                MusicItem musicItemfromSql = getMusicItem(cursor);
                //判断音频文件是否存在
                if (musicItemfromSql.getMusicState() == MusicItem.SUCCESS) {
                    String localUrl = musicItemfromSql.getMusicLocalUrl();
                    if (TextUtils.isEmpty(localUrl)) {
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                    File file = new File(localUrl);
                    if (!file.exists() || !file.isFile()) {
                        //如果音频文件不存在，清除数据库
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                }
                keyDownSuccessMusic.add(musicItemfromSql);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyDownSuccessMusic;
    }

    public ArrayList<MusicItem> getKeyMusic(String key) {
        ArrayList<MusicItem> keyMusic = new ArrayList<>();
        // There is no state filter: every row whose local name contains the key is returned, with
        // the same disk check on SUCCESS rows. A null key becomes the literal pattern "%null%".
        String sqlString = "select * from " + TABLE_COLUMNS + " where " + AUDIO_LOACL_NAME
                + " like ? order by " + AUDIO_NAME_LENGTH + " ASC";
        Cursor cursor = getDb().rawQuery(sqlString, new String[]{"%" + key + "%"});
        try {
            while (cursor != null && cursor.moveToNext()) {
                MusicItem musicItemfromSql = getMusicItem(cursor);
                //判断音频文件是否存在
                if (musicItemfromSql.getMusicState() == MusicItem.SUCCESS) {
                    String localUrl = musicItemfromSql.getMusicLocalUrl();
                    if (TextUtils.isEmpty(localUrl)) {
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                    File file = new File(localUrl);
                    if (!file.exists() || !file.isFile()) {
                        //如果音频文件不存在，清除数据库
                        deleteMaterialByID(musicItemfromSql.getAudio_id());
                        continue;
                    }
                }
                keyMusic.add(musicItemfromSql);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyMusic;
    }

    /**
     * 是否下载配乐
     *
     * @param audioId
     * @return
     */
    public MusicItem isHaveMusicByID(String audioId) {
        if (audioId == null) {
            return null;
        }
        // Only the first matching row is examined, even when the id occurs more than once.
        String sqlString = "select * from " + TABLE_COLUMNS + " where " + AUDIO_ID + " = ?";
        SQLiteDatabase db = getDb();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[]{audioId});
            if (cursor != null && cursor.moveToNext()) {
                MusicItem musicItemfromSql = getMusicItem(cursor);
                //判断音频文件是否存在
                if (musicItemfromSql.getMusicState() != MusicItem.SUCCESS) {
                    return musicItemfromSql;
                }
                String localUrl = musicItemfromSql.getMusicLocalUrl();
                if (TextUtils.isEmpty(localUrl)) {
                    deleteMaterialByID(audioId);
                    return null;
                }
                File file = new File(localUrl);
                // A SUCCESS row counts only when its path is an existing regular file; otherwise
                // its row is deleted and null is returned.
                if (file.exists() && file.isFile()) {
                    return musicItemfromSql;
                } else {
                    //如果音频文件不存在，清除数据库
                    deleteMaterialByID(audioId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Columns are read by name, so their order in the table does not matter; numbers stored as
     * text are converted by getInt and getLong.
     */
    private MusicItem getMusicItem(Cursor cursor) {
        MusicItem musicItemfromSql = new MusicItem();
        musicItemfromSql.setAudio_id(cursor.getString(cursor.getColumnIndex(AUDIO_ID)));
        musicItemfromSql.setAudio_name(cursor.getString(cursor.getColumnIndex(AUDIO_NAME)));
        musicItemfromSql.setAudio_name_length(cursor.getInt(cursor.getColumnIndex(AUDIO_NAME_LENGTH)));
        musicItemfromSql.setAudio_loacl_name(cursor.getString(cursor.getColumnIndex(AUDIO_LOACL_NAME)));
        musicItemfromSql.setFile_size(cursor.getLong(cursor.getColumnIndex(FILE_SIZE)));
        musicItemfromSql.setAudio_status(cursor.getInt(cursor.getColumnIndex(AUDIO_STATUS)));
        musicItemfromSql.setDownload_count(cursor.getInt(cursor.getColumnIndex(DOWNLOAD_COUNT)));
        musicItemfromSql.setDownLoadDate(cursor.getLong(cursor.getColumnIndex(DOWNLOADDATE)));
        musicItemfromSql.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));
        musicItemfromSql.setFile_url(cursor.getString(cursor.getColumnIndex(FILE_URL)));
        musicItemfromSql.setMusicLocalUrl(cursor.getString(cursor.getColumnIndex(MUSICLOCALURL)));
        musicItemfromSql.setMusicState(cursor.getInt(cursor.getColumnIndex(MUSICSTATE)));
        musicItemfromSql.setMusicDataState(cursor.getInt(cursor.getColumnIndex(MUSICDATASTATE)));
        musicItemfromSql.setThumb_file_url(cursor.getString(cursor.getColumnIndex(THUMB_FILE_URL)));
        musicItemfromSql.setUser_id(cursor.getString(cursor.getColumnIndex(USER_ID)));
        musicItemfromSql.setUser_name(cursor.getString(cursor.getColumnIndex(USER_NAME)));
        return musicItemfromSql;
    }

    public SQLiteDatabase getDb() {
        // The handle is opened once and reused by every method. If opening for writing throws, a
        // readable handle is cached instead and kept for the helper's lifetime, and later writes
        // go through that same handle.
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
