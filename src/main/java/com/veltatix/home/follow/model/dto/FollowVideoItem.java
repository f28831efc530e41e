/*
 * Holds one followed-feed video and its publisher in public camelCase fields and maps them onto
 * the snake_case and interface getters of IDetailReq, IChannelItemViewDTO and IFollowItem. Several
 * getters read the same field: getUser_id and getUserId both return filmUserId, getAsset_id and
 * getAssetId both return assetId, and is_super_member and isSMember both return is_super_member.
 * Editor status is computed from cutter_status each time it is asked. Interface methods with no
 * backing field return fixed null, zero or false values.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;
import java.util.List;

public class FollowVideoItem implements IDetailReq ,Serializable, IChannelItemViewDTO, IFollowItem {


    /****   视频分享HTML地址  ****/
    public String publishUrl;
    public String thumbUrl;//封面图片
    public String assetId;//视频ID
    public String filmUrl;
    public String userName;//视频发布者名称
    public String userImageUrl;
    public String filmDesc;
    /**
     * Only the value 1 makes isEditor and is_edtor return true; the default 0 and every other
     * value mean not an editor.
     */
    public int cutter_status;
    public String publishDate;
    public String filmUserId;
    public int viewsCount;
    public int praiseCount;
    public int commentCount;
    public int userFlag;
    public int assetFlag;
    public boolean hasPraised;
    public boolean is_company_member;

    public boolean is_super_member;

    public boolean is_member;

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getUserId() {
        return filmUserId;
    }

    @Override
    public boolean isEPMember() {
        return is_company_member;
    }

    @Override
    public boolean isEditor() {
        return cutter_status==1;
    }

    /**
     * Stores the value that getRelationship returns; setfollow and is_follow do not touch this
     * field.
     */
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    private int relationship;

    @Override
    public int getRelationship() {
        return relationship;
    }

    @Override
    public int getComment_count() {
        return commentCount;
    }

    /**
     * Starts at -1, which is outside any valid list index, so a position that was never assigned
     * can be told apart from index 0.
     */
    public int position = -1;//界面列表的位置
    private boolean isEditor;
    /**
     * Starts true and no method here changes it, so isShowLastLine returns true.
     */
    private boolean isShowLastLine = true;

    public boolean isShowLastLine() {
        return isShowLastLine;
    }

    /**
     * Ignores its argument; relationship on this type changes only through setRelationship.
     */
    @Override
    public void setfollow(int relationship) {

    }

    @Override
    public String getSign() {
        return null;
    }

    /**
     * Returns 0 whatever relationship holds, so callers needing the follow state must use
     * getRelationship.
     */
    @Override
    public int is_follow() {
        return 0;
    }

    @Override
    public boolean is_vip() {
        return false;
    }

    /**
     * Returns false even when the is_member field is true; is_member() reads the field.
     */
    @Override
    public boolean isMember() {
        return false;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public int getAsset_flag() {
        return assetFlag;
    }

    public int getPosition() {
        return position;
    }

    public String getUser_id() {
        return filmUserId;
    }

    public String getAsset_id() {
        return assetId;
    }

    /**
     * Writes hasPraised, which is read back by isHas_praised.
     */
    public void setHas_praised(boolean has_praised) {
        hasPraised = has_praised;
    }

    public int getPraise_count() {
        return praiseCount;
    }

    public void setPraise_count(int praise_count) {
        this.praiseCount = praise_count;
    }

    public void setComment_count(int comment_count) {
        this.commentCount = comment_count;
    }

    public String getUser_name() {
        return userName;
    }

    public String getProfile_photo_url() {
        return userImageUrl;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public boolean is_member() {
        return is_member;
    }

    /**
     * Delegates to isEditor, so both names give the same cutter_status == 1 result.
     */
    public boolean is_edtor() {
        return isEditor();
    }

    public boolean isHas_praised() {
        return hasPraised;
    }

    public String getDesc() {
        return filmDesc;
    }

    public String getThumb_file_url() {
        return thumbUrl;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public String getAssetId() {
        return assetId;
    }

    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    @Override
    public String getFilmUrl() {
        return filmUrl;
    }

    /**
     * Channel, duration, audio, GIF, size, photo, label and activity data are not stored on this
     * item, so these overrides return null or 0.
     */
    @Override
    public List<String> getAsset_ids() {
        return null;
    }

    @Override
    public List<ChannelInfo> getCh_list() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getAudio_file_url() {
        return null;
    }

    @Override
    public int getSorts() {
        return 0;
    }

    @Override
    public String getAudio_name() {
        return null;
    }

    @Override
    public String getAssetGif() {
        return null;
    }

    @Override
    public long getFile_size() {
        return 0;
    }

    @Override
    public String getPhoto() {
        return null;
    }

    @Override
    public String getChannel_id() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getActivity_id() {
        return null;
    }

    @Override
    public String getActivity_name() {
        return null;
    }
}
