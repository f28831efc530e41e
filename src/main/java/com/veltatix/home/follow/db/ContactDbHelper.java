/*
 * Keeps a local SQLite copy of contact users in the contact_info table, tagging each row with the
 * id of the user logged in when it was written. The shared instance from getInstance opens the
 * database on the application context. onCreate builds the table, inserts writes ContactUserItem
 * lists through getContactsValues, and selectAll reads the current user's rows back through
 * parseMessage. Booleans go in as 1 or 0 and come out by comparison with 1, so the writer and the
 * reader must change together.
 */
package com.veltatix.home.follow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.home.follow.model.dto.ContactUserItem;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人DB管理
 */
public class ContactDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "contactinfo.db";

    private static final int DBVERSION = 1;

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static ContactDbHelper mInstance;


    public ContactDbHelper(Context context) {
        super(context, DB_NAME, null, DBVERSION);
    }


    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists,
     * and the check inside the lock stops two threads that both saw null from building two
     * helpers.
     */
    public static ContactDbHelper getInstance() {
        /*
         * use the application context to get the contact db
         */
        if (mInstance == null) {
            synchronized (ContactDbHelper.class) {
                if (mInstance == null) {
                    mInstance = new ContactDbHelper(AppConfig.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes this a no-op when the table already exists. ID is an
            // autoincrement key and user_id has no unique constraint, so inserting the same
            // contact twice stores two rows. Flag and status columns are declared varchar, so
            // under SQLite type affinity the integers written later are stored as text and getInt
            // parses them back.
            db.execSQL(
                    "create table IF NOT EXISTS  " + ContactTable.TABLE + "(ID Integer PRIMARY KEY autoincrement, " +
                            ContactTable.USERID + " " + "varchar(50), " +
                            ContactTable.CUR_USERID + " " + "varchar(50), " +
                            ContactTable.USER_NAME + " " + "varchar(100), " +
                            ContactTable.USER_PHONE + " " + "varchar(100), " +
                            ContactTable.CUTTER_STATUS + " " + "varchar(50), " +
                            ContactTable.IS_COMPANY_MEMBER + " " + "varchar(50), " +
                            ContactTable.IS_EDTOR + " " + "varchar(50), " +
                            ContactTable.IS_MEMBER + " " + "varchar(50), " +
                            ContactTable.PROFILE_PHOTO_URL + " " + "varchar(500), " +
                            ContactTable.CONTACT_NAME + " " + "varchar(50), " +
                            ContactTable.USER_FLAG + " " + "varchar(50))");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts one row per item without a transaction or a duplicate check. An exception stops the
     * loop but keeps the rows already written; a null list also lands in the catch.
     */
    public synchronized void inserts(List<ContactUserItem> messages) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            for (ContactUserItem msg : messages) {
                db.insert(ContactTable.TABLE, null, getContactsValues(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an item to a row. Booleans become 1 or 0, and cur_userid is filled from the logged-in
     * user so that selectAll and deleteContact can filter on it.
     */
    private ContentValues getContactsValues(ContactUserItem item) {
        ContentValues values = new ContentValues();
        values.put(ContactTable.USERID, item.getUser_id());
        values.put(ContactTable.CONTACT_NAME, item.getContact_name());
        values.put(ContactTable.CUTTER_STATUS, item.getCutter_status());
        values.put(ContactTable.IS_COMPANY_MEMBER, item.is_company_member() ? 1 : 0);
        values.put(ContactTable.IS_EDTOR, item.is_edtor() ? 1 : 0);
        values.put(ContactTable.IS_MEMBER, item.is_member() ? 1 : 0);
        values.put(ContactTable.PROFILE_PHOTO_URL, item.getProfile_photo_url());
        values.put(ContactTable.USER_FLAG, item.getUser_flag());
        values.put(ContactTable.USER_NAME, item.getUser_name());
        values.put(ContactTable.USER_PHONE, item.getPhone());
        values.put(ContactTable.CUR_USERID, UserInfo.getUser().getUserId());
        return values;
    }

    /**
     * Clears the whole table, including rows of every logged-in user, unlike deleteContact.
     */
    public void deleteContacts(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(ContactTable.TABLE,null,null);
    }
    /**
     * Removes only the rows for userId that belong to the current user; rows saved under another
     * account stay.
     */
    public void deleteContact(String userId){
        SQLiteDatabase db = getWritableDatabase();
        String where = ContactTable.USERID + " = ? and " + ContactTable.CUR_USERID + " = ? ";
        String[] args = new String[]{userId, UserInfo.getUser().getUserId()};
        db.delete(ContactTable.TABLE, where, args);
    }

    /**
     * Returns all rows of the current user, or an empty list when there are none. The query runs
     * outside the try. Errors while reading are swallowed and return the contacts read so far, and
     * the cursor is closed in finally.
     */
    public synchronized List<ContactUserItem> selectAll() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        List<ContactUserItem> contacts = new ArrayList<ContactUserItem>();

        String where = ContactTable.CUR_USERID + " = ?";
        String whereArgs[] = {UserInfo.getUser().getUserId()};
        cursor = db.query(ContactTable.TABLE, null, where, whereArgs, null, null, null, null);
        try {
            if(cursor != null) {
                while (cursor!= null && cursor.moveToNext()) {
                    ContactUserItem pl = parseMessage(cursor);
                    contacts.add(pl);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Builds one item from the cursor's current row. getColumnIndex yields -1 for an absent
     * column, and the following get then throws, which selectAll catches. A flag stored as text
     * "1" reads back as 1 through getInt and maps to true; any other value maps to false.
     */
    private ContactUserItem parseMessage(Cursor cursor) {
        int compatStringIndex;
        String user_name = cursor.getString(cursor
                .getColumnIndex(ContactTable.USER_NAME));
        compatStringIndex = cursor.getColumnIndex(ContactTable.CONTACT_NAME);
        String contact_name = cursor.getString(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.USERID);
        String user_id = cursor.getString(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.PROFILE_PHOTO_URL);
        String profile_photo_url = cursor.getString(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.USER_PHONE);
        String phone = cursor.getString(compatStringIndex);

        compatStringIndex = cursor.getColumnIndex(ContactTable.USER_FLAG);
        int user_flag = cursor.getInt(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.CUTTER_STATUS);
        int cutter_status = cursor.getInt(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.IS_COMPANY_MEMBER);
        int is_company_member = cursor.getInt(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.IS_MEMBER);
        int is_member = cursor.getInt(compatStringIndex);
        compatStringIndex = cursor.getColumnIndex(ContactTable.IS_EDTOR);
        int is_edtor = cursor.getInt(compatStringIndex);
        ContactUserItem item = new ContactUserItem();
        item.setContact_name(contact_name);
        item.setUser_id(user_id);
        item.setPhone(phone);
        item.setCutter_status(cutter_status);
        item.setIs_company_member(is_company_member == 1? true : false);
        item.setIs_edtor(is_edtor == 1?true:false);
        item.setProfile_photo_url(profile_photo_url);
        item.setUser_flag(user_flag);
        item.setUser_name(user_name);
        item.setIs_member(is_member == 1?true:false);
        return item;
    }
}
