/*
 * Keeps the signed-in user's editor form in a local SQLite table so it can be reloaded later.
 * getInstance builds one shared helper on the application context. getDb opens the database on
 * first use and caches it, and the synchronized methods share that handle. updateEditor replaces
 * the user's row by deleting and then inserting it, and selectData reads it back through
 * parseMessage. The asset list is kept as a JSON string in between.
 */
package ms.com.main.library.mine.editor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.personal.dto.EditorRegVideo;
import com.veltatix.user.UserInfo;

import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;

public class EditorDbHelper extends SQLiteOpenHelper
{
    public final static String DB_NAME = "editorinfo.db";
    private static final int DBVERSION = 2;
    private static EditorDbHelper mInstance;
    private SQLiteDatabase db;

    public EditorDbHelper(Context context)
    {
        super(context, DB_NAME, null, DBVERSION);
    }

    /**
     * Creates the shared helper on the first call, checking again inside the lock so two threads
     * cannot each build one.
     */
    public static EditorDbHelper getInstance()
    {
        if (mInstance == null)
        {
            synchronized (EditorDbHelper.class)
            {
                if (mInstance == null)
                {
                    mInstance = new EditorDbHelper(AppConfig.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // CUR_USERID is the column that per-user deletes and the query filter on; both it and
            // USERID receive the current user's id when a row is written.
            String sql = "create table IF NOT EXISTS  " + EditorTable.TABLE + "(ID Integer PRIMARY KEY autoincrement, "
                    + EditorTable.USERID + " varchar(50), "
                    + EditorTable.REAL_NAME + " varchar(100), "
                    + EditorTable.ID_NUMBER + " varchar(100), "
                    + EditorTable.ID_CARD_BACK + " varchar(100), "
                    + EditorTable.ID_CARD_POSITIVE + " varchar(100), "
                    + EditorTable.ID_CARD_HAND + " varchar(100), "
                    + EditorTable.ASSET_LIST + " varchar(500), "
                    + EditorTable.CUR_USERID + " varchar(100), "
                    + EditorTable.PHONE + " varchar(100), "
                    + EditorTable.DESC + " varchar(100), "
                    + EditorTable.TAG_IDS + " varchar(100))";
            db.execSQL(sql);
        } catch (SQLException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops instead of migrating, so every saved form is lost whenever DBVERSION rises.
        db.execSQL("DROP TABLE IF EXISTS "
                + EditorTable.TABLE);
        onCreate(db);
    }

    /**
     * Any exception is printed and swallowed, so callers cannot tell whether the row was stored.
     */
    public synchronized void inserts(GetEditorInfoResp info)
    {
        SQLiteDatabase database = getDb();
        try
        {
            database.insert(EditorTable.TABLE, null, getContactsValues(info));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void updateEditor(GetEditorInfoResp info)
    {
        // Both steps run under this object's lock, so no other synchronized call on the helper can
        // slip in between the delete and the insert.
        deleteEditor(UserInfo.getUser().getUserId());
        inserts(info);
    }

    private ContentValues getContactsValues(GetEditorInfoResp info)
    {
        ContentValues values = new ContentValues();
        // Both user columns come from the signed-in user, not from info, so a row always belongs
        // to whoever is logged in when it is written.
        values.put(EditorTable.USERID, UserInfo.getUser().getUserId());
        values.put(EditorTable.REAL_NAME, info.getReal_name());
        values.put(EditorTable.ID_NUMBER, info.getId_number());
        values.put(EditorTable.ID_CARD_BACK, info.getId_card_back());
        values.put(EditorTable.ID_CARD_POSITIVE, info.getId_card_positive());
        values.put(EditorTable.ID_CARD_HAND, info.getId_card_hand());
        // A null asset list is stored as an empty string, which parseMessage treats as no list.
        values.put(EditorTable.ASSET_LIST, info.getAsset_list() == null ? "" : MSJsonUtils.toJson(info.getAsset_list()));
        values.put(EditorTable.TAG_IDS, info.getTag_ids());
        values.put(EditorTable.CUR_USERID, UserInfo.getUser().getUserId());
        values.put(EditorTable.PHONE, info.getPhone());
        values.put(EditorTable.DESC, info.getDesc());
        return values;
    }

    public synchronized void deleteContacts()
    {
        // Clears the table for all users, unlike deleteEditor, which removes only the given user's
        // rows.
        getDb().delete(EditorTable.TABLE,
                null, null);
    }

    public synchronized void deleteEditor(String uid)
    {
        getDb().delete(EditorTable.TABLE, EditorTable.CUR_USERID + " = ? ",
                new String[]{uid});
    }

    public synchronized GetEditorInfoResp selectData()
    {
        GetEditorInfoResp info = null;
        // Matching rows are walked in order and each one overwrites info, so the last wins; with
        // no match the result is null, and a read error returns whatever row was parsed before it.
        Cursor cursor = getDb().query(EditorTable.TABLE, null, EditorTable.CUR_USERID + " = ?",
                new String[]{UserInfo.getUser().getUserId()}, null, null, null, null);
        try
        {
            while (cursor != null && cursor.moveToNext())
            {
                info = parseMessage(cursor);
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return info;
    }

    private GetEditorInfoResp parseMessage(Cursor cursor)
    {
        String real_name = cursor.getString(cursor.getColumnIndex(EditorTable.REAL_NAME));
        String id_number = cursor.getString(cursor.getColumnIndex(EditorTable.ID_NUMBER));
        String user_id = cursor.getString(cursor.getColumnIndex(EditorTable.USERID));
        String id_card_back = cursor.getString(cursor.getColumnIndex(EditorTable.ID_CARD_BACK));
        String id_card_positive = cursor.getString(cursor.getColumnIndex(EditorTable.ID_CARD_POSITIVE));
        String id_card_hand = cursor.getString(cursor.getColumnIndex(EditorTable.ID_CARD_HAND));
        String asset_list = cursor.getString(cursor.getColumnIndex(EditorTable.ASSET_LIST));
        String tag_ids = cursor.getString(cursor.getColumnIndex(EditorTable.TAG_IDS));
        String cur_userid = cursor.getString(cursor.getColumnIndex(EditorTable.CUR_USERID));
        String desc = cursor.getString(cursor.getColumnIndex(EditorTable.DESC));
        String phone = cursor.getString(cursor.getColumnIndex(EditorTable.PHONE));
        GetEditorInfoResp info = new GetEditorInfoResp();
        info.setTag_ids(tag_ids);
        info.setReal_name(real_name);
        info.setId_number(id_number);
        info.setId_card_back(id_card_back);
        info.setId_card_hand(id_card_hand);
        info.setId_card_positive(id_card_positive);
        info.setDesc(desc);
        // An empty or null JSON column leaves setAsset_list uncalled rather than setting an empty
        // list.
        if (!TextUtils.isEmpty(asset_list))
        {
            info.setAsset_list(MSJsonUtils.getArrayData(asset_list, EditorRegVideo.class));
        }
        info.setPhone(phone);
        return info;
    }

    protected SQLiteDatabase getDb()
    {
        if (db == null)
        {
            try
            {
                // If a writable handle cannot be opened, a read-only one is cached instead, and
                // since db is then non-null, later writes reuse that handle too.
                db = getWritableDatabase();
            } catch (Exception E)
            {
                db = getReadableDatabase();
            }
        }
        return db;
    }
}
