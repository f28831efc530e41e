/*
 * Names the editor_info table and its columns; EditorDbHelper uses these constants to build the
 * schema, the ContentValues it writes and the cursor lookups it reads.
 */
package ms.com.main.library.mine.editor.db;

public class EditorTable
{
    public static final String TABLE = "editor_info";

    public static final String USERID = "user_id";
    public static final String REAL_NAME = "real_name";
    public static final String ID_NUMBER = "id_number";
    public static final String ID_CARD_BACK = "id_card_back";
    public static final String ID_CARD_POSITIVE = "id_card_positive";
    public static final String ID_CARD_HAND = "id_card_hand";
    public static final String ASSET_LIST = "asset_list";
    public static final String TAG_IDS = "tag_ids";
    /**
     * Filter column for per-user deletes and queries.
     */
    public static final String CUR_USERID = "cur_userid";
    public static final String PHONE = "phone";
    public static final String DESC = "desc";
}
