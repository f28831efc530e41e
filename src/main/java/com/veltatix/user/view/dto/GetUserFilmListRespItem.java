/*
 * Holds one film entry of a user's film list: counters, publish data, uploader identity, expiry
 * state, a scene bit field and a theme type. Nearly every member is a plain get/set pair over a
 * private field. The exception is isHasRecommend, which computes its answer from assetFlag instead
 * of reading a stored flag. The class implements IDetailReq through getAssetId, so detail code can
 * get the film's id without knowing this type. isSelect and isLocal sit next to the response
 * fields as extra flags described in their own comments.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class GetUserFilmListRespItem implements Serializable, IDetailReq {
    private String assetId;// 影片ID
    private String filmUrl;// 服务器端地址
    private String thumbUrl;
    private String filmDesc;
    /**
     * The three int counters read 0 until a setter runs, so a zero count and a count never set
     * look the same.
     */
    private int viewsCount;
    private int praiseCount;
    private int commentCount;
    private String publishDate;
    private String publishUrl;
    private boolean isPublic;
    /**
     * Bit field; isHasRecommend tests the bit with value 32, and the other bits are only passed
     * through.
     */
    private int assetFlag;
    /**
     * 空间页面上隐私的扩展字段
     */
    private boolean isSelect;
    /**
     * 本地上传时使用
     */
    private boolean isLocal = false;
    /**
     * 打赏数
     */
    private String giftCount;


    private boolean isTop;

    public int getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(int is_expire) {
        this.is_expire = is_expire;
    }

    /**
     * Java allows the field to be declared below its accessors. Values other than the listed 1 and
     * 2 are stored and returned unchecked.
     */
    private int is_expire;//1："点击视频进入收费页面观看"2."需同步视频服务器文件才能观看"

    public String getExpire_desc() {
        return expire_desc;
    }

    public void setExpire_desc(String expire_desc) {
        this.expire_desc = expire_desc;
    }

    private String expire_desc;//除审核状态以外的失效原因提示
    /**
     * A plain int with no unit conversion in this class.
     */
    private int fileLength;//视频文件大小（秒成功后返回）
    private boolean hasPraised;//是否已给当前影片点赞
    private boolean hasRecommend;
    private String userId;
    private String userName;
    private String userImageUrl;
    private int sceneFlag;// 场景标签flag  paas.SceneFlag =1 艾灵 =2 换脸 =4 美颜
    // 1.“艾灵”标签（0，1）
    // 2."换脸"标签（0，1）
    // 4：美颜标签（0,1）
    // 8：背景移除（0,1）
    // 16：语音克隆（0,1）
    // 32：深度推荐（0,1）
    // 64：是否含贴纸（0,1）
    // 128：是否含字幕（0,1）
    // 256：是否含特效（0,1）
    // 512：是否含转场（0,1）
    // 1024：是否含音乐（0,1）
    private int themeType;//场景类型

    public int getSceneFlag() {
        return sceneFlag;
    }

    public void setSceneFlag(int sceneFlag) {
        this.sceneFlag = sceneFlag;
    }

    public void setLocal(boolean local) {
        this.isLocal = local;
    }

    /**
     * Returns isLocal, which stays false unless setLocal(true) has been called.
     */
    public boolean getLocal() {
        return isLocal;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * IDetailReq accessor; it returns the same assetId that setAssetId writes.
     */
    @Override
    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getFilmUrl() {
        return filmUrl;
    }

    public void setFilmUrl(String filmUrl) {
        this.filmUrl = filmUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFilmDesc() {
        return filmDesc;
    }

    public void setFilmDesc(String filmDesc) {
        this.filmDesc = filmDesc;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public int getAssetFlag() {
        return assetFlag;
    }

    public void setAssetFlag(int assetFlag) {
        this.assetFlag = assetFlag;
    }

    public boolean isHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    /**
     * Derived rather than stored: it masks assetFlag with 32. For example, assetFlag 40 (32 + 8)
     * gives true and assetFlag 8 gives false. The hasRecommend field is not read here, so a change
     * to assetFlag is what changes this result.
     */
    public boolean isHasRecommend() {
        return (assetFlag & 32) != 0;
    }

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
