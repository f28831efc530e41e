/*
 * Stores downloaded enterprise templates as rows of one SQLite table, kept at one row per template
 * id, and deletes a template's unpacked folder when its row is replaced or removed. The download
 * manager calls insertMaterial after a verified download. insertMaterial replaces any existing row
 * for that id by way of isHaveMaterialByID, which itself deletes rows whose recorded local file is
 * gone. bulidPartValues and getPosterItem map a template to and from a row column by column, so
 * both must change together with the schema in onCreate and onUpgrade. A single helper is created
 * lazily from the application context, and getDb opens and caches the database handle that most
 * queries use.
 */
package library.mv.com.flicker.enterprisetemplate.db;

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

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public class DBEnterpriseTemplateFileHelper extends SQLiteOpenHelper {

    /**
     * volatile, so a thread that sees a non-null reference also sees a fully built helper.
     */
    private static volatile DBEnterpriseTemplateFileHelper instance = null;
    /**
     * Cached handle, null until getDb first runs. insertMaterial reads this field directly, but it
     * first calls isHaveMaterialByID, which goes through getDb and fills it.
     */
    private SQLiteDatabase db;
    private static final String DB_NAME = "enterprisetemplate.db";//数据库名
    private static final String TABLE_COLUMNS = "ms_enterprisetemplate";//表名
    /**
     * Raising this triggers onUpgrade. Only the step from 1 to 2 keeps existing rows; any other
     * change recreates the table empty.
     */
    private static final int DB_VERSION = 2; //数据库版本号

    private final String TEMPLATE_ID = "template_id";//模板的Id
    private final String NAME = "name";//模板名称
    private final String CATEGORY = "category";//模板的分类
    private final String DESC = "desc";//模板描述
    private final String TAGS = "tags";//模板的标签
    private final String VERSION = "version";//模板版本
    private final String MINSDKVERSION = "min_sdk_version";//模板最小SDK版本
    private final String SUPPORTED_ASPECT_RATIO = "supported_aspect_ratio";//支持的宽高比例
    private final String COVER_URL = "cover_url";//模板封面下载地址
    private final String PACKAGE_URL = "package_url";//模板包下载地址
    private final String PACKAGE_SIZE = "package_size";//模板包大小
    private final String PACKAGE_MD5 = "package_md5";//模板包MD5校验码
    private final String LICENSE_FILE_URL = "license_file_url";//模板授权文件下载地址
    private final String LICENSE_FILE_MD5 = "license_file_md5";//模板授权文件MD5校验码
    private final String DEMO_VIDEO_THUMBNAIL_URL = "demo_video_thumbnail_url";//模板样例视频封面下载地址
    private final String DEMO_VIDEO_URL = "demo_video_url";//模板样例视频下载地址
    /**
     * Device path of the downloaded package file. Rows whose file is missing are purged by
     * isHaveMaterialByID.
     */
    private final String LOCALURL = "localUrl";
    private final String AUTHOR = "author";//作者信息
    private final String ISNEWTEMPLATE = "isnewtemplate";//是否是新的模版
    private final String TEMPLATE_MATERIAL_NUMBER = "template_material_number";//需要替换的素材的数量
    private final String TEMPLATE_MATERIAL_TYPE = "template_material_type";//模板素材类型
    private final String TEMPLATE_VIDEO_SECOND = "template_video_second";//模板时长

    /**
     * Lazily builds the helper from the application context held by AppConfig, so that context
     * must be set before first use.
     */
    public static DBEnterpriseTemplateFileHelper getInstance() {
        if (instance == null) {
            synchronized (DBEnterpriseTemplateFileHelper.class) {
                instance = new DBEnterpriseTemplateFileHelper(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    private DBEnterpriseTemplateFileHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Every column is plain text or int with no key or uniqueness constraint. One row per
            // template id is kept only because insertMaterial deletes before it inserts.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " (" +
                TEMPLATE_ID + " varchar(100)," +
                NAME + " varchar(100)," +
                CATEGORY + " int," +
                DESC + " varchar(100)," +
                TAGS + " varchar(100)," +
                VERSION + " varchar(50)," +
                MINSDKVERSION + " varchar(50)," +
                SUPPORTED_ASPECT_RATIO + " varchar(50)," +
                COVER_URL + " varchar(100)," +
                PACKAGE_URL + " varchar(100)," +
                PACKAGE_SIZE + " varchar(100)," +
                PACKAGE_MD5 + " varchar(100)," +
                LICENSE_FILE_URL + " varchar(100)," +
                LICENSE_FILE_MD5 + " varchar(100)," +
                DEMO_VIDEO_THUMBNAIL_URL + " varchar(100)," +
                DEMO_VIDEO_URL + " varchar(100)," +
                AUTHOR + " varchar(100)," +
                ISNEWTEMPLATE + " int," +
                TEMPLATE_MATERIAL_NUMBER + " int," +
                TEMPLATE_MATERIAL_TYPE + " int," +
                TEMPLATE_VIDEO_SECOND + " varchar(100)," +
                LOCALURL + " varchar(100)" +
                ");");
        } catch (SQLException e) {
            // Errors are logged and not rethrown, so opening the database goes on even if the
            // table was not created.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 tables lack the last five columns, and adding them keeps downloaded rows. Old
        // rows hold null in the new columns, which getPosterItem reads back as 0 or false.
        if (newVersion == 2 && oldVersion == 1) {//版本1升级到版本2的逻辑
            try {
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + AUTHOR + " varchar(100)");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + ISNEWTEMPLATE + " int");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLATE_MATERIAL_NUMBER + " int");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLATE_MATERIAL_TYPE + " int");
                db.execSQL("alter table " + TABLE_COLUMNS + " add " + TEMPLATE_VIDEO_SECOND + " int");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {//其他版本逻辑
            // For any other pair of versions the table is rebuilt. Every stored row is lost, while
            // the package files and folders stay on disk.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
            onCreate(db);
        }
    }


    /**
     * 添加素材
     *
     * @param item
     */
    public long insertMaterial(EnterpriseTemplateDTO item) {
        // Looking up the id first also purges a row whose file is gone. A live row is deleted
        // together with its unpacked folder, so the insert that follows does not duplicate the id.
        EnterpriseTemplateDTO temp = isHaveMaterialByID(item.getId());
        if (temp != null) {
            deleteMaterial(temp);
        }
        ContentValues cv = bulidPartValues(item);
        // Returns the new row id, or -1 on failure.
        return db.insert(TABLE_COLUMNS, null, cv);
    }

    /**
     * 更新素材信息
     *
     * @param item
     */
    public long updateMaterial(EnterpriseTemplateDTO item) {
        ContentValues cv = bulidPartValues(item);
        // Returns the number of rows matched by id, or 0 when the template was never stored.
        return getDb().update(TABLE_COLUMNS, cv, TEMPLATE_ID + " = ?", new String[]{item.getId()});
    }


    /**
     * 删除该条数据,同时删除本地的文件
     *
     * @param item
     */
    public void deleteMaterial(EnterpriseTemplateDTO item) {
        deleteMaterialByID(item.getId());
        try {
            File file = new File(item.getLocalUrl());
            String filename = file.getName();
            // The unpacked folder is the package file name minus its last four characters, placed
            // under the template directory. For example, a localUrl ending in abc.zip gives the
            // folder abc. A null localUrl, or a name shorter than four characters, throws and is
            // only logged, after the row has already been deleted.
            String post = MsCameraUtils.getThemplatePath() + filename.substring(0, filename.length() - 4);
            file = new File(post);
            if (file.exists()) {
                deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除该条数据,同时删除本地的文件
     *
     * @param item
     */
    public void deleteMaterial(NewTemplateDTO item) {
        // Same cleanup for the other template type: the row is deleted by its id, then its
        // unpacked folder is removed.
        deleteMaterialByID(item.getId());
        try {
            File file = new File(item.getLocalUrl());
            String filename = file.getName();
            String post = MsCameraUtils.getThemplatePath() + filename.substring(0, filename.length() - 4);
            file = new File(post);
            if (file.exists()) {
                deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recursive: a directory's contents are deleted before the directory itself, because a
     * non-empty directory cannot be removed.
     */
    private void deleteFile(File file) {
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
     * 设置需要更新的数据
     */
    private ContentValues bulidPartValues(EnterpriseTemplateDTO dto) {
        ContentValues cv = new ContentValues();
        cv.put(TEMPLATE_ID, dto.getId());
        cv.put(NAME, dto.getName());
        cv.put(CATEGORY, dto.getCategory());
        cv.put(DESC, dto.getDesc());
        cv.put(TAGS, dto.getTags());
        cv.put(VERSION, dto.getVersion());
        cv.put(MINSDKVERSION, dto.getMin_sdk_version());
        cv.put(SUPPORTED_ASPECT_RATIO, dto.getSupported_aspect_ratio());
        cv.put(COVER_URL, dto.getCover_url());
        cv.put(PACKAGE_URL, dto.getPackage_url());
        cv.put(PACKAGE_SIZE, dto.getPackage_size());
        cv.put(PACKAGE_MD5, dto.getPackage_md5());
        cv.put(LICENSE_FILE_URL, dto.getLicense_file_url());
        cv.put(LICENSE_FILE_MD5, dto.getLicense_file_md5());
        cv.put(DEMO_VIDEO_THUMBNAIL_URL, dto.getDemo_video_thumbnail_url());
        cv.put(DEMO_VIDEO_URL, dto.getDemo_video_url());
        cv.put(LOCALURL, dto.getLocalUrl());
        cv.put(AUTHOR, dto.getAuthor());
        // The boolean is stored as 1 or 0, and getPosterItem treats only 1 as true.
        cv.put(ISNEWTEMPLATE, dto.isnewtemplate()?1:0);
        cv.put(TEMPLATE_MATERIAL_NUMBER, dto.getTemplate_material_number());
        cv.put(TEMPLATE_MATERIAL_TYPE, dto.getTemplate_material_type());
        // Read back with getFloat, whatever type the column was declared with.
        cv.put(TEMPLATE_VIDEO_SECOND, dto.getTemplate_video_second());
        return cv;
    }

    /**
     * 删除该条数据
     *
     * @param id
     */
    public int deleteMaterialByID(String id) {
        // Returns the number of deleted rows. Every row with this id is removed, so duplicates go
        // too.
        return getDb().delete(TABLE_COLUMNS, TEMPLATE_ID + " = ?", new String[]{id});
    }

    /**
     * 获取下载完成的全部素材
     *
     * @return
     */
    public ArrayList<EnterpriseTemplateDTO> getDownLoadedMaterials() {
        ArrayList<EnterpriseTemplateDTO> materials = new ArrayList<EnterpriseTemplateDTO>();
        String sql = "select * from " + TABLE_COLUMNS;
        Cursor cursor = getDb().rawQuery(sql, null);
        try {
            // Unlike isHaveMaterialByID, rows are returned without checking that their local file
            // still exists. An empty table gives an empty list, never null.
            while (cursor != null && cursor.moveToNext()) {
                EnterpriseTemplateDTO item = getPosterItem(cursor);
                materials.add(item);
            }
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released even if mapping a row throws.
                cursor.close();
            }
        }
        return materials;
    }

    /**
     * 通过“ID”查找是否有该数据
     *
     * @param
     * @return
     */
    public EnterpriseTemplateDTO isHaveMaterialByID(String id) {
        String sql = "select * from " + TABLE_COLUMNS + " where " + TEMPLATE_ID + " = ?";
        // String.valueOf turns a null id into the text "null", so the query still runs and simply
        // matches that literal text.
        Cursor cursor = getDb().rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            // Only the first matching row is examined.
            if (cursor != null && cursor.moveToNext()) {
                EnterpriseTemplateDTO item = getPosterItem(cursor);
                //判断本地文件是否存在，不存在则清除该条数据
                String localUrl = item.getLocalUrl();
                // A row whose path is empty, missing or a directory counts as not downloaded and
                // is deleted here, so this lookup can also write to the database.
                if (TextUtils.isEmpty(localUrl)) {
                    deleteMaterialByID(id);
                    return null;
                }
                File file = new File(localUrl);
                if (!file.exists() || !file.isFile()) {
                    deleteMaterialByID(id);
                    return null;
                }
                return item;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 通过Cursor 获取 Material
     *
     * @return
     */
    private EnterpriseTemplateDTO getPosterItem(Cursor cursor) {
        EnterpriseTemplateDTO item = new EnterpriseTemplateDTO();
        // getColumnIndex gives -1 for a column the table lacks, which makes the getter throw.
        // Every name read here must exist in the schema.
        item.setId(cursor.getString(cursor.getColumnIndex(TEMPLATE_ID)));
        item.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        item.setCategory(cursor.getInt(cursor.getColumnIndex(CATEGORY)));
        item.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
        item.setTags(cursor.getString(cursor.getColumnIndex(TAGS)));
        item.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
        item.setMin_sdk_version(cursor.getString(cursor.getColumnIndex(MINSDKVERSION)));
        item.setSupported_aspect_ratio(cursor.getString(cursor.getColumnIndex(SUPPORTED_ASPECT_RATIO)));
        item.setCover_url(cursor.getString(cursor.getColumnIndex(COVER_URL)));
        item.setPackage_url(cursor.getString(cursor.getColumnIndex(PACKAGE_URL)));
        item.setPackage_size(cursor.getString(cursor.getColumnIndex(PACKAGE_SIZE)));
        item.setPackage_md5(cursor.getString(cursor.getColumnIndex(PACKAGE_MD5)));
        item.setLicense_file_url(cursor.getString(cursor.getColumnIndex(LICENSE_FILE_URL)));
        item.setLicense_file_md5(cursor.getString(cursor.getColumnIndex(LICENSE_FILE_MD5)));
        item.setDemo_video_thumbnail_url(cursor.getString(cursor.getColumnIndex(DEMO_VIDEO_THUMBNAIL_URL)));
        item.setDemo_video_url(cursor.getString(cursor.getColumnIndex(DEMO_VIDEO_URL)));
        item.setAuthor(cursor.getString(cursor.getColumnIndex(AUTHOR)));
        item.setIsnewtemplate(cursor.getInt(cursor.getColumnIndex(ISNEWTEMPLATE))==1?true:false);
        item.setTemplate_material_number(cursor.getInt(cursor.getColumnIndex(TEMPLATE_MATERIAL_NUMBER)));
        item.setTemplate_material_type(cursor.getInt(cursor.getColumnIndex(TEMPLATE_MATERIAL_TYPE)));
        item.setTemplate_video_second(cursor.getFloat(cursor.getColumnIndex(TEMPLATE_VIDEO_SECOND)));
        item.setLocalUrl(cursor.getString(cursor.getColumnIndex(LOCALURL)));
        return item;
    }

    /**
     * 获取数据库引用
     *
     * @return
     */
    public SQLiteDatabase getDb() {
        // Falls back to a readable handle when a writable one cannot be opened. Whichever opens
        // first is cached for all later calls.
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                db = getReadableDatabase();
            }
        }

        return db;
    }

    public void updateFile(String id, String url) {

    }
}
