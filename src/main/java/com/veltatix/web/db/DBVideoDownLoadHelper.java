/*
 * Keeps a local SQLite record of downloaded videos, rows keyed by video id with download state,
 * local file path and source url. One helper is created lazily from the application context, and
 * getDb opens the database once and reuses that handle. isHaveVideoByID both looks up and prunes:
 * only a row in SUCCESS state whose local path is an existing file is returned, and any other row
 * for that id is deleted. insertMaterial relies on this to drop earlier rows, and the stored file,
 * before inserting.
 */
package com.veltatix.web.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.web.dto.VideoParamsDto;

import java.io.File;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

public class DBVideoDownLoadHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static volatile DBVideoDownLoadHelper instance;
    private static final String TABLE_COLUMNS = "ms_music";
    /**
     * 下载状态
     */
    private final String DOWNLOADSTATE = "downLoadState";
    private final String VIDEOLOCALURL = "videoLocalUrl";
    private final String VIDEO_ID = "video_id";
    private final String FILE_URL = "file_url";

    private SQLiteDatabase db;
    private static String DB_NAME = "ms_video_down.db";
    /**
     * 下载成功
     */
    public static int SUCCESS = 1;
    /**
     * 下载中
     */
    public static int Downloading = 2;
    /**
     * 下载失败
     */
    public static int FAILED = 3;

    private DBVideoDownLoadHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The context comes from AppConfig, so AppConfig must hold one before the first call.
     */
    public static DBVideoDownLoadHelper getInstance() {
        if (instance == null) {
            synchronized (DBVideoDownLoadHelper.class) {
                instance = new DBVideoDownLoadHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation errors are printed and swallowed, so a failed create leaves later queries
        // without the table.
        try {
            String sql_comment = "CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " (" + DOWNLOADSTATE + " int," +
                    VIDEOLOCALURL + " varchar(100)," +
                    VIDEO_ID +  " varchar(100)," +
                    FILE_URL +  " varchar(100)" + ");";
            db.execSQL(sql_comment);
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Earlier rows for the same id are removed first, and a valid finished download also loses its
     * local file; a null id skips this cleanup. Returns the new row id, or -1 if the insert fails.
     */
    public long insertMaterial(VideoParamsDto itme) {
        //已存在则先删除再插入
         VideoParamsDto videoParamsDto = isHaveVideoByID(itme.getId());
         if(videoParamsDto != null){
             deleteMaterial(videoParamsDto);
         }

        ContentValues cv = bulidPartValues(itme);
        return getDb().insert(TABLE_COLUMNS, null, cv);
    }

    /**
     * Rows are removed before the file; database errors propagate, while file errors are only
     * printed. A directory path is removed with all its contents.
     */
    public void deleteMaterial(VideoParamsDto videoItem) {
        deleteMaterialByID(videoItem.getId());
        try {
            if (TextUtils.isEmpty(videoItem.getVideoLocalUrl())) {
                return;
            }
            File dirZip = new File(videoItem.getVideoLocalUrl());
            if (dirZip != null && dirZip.exists()) {
                deleteFile(dirZip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     *
     * @param file
     */
    private void deleteFile(File file) {
        // Depth-first, so children are gone before their directory, since a non-empty directory
        // cannot be deleted.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * Marks every row still in Downloading state (2) with MusicItem.FAILED; errors are printed and
     * ignored.
     */
    public void updateFailed(){
        try {
            SQLiteDatabase db = getDb();
            ContentValues values = new ContentValues();
            values.put(DOWNLOADSTATE, MusicItem.FAILED);
            String whereClause = DOWNLOADSTATE + " = ? ";
            String[] whereArgs = {Downloading + ""};
            db.update(TABLE_COLUMNS, values, whereClause, whereArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //更新下载状态
    public void updateState(String id,int state){
        try {
            SQLiteDatabase db = getDb();
            ContentValues values = new ContentValues();
            values.put(DOWNLOADSTATE, state);
            String whereClause = VIDEO_ID + " = ? ";
            // Concatenation turns a null id into the text null, so it matches only a row with that
            // text instead of throwing.
            String[] whereArgs = {id + ""};
            db.update(TABLE_COLUMNS, values, whereClause, whereArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates only existing rows with this id and inserts nothing when none match; unlike
     * updateState, exceptions reach the caller.
     */
    public void updateVideo(String videoId,String videoLocalUrl,int state) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(DOWNLOADSTATE, state);
        values.put(VIDEOLOCALURL, videoLocalUrl);
        values.put(VIDEO_ID, videoId);
        String whereClause =  VIDEO_ID + " = ? ";
        String[] whereArgs = {videoId};
        db.update(TABLE_COLUMNS, values, whereClause, whereArgs);
    }

    private ContentValues bulidPartValues(VideoParamsDto item) {
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADSTATE, item.getVideoState());
        cv.put(VIDEOLOCALURL, item.getVideoLocalUrl());
        cv.put(VIDEO_ID, item.getId());
        cv.put(FILE_URL, item.getUrl());
        return cv;
    }

    /**
     * 删除指定key记录
     *
     * @return 删除的行数
     */
    public int deleteMaterialByID(String videoID) {
        // Removes every row with this id, not only the first.
        SQLiteDatabase db = getDb();
        return db.delete(TABLE_COLUMNS, VIDEO_ID + " = ?", new String[]{videoID});
    }

    /**
     * Returns null for a null id, for no row, and whenever the row found is pruned.
     */
    public VideoParamsDto isHaveVideoByID(String videoID) {
        if (videoID == null) {
            return null;
        }
        String sql = "select * from " + TABLE_COLUMNS + " where " + VIDEO_ID + " = ?";
        SQLiteDatabase db = getDb();
        Cursor cu = null;
        try {
            cu = db.rawQuery(sql, new String[]{videoID});
            // Only the first matching row is examined, but each delete below removes all rows with
            // this id.
            if (cu != null && cu.moveToNext()) {
                VideoParamsDto videoItem = getVideoItem(cu);

                int videoState = videoItem.getVideoState();
                if (videoState == SUCCESS) {
                    String videoLocalUrl = videoItem.getVideoLocalUrl();
                    if (TextUtils.isEmpty(videoLocalUrl)) {
                        deleteMaterialByID(videoID);
                        return null;
                    }
                    // A SUCCESS row is kept only if its path is an existing regular file; a
                    // directory or missing file drops the row.
                    File file = new File(videoLocalUrl);
                    if (file.exists() && file.isFile()) {
                        return videoItem;
                    } else {
                        deleteMaterialByID(videoID);
                        return null;
                    }
                } else {  //下载失败和下载中删除数据库记录
                    deleteMaterialByID(videoID);
                }
            }
        } finally {
            if (cu != null) {
                cu.close();
            }
        }

        return null;
    }

    /**
     * Columns are read by name, so their order in the table does not matter.
     */
    private VideoParamsDto getVideoItem(Cursor cu) {
        VideoParamsDto videoItem = new VideoParamsDto();
        videoItem.setId(cu.getString(cu.getColumnIndex(VIDEO_ID)));
        videoItem.setUrl(cu.getString(cu.getColumnIndex(FILE_URL)));
        videoItem.setVideoState(cu.getInt(cu.getColumnIndex(DOWNLOADSTATE)));
        videoItem.setVideoLocalUrl(cu.getString(cu.getColumnIndex(VIDEOLOCALURL)));
        return videoItem;
    }

    /**
     * Opens once and caches; if opening for write throws, the readable handle is kept instead and
     * later writes use it.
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
