/*
 * Read contract for a channel video entry: owner, media URLs, membership flags, praise and comment
 * counts, activity, channel and audio data. Only relationship, has_praised, comment_count and
 * praise_count have setters, so those are the values a caller can change in place.
 */
package com.veltatix.channel.model;

import java.util.List;

public interface IChannelItemViewDTO {
    String getAssetId();
    String getUser_id();
    String getUser_name();
    String getProfile_photo_url();
    String getDesc();
    String getLabel();
    String getThumb_file_url();
    String getPublishUrl();
    long getFile_size();
    boolean is_super_member();
    boolean is_company_member();//true:是认证企业用户
    boolean is_member();//是认证个人用户
    void setRelationship(int relationship);
    int getRelationship();
    /**
     * Two editor accessors are declared, is_edtor and isEditor, and implementations must supply
     * both.
     */
    boolean is_edtor();
    boolean isEditor();
    boolean isHas_praised();
    void setHas_praised(boolean has_praised);
    int getComment_count();
    void setComment_count(int comment_count);
    int getPraise_count();
    void setPraise_count(int praise_count);
    int getPosition();
    boolean isShowLastLine();
    int getAsset_flag();//分类对应的标识
    String getAsset_id();
    List<String> getAsset_ids();
    int getSorts();
    int getDuration();
    String getActivity_id();
    String getChannel_id();
    String getActivity_name();
    String getFilmUrl();
    List<ChannelInfo> getCh_list();
    String getAudio_file_url();
    String getAudio_name();
    String getAssetGif();
}
