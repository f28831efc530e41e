/*
 * Opens a SQLite database named customsticky.db with one table. Each row pairs a custom sticker's
 * source image path with the path of the theme generated from it, both as text columns. A
 * process-wide instance is created lazily from the application context.
 */
package library.mv.com.mssdklibrary.customsticky;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.baselibrary.core.AppConfig;

public class CustomStickyDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "customsticky.db";
    private static final int DB_VERSION = 1;

    public static CustomStickyDB instance;

    public static final String STICKY_TABLE = "STICKY_TABLE";

    public static final String IMAGEPATH = "IMAGEPATH";  //自定义贴纸原图 路径
    public static final String THEMEPATH = "THEMEPATH";  //生成的主题 路径


    public static CustomStickyDB getInstance() {
        if (instance == null) {
            synchronized (CustomStickyDB.class) {
                instance = new CustomStickyDB(AppConfig.getInstance().getContext());
            }
        }
        return instance;
    }

    public CustomStickyDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {      //当数据库创建时候需要做模型化准备
        // IF NOT EXISTS lets the statement run again without error when the table is already
        // there.
        String sql = "CREATE TABLE" + "  IF NOT EXISTS " + STICKY_TABLE + " (" +
                IMAGEPATH + " text," +
                THEMEPATH + " text" +
                " )";

        db.execSQL(sql);
    }

    /**
     * The version is 1, and no migration is done here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
