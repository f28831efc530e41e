/*
 * Holds one diary asset record, with one field per key in the list below and a plain getter and
 * setter for each. No accessor checks or converts its value, so dates stay raw text and flag codes
 * stay raw ints. It implements IDetailReq by turning the numeric asset_id into text. It is also
 * Serializable, and since every field is a String or an int the whole record serializes with no
 * extra handling.
 */
package library.mv.com.flicker.domain;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class DiaryInfo implements IDetailReq, Serializable {

    /**
     * ="": ' diary_date ': '  YYYY-MM-DD 格式 ', ' asset_id ': 资产 id, ' thumbnail_file_url ': '  thumbnail_file 地址 ', ' description': '
     * 资产描述 ', ' short_description ': '  资产的简短描述 ', ' file_url ': '  file 的 URL ', ' publish_date ': '  发布时间(YYYY-MM-DD) ', '
     * user_id 界别: '用户id ', ' user_name': '用户名 ', ' profile_photo_url': '用户头像 ', ' channel1_id ': 第一级栏目 id, ' channel2_id':
     * '第二级栏目 id ', ' channel3_id': '第三级栏目 id ', ' praise_count': '赞的个数 ', ' comment_count': '评论的个数 ', ' views_count': '浏览量 ',
     * ' asset_flag ': '点赞和评论状态 0:显示评论和点赞 2:显示评论隐藏点赞 4:显示点赞隐藏评论 6:隐藏评论和点赞 ', ' user_flag ': '关注状态 0:显示关注 2:已关注 4:互相关注 6:隐藏关注 ', '
     * yidun_flag ': 易盾检测结果 ‘ 0 ’表示 正常状态资产 ，‘ 1 ’ 表示 正在易盾审核 ，‘ 2 ’表示 易盾检测到涉黄等其他问题 ，' 3 '表示正在转码 ，' 4 '表示转码失败 ，' 5 ' 表示 转码
     * 完成 ，’6’表示 待略缩图 ，’7’表示 略缩图失败 ，’8’表示 略缩图成功 hd_upload_count: 当日上传几个高清
     */

    private String diary_date;

    /**
     * Stored as an int and left at 0 until set; getAssetId is the only accessor that turns it into
     * text.
     */
    private int asset_id;

    private String thumbnail_file_url;

    private String description;

    private String short_description;

    private String file_url;

    /**
     * Kept as the text received; nothing here parses it or checks it against the YYYY-MM-DD form.
     */
    private String publish_date;

    /**
     * Unlike asset_id and the channel ids, the user id is held as a String, so any comparison with
     * numeric ids needs a conversion first.
     */
    private String user_id;

    private String user_name;

    private String profile_photo_url;

    private int channel1_id;

    private int channel2_id;

    private int channel3_id;

    /**
     * The counters default to 0 when never set, and nothing keeps them from going negative;
     * DiaryAdapter shows views_count through String.valueOf, so 1500 is shown as 1500 with no
     * formatting.
     */
    private int praise_count;

    private int comment_count;

    private int views_count;

    /**
     * Raw code; values outside the listed 0, 2, 4 and 6 are stored as given.
     */
    private int asset_flag;

    /**
     * Raw code; values outside the listed 0, 2, 4 and 6 are stored as given.
     */
    private int user_flag;

    /**
     * Raw code; no setter or getter limits it to the listed values 0 to 8.
     */
    private int yidun_flag;

    /**
     * Defaults to 0; the setter accepts any int without a bound check.
     */
    private int hd_upload_count;

    public String getDiary_date() {
        return diary_date;
    }

    public void setDiary_date(String diary_date) {
        this.diary_date = diary_date;
    }

    public int getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(int asset_id) {
        this.asset_id = asset_id;
    }

    public String getThumbnail_file_url() {
        return thumbnail_file_url;
    }

    public void setThumbnail_file_url(String thumbnail_file_url) {
        this.thumbnail_file_url = thumbnail_file_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public int getChannel1_id() {
        return channel1_id;
    }

    public void setChannel1_id(int channel1_id) {
        this.channel1_id = channel1_id;
    }

    public int getChannel2_id() {
        return channel2_id;
    }

    public void setChannel2_id(int channel2_id) {
        this.channel2_id = channel2_id;
    }

    public int getChannel3_id() {
        return channel3_id;
    }

    public void setChannel3_id(int channel3_id) {
        this.channel3_id = channel3_id;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    public int getYidun_flag() {
        return yidun_flag;
    }

    public void setYidun_flag(int yidun_flag) {
        this.yidun_flag = yidun_flag;
    }

    public int getHd_upload_count() {
        return hd_upload_count;
    }

    public void setHd_upload_count(int hd_upload_count) {
        this.hd_upload_count = hd_upload_count;
    }

    /**
     * Fulfils IDetailReq by giving asset_id as decimal text, so an id of 1024 becomes "1024" and
     * an unset id gives "0", never null.
     */
    @Override
    public String getAssetId() {
        return String.valueOf(asset_id);
    }
}
