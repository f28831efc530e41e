/*
 * Carries one editor sign-up record: real name, ID number, three ID card image fields, the works
 * as a list of EditorRegVideo, tag ids in one string, phone and a description. It extends
 * PublicDataResp with itself as the type argument, so one class serves as both the response
 * wrapper and its data. The class comment says it is also kept as a local draft, so a field added
 * here changes what a draft holds as well.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.personal.dto.EditorRegVideo;

import java.util.List;

/**
 * 剪辑师报名信息；也作为本地草稿存入 EditorDbHelper。
 */
public class GetEditorInfoResp extends PublicDataResp<GetEditorInfoResp> {
    private String real_name;
    private String id_number;
    private String id_card_back;
    private String id_card_positive;
    private String id_card_hand;
    /**
     * The works arrive here as objects, while UpdateEditorInfoReq takes them as a single asset_ids
     * string.
     */
    private List<EditorRegVideo> asset_list;
    /**
     * All tag ids come as one string, not as a list.
     */
    private String tag_ids;
    private String phone;
    private String desc;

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

    public String getId_card_back() {
        return id_card_back;
    }

    public void setId_card_back(String id_card_back) {
        this.id_card_back = id_card_back;
    }

    public String getId_card_positive() {
        return id_card_positive;
    }

    public void setId_card_positive(String id_card_positive) {
        this.id_card_positive = id_card_positive;
    }

    public String getId_card_hand() {
        return id_card_hand;
    }

    public void setId_card_hand(String id_card_hand) {
        this.id_card_hand = id_card_hand;
    }

    public List<EditorRegVideo> getAsset_list() {
        return asset_list;
    }

    public void setAsset_list(List<EditorRegVideo> asset_list) {
        this.asset_list = asset_list;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
