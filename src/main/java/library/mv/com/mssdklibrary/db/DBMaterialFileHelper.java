/*
 * Keeps a local SQLite record of downloaded materials in the ms_material table, one row per
 * material, with the current user id, the team id, and a timestamp stored on each insert.
 * insertMaterial first looks the material up, scoped to the current user and team for remote
 * materials, removes any older row, and then inserts a fresh one. Lookups by id also check that
 * the package file, and the license file when one is named, still exist on disk, and they delete
 * the row when either is missing. The list queries filter by type, category, name or user and
 * mostly sort by category, then by newest update time. All reads go through getDb, which opens the
 * database lazily.
 */
package library.mv.com.mssdklibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.UserInfo;

import java.io.File;
import java.util.ArrayList;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class DBMaterialFileHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade, whose branches compare newVersion with this constant; raising
     * it to 9 without a new branch would send a version-8 database to the drop-and-recreate path.
     */
    private static final int DB_VERSION = 8;
    private static String DB_NAME = "material.db";
    private static final String TABLE_COLUMNS = "ms_material";

    /**
     * Opened lazily by getDb; insertMaterial uses this field directly and relies on the earlier
     * lookup having called getDb to set it.
     */
    private SQLiteDatabase db;
    private final String MATERIAL_ID = "material_id";
    private final String NAME = "name";
    private final String DESC = "desc";
    private final String TAGS = "tags";
    private final String MINAPPVERSION = "minAppVersion";
    private final String MINSDKVERSION = "minSdkVersion";
    private final String PACKAGEURL = "packageUrl";
    private final String COVERURL = "coverUrl";
    private final String CATEGORY = "category";
    private final String CATEGORYNAME = "category_name";
    private final String VERSION = "version";
    private final String SUPPORTEDASPECTRATIO = "supportedAspectRatio";
    private final String PACKAGESIZE = "packageSize";
    private final String FILEPATH = "filePath";
    private final String TYPE = "type";
    private final String LICENSEFILEURL = "licenseFileUrl";
    private final String LICENSEFILEPATH = "licenseFilePath";
    private final String MATERIAL_RMT_ID = "material_rmt_id";
    private final String USER_ID = "user_id";
    private final String RMT_TEAM_ID = "rmt_team_id";
    private final String USER_TYPE = "user_type";
    private final String UPDATE_TIME = "update_time";
    private final String DEMO_VIDEO_URL = "demo_video_url";
    private final String DEMO_VIDEO_THUMBNAIL_URL = "demo_video_thumbnail_url";
    private volatile static DBMaterialFileHelper instance;

    private DBMaterialFileHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DBMaterialFileHelper getInstance() {
        if (instance == null) {
            synchronized (DBMaterialFileHelper.class) {
                instance = new DBMaterialFileHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets onUpgrade's fallback call this again right after dropping the
            // table, and lets a repeated call on an existing table pass quietly.
            String sql = "CREATE TABLE " + " " + "IF NOT EXISTS" + " " + TABLE_COLUMNS + " (" +
                    MATERIAL_ID + " varchar(100)," +
                    NAME + " varchar(100)," +
                    DESC + " text," +
                    TAGS + " text," +
                    MINAPPVERSION + " varchar(10)," +
                    MINSDKVERSION + " varchar(10)," +
                    PACKAGEURL + " varchar(100)," +
                    LICENSEFILEURL + " varchar(100)," +
                    LICENSEFILEPATH + " varchar(100)," +
                    COVERURL + " varchar(100)," +
                    FILEPATH + " varchar(100)," +
                    CATEGORY + " int," +

                    CATEGORYNAME + " varchar(100)," +
                    VERSION + " int," +
                    TYPE + " int," +
                    MATERIAL_RMT_ID + " int," +
                    USER_ID + " varchar(100)," +
                    UPDATE_TIME + " varchar(100)," + // 排序，降序，从最新的
                    DEMO_VIDEO_URL + " varchar(100)," +
                    DEMO_VIDEO_THUMBNAIL_URL + " varchar(100)," +
                    RMT_TEAM_ID + " varchar(100)," +
                    SUPPORTEDASPECTRATIO + " int," +
                    USER_TYPE + " int," +
                    PACKAGESIZE + " bigint" +
                    ");";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Versions 4 to 7 keep their rows and only gain the columns they lack, so the lower the old
     * version, the more columns are added; any other old version loses every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DB_VERSION == newVersion && 4 == oldVersion) {  // 兼容之前的低版本
            // The statements run in order inside one try, so if one fails, the ones after it are
            // skipped and those columns stay missing.
            try {
                db.execSQL("alter table ms_material add user_id varchar(100)");
                // Rows that existed before the upgrade get -1 here, user_type 1 and update_time 0,
                // so in the DESC order they sort below anything inserted later.
                db.execSQL("alter table ms_material add material_rmt_id int default(-1)");
                db.execSQL("alter table ms_material add rmt_team_id varchar(100)");
                db.execSQL("alter table ms_material add user_type int default(1)");
                db.execSQL("alter table ms_material add update_time varchar(100) default(0)");
                db.execSQL("alter table ms_material add demo_video_url varchar(100)");
                db.execSQL("alter table ms_material add demo_video_thumbnail_url varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (DB_VERSION == newVersion && 5 == oldVersion) { // 兼容之前的低版本
            try {
                db.execSQL("alter table ms_material add user_type int default(1)");
                db.execSQL("alter table ms_material add update_time varchar(100) default(0)");
                db.execSQL("alter table ms_material add demo_video_url varchar(100)");
                db.execSQL("alter table ms_material add demo_video_thumbnail_url varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (DB_VERSION == newVersion && 6 == oldVersion) { // 兼容之前的低版本
            try {
                db.execSQL("alter table ms_material add update_time varchar(100) default(0)");
                db.execSQL("alter table ms_material add demo_video_url varchar(100)");
                db.execSQL("alter table ms_material add demo_video_thumbnail_url varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (DB_VERSION == newVersion && 7 == oldVersion) { // 兼容之前的低版本
            try {
                db.execSQL("alter table ms_material add demo_video_url varchar(100)");
                db.execSQL("alter table ms_material add demo_video_thumbnail_url varchar(100)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // Covers every upgrade path not listed above, including newVersion differing from
            // DB_VERSION; all downloaded-material records are lost and the empty table is rebuilt.
            String sql = "DROP TABLE IF EXISTS " + TABLE_COLUMNS;
            db.execSQL(sql);
            onCreate(db);
        }
    }

    /**
     * 接口插入新的数据,一最新的为准,新的要删除老的
     */
    public long insertMaterial(ThemeInfo themeInfo) {
        ThemeInfo themeOld = null;

        // A remote material is replaced only in the current user and team's row; any other
        // material is matched by id alone, so every row with that id is removed.
        if (themeInfo.isRmtMaterial()) {
            themeOld = isHaveMaterialByIDAndUser(themeInfo.getId());
            // When the lookup finds a stale row, it has already deleted it and returned null, so
            // this delete only runs for a row whose files are still present.
            if (themeOld != null) {
                deleteMaterialByIDAndUserId(themeOld.getId());
            }
        } else {
            themeOld = isHaveMaterialByID(themeInfo.getId());
            if (themeOld != null) {
                deleteMaterialByID(themeOld.getId());
            }
        }

        ContentValues values = bulidPartValues(themeInfo);
        // Calling db directly is safe here because each lookup branch above has already called
        // getDb.
        return db.insert(TABLE_COLUMNS, null, values);
    }

    private ContentValues bulidPartValues(ThemeInfo themeInfo) {
        ContentValues values = new ContentValues();
        values.put(MATERIAL_ID, themeInfo.getId());
        values.put(NAME, themeInfo.getName());
        values.put(DESC, themeInfo.getDesc());
        values.put(TAGS, themeInfo.getTags());
        values.put(MINAPPVERSION, themeInfo.getMinAppVersion());
        values.put(MINSDKVERSION, themeInfo.getMinSdkVersion());
        values.put(PACKAGEURL, themeInfo.getPackageUrl());
        values.put(LICENSEFILEURL, themeInfo.getLicenseFileUrl());
        values.put(LICENSEFILEPATH, themeInfo.getLicenseFilePath());
        values.put(COVERURL, themeInfo.getCoverUrl());
        values.put(CATEGORY, themeInfo.getCategory());
        // A null category name is stored as an empty string so the column never holds NULL from
        // this path.
        values.put(CATEGORYNAME, themeInfo.getCategoryName() == null ? "" : themeInfo.getCategoryName());
        values.put(VERSION, themeInfo.getVersion());
        values.put(SUPPORTEDASPECTRATIO, themeInfo.getSupportedAspectRatio());
        values.put(PACKAGESIZE, themeInfo.getPackageSize());
        values.put(FILEPATH, themeInfo.getFilePath());
        values.put(TYPE, themeInfo.getType());
        // The current user's id is stored even for materials that are not remote, while the team
        // id is left empty for them.
        values.put(USER_ID, UserInfo.getUser().getUserId()); // 当前用户userid
        values.put(RMT_TEAM_ID, themeInfo.isRmtMaterial() ? UserInfo.getUser().getUserInfo().rmt_team_id : "");
        values.put(MATERIAL_RMT_ID, themeInfo.getRmt_id());
        values.put(USER_TYPE, themeInfo.getUser_type());
        values.put(DEMO_VIDEO_URL, themeInfo.getDemo_video_url());
        values.put(DEMO_VIDEO_THUMBNAIL_URL, themeInfo.getDemo_video_thumbnail_url());
        // A fresh timestamp on every insert means a material downloaded again moves to the top of
        // its category in the update_time DESC ordering.
        values.put(UPDATE_TIME, System.currentTimeMillis());
        return values;
    }

    public int deleteMaterialByID(String materialId) {
        return getDb().delete(TABLE_COLUMNS, MATERIAL_ID + " = ?", new String[]{materialId});
    }

    public int deleteMaterialByIDAndUserId(String materialId) {
        // All three values must match, so a row saved under another user or team is kept.
        return getDb()
            .delete(TABLE_COLUMNS, MATERIAL_ID + " = ? and " + USER_ID + " = ? and " + RMT_TEAM_ID + " = ? ", new String[]{materialId, UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().rmt_team_id});
    }

    public ArrayList<ThemeInfo> getDownLoadedMaterials(int type) {
        ArrayList<ThemeInfo> listData = new ArrayList<>();
        // The type is an int spliced in as a quoted literal; type has integer affinity in this
        // table, so SQLite compares '4' and 4 as equal.
        String sql = "select * from " + TABLE_COLUMNS + " where " + TYPE + " = '" + type + "'"
            + " order by " + CATEGORY + " DESC , " + UPDATE_TIME + " DESC";
        Cursor cursor = getDb().rawQuery(sql, null);
        try {
            // Each row is mapped by getThemeInfo; an exception mid-scan is printed and the rows
            // already read are still returned.
            while (cursor != null && cursor.moveToNext()) {
                listData.add(getThemeInfo(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }


    public ArrayList<ThemeInfo> getMaterials(int type, String name) {
        ArrayList<ThemeInfo> listData = new ArrayList<>();
        String sql = "select * from " + TABLE_COLUMNS + " where " + TYPE + " = '" + type + "'"
            + " and " + NAME + " like ?" + " order by " + CATEGORY + " DESC , " + UPDATE_TIME + " DESC";
        // The name is wrapped in % for a substring match, so any % or _ it contains also act as
        // wildcards; a null name becomes the text "%null%".
        Cursor cursor = getDb().rawQuery(sql, new String[]{"%" + name + "%"});
        try {
            while (cursor != null && cursor.moveToNext()) {
                listData.add(getThemeInfo(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    public ArrayList<ThemeInfo> getDownLoadedNotRmtSticky() {
        int type = 4;
        ArrayList<ThemeInfo> listData = new ArrayList<>();
        // Limited to type 4 rows whose category is below 10000, using the same
        // category-then-newest ordering as the other list queries.
        String sql = "select * from " + TABLE_COLUMNS + " where " + TYPE + " = '" + type + "'"
            + " and " + CATEGORY + " < 10000" + " order by " + CATEGORY + " DESC , " + UPDATE_TIME + " DESC";
        Cursor cursor = getDb().rawQuery(sql, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                listData.add(getThemeInfo(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    public ArrayList<ThemeInfo> getDownLoadedMaterials(int type, int categoryType) {
        ArrayList<ThemeInfo> listData = new ArrayList<>();
        // Within a single category, rows are ordered by update time alone.
        String sql = "select * from " + TABLE_COLUMNS + " where " + TYPE + " = '" + type + "'"
            + " and " + CATEGORY + " = '" + categoryType + "'"
            + " order by " + UPDATE_TIME + " DESC";
        Cursor cursor = getDb().rawQuery(sql, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                listData.add(getThemeInfo(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    public ArrayList<ThemeInfo> getDownLoadedMaterialsByUser(int type, int categoryType) {
        ArrayList<ThemeInfo> listData = new ArrayList<>();
        // This query has no ORDER BY, so the row order is whatever SQLite returns.
        String sql = "select * from " + TABLE_COLUMNS
                    + " where " + TYPE + " = '" + type + "'"
                    + " and " + USER_ID + " = ?"
                    + " and " + RMT_TEAM_ID + " = ?"
                    + " and " + CATEGORY + " = '" + categoryType + "'";
        Cursor cursor = getDb().rawQuery(sql, new String[]{String.valueOf(UserInfo.getUser().getUserId()),
                String.valueOf(UserInfo.getUser().getUserInfo().rmt_team_id)});
        try {
            while (cursor != null && cursor.moveToNext()) {
                listData.add(getThemeInfo(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }


    /**
     * Only the first matching row is checked; if its files fail the checks, every row with that id
     * is deleted, whichever user saved it.
     */
    public ThemeInfo isHaveMaterialByID(String materialId) {
        ThemeInfo themeInfo = null;
        String sql = "select * from " + TABLE_COLUMNS + " where " + MATERIAL_ID + " = ?";
        Cursor cursor = getDb().rawQuery(sql, new String[]{String.valueOf(materialId)});
        try {
            if (cursor != null && cursor.moveToNext()) {
                themeInfo = getThemeInfo(cursor);
                String filePath = themeInfo.getFilePath();
                String licensePath = themeInfo.getLicenseFilePath();
                // The checks run in order: an empty package path, then a missing package file or
                // one that is not a regular file, then a named license file that is missing.
                if (TextUtils.isEmpty(filePath)) {
                    deleteMaterialByID(materialId);
                    return null;
                }
                File file = new File(filePath);
                if (!file.exists() || !file.isFile()) {
                    deleteMaterialByID(materialId);
                    return null;
                }
                // An empty license path is allowed; only a path that is set must point at an
                // existing file.
                if (!TextUtils.isEmpty(licensePath)) {
                    File licenseFile = new File(licensePath);
                    if (!licenseFile.exists() || !licenseFile.isFile()) {
                        deleteMaterialByID(materialId);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            themeInfo = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return themeInfo;
    }

    // 查找本地当前用户是否下载某一资源
    public ThemeInfo isHaveMaterialByIDAndUser(String materialId) {
        // Same file checks as isHaveMaterialByID, but the match and the cleanup delete are scoped
        // to the current user and team, and exceptions are not caught here.
        ThemeInfo themeInfo = null;
        String sql = "select * from " + TABLE_COLUMNS
            + " where " + MATERIAL_ID + " = ?"
            + " and " + USER_ID + " = ?"
            + " and " + RMT_TEAM_ID + " = ?";
        Cursor cursor = getDb().rawQuery(sql, new String[]{String.valueOf(materialId),
                String.valueOf(UserInfo.getUser().getUserId()),
                String.valueOf(UserInfo.getUser().getUserInfo().rmt_team_id)});
        try {
            if (cursor != null && cursor.moveToNext()) {
                themeInfo = getThemeInfo(cursor);
                String filePath = themeInfo.getFilePath();
                String licensePath = themeInfo.getLicenseFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    deleteMaterialByIDAndUserId(materialId);
                    return null;
                }
                File file = new File(filePath);
                if (!file.exists() || !file.isFile()) {
                    deleteMaterialByIDAndUserId(materialId);
                    return null;
                }
                if (!TextUtils.isEmpty(licensePath)) {
                    File licenseFile = new File(licensePath);
                    if (!licenseFile.exists() || !licenseFile.isFile()) {
                        deleteMaterialByIDAndUserId(materialId);
                        return null;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return themeInfo;
    }

    /**
     * getColumnIndex returns -1 for an absent column and reading index -1 throws, so every column
     * read here must exist in the table; user id, team id and update time are not copied back.
     */
    private ThemeInfo getThemeInfo(Cursor cursor) {
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.setId(cursor.getString(cursor.getColumnIndex(MATERIAL_ID)));
        themeInfo.setCategory(cursor.getInt(cursor.getColumnIndex(CATEGORY)));
        themeInfo.setCoverUrl(cursor.getString(cursor.getColumnIndex(COVERURL)));
        themeInfo.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
        themeInfo.setFilePath(cursor.getString(cursor.getColumnIndex(FILEPATH)));
        themeInfo.setMinAppVersion(cursor.getString(cursor.getColumnIndex(MINAPPVERSION)));
        themeInfo.setMinSdkVersion(cursor.getString(cursor.getColumnIndex(MINSDKVERSION)));
        themeInfo.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        themeInfo.setPackageSize(cursor.getLong(cursor.getColumnIndex(PACKAGESIZE)));
        themeInfo.setPackageUrl(cursor.getString(cursor.getColumnIndex(PACKAGEURL)));
        themeInfo.setLicenseFileUrl(cursor.getString(cursor.getColumnIndex(LICENSEFILEURL)));
        themeInfo.setLicenseFilePath(cursor.getString(cursor.getColumnIndex(LICENSEFILEPATH)));
        themeInfo.setSupportedAspectRatio(cursor.getInt(cursor.getColumnIndex(SUPPORTEDASPECTRATIO)));
        themeInfo.setTags(cursor.getString(cursor.getColumnIndex(TAGS)));
        themeInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        themeInfo.setVersion(cursor.getInt(cursor.getColumnIndex(VERSION)));
        themeInfo.setCategoryName(cursor.getString(cursor.getColumnIndex(CATEGORYNAME)));
        themeInfo.setDemo_video_thumbnail_url(cursor.getString(cursor.getColumnIndex(DEMO_VIDEO_THUMBNAIL_URL)));
        themeInfo.setDemo_video_url(cursor.getString(cursor.getColumnIndex(DEMO_VIDEO_URL)));
        themeInfo.setRmt_id(cursor.getInt(cursor.getColumnIndex(MATERIAL_RMT_ID)));
        themeInfo.setUser_type(cursor.getInt(cursor.getColumnIndex(USER_TYPE)));
        return themeInfo;
    }
    /**
     * If the database cannot be opened for writing it is opened read-only, and that handle is
     * kept, so later insert and delete calls go to a read-only database.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) { // 无法写入时以只读方式打开
                db = getReadableDatabase();
            }
        }
        return db;
    }

    public void updateFile(String oldPath, String newPath) {
    }
}
