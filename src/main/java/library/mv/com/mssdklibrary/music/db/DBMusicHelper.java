/*
 * Keeps a local SQLite table of music items and their download state, held in a lazily created
 * process-wide singleton. getInstance fixes the database file name once, before the first
 * construction. All reads and writes then go through getDb, which caches one handle. Insert and
 * update methods write a whole MusicItem, or chosen columns keyed by audio_id. Query methods map
 * rows back through getMusicItem; when a row's state is SUCCESS but its local file is missing, the
 * row is deleted from the table and skipped, so reading can also delete rows. deleteMaterial
 * removes a row together with its local file or folder.
 */
package library.mv.com.mssdklibrary.music.db;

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
 * 音乐列表数据库
 */

public class DBMusicHelper extends SQLiteOpenHelper {
    /**
     * volatile lets the unsynchronized first check in getInstance see the instance only after it
     * is fully built.
     */
    private static volatile DBMusicHelper instance;
    private static final int DB_VERSION = 1;
    /**
     * Despite its name, this holds the table name, and every statement uses it.
     */
    private static final String TABLE_COLUMNS = "ms_music";

    /**
     * Not final: getInstance may prefix a storage path before the constructor reads it. Changing
     * it after the instance exists does not move the open database.
     */
    private static String DB_NAME = "ms_music.db";
    private final String DOWNLOADDATE = "downLoadDate";
    private final String MUSICSTATE = "musicState";
    private final String MUSICDATASTATE = "musicDataState";
    private final String MUSICLOCALURL = "musicLocalUrl";

    private final String AUDIO_ID = "audio_id";
    private final String USER_ID = "user_id";
    private final String USER_NAME = "user_name";
    private final String AUDIO_NAME = "audio_name";
    private final String AUDIO_NAME_LENGTH = "audio_name_length";
    private final String AUDIO_LOACL_NAME = "audio_loacl_name";

    private final String DURATION = "duration";
    private final String FILE_SIZE = "file_size";

    private final String FILE_URL = "file_url";
    private final String THUMB_FILE_URL = "thumb_file_url";

    private final String DOWNLOAD_COUNT = "download_count";
    private final String AUDIO_STATUS = "audio_status";

