/*
 * Keeps a local SQLite record of downloaded templates in one table, and removes their extracted
 * folders from disk when a record is deleted. A lazily built singleton opens the database once
 * through getDb, and every query method reuses that cached handle. insertMaterial replaces any row
 * with the same template id, deleting the old folder first. The read methods map each row back to
 * a NewTemplateDTO with getNewTemplateDTO, column by column. Upgrading from version 1 to 2 adds
 * columns in place and keeps existing rows; any other upgrade drops the table and recreates it.
 */
package library.mv.com.flicker.newtemplate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.util.ArrayList;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public class DBTemplatesFileHelper extends SQLiteOpenHelper {
    /**
     * Lazily created singleton, built with the application context taken from AppConfig.
     */
    private static volatile DBTemplatesFileHelper instance = null;
    /**
     * Cached handle filled by getDb(); insertMaterial uses this field directly.
     */
    private SQLiteDatabase db;
    private static final String DB_NAME = "templates.db";
    /**
     * Raising this to 3 would send every existing install down the drop-and-recreate branch of
     * onUpgrade, since only the step from 1 to 2 is migrated.
     */
    private static final int DB_VERSION = 2;
    /**
     * Table name used by every statement below.
     */
    private static final String TABLE_COLUMNS = "ms_templates";

    private final String TEMPLATE_ID = "template_id";
    private final String NAME = "name";
    private final String AUTHOR = "author";
    private final String FILE_SIZE = "file_size";
    private final String TABLE_ID = "table_id";
    private final String PIC_URL = "pic_url";
    private final String ZIP_URL = "zip_url";
    private final String TYPE="type";
    private final String VERSION="version";
    private final String MIN_SEC="min_sec";
    private final String TEMPLATES_NUM ="templates_num";
    private final String SUPPORTED_ASPECT_RATIO ="supported_aspect_ratio";
    /**
     * Stores the DTO's getLocalUrl() value, the path from which deleteMaterial derives the
     * extracted folder.
     */
    private final String FILEPATH ="filePath";
    private final String TEMPLATE_MATERIAL_TYPE ="template_material_type";
    private final String PRE_MP4_URL ="pre_mp4_url";
    private final String TEMPLATE_DESCRIBE ="template_describe";
    private final String TEMPLATE_IMG_URL ="template_img_url";
    private final String IS_DEL="is_del";
    private final String UPDATE_TIME="update_time";


    /**
     * 构造函数
     */
    private DBTemplatesFileHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call needs AppConfig to already hold a context, because the helper is constructed
     * from it.
     */
    public static DBTemplatesFileHelper getInstance() {
        if (instance == null) {
            synchronized (DBTemplatesFileHelper.class) {
                Context context = AppConfig.getInstance().getContext();
                instance = new DBTemplatesFileHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Errors while creating the table are printed and not rethrown.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " +TABLE_COLUMNS
            +" ("+TEMPLATE_ID+" varchar(100),"+NAME+" varchar(100),"+FILE_SIZE+" varchar(50),"+TABLE_ID+" int,"
                    +ZIP_URL+" varchar(100),"+PIC_URL+" varchar(100),"+AUTHOR+" varchar(100),"+VERSION+" int,"+
                    MIN_SEC+ " varchar(100),"+TEMPLATES_NUM+" int,"+SUPPORTED_ASPECT_RATIO+" int,"
                    +TEMPLATE_MATERIAL_TYPE+" int,"+IS_DEL+" int,"+FILEPATH +" varchar(100),"+PRE_MP4_URL+" varchar(100),"
                    +TEMPLATE_DESCRIBE+" varchar(100),"+TEMPLATE_IMG_URL+" varchar(100),"+UPDATE_TIME+" varchar(100),"+TYPE+" int"+");"
            );
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to 2 is done in place, so existing rows are kept. Old
        // rows get is_del 0 and update_time 0, which puts them last in the update_time DESC query.
        if(DB_VERSION == newVersion&&1==oldVersion){
            try {
                sqLiteDatabase.execSQL("alter table "+TABLE_COLUMNS+" add "+IS_DEL+" int default(0)");
                sqLiteDatabase.execSQL("alter table "+TABLE_COLUMNS+" add "+UPDATE_TIME+" varchar(100) default(0)");
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }else {
            // Any other version pair drops the table with all its rows and rebuilds it with the
            // current schema.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
            onCreate(sqLiteDatabase);
        }
    }

    //添加素材
    public long insertMaterial(NewTemplateDTO material) {
        // Replaces rather than duplicates: an existing row with the same id is removed, together
        // with the folder derived from its stored path, before the new row goes in.
        NewTemplateDTO oldMaterial=isHaveMaterialByID(""+material.getId());
        //删掉旧的
        if (oldMaterial!=null){
            deleteMaterial(oldMaterial);
        }
        ContentValues parVa = bulidPartValues(material);
        // db is already set here because isHaveMaterialByID above has called getDb(). insert
        // returns the new row id, or -1 on failure.
        return db.insert(TABLE_COLUMNS, null, parVa);
    }

    public void deleteMaterial(NewTemplateDTO newMaterial) {
        // The row is removed first; any error in the file cleanup below is printed and does not
        // restore it.
        deleteMaterialByID(""+newMaterial.getId());
        //删除素材文件
        try {
            // Only the file name of the local path is used; its directory is replaced by
            // MsCameraUtils.getThemplatePath().
            String zipFile= new File(newMaterial.getLocalUrl()).getName();
            // Drops the last four characters of the name, so "abc.zip" becomes folder "abc". A
            // name shorter than four characters throws, and the catch below absorbs it.
            String themplatePath= MsCameraUtils.getThemplatePath()+zipFile.substring(0,zipFile.length()-4);
            File f=new File(themplatePath);
            if (f.exists()){
                deleteFile(f);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Depth first: children are removed before their directory, because File.delete removes only
     * empty directories.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
            file.delete();//如要保留文件夹，只删除文件，请注释这行
        } else if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Sets is_del on every row with this template id and leaves update_time alone, so the row
     * keeps its place in the time-ordered list.
     */
    public void updateDelStatus(String id,int isDel) {
        SQLiteDatabase db =getDb();
        ContentValues cv = new ContentValues();//实例化ContentValues
        cv.put(IS_DEL, isDel);
        db.update(TABLE_COLUMNS, cv,TEMPLATE_ID+" = ?", new String[]{id});
    }

    /**
     * Column keys match those read in getNewTemplateDTO. update_time is the current time in
     * milliseconds, which moves each insert to the front of getDownLoadedMaterials(int). It is
     * written but never read back.
     */
    private ContentValues bulidPartValues(NewTemplateDTO newMaterial) {
        ContentValues values = new ContentValues();
        values.put(TEMPLATE_ID, newMaterial.getId());
        values.put(NAME, newMaterial.getName());
        values.put(AUTHOR, newMaterial.getAuthor());
        values.put(FILE_SIZE, newMaterial.getFile_size());
        values.put(TABLE_ID, newMaterial.getTable_id());
        values.put(ZIP_URL, newMaterial.getZip_url());
        values.put(PIC_URL, newMaterial.getImg_url());
        values.put(TYPE, newMaterial.getType());
        values.put(IS_DEL, newMaterial.getIsdel());
        values.put(VERSION, newMaterial.getVersion());
        values.put(MIN_SEC, newMaterial.getTemplate_video_second());
        values.put(TEMPLATES_NUM, newMaterial.getTemplate_material_number());
        values.put(SUPPORTED_ASPECT_RATIO, newMaterial.getSupported_aspect_ratio());
        values.put(FILEPATH,newMaterial.getLocalUrl());
        values.put(TEMPLATE_DESCRIBE,newMaterial.getTemplate_describe());
        values.put(PRE_MP4_URL,newMaterial.getMp4_url());
        values.put(TEMPLATE_MATERIAL_TYPE,newMaterial.getTemplate_material_type());
        values.put(TEMPLATE_IMG_URL,newMaterial.getTemplate_img_url());
        values.put(UPDATE_TIME,System.currentTimeMillis());
        return values;
    }

    //删除素材
    public int deleteMaterialByID(String material_ID) {
        // Returns the number of rows removed, 0 when none matched.
        return getDb().delete(TABLE_COLUMNS, TEMPLATE_ID+" = ?", new String[]{material_ID});
    }

    //获取所有下载好的素材
    public ArrayList<NewTemplateDTO> getDownLoadedMaterials() {

        // Sorted by table_id ascending, unlike the typed overload, which sorts newest first by
        // update_time.
        String sql = "select * from " + TABLE_COLUMNS + " order by " + TABLE_ID;
        ArrayList<NewTemplateDTO> downloadedMaterials = new ArrayList();
        Cursor cursor = getDb().rawQuery(sql, null);

        try {
            // An empty table yields an empty list, not null.
            while (cursor != null && cursor.moveToNext()) {
                NewTemplateDTO newMaterial = getNewTemplateDTO(cursor);
                downloadedMaterials.add(newMaterial);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadedMaterials;
    }

    //通过type获取所有下载好的各类素材
    public ArrayList<NewTemplateDTO> getDownLoadedMaterials(int typy) {
        String sql = "";
        // Type 0 selects every type; any other value filters on the type column.
        if (typy==0){
            sql = "select * from " + TABLE_COLUMNS + " order by " + UPDATE_TIME+" DESC";
        }else {
            // The type goes in as a quoted literal. SQLite converts it to a number when comparing
            // it with the int column, so type 3 matches rows stored as 3.
            sql = "select * from " + TABLE_COLUMNS + " where " + TYPE + " = '" + typy + "' " + "order by " + UPDATE_TIME+" DESC";
        }
        ArrayList<NewTemplateDTO> downloadedMaterials = new ArrayList();
        Cursor cursor = getDb().rawQuery(sql, null);

        try {
            while (cursor != null && cursor.moveToNext()) {
                NewTemplateDTO newMaterial = getNewTemplateDTO(cursor);
                downloadedMaterials.add(newMaterial);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadedMaterials;
    }
    ///查询某个素材是不是已经下载了
    public NewTemplateDTO isHaveMaterialByID(String material_ID) {
        String sql = "select * from " + TABLE_COLUMNS + " where " + TEMPLATE_ID + " = ?";
        Cursor cursor = getDb().rawQuery(sql, new String[]{String.valueOf(material_ID)});
        try {
            // Only the first matching row is returned. A null result means no row matched, which
            // insertMaterial takes as nothing to replace.
            if (cursor != null && cursor.moveToNext()) {
                return getNewTemplateDTO(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter.
     */
    private NewTemplateDTO getNewTemplateDTO(Cursor cursor) {
        NewTemplateDTO newMaterial = new NewTemplateDTO();
        newMaterial.setId(cursor.getString(cursor.getColumnIndex(TEMPLATE_ID)));
        newMaterial.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        newMaterial.setAuthor(cursor.getString(cursor.getColumnIndex(AUTHOR)));
        newMaterial.setFile_size(cursor.getString(cursor.getColumnIndex(FILE_SIZE)));
        newMaterial.setTable_id(cursor.getInt(cursor.getColumnIndex(TABLE_ID)));
        newMaterial.setZip_url(cursor.getString(cursor.getColumnIndex(ZIP_URL)));
        newMaterial.setImg_url(cursor.getString(cursor.getColumnIndex(PIC_URL)));
        newMaterial.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        newMaterial.setIsdel(cursor.getInt(cursor.getColumnIndex(IS_DEL)));
        newMaterial.setVersion(cursor.getInt(cursor.getColumnIndex(VERSION)));
        newMaterial.setTemplate_video_second(cursor.getFloat(cursor.getColumnIndex(MIN_SEC)));
        newMaterial.setTemplate_material_number(cursor.getInt(cursor.getColumnIndex(TEMPLATES_NUM)));
        newMaterial.setSupported_aspect_ratio(cursor.getInt(cursor.getColumnIndex(SUPPORTED_ASPECT_RATIO)));
        newMaterial.setLocalUrl(cursor.getString(cursor.getColumnIndex(FILEPATH)));
        newMaterial.setTemplate_img_url(cursor.getString(cursor.getColumnIndex(TEMPLATE_IMG_URL)));
        newMaterial.setTemplate_describe(cursor.getString(cursor.getColumnIndex(TEMPLATE_DESCRIBE)));
        newMaterial.setMp4_url(cursor.getString(cursor.getColumnIndex(PRE_MP4_URL)));
        newMaterial.setTemplate_material_type(cursor.getInt(cursor.getColumnIndex(TEMPLATE_MATERIAL_TYPE)));
        return newMaterial;
    }

    public SQLiteDatabase getDb() {
        // The handle is opened once and then reused. If opening it for writing throws, a readable
        // handle is cached instead.
        if (db == null)
            try {
                db = getWritableDatabase();
            } catch (Exception ex) {
                db = getReadableDatabase();
            }

        return db;
    }
}
