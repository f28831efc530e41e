/*
 * One praise message from the list reply; it is Serializable and passes its asset id to the detail
 * screen through IDetailReq.
 */
package com.veltatix.message.praise.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class PrasieMsgItem implements Serializable, IDetailReq{
    public String id;
    public String userId;
    public String userName;
    public String assetId;
    public String userImageUrl;
    public String thumbUrl;
    public int status;
    public String time;
    public int cutter_status;
    /**
     * The editor badge shows only when cutter_status is exactly 1.
     */
    public boolean is_edtor() {
        return cutter_status == 1;
    }
    public boolean is_member;//	是否会员
    public boolean is_super_member;//	是否超级会员
    public boolean is_company_member;//	是否认证机构
    public String member_expire_time;//	string	否	成为会员的到期时间
    public int userFlag;

    @Override
    public String getAssetId() {
        return assetId;
    }
}