    /**
     * Double-checked locking. The file name is chosen only on first creation. If the plain-named
     * database already exists in the app's default database folder, that name is kept. Otherwise,
     * when MsCameraUtils.getSDData returns a non-empty path, the folder and an empty file are
     * created there and that path becomes the name. The path is joined with no separator, so
     * "/sd/app/" gives "/sd/app/ms_music.db". If createNewFile throws, the plain name is restored.
     */
    public static DBMusicHelper getInstance() {
        if (instance == null) {
            synchronized (DBMusicHelper.class) {
                File databaseFile = AppConfig.getInstance().getContext().getDatabasePath(DB_NAME);
                //不存在时才修改
                if (databaseFile == null || !databaseFile.exists()) {
                    String path = MsCameraUtils.getSDData();
                    if (!TextUtils.isEmpty(path)) {
                        String dbPath = path + DB_NAME;
                        File predatabase = new File(path);
                        if (!predatabase.exists()) {
                            predatabase.mkdirs();
                        }
                        File database = new File(dbPath);
                        if (!database.exists()) {
                            try {
                                database.createNewFile();
                                DB_NAME = path + DB_NAME;
                            } catch (Exception e) {
                                DB_NAME = "ms_music.db";
                                e.printStackTrace();
                            }
                        } else {
                            DB_NAME = path + DB_NAME;
                        }
                    }
                }
                // The constructor reads DB_NAME, so the name must be settled before this line.
                instance = new DBMusicHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    private DBMusicHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table. SQLException and
        // IllegalStateException are only printed, never rethrown to the caller.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" CREATE TABLE ");
            stringBuilder.append(" IF NOT EXISTS ");
            stringBuilder.append(TABLE_COLUMNS);
            stringBuilder.append(" (");
            // Most columns are declared varchar, including ones written as numbers such as the
            // download date and state. Values are read back with getLong and getInt in
            // getMusicItem.
            stringBuilder.append(DOWNLOADDATE).append(" varchar(100),");
            stringBuilder.append(MUSICSTATE).append(" varchar(100),");
            stringBuilder.append(MUSICDATASTATE).append(" varchar(100),");
            stringBuilder.append(FILE_SIZE).append(" varchar(50),");
            stringBuilder.append(MUSICLOCALURL).append(" varchar(100),");

            stringBuilder.append(AUDIO_ID).append(" varchar(100),");
            stringBuilder.append(USER_ID).append(" varchar(100),");
            stringBuilder.append(USER_NAME).append(" varchar(100),");
            stringBuilder.append(AUDIO_NAME).append(" varchar(100),");
            stringBuilder.append(AUDIO_NAME_LENGTH).append(" varchar(100),");
            stringBuilder.append(AUDIO_LOACL_NAME).append(" varchar(100),");
            stringBuilder.append(DURATION).append(" int,");
            stringBuilder.append(FILE_URL).append(" varchar(100),");
            stringBuilder.append(THUMB_FILE_URL).append(" varchar(100),");

            stringBuilder.append(DOWNLOAD_COUNT).append(" int,");
            stringBuilder.append(AUDIO_STATUS).append(" int");

            stringBuilder.append(");");

            db.execSQL(stringBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty with DB_VERSION at 1, so no migration runs. A change to onCreate's schema reaches
     * only databases created from then on.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 on failure. Nothing makes audio_id
     * unique, so a second insert with the same id adds a second row. Deletes and updates by id
     * then affect all of those rows.
     */
    public long insertMaterial(MusicItem musicItem) {
        ContentValues values = bulidPartValues(musicItem);
        return getDb().insert(TABLE_COLUMNS, null, values);
    }

    /**
     * The row is removed first. The file step runs only when the local path is non-empty and
     * exists. Errors in the file step are printed, and the row stays deleted.
     */
    public void deleteMaterial(MusicItem musicItem) {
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
     * 递归删除文件、文件夹
     */
    private void deleteFile(File file) {
        // Children are deleted before their folder, because File.delete cannot remove a folder
        // that still has entries.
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
     * Every row whose state equals Downloading becomes FAILED, and its data state becomes
     * UNFINISHED. The state constant is passed as a string argument to match the stored value.
     */
    public void updateFailed() {
        try {
            SQLiteDatabase db = getDb();
            ContentValues values = new ContentValues();
            values.put(MUSICSTATE, MusicItem.FAILED);
            values.put(MUSICDATASTATE, MusicItem.UNFINISHED);
            db.update(TABLE_COLUMNS, values, MUSICSTATE + " = ? ", new String[]{MusicItem.Downloading + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateState(String audioID, int musicState) {
        try {
            SQLiteDatabase db = getDb();
            ContentValues values = new ContentValues();
            values.put(MUSICSTATE, musicState);
            // The data state copies SUCCESS and maps every other state, such as FAILED or
            // Downloading, to UNFINISHED. getDownLoadMusic sorts on this column, and
            // getKeySuccessMusic filters on it.
            values.put(MUSICDATASTATE, musicState == MusicItem.SUCCESS ? MusicItem.SUCCESS : MusicItem.UNFINISHED);
            db.update(TABLE_COLUMNS, values, AUDIO_ID + " = ? ", new String[]{audioID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike updateState, this has no try/catch, so database errors reach the caller.
     */
    public void updateDownLoadTime(String audioID, long time) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(DOWNLOADDATE, time);
        db.update(TABLE_COLUMNS, values, AUDIO_ID + " = ? ", new String[]{audioID});
    }

    /**
     * The name's length is stored as well, because the key searches sort on it. A null musicName
     * throws at length() before any write.
     */
    public void updateMusicName(String musicID, String musicName, String musicUrl) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(AUDIO_LOACL_NAME, musicName);
        values.put(AUDIO_NAME_LENGTH, musicName.length());
        values.put(MUSICLOCALURL, musicUrl);
        db.update(TABLE_COLUMNS, values, AUDIO_ID + " = ? ", new String[]{musicID});
    }

    /**
     * Writes time, state, data state, local path and name in a single update. The data state
     * follows the same SUCCESS-or-UNFINISHED rule as updateState.
     */
    public void updateMusic(String musicID, String musicUrl, long time, int musicState, String musicName) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(DOWNLOADDATE, time);
        values.put(MUSICSTATE, musicState);
        values.put(MUSICDATASTATE, musicState == MusicItem.SUCCESS ? MusicItem.SUCCESS : MusicItem.UNFINISHED);
        values.put(MUSICLOCALURL, musicUrl);
        values.put(AUDIO_LOACL_NAME, musicName);
        values.put(AUDIO_NAME_LENGTH, musicName.length());
        db.update(TABLE_COLUMNS, values, AUDIO_ID + " = ? ", new String[]{musicID});
    }

    /**
     * AUDIO_NAME_LENGTH is taken from the local name, not from audio_name, so it matches the
     * column the key searches match on. getAudio_loacl_name must not be null here.
     */
    private ContentValues bulidPartValues(MusicItem musicItem) {
        ContentValues values = new ContentValues();
        values.put(DOWNLOADDATE, musicItem.getDownLoadDate());
        values.put(MUSICSTATE, musicItem.getMusicState());
        values.put(MUSICDATASTATE, musicItem.getMusicDataState());

        values.put(FILE_SIZE, musicItem.getFile_size());
        values.put(MUSICLOCALURL, musicItem.getMusicLocalUrl());

        values.put(AUDIO_ID, musicItem.getAudio_id());
        values.put(USER_ID, musicItem.getUser_id());
        values.put(USER_NAME, musicItem.getUser_name());
        values.put(AUDIO_NAME, musicItem.getAudio_name());
        values.put(AUDIO_NAME_LENGTH, musicItem.getAudio_loacl_name().length());
        values.put(AUDIO_LOACL_NAME, musicItem.getAudio_loacl_name());

        values.put(DURATION, musicItem.getDuration());
        values.put(FILE_URL, musicItem.getFile_url());
        values.put(THUMB_FILE_URL, musicItem.getThumb_file_url());

        values.put(DOWNLOAD_COUNT, musicItem.getDownload_count());
        values.put(AUDIO_STATUS, musicItem.getAudio_status());
        return values;
    }

    /**
     * Returns how many rows were deleted. This removes every row with that id.
     */
    public int deleteMaterialByID(String id) {
        return getDb().delete(TABLE_COLUMNS, AUDIO_ID + " = ?",
                new String[]{id});
    }

    /**
     * Returns rows of all states, with higher data state first and, within each, the newest
     * download date first. Only SUCCESS rows are checked against disk; rows in other states are
     * returned whether or not a file exists.
     */
    public ArrayList<MusicItem> getDownLoadMusic() {
        ArrayList<MusicItem> musicItems = new ArrayList<>();
        String sql = "select * from " + TABLE_COLUMNS + " order by " + MUSICDATASTATE + " DESC , " + DOWNLOADDATE + " DESC";
        Cursor c = getDb().rawQuery(sql, null);
        try {
            while (c != null && c.moveToNext()) {
                MusicItem musicItem = getMusicItem(c);
                if (musicItem.getMusicState() == MusicItem.SUCCESS) {
                    String musicUrl = musicItem.getMusicLocalUrl();
                    if (TextUtils.isEmpty(musicUrl)) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                    File file = new File(musicUrl);
                    // A SUCCESS row whose path is gone or is a folder is deleted from the table
                    // and left out of the result.
                    if (!(file.exists() && file.isFile())) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                }
                musicItems.add(musicItem);
            }

        } finally {
            // The cursor is closed in finally, so it is released even when mapping or a delete
            // throws.
            if (c != null) {
                c.close();
            }
        }
        return musicItems;
    }

    /**
     * The SUCCESS constant is written into the SQL as a quoted literal, so only rows in that state
     * come back. Each of them still goes through the file check below.
     */
    public ArrayList<MusicItem> getDownSuccessMusic() {
        ArrayList<MusicItem> musicItems = new ArrayList<>();
        String sql = "select * from " + TABLE_COLUMNS + " where " + MUSICSTATE + " = '" + MusicItem.SUCCESS + "' order by " + DOWNLOADDATE + " DESC";
        Cursor c = getDb().rawQuery(sql, null);
        try {
            while (c != null && c.moveToNext()) {
                MusicItem musicItem = getMusicItem(c);
                if (musicItem.getMusicState() == MusicItem.SUCCESS) {
                    String musicUrl = musicItem.getMusicLocalUrl();
                    if (TextUtils.isEmpty(musicUrl)) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                    File file = new File(musicUrl);
                    if (!(file.exists() && file.isFile())) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                }
                musicItems.add(musicItem);
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return musicItems;
    }

    /**
     * LIMIT is applied in SQL before the file check. With limit 10 and 2 of those rows missing
     * their files, 8 items are returned and the 2 rows are deleted.
     */
    public ArrayList<MusicItem> getDownSuccessMusicLimit(int limit) {
        ArrayList<MusicItem> musicItems = new ArrayList<>();
        String sql = "select * from " + TABLE_COLUMNS + " where " + MUSICSTATE + " = '" + MusicItem.SUCCESS + "' order by " + DOWNLOADDATE + " DESC LIMIT  " + limit;
        Cursor c = getDb().rawQuery(sql, null);
        try {
            while (c != null && c.moveToNext()) {
                MusicItem musicItem = getMusicItem(c);
                if (musicItem.getMusicState() == MusicItem.SUCCESS) {
                    String musicUrl = musicItem.getMusicLocalUrl();
                    if (TextUtils.isEmpty(musicUrl)) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                    File file = new File(musicUrl);
                    if (!(file.exists() && file.isFile())) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                }
                musicItems.add(musicItem);
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return musicItems;
    }

    /**
     * Filters on the data state rather than the state column. It matches key anywhere in the local
     * name through the %key% pattern, and SQLite's LIKE ignores ASCII case. Sorting by stored name
     * length puts shorter names first: for key "rain", "Rain" (4) comes before "Rainy Day" (9). A
     * % or _ inside key acts as a wildcard.
     */
    public ArrayList<MusicItem> getKeySuccessMusic(String key) {
        ArrayList<MusicItem> musicItems = new ArrayList<>();
        String sql = "select * from " + TABLE_COLUMNS + " where " + MUSICDATASTATE + " =  '" + MusicItem.SUCCESS + "' and " + AUDIO_LOACL_NAME + " like ? order by " + AUDIO_NAME_LENGTH + " ASC";
        Cursor c = getDb().rawQuery(sql, new String[]{"%" + key + "%"});
        try {
            while (c != null && c.moveToNext()) {
                MusicItem musicItem = getMusicItem(c);
                if (musicItem.getMusicState() == MusicItem.SUCCESS) {
                    String musicUrl = musicItem.getMusicLocalUrl();
                    if (TextUtils.isEmpty(musicUrl)) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                    File file = new File(musicUrl);
                    if (!(file.exists() && file.isFile())) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                }
                musicItems.add(musicItem);
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return musicItems;
    }

    /**
     * Same search without any state filter, so rows of every state match. Only SUCCESS rows are
     * checked against disk.
     */
    public ArrayList<MusicItem> getKeyMusic(String key) {
        ArrayList<MusicItem> musicItems = new ArrayList<>();

        String sql = "select * from " + TABLE_COLUMNS + " where " + AUDIO_LOACL_NAME + " like ? order by " + AUDIO_NAME_LENGTH + " ASC";
        Cursor c = getDb().rawQuery(sql, new String[]{"%" + key + "%"});
        try {
            while (c != null && c.moveToNext()) {
                MusicItem musicItem = getMusicItem(c);
                if (musicItem.getMusicState() == MusicItem.SUCCESS) {
                    String musicUrl = musicItem.getMusicLocalUrl();
                    if (TextUtils.isEmpty(musicUrl)) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                    File file = new File(musicUrl);
                    if (!(file.exists() && file.isFile())) {
                        deleteMaterialByID(musicItem.getAudio_id());
                        continue;
                    }
                }
                musicItems.add(musicItem);
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return musicItems;
    }

    /**
     * Uses the first row with this id. A SUCCESS row is returned only if its local file exists as
     * a regular file; otherwise every row with the id is deleted and null is returned. Rows in
     * other states are returned as they are.
     */
    public MusicItem isHaveMusicByID(String id) {
        // a null id matches no row
        if (id == null) {
            return null;
        }
        String sql = "select * from " + TABLE_COLUMNS + " where " + AUDIO_ID + " = ?";
        SQLiteDatabase db = getDb();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{id});
            if (c != null && c.moveToNext()) {
                MusicItem value = getMusicItem(c);
                if (value.getMusicState() == MusicItem.SUCCESS) {
                    String musicUrl = value.getMusicLocalUrl();
                    if (TextUtils.isEmpty(musicUrl)) {
                        deleteMaterialByID(id);
                        return null;
                    }
                    File file = new File(musicUrl);
                    if (file.exists() && file.isFile()) {
                        return value;
                    } else {
                        deleteMaterialByID(id);
                        return null;
                    }
                } else {
                    return value;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Columns are looked up by name, so the query must select every column read here. select *
     * does this in each caller. FILE_SIZE is stored as varchar but read with getLong.
     */
    private MusicItem getMusicItem(Cursor c) {
        MusicItem musicItem = new MusicItem();
        musicItem.setAudio_id(c.getString(c.getColumnIndex(AUDIO_ID)));
        musicItem.setAudio_name(c.getString(c.getColumnIndex(AUDIO_NAME)));
        musicItem.setAudio_name_length(c.getInt(c.getColumnIndex(AUDIO_NAME_LENGTH)));
        musicItem.setAudio_loacl_name(c.getString(c.getColumnIndex(AUDIO_LOACL_NAME)));

        musicItem.setFile_size(c.getLong(c.getColumnIndex(FILE_SIZE)));
        musicItem.setAudio_status(c.getInt(c.getColumnIndex(AUDIO_STATUS)));
        musicItem.setDownload_count(c.getInt(c.getColumnIndex(DOWNLOAD_COUNT)));

        musicItem.setDownLoadDate(c.getLong(c.getColumnIndex(DOWNLOADDATE)));
        musicItem.setDuration(c.getInt(c.getColumnIndex(DURATION)));
        musicItem.setFile_url(c.getString(c.getColumnIndex(FILE_URL)));
        musicItem.setMusicLocalUrl(c.getString(c.getColumnIndex(MUSICLOCALURL)));
        musicItem.setMusicState(c.getInt(c.getColumnIndex(MUSICSTATE)));
        musicItem.setMusicDataState(c.getInt(c.getColumnIndex(MUSICDATASTATE)));
        musicItem.setThumb_file_url(c.getString(c.getColumnIndex(THUMB_FILE_URL)));

        musicItem.setUser_id(c.getString(c.getColumnIndex(USER_ID)));
        musicItem.setUser_name(c.getString(c.getColumnIndex(USER_NAME)));

        return musicItem;
    }

    /**
     * One handle is shared by every method and stays open for the singleton's lifetime.
     */
    private SQLiteDatabase db;

    /**
     * The handle is created lazily. If opening it writable throws, a readable handle is cached
     * instead, and later writes go through that handle.
     */
    public SQLiteDatabase getDb() {
        if (null == db) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                db = getReadableDatabase();
            }
        }
        return db;
    }
}
