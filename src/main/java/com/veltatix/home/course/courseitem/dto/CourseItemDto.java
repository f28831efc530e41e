/*
 * Holds one course video entry as public fields filled from a response: play and comment counts,
 * the creator's name, id, avatar, membership flags and like total, and the video's id, flag and
 * description.
 */
package com.veltatix.home.course.courseitem.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

/**
 * 课程视频
 */
public class CourseItemDto implements IDetailReq {
    public String viewSum;            //播放数
    public boolean is_member;         //创作者是否是会员
    public boolean is_company_member; //创作者是否是企业会员
    public String praiseSum;          //创作者点赞总数
    public String thumbUrl;           //创作者缩略图
    public String photoUrl;           //创作者头像
    public String userFlag;           //创作者用户标识
    public String assetFlag;          //视频标识
    public String assetId;            //视频id
    public String displayDesc;        //视频描述
    public String userName;           //作者的名称
    public String userId;             //作者id
    public String hd_upload_count;    //作者上传的视频数量
    public String commentSum;         //此视频的评论数量


    /**
     * Satisfies IDetailReq by returning the video id field unchanged.
     */
    @Override
    public String getAssetId() {
        return assetId;
    }
}
