/*
 * Holds the whole editor application sent in one request: chosen tags, chosen works, real name and
 * ID number, three ID card images, a description, a phone number and a code. It adds these to the
 * token fields it inherits. Nothing here checks the values, so required fields and formats are up
 * to the caller and the server.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 首次提交剪辑师报名；tag_ids 与 asset_ids 为逗号分隔的 id。
 */
public class EditorSubmitReq extends PublicTokenReq {
    /**
     * Uses the same comma-separated id format that EditorController.setTagList reads, for example
     * "3,7,12".
     */
    private String tag_ids;
    private String asset_ids;
    private String real_name;
    private String id_number;
    /**
     * Three separate image values, for the hand-held, front and back photos;
     * EditorController.uploadImage tells them apart with upLoadType.
     */
    private String id_card_hand;
    private String id_card_positive;
    private String id_card_back;
    private String desc;
    /**
     * The phone number goes with the code field, so the number used to request a code should be
     * the one submitted here.
     */
    private String phone;
    private String code;

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getAsset_ids() {
        return asset_ids;
    }

    public void setAsset_ids(String asset_ids) {
        this.asset_ids = asset_ids;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getId_card_hand() {
        return id_card_hand;
    }

    public void setId_card_hand(String id_card_hand) {
        this.id_card_hand = id_card_hand;
    }

    public String getId_card_positive() {
        return id_card_positive;
    }

    public void setId_card_positive(String id_card_positive) {
        this.id_card_positive = id_card_positive;
    }

    public String getId_card_back() {
        return id_card_back;
    }

    public void setId_card_back(String id_card_back) {
        this.id_card_back = id_card_back;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
