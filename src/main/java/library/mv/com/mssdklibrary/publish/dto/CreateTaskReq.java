/*
 * Mutable request holder describing one upload task. It covers file size, format and md5, duration
 * and dimensions, visibility and download flags, user and device identity, and template, poster
 * and theme ids. It also holds scene, channel, audio, activity, location and folder details. Only
 * five fields carry defaults: needTranscoding 0, desc empty, fileFormat "video/mp4",
 * thumbnailFileFormat "image/jpg" and storageType 1. Every other field stays null or zero until
 * the caller sets it.
 */
package library.mv.com.mssdklibrary.publish.dto;

public class CreateTaskReq {
    public String hasWatermark;
    public int needTranscoding = 0;
    public String desc = "";
    public String fileFormat = "video/mp4";
    public String thumbnailFileFormat = "image/jpg";
    public int duration;// 视频时长秒
    public String videoHeight;
    public String videoWidth;
    public int publicFlag;
    public int canDownload;
    public long seekStart;
    public long fileLength;
    public String userId;
    public String userToken;
    public String  alias;
    public String themeType;
    public String deviceId;
    public String appVersion;
    public String deviceModel;
    public int templetId;
    public String poster_id;
    public String enterprise_template_id;
    public String file_md5;
    public String file_name;

    public String sceneDate;
    public String publishDate;
    public int sceneType;
    public String themeId;
    public int applyForHot;//是否是高清
    public int isHDUpload;
    public int useHDUpload;//是否使用高清的次数

    public String channel1Id;
    public String channel2Id;
    public String channel3Id;
    public String audioId;
    public String audioName;
    public String channelName;//通道名字

    public String activity1Id;
    public String activity2Id;
    public String activity3Id;
    public String longitude;
    public String latitude;

    public String folder_uuid;
    public String folder_name;//文件夹名称
    public String team_id;
    public int storageType = 1;
}
