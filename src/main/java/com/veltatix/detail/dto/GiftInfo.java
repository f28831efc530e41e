/*
 * One record of a gift being sent: the gift's id, image and name, the sender's id, name, avatar
 * and send time, a startId string, three membership booleans and cutter_status. There is no logic
 * beyond accessors apart from is_edtor, which derives an editor flag from cutter_status.
 */
package com.veltatix.detail.dto;

import java.io.Serializable;

public class GiftInfo implements Serializable {

    /**
     * Both int ids default to 0 when nothing sets them, so 0 cannot be told apart from a missing
     * value.
     */
    private int giftId;
    private int sendUserId;
    /**
     * Held as text, unlike the numeric gift and sender ids.
     */
    private String startId;
    private String giftImageUrl;
    private String giftNameZhCN;
    private String sendUserName;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String sendGiftTime;
    private String sendUserImageUrl;
    private boolean is_member;
    private boolean is_super_member;
    private boolean is_company_member;
    /**
     * The only value checked is 1, through is_edtor; every other value reads as not an editor.
     */
    private int cutter_status;

    public String getSendUserImageUrl() {
        return sendUserImageUrl;
    }

    public void setSendUserImageUrl(String sendUserImageUrl) {
        this.sendUserImageUrl = sendUserImageUrl;
    }

    /**
     * The membership getters use the field names directly, e.g. is_member() rather than an
     * isIs_member-style name.
     */
    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    /**
     * True only for exactly 1: cutter_status 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean is_edtor() {
        return cutter_status == 1;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(int sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    public String getGiftNameZhCN() {
        return giftNameZhCN;
    }

    public void setGiftNameZhCN(String giftNameZhCN) {
        this.giftNameZhCN = giftNameZhCN;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendGiftTime() {
        return sendGiftTime;
    }

    public void setSendGiftTime(String sendGiftTime) {
        this.sendGiftTime = sendGiftTime;
    }
}
