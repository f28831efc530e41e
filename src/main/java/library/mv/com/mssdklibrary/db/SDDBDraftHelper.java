/*
 * Persists editing drafts in a SQLite table whose file name is prefixed with the directory from
 * MsCameraUtils.getSDData. Each row holds a draft's time, duration, name, cloud flag, size, and
 * paths to its data and cover files, which are written twice: once to an SD-card directory and
 * once to an internal one. Writing goes through bulidPartValues, which saves the cover bitmap and
 * data bytes to files and builds the row; addDraft inserts that row and then picks a name no other
 * draft uses. Reading goes through getDraftInfo, which maps internal-directory paths to the
 * SD-card directory and rebuilds missing cover files from the old image BLOB column. All access
 * shares one cached SQLiteDatabase from getDb.
 */
package library.mv.com.mssdklibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.DraftInfo;

/**
 * @Description SDDBDraftHelper
 */

public class SDDBDraftHelper extends SQLiteOpenHelper {
    /**
     * Not final because getInstance prefixes it with the SD data directory once, before the helper
     * is built.
     */
    private static String DB_NAME = "draft.db";
    /**
     * Version 4 matches the schema onCreate builds; onUpgrade brings versions 1 to 3 up to it.
     */
    private static final int DB_VERSION = 4;
    private static final String TABLE_COLUMNS = "ms_draft";
    private static final String COLUMNS_ID = "_id";
    private static final String COLUMNS_TIME = "columns_time";
    private static final String COLUMNS_DATA = "columns_data";
    private static final String COLUMNS_DATA_INNER = "columns_data_inner";
    /**
     * Old image BLOB column; new rows don't write it, and it is only read by selectBitmap to
     * rebuild covers for older drafts.
     */
    private static final String COLUMNS_IMAGE = "columns_image";//不再保存图片了
    private static final String COLUMNS_IMAGE_PATH = "columns_image_path";
    private static final String COLUMNS_IMAGE_PATH_INNER = "columns_image_path_inner";
    private static final String COLUMNS_SIZE = "columns_size";
    private static final String COLUMNS_DRAFT_NAME = "columns_draft_name";
    private static final String COLUMNS_CLOUD_RES_PATH = "columns_cloud_res_path";
    private static final String COLUMNS_IS_CLOUD = "columns_is_cloud";
    private static final String COLUMNS_DURTION = "columns_durtion";
    private static volatile SDDBDraftHelper instance;

    private SQLiteDatabase db;

    private SDDBDraftHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Double-checked locking on the volatile field, so the name prefix is added only once even
     * when several threads race on the first call.
     */
    public static SDDBDraftHelper getInstance() {
        if (instance == null) {
            synchronized (SDDBDraftHelper.class) {
                if (instance == null) {
                    // The database file ends up as the SD data directory followed by "draft.db"
                    // rather than in the app's default database folder.
                    DB_NAME = MsCameraUtils.getSDData() + DB_NAME;
                    instance = new SDDBDraftHelper(AppConfig.getInstance().getContext());
                }
            }
        }
        return instance;
    }


