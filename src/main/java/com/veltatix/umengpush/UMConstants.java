/*
 * String values used as push message actions, push reasons and content kind names.
 */
package com.veltatix.umengpush;

public class UMConstants {

    /**
     * Values ending in _action and _pushReason are separate sets. For the same event the two can
     * differ, so compare each against its own field.
     */
    public static final String openUrl_action = "openUrl";
    public static final String openActivity_action = "openActivity";
    public static final String openConversation_action = "openConversation";
    public static final String openApp_action = "openApp";
    public static final String openCamera_action = "openCamera";
    public static final String openVideo_action = "openVideo";
    public static final String openSystemMsg_action = "openSystemMsg";
    public static final String reply_pushReason = "reply";
    public static final String membersRenewal = "membersRenewal";
    public static final String couponExpiration = "couponExpiration";
    public static final String videoExpiration = "videoExpiration";
    /**
     * The follow reason is "follow" while followed_action is "followed". These two values are not
     * interchangeable.
     */
    public static final String followed_pushReason = "follow";
    public static final String comment_pushReason = "comment";
    public static final String praise_pushReason = "praise";
    /**
     * The gift reason is sent as "tip".
     */
    public static final String gift_pushReason = "tip";
    public static final String praiseComment_pushReason = "praiseComment";
    /**
     * The constant name and its value differ, so compare against the value "openMsHelper".
     */
    public static final String applyToHot = "openMsHelper";
    /**
     * Both hotting constants share the value "hotting", and both hotted constants share "hotted",
     * so a match does not tell which field the value came from.
     */
    public static final String hotting_pushReason = "hotting";
    public static final String hotting_action = "hotting";
    public static final String hotted_pushReason = "hotted";
    public static final String hotted_action = "hotted";
    public static final String openChannelRank = "openChannelRank";
    public static final String openUserMessage = "openUserMessage";
    public static final String openRmtMessage = "openRmtMessage";

    public static final String rank = "rank";
    public static final String openApp_Task = "openTask";
    public static final String alertTask = "alertTask";
    public static final String alertWChatJsApiPay = "alertWChatJsApiPay";
    public static final String alertVideoComplete = "alertVideoComplete";
    public static final String alertVideoFailure = "alertVideoFailure";

    /**
     * The delete action is "deleteVideo" and the delete reason is "delete".
     */
    public static final String deleteVideo_action = "deleteVideo";
    public static final String deleteVideo_pushReason = "delete";
    public static final String followed_action = "followed";

    /**
     * Names of content kinds. The value is the same text as the constant name, including the
     * spelling "Transtion".
     */
    public static final String Transtion = "Transtion"; // 转场
    public static final String Filter = "Filter"; // 滤镜
    public static final String Caption = "Caption"; // 字幕
    public static final String Feature = "Feature"; // 特效

    public static final String AnimatedSticker = "AnimatedSticker"; //动画贴纸
    public static final String Font = "Font"; // 字体
    public static final String Music = "Music"; // 音乐
    public static final String Theme = "Theme"; // 主题
    public static final String Play = "Play"; // 播放
    public static final String Share = "Share"; // 分享
    public static final String Publish = "Publish"; // 发布
    /**
     * Channel is the one name in this group without a note on its meaning.
     */
    public static final String Channel = "Channel";

    public static final String Page = "Page";  // 页面跳转

}