    /**
     * Creates the full version 4 schema, including the old image BLOB column, so fresh and
     * upgraded tables have the same columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder createTableSql = new StringBuilder();
            createTableSql.append("CREATE TABLE  IF NOT EXISTS ")
                    .append(TABLE_COLUMNS)
                    .append(" (")
                    .append(COLUMNS_ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(COLUMNS_TIME)
                    .append(" bigint,")
                    .append(COLUMNS_DATA)
                    .append(" text,")
                    .append(COLUMNS_DATA_INNER)
                    .append(" text,")
                    .append(COLUMNS_IMAGE)
                    .append(" BLOB,")
                    .append(COLUMNS_SIZE)
                    .append(" int,")
                    .append(COLUMNS_DRAFT_NAME)
                    .append(" varchar(100),")
                    .append(COLUMNS_CLOUD_RES_PATH)
                    .append(" varchar(100),")
                    .append(COLUMNS_IS_CLOUD)
                    .append(" int,")
                    .append(COLUMNS_IMAGE_PATH)
                    .append(" varchar(100),")
                    .append(COLUMNS_IMAGE_PATH_INNER)
                    .append(" varchar(100),")
                    .append(COLUMNS_DURTION)
                    .append(" bigint);");
            db.execSQL(createTableSql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only a direct move to DB_VERSION from version 1, 2 or 3; each branch adds exactly
     * the columns that version lacked, and any other version pair changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 lacks all six later columns: image path, inner data, inner image path, name,
        // cloud flag and cloud resource path.
        if (DB_VERSION == newVersion && oldVersion == 1) {
            try {
                StringBuilder cloudID = new StringBuilder();
                cloudID.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_IMAGE_PATH)
                        .append(" varchar(100)");
                // The statements share one try block, so if one ALTER fails, the ones after it in
                // this branch are skipped.
                db.execSQL(cloudID.toString());

                StringBuilder dataInner = new StringBuilder();
                dataInner.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_DATA_INNER)
                        .append(" text");
                db.execSQL(dataInner.toString());

                StringBuilder imagePathInner = new StringBuilder();
                imagePathInner.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_IMAGE_PATH_INNER)
                        .append(" varchar(100)");
                db.execSQL(imagePathInner.toString());

                StringBuilder sql = new StringBuilder();
                sql.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_DRAFT_NAME)
                        .append(" varchar(100)");
                db.execSQL(sql.toString());

                StringBuilder isCloud = new StringBuilder();
                isCloud.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_IS_CLOUD)
                        .append(" int");
                db.execSQL(isCloud.toString());

                StringBuilder cloudResPath = new StringBuilder();
                cloudResPath.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_CLOUD_RES_PATH)
                        .append(" varchar(100)");
                db.execSQL(cloudResPath.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (DB_VERSION == newVersion && oldVersion == 2) {
            try {
                StringBuilder dataInner = new StringBuilder();
                dataInner.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_DATA_INNER)
                        .append(" text");
                db.execSQL(dataInner.toString());

                StringBuilder imagePathInner = new StringBuilder();
                imagePathInner.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_IMAGE_PATH_INNER)
                        .append(" varchar(100)");
                db.execSQL(imagePathInner.toString());

                StringBuilder sql = new StringBuilder();
                sql.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_DRAFT_NAME)
                        .append(" varchar(100)");
                db.execSQL(sql.toString());

                StringBuilder isCloud = new StringBuilder();
                isCloud.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_IS_CLOUD)
                        .append(" int");
                db.execSQL(isCloud.toString());

                StringBuilder cloudResPath = new StringBuilder();
                cloudResPath.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_CLOUD_RES_PATH)
                        .append(" varchar(100)");
                db.execSQL(cloudResPath.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (DB_VERSION == newVersion && oldVersion == 3) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_DRAFT_NAME)
                        .append(" varchar(100)");
                db.execSQL(sql.toString());

                StringBuilder isCloud = new StringBuilder();
                isCloud.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_IS_CLOUD)
                        .append(" int");
                db.execSQL(isCloud.toString());

                StringBuilder cloudResPath = new StringBuilder();
                cloudResPath.append("alter table ")
                        .append(TABLE_COLUMNS)
                        .append(" add ")
                        .append(COLUMNS_CLOUD_RES_PATH)
                        .append(" varchar(100)");
                db.execSQL(cloudResPath.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the table's stored CREATE statement in sqlite_master and checks whether the column
     * name appears anywhere in it as a substring, not as a parsed column name; any exception
     * yields false.
     */
    protected boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            //查询一行
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});

            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Inserts the row, then gives it a name no other draft uses. Example: with "a.mp4" already
     * taken, ".mp4" is split off and "a" becomes "a(1).mp4"; if that is also taken, the digits
     * inside the last parentheses are incremented to give "a(2).mp4", and the loop repeats until
     * the name is free. Returns the insert result, which is -1 on failure.
     */
    protected synchronized long addDraft(DraftInfo info) {
        long result = getDb().insert(TABLE_COLUMNS, null, bulidPartValues(info));
        // Renaming needs the new row id, so it only happens after a successful insert.
        if (result > 0) {
            // 草稿的重命名问题
            String draName = "";
            if (TextUtils.isEmpty(info.getDrafName())) {
                // Default name is the prefix plus the row id, e.g. row 12 gets the prefix followed
                // by 12, the same form queryDraftName uses for unnamed rows, so default names are
                // compared consistently.
                draName = "未命名草稿_" + result;
            } else {
                draName = info.getDrafName();
            }
            List<String> mArrList = queryDraftName(result);
            if (mArrList != null && !mArrList.isEmpty() && mArrList.contains(draName)) {
                while (mArrList.contains(draName)) {
                    String houzhui = "";
                    // Only the text after the last dot is treated as the extension; it is put back
                    // after the counter.
                    if (draName.contains(".")) {
                        houzhui = draName.substring(draName.lastIndexOf("."), draName.length());
                        draName = draName.substring(0, draName.lastIndexOf("."));
                    } else {
                        houzhui = "";
                    }
                    // A name without a closing parenthesis has never been numbered, so "(1)" is
                    // added first.
                    if (!draName.endsWith(")")) {
                        draName += "(1)" + houzhui;
                        continue;
                    }
                    int startIndex = draName.lastIndexOf("(");
                    if (startIndex != -1) {
                        // 取得重复文件名括号内的数字，文件名重复次数
                        int repeat_count = 0;
                        String count = draName.substring(startIndex + 1,
                                draName.lastIndexOf(")"));
                        // Text between the parentheses that isn't a number, e.g. "b(x)", is
                        // treated as part of the name, giving "b(x)(1)".
                        try {
                            repeat_count = Integer.parseInt(count);
                        } catch (NumberFormatException e) {
                            draName += "(1)" + houzhui;
                            continue;
                        }

                        draName = draName.substring(0, startIndex + 1)
                                + (repeat_count + 1) + ")" + houzhui;
                    } else {
                        draName += "(1)" + houzhui;
                    }
                }
                // Both branches store the final id and name on info and write the name back to the
                // row; the id is narrowed from long to int.
                info.setId((int) result);
                info.setDrafName(draName);
                updateDraftName(info);
            } else {
                info.setId((int) result);
                info.setDrafName(draName);
                updateDraftName(info);
            }
        }
        return result;
    }

    /**
     * 把别的草稿箱的草稿名全都返回
     */
    protected List<String> queryDraftName(long id) {
        // Lists the names of all rows except the one with this id, newest first, using the
        // default-name form for unnamed rows; a row that fails to read is skipped.
        Cursor cursor = getDb().rawQuery("select " + COLUMNS_ID + " , " + COLUMNS_DRAFT_NAME
                + " from " + TABLE_COLUMNS + " ORDER BY " + COLUMNS_TIME + " DESC", null);
        if (cursor == null) return null;
        List<String> resultList = new ArrayList<String>();
        try {
            String title = null;
            while (cursor.moveToNext()) {
                try {
                    int cursorID = cursor.getInt(cursor.getColumnIndex(COLUMNS_ID));
                    if (cursorID == id) {//排除自己
                        continue;
                    }
                    title = cursor.getString(cursor.getColumnIndex(COLUMNS_DRAFT_NAME));
                    if (TextUtils.isEmpty(title)) {
                        title = "未命名草稿_" + cursorID;
                    }
                    resultList.add(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Deletes the file at info's current image path and clears that path, so bulidPartValues saves
     * new cover files from info's bitmap; that bitmap must be non-null because bulidPartValues
     * recycles it.
     */
    protected synchronized int updateDraft(DraftInfo info) {
        SQLiteDatabase db = getDb();
        //释放原来的草稿封面
        String imagePath = info.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            File filePath = new File(imagePath);
            if (filePath.exists()) {
                filePath.delete();
            }
            info.setImagePath(null);
        }
        return db.update(TABLE_COLUMNS, bulidPartValues(info), COLUMNS_ID + " = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * 更新草稿的名字
     */
    protected synchronized int updateDraftName(DraftInfo info) {
        // Changes only the name column, leaving files and other columns untouched.
        SQLiteDatabase db = getDb();

        ContentValues cvs = new ContentValues();
        cvs.put(COLUMNS_DRAFT_NAME, info.getDrafName());
        return db.update(TABLE_COLUMNS, cvs, COLUMNS_ID + " = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * 更新草稿里面的数据通过路径去查找对应的数据文件，然后写入
     */
    protected synchronized int updateDraftData(DraftInfo info) {
        // Writes info's data bytes to the SD-card and internal draft directories and stores both
        // paths. Each file reuses the name of its existing file when there is one; otherwise the
        // current-millis name carries over, or the SD file's name is reused for the inner file.
        SQLiteDatabase db = getDb();
        ContentValues cv = new ContentValues();

        String dataPath = info.getDataPath();
        String fileName = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(dataPath)) {
            File f = new File(dataPath);
            if (f.exists() && f.isFile()) {
                fileName = f.getName();
            }
        }
        cv.put(COLUMNS_DATA, FileUtil.getFileFromBytes(info.getData(), MsCameraUtils.getSdDraftFilePath(), fileName).getAbsolutePath());
        String dataPathInner = info.getDataPathInner();
        if (!TextUtils.isEmpty(dataPathInner)) {
            File f = new File(dataPathInner);
            if (f.exists() && f.isFile()) {
                fileName = f.getName();
            }
        }
        cv.put(COLUMNS_DATA_INNER, FileUtil.getFileFromBytes(info.getData(), MsCameraUtils.getDraftFilePath(), fileName).getAbsolutePath());
        return db.update(TABLE_COLUMNS, cv, COLUMNS_ID + " = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * Removes only the row, not its data or image files; any exception is reported as 0 rows
     * deleted.
     */
    protected int deleteDraft(DraftInfo info) {
        try {
            return getDb().delete(TABLE_COLUMNS, COLUMNS_ID + " = ?", new String[]{String.valueOf(info.getId())});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns all drafts newest first; a row whose conversion throws is left out. Reading can also
     * write, since getDraftInfo may store rebuilt cover paths.
     */
    protected List<DraftInfo> selectDraft() {
        Cursor cursor = getDb().rawQuery("select " + COLUMNS_ID + " , "
                + COLUMNS_TIME + " , "
                + COLUMNS_DATA + " , "
                + COLUMNS_DATA_INNER + " , "
                + COLUMNS_SIZE + " , "
                + COLUMNS_DURTION + " , "
                + COLUMNS_CLOUD_RES_PATH + " , "
                + COLUMNS_IS_CLOUD + " , "
                + COLUMNS_DRAFT_NAME + " , "
                + COLUMNS_IMAGE_PATH_INNER + " , "
                + COLUMNS_IMAGE_PATH + " from " + TABLE_COLUMNS + " ORDER BY " + COLUMNS_TIME + " DESC", null);
        if (cursor == null) return null;
        List<DraftInfo> resultList = new ArrayList<DraftInfo>();
        try {
            DraftInfo info = null;
            while (cursor.moveToNext()) {
                try {
                    info = getDraftInfo(cursor);
                    if (info != null) {
                        resultList.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Rebuilds a cover file from the old BLOB column. With no stored image, the chosen path is set
     * to an empty string and nothing is written. Otherwise the image is saved under dir at quality
     * 100, and the path is stored both on info and in the row, so the next read skips this step.
     */
    protected DraftInfo selectBitmapToFile(DraftInfo info, String dir, boolean isInner) {
        Bitmap bit = selectBitmap(info.getId());
        if (bit == null) {
            if (isInner) {
                info.setImagePathInner("");
            } else {
                info.setImagePath("");
            }
            return info;
        }
        String path = ImageUtils.saveBitmapFile(ImageUtils.compressImage(bit, 100), dir);
        info.setBitmap(bit);
        if (isInner) {
            info.setImagePathInner(path);
        } else {
            info.setImagePath(path);
        }
        ContentValues cv = new ContentValues();
        cv.put(isInner ? COLUMNS_IMAGE_PATH_INNER : COLUMNS_IMAGE_PATH, path);
        getDb().update(TABLE_COLUMNS, cv, COLUMNS_ID + " = ?", new String[]{String.valueOf(info.getId())});
        return info;
    }

    /**
     * The query is by primary key, so there is at most one row; a null or undecodable blob is
     * caught and leaves the result null.
     */
    protected Bitmap selectBitmap(int id) {
        SQLiteDatabase db = getDb();
        String sql = "select " + COLUMNS_IMAGE + " from " + TABLE_COLUMNS + " Where " + COLUMNS_ID + " =" + id;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) return null;
        Bitmap bitmap = null;
        try {
            while (cursor.moveToNext()) {
                try {
                    byte[] in = cursor.getBlob(cursor.getColumnIndex(COLUMNS_IMAGE));
                    bitmap = BitmapFactory.decodeByteArray(in, 0, in.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return bitmap;
    }

    /**
     * Maps one cursor row to a DraftInfo; the cursor must include every column selectDraft lists.
     * Image errors are caught so the draft still comes back without its cover.
     */
    protected DraftInfo getDraftInfo(Cursor cursor) {
        DraftInfo info = new DraftInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex(COLUMNS_ID)));
        info.setMediaInfoSize(cursor.getInt(cursor.getColumnIndex(COLUMNS_SIZE)));
        String dataPathInner = cursor.getString(cursor.getColumnIndex(COLUMNS_DATA_INNER));
        info.setDataPathInner(dataPathInner);
        //内部的会变成外部的路径
        String dataPath = cursor.getString(cursor.getColumnIndex(COLUMNS_DATA));
        // A data path under the internal draft directory is remapped to the same file name under
        // the SD-card draft directory; the inner path is kept as stored.
        if (!TextUtils.isEmpty(dataPath) && dataPath.startsWith(MsCameraUtils.getDraftFilePath())) {
            dataPath = dataPath.replaceFirst(MsCameraUtils.getDraftFilePath(), MsCameraUtils.getSdDraftFilePath());
        }
        info.setDataPath(dataPath);

        info.setDurtion(cursor.getLong(cursor.getColumnIndex(COLUMNS_DURTION)));
        info.setDrafName(cursor.getString(cursor.getColumnIndex(COLUMNS_DRAFT_NAME)));
        // The stored cloud flag counts as shared only when it equals 1; 0 or NULL reads as not
        // shared.
        info.setShare(cursor.getInt(cursor.getColumnIndex(COLUMNS_IS_CLOUD)) == 1);
        info.setCloudResPath(cursor.getString(cursor.getColumnIndex(COLUMNS_CLOUD_RES_PATH)));
        info.setCreate_time(cursor.getLong(cursor.getColumnIndex(COLUMNS_TIME)));
        try {
            String imagePath = cursor.getString(cursor.getColumnIndex(COLUMNS_IMAGE_PATH));
            if (TextUtils.isEmpty(imagePath)) {
                // An empty outer image path triggers a rebuild from the BLOB into the SD-card
                // image directory, and likewise for the inner path below.
                selectBitmapToFile(info, MsCameraUtils.getSDDraftImagePath(), false);
            } else {
                if (imagePath.startsWith(MsCameraUtils.getDraftImagePath())) {
                    imagePath = imagePath.replaceFirst(MsCameraUtils.getDraftImagePath(), MsCameraUtils.getSDDraftImagePath());
                }
                info.setImagePath(imagePath);
            }

            String imagePathInner = cursor.getString(cursor.getColumnIndex(COLUMNS_IMAGE_PATH_INNER));
            if (TextUtils.isEmpty(imagePathInner)) {
                selectBitmapToFile(info, MsCameraUtils.getDraftImagePath(), true);
            } else {
                info.setImagePathInner(imagePathInner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Builds the full row and writes files as a side effect: cover images and two copies of the
     * data bytes. info's paths are updated in place.
     */
    protected ContentValues bulidPartValues(DraftInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMNS_TIME, info.getCreate_time());
        cv.put(COLUMNS_DURTION, info.getDurtion());
        cv.put(COLUMNS_DRAFT_NAME, info.getDrafName());
        cv.put(COLUMNS_IS_CLOUD, info.isShare() ? 1 : 0);
        cv.put(COLUMNS_CLOUD_RES_PATH, info.getCloudResPath());

        Bitmap bitmap = info.getBitmap();
        String imagePath = info.getImagePath();
        String imagePathInner = info.getImagePath();
        // When info has no image path, the bitmap is saved into both the internal and the SD-card
        // image directories and both new paths are set on info.
        if (TextUtils.isEmpty(imagePath)) {
            imagePathInner = ImageUtils.saveBitmapFile(bitmap, MsCameraUtils.getDraftImagePath());
            info.setImagePathInner(imagePathInner);
            imagePath = ImageUtils.saveBitmapFile(bitmap, MsCameraUtils.getSDDraftImagePath());
            info.setImagePath(imagePath);
        }
        // The bitmap is recycled after saving, so it must be non-null, and the caller can't draw
        // it afterwards.
        bitmap.recycle();
        cv.put(COLUMNS_IMAGE_PATH, imagePath);
        cv.put(COLUMNS_IMAGE_PATH_INNER, imagePathInner);


        cv.put(COLUMNS_SIZE, info.getMediaInfoSize());
        String dataPath = info.getDataPath();
        // The current time in milliseconds is the fallback file name when info has no existing
        // data file, e.g. a new draft.
        String fileName = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(dataPath)) {
            File f = new File(dataPath);
            if (f.exists() && f.isFile()) {
                fileName = f.getName();
            }
        }
        // The same data bytes are written twice, first under the SD-card draft directory and then
        // under the internal one.
        cv.put(COLUMNS_DATA, FileUtil.getFileFromBytes(info.getData(), MsCameraUtils.getSdDraftFilePath(), fileName).getAbsolutePath());
        String dataPathInner = info.getDataPathInner();
        if (!TextUtils.isEmpty(dataPathInner)) {
            File f = new File(dataPathInner);
            if (f.exists() && f.isFile()) {
                fileName = f.getName();
            }
        }
        cv.put(COLUMNS_DATA_INNER, FileUtil.getFileFromBytes(info.getData(), MsCameraUtils.getDraftFilePath(), fileName).getAbsolutePath());
        return cv;
    }

    /**
     * Opens writable if possible, else readable, and caches the result for every later call.
     */
    protected SQLiteDatabase getDb() {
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
     * Returns null when no row has this id; if several rows matched, the last one read would be
     * kept.
     */
    public DraftInfo getDrafInfoById(long instanceID) {
        SQLiteDatabase db = getDb();
        String sql = "select " + COLUMNS_ID + " , "
                + COLUMNS_TIME + " , "
                + COLUMNS_DATA + " , "
                + COLUMNS_DATA_INNER + " , "
                + COLUMNS_SIZE + " , "
                + COLUMNS_DURTION + " , "
                + COLUMNS_CLOUD_RES_PATH + " , "
                + COLUMNS_IS_CLOUD + " , "
                + COLUMNS_DRAFT_NAME + " , "
                + COLUMNS_IMAGE_PATH_INNER + " , "
                + COLUMNS_IMAGE_PATH + " from " + TABLE_COLUMNS + " where " + COLUMNS_ID + " = " + instanceID + " ORDER BY " + COLUMNS_TIME + " DESC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) return null;
        DraftInfo info = null;
        try {
            while (cursor.moveToNext()) {
                try {
                    info = getDraftInfo(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return info;
    }
}
