/*
 * Holds the relative server endpoint paths used for network requests, each as a public static
 * final String with no methods and no mutable state. Every path begins with a slash and names no
 * scheme or host. Versioned paths such as /v2/user/detail end without a slash. Unversioned ones
 * such as /album/ either end in a slash or carry a fixed query string with a command parameter. As
 * compile-time constants, their values are copied into each class that reads them, so changing one
 * means rebuilding those classes.
 */
package com.veltatix.baselibrary.core.network;

/**
 * Declares no constructor, so Java supplies a public no-argument one; every member is static and
 * is read through the class name.
 */
public class ActionConstants {
    //setting配置接口
    public static final String CONFIG = "/v1/config";
    //用户使用上报接口
    public static final String USER_ACTION_STATISTICS = "/v1/statistics/user";
    //区域接口
    public static final String CITY_CITYLIST = "/v1/city/cityList";
    //登录接口
    public static final String USER_LOGIN = "/v1/user/login";
    //退出登录接口
    public static final String USER_LOGOUT = "/v1/user/logout";
    //是否绑定了手机号
    public static final String USER_PHONEEXIST = "/v1/user/phoneExist";
    /**
     * Belongs with the phone-binding paths above it, but the comment there describes only
     * USER_PHONEEXIST.
     */
    public static final String USER_VERIFYCELLPHONE = "/v1/user/verifyCellphone";
    public static final String USER_BINDCELLPHONE = "/v1/user/bindCellphone";
    public static final String USER_MSHELPERCOUNT = "/v1/user/message/mshelperCount";
    /**
     * The v1 and v2 message paths differ only in their version segment, so both stay available and
     * each caller chooses one.
     */
    public static final String USER_MSHELPER_LIST = "/v1/user/message/mshelper";
    public static final String USER_MSHELPER_LIST_V2 = "/v2/user/message/mshelper";
    /**
     * The path is /v1/user/merge; the constant's name carries more words than the path itself.
     */
    public static final String USER_MERGEBINDCELLPHONE = "/v1/user/merge";
    //消息接口
    public static final String USER_ISMESSAGEALLOWED = "/v1/user/isMessageAllowed";
    /**
     * The capitalised UserAccount segment must be kept as written, because URL paths compare
     * case-sensitively.
     */
    public static final String USERACCOUNT_CANCELLATION = "/v1/UserAccount/cancellation";
    //积分兑换接口
    public static final String CREDITS = "/v1/user/credits";
    /**
     * Written out in full as CREDITS plus /expense, not built from CREDITS, so changing CREDITS
     * does not change this value.
     */
    public static final String EXPENSE = "/v1/user/credits/expense";
    //积分任务
    public static final String RECEIVE = "/v1/user/task";
    /**
     * Set and delete for the asset head are a pair under the same /v1/assethead prefix.
     */
    public static final String SET_ASSET_HEAD_URL = "/v1/assethead/setassethead";
    public static final String CANCEL_ASSET_HEAD_URL = "/v1/assethead/delassethead";
    //用户账户信息
    public static final String GET_USER_ACCOUNT = "/v2/user/account";
    //用户优惠券
    public static final String GET_USER_COUPON = "/v1/member/coupon";
    /**
     * 提交反馈信息
     */
    public final static String FEEDBACK = "/feedback/";
    /**
     * 初始化接口地址
     */
    public static final String INDEX = "/v1/index";
    /**
     * Like INDEX above, these short versioned paths have no trailing slash.
     */
    public static final String HOME = "/v1/home";
    public static final String LOG = "/v1/log";
    /**
     * 应用与服务之间的token
     */
    public final static String ACCESSTOKEN = "/accessToken";
    /**
     * 批量拉取视频元素信息及相关配置信息
     */
    public final static String ASSETINFO = "/assetinfo/";
    /**
     * 视频点赞
     */
    public final static String PRAISE = "/assetinfo/?command=praiseAsset";
    /**
     * 取消视频点赞
     */
    public final static String CANCELPRAISE = "/assetinfo/?command=cancelPraiseAsset";
    /**
     * 获取登陆用户相关的视频数据
     */
    public final static String USER = "/user/";
    //草稿箱接口
    public static final String DRAFT_UPLOAD_LIST = "/v1/cloud/drafts/list";
    /**
     * The create and cancel upload-task paths match the RMT ones further down, only under
     * /v1/cloud/drafts instead of /v1/rmt/resource.
     */
    public static final String DRAFT_UPLOAD_CREATTASK = "/v1/cloud/drafts/createUploadTask";
    public static final String DRAFT_UPLOAD_CANCELTASK = "/v1/cloud/drafts/cancelUploadTask";
    public static final String DRAFT_RESOURCE_DEL = "/v1/cloud/drafts/del";
    /**
     * The double underscore in the name is used as it stands by any code that refers to this path.
     */
    public static final String DRAFT__RESOURCE_RENAME = "/v1/cloud/drafts/rename";
    //rmt接口
    public static final String RMT_CREATE_FOLDER = "/v1/rmt/resource/createFolder";
    public static final String RMT_RESOURCE_RENAME = "/v1/rmt/resource/rename";
    public static final String RMT_RESOURCE_DEL = "/v1/rmt/resource/del";
    public static final String RMT_UPLOAD_CREATTASK = "/v1/rmt/resource/createUploadTask";
    public static final String RMT_CANCEL_UPLOAD_TASK = "/v1/rmt/resource/cancelUploadTask";
    /**
     * Create, pay and query for orders share the /v1/rmt/goods/order prefix.
     */
    public static final String RMT_ORDER_CREATE = "/v1/rmt/goods/order/create";
    public static final String RMT_ORDER_PAY = "/v1/rmt/goods/order/pay";
    public static final String RMT_ORDER_QUERY = "/v1/rmt/goods/order/query";
    /**
     * This value is the prefix of the resource paths above, but those are separate literals, so
     * editing it leaves them unchanged.
     */
    public static final String RMT_RESOURCE = "/v1/rmt/resource";
    /**
     * Sits directly under /v1/rmt, not under the resource prefix.
     */
    public static final String RMT_RESOURCE_COPYASSET = "/v1/rmt/copyAssetIntoResource";
    /*积分订单支付*/
    public static final String SCORE_ORDER_PAY = "/v1/score/order/pay/info";
    /**
     * 首页红包弹框提示
     **/
    public static final String GET_RADPAPER_TIPS_INFO = "/v3/redenvelope/prompt";
    /**
     * 首页红包弹框关闭
     **/
    public static final String GET_RADPAPER_CLOSE = "/v3/redenvelope/close";
    /**
     * 首页打开红包
     **/
    public static final String GET_RADPAPER_OPEN = "/v3/redenvelope/open";
//=========start==============下面是旧的网络接口============================
    /**
     * 修改用户信息
     */
    public final static String USER_UPDATE = "/v4/user/update";
    /**
     * 用户相关的接口
     */
    public final static String USER_DETAIL = "/v2/user/detail";
    /**
     * Unlike the versioned paths elsewhere, both companysharepage paths end in a slash.
     */
    public final static String USER_COMPANYSHAREPAGE = "/v1/companysharepage/";
    public final static String V2_USER_COMPANYSHAREPAGE = "/v2/companysharepage/";
    /**
     * 分类接口
     */
    public final static String ALBUM = "/album/";
    /**
     * Follows the old style of a bare segment between two slashes, like ALBUM.
     */
    public final static String MUSTER = "/muster/";
    /**
     * 水印接口
     */
    public final static String WATERMARK = "/watermark/";
    public final static String MEIMEI = "/meimei/";
    /**
     * banner接口
     */
    public final static String BANNER = "/banner/";
    /**
     * banner列表
     */
    public final static String LISTBANNERS = "/banner/?command=getBannerList&lang=zh_CN";
    /**
     * 网易易盾接口
     */
    public final static String NE = "/dun163/";
    /**
     * 关注接口
     */
    public final static String FOLLOW = "/follow/";
    /**
     * 关注送礼
     */
    public final static String GIFT = "/sendgift/";
    /**
     * 视频列表
     */
    public final static String VIDEOLIST = "/videolist/";
    /**
     * 活动接口
     */
    public final static String ACTIVITY = "/activity/";
    /**
     * 频道接口
     */
    public final static String CHANNEL = "/channel/";
    /**
     * 收藏接口
     */
    public final static String FAVORITE = "/favorite/";

    /**
     * 媒体接口
     */
    public final static String MEDIA = "/mediareceiver/";

    /**
     * 短信接口
     */
    public final static String SHORTMESSAGE = "/shortmessageservice/";

    /**
     * 消息接口
     */
    public final static String MESSAGE = "/message/";
    /**
     * 活跃值
     */
    public final static String VATALITY = "/vitalityvalue/";
    /**
     * 订单
     */
    public final static String ORDER = "/order/";

    /**
     * 发现接口
     */
    public final static String DISCOVERY = "/discovery/";

    /**
     * 全局搜索接口
     */
    public final static String SEARCH = "/global/";

    /**
     * 教程接口
     */
    public final static String TUTORIAL = "/tutorial/";

    /**
     * 素材接口
     */
    public final static String MATERIALINFO = "/materialinfonew/";
    /**
     * 素材分类列表
     */
    public final static String LISTCATEGORY = "/materialinfonew/?lang=zh_CN&type=4&command=listCategory&custom=0";
    /**
     * 人脸素材列表
     */
    public final static String LISTFACEUNITY = "/materialinfonew/?command=listFaceunityMaterial&lang=zh_CN";
    /**
     * 素材列表
     */
    public final static String LISTMATERIAL = "/materialinfonew/?command=listMaterialNew&lang=zh_CN";
    /**
     * 根据ids获取素材列表
     */
    public final static String LISTMATERIALBYID = "/materialinfonew/?command=getMaterialListByIds&lang=zh_CN";
    /**
     * 素材分类
     */
    public final static String MATERIALCATEGORY = "/materialinfonew/?command=materialCategory";
    /**
     * 素材分类数据
     */
    public final static String MATERIALCATEGORYDATA = "/materialinfonew/?command=materialCategoryData";
    /**
     * 素材搜索
     */
    public final static String MATERIALSEARCH = "/materialinfonew/?command=materialSearch";

    /**
     * 启动视频
     */
    public final static String LAUNCHVIDEO = "/launchvideo/";

    /**
     * 开机启动
     */
    public final static String SPLASH = "/splash/";
    /**
     * asset列表
     */
    public final static String VIDEOPOSTERSLIST = "/v1/videoposters/videoposterslist";

    /**
     * asset列表
     */
    public final static String GETONEVIDEOPOSTERSLIST = "/v1/videoposters/getonevideoposterslist";
    /**
     * 根据ids获取asset
     */
    public final static String GETVIDEOPOSTERSBYID = "/v1/videoposters/getvideopostersbyid";
    /**
     * 上移视频
     */
    public final static String UPVIDEOPOSTERSBYID = "/v1/videoposters/upvideopostersbyid";

    /**
     * 会员公司
     */
    public final static String ACCOUNTCOMPANY = "/accountcompany/";

    /**
     * 物品接口
     */
    public final static String GOODSANDORDER = "/goodsandorder/";

    /**
     * 游客登陆
     */
    public final static String GUEST = "/user/guestmode.php";

    /**
     * 手机注册登陆
     */
    public final static String CELLPHONE = "/cellphoneregisterlogin/";

    /**
     * 反馈留言
     */
    public final static String GET_FEEDBACK_UNREAD_URL = "/v1/feedback/getunreadnumber";

    /**
     * 根据uid获取团队信息
     */
    public final static String RMTTEAM_GETTEAMINFOBYUID = "/v1/rmtteam/getteaminfobyuid";
    /**
     * 杯赛排行接口
     */
    public final static String REVIEW_GETREVIEW2018 = "/v1/review/getReview2018";
    /**
     * The 2018 path uses getReview in mixed case and this one uses all lower case; each casing
     * must be kept as written.
     */
    public final static String REVIEW_GETREVIEW2019 = "/v1/review/getreview2019";

    /**
     * 根据邀请码获取团队信息
     */
    public final static String RMT_TEAM_BY_CODE = "/v1/rmtteam/getteaminfobycode";

    /**
     * 首页运营位
     */
    public final static String HOME_OPERPOSITION = "/v1/operposition";

    //最新模板列表
    public static final String HOTTEMPLATE_NEWESTTEMPLIST = "/v1/material/rec";
    //模板列表
    public final static String HOTTEMPLATE_HOTTEMPLATELIST = "/v1/hottemplate/hottemplatelist";
    //模板顶部列表
    public final static String HOTTEMPLATE_HOTTEMPLATELISTTOP8 = "/v3/hottemplate/hottemplatelisttop8";
    //模板列表ids
    public final static String HOTTEMPLATE_HOTTEMPLATEINFO = "/v1/hottemplate/hottemplateinfo";
    //模板排序
    public final static String HOTTEMPLATE_HOTTEMPLATELSTUDY = "/v1/hottemplate/hottemplatelstudy";
    //获取模板列表id
    public final static String HOTTEMPLATE_GETHOTTEMPLATEBYID = "/v1/hottemplate/gethottemplatebyid";

    /**
     * 获取应用版本
     */
    public final static String RMT_APPMARKETVERSION_GETAPPVERSION = "/v1/appmarketversion/getappversion";

    /**
     * 钱包
     */
    public final static String WALLET = "/v1/user/wallet";

    /**
     * 首页推荐的用户
     */
    public final static String HOME_INTERESTED = "/v1/userinserted/getinterestedlist";

    /**
     * 热门列表
     */
    public static final String HOT_HOTLIST = "/v1/hot/hotlist";

    /**
     * 在线课程配置
     */
    public final static String ONLINE_COURSE_SETTINGS = "/onlineCourse/yms_static_settings.json";
//=========end==============下面是旧的网络接口============================
/*---------------------------------------上面是以前的websservice接口-----------------------------------------------*/
    /*---------------------------下面是配置中心的文档路径--------------------------------------*/
    public static final String CHANNEL_INDEX = "/v1/channel/index";
    /**
     * Starts the config-centre block, where every path is versioned and has no trailing slash.
     */
    public static final String CHANNEL_RANK = "/v1/channel/rank";
    public static final String CHANNEL_HOME = "/v1/channel/home";
    public static final String CHANNEL_RECOMMEND = "/v1/channel/recommend";
    public static final String CHANNEL_EXPERT = "/v1/channel/expert";
    public static final String MATERIAL_HOME = "/v1/material/home";
    public static final String MATERIAL_LABEL = "/v1/material/label";
    /**
     * The use-statistic and download-complete paths follow the same pattern as the audio ones near
     * the end of the class.
     */
    public static final String MATERIAL_USESTATISTIC = "/v1/material/useStatistic";
    public static final String MATERIAL_DOWNLOADCOMPLETE = "/v1/material/downloadComplete";
    public static final String MATERIAL_GETTOPLIST = "/v1/material/gettoplist";
    public static final String SEARCH_HOME = "/v1/search/home";
    public static final String SEARCH_ACTIVITY = "/v1/search/activity";
    /**
     * The constant's name says VIDEO, but the last path segment is asset.
     */
    public static final String SEARCH_VIDEO = "/v1/search/asset";
    public static final String SEARCH_USER = "/v1/search/user";
    public static final String SEARCH_RECOMMEND = "/v1/search/recommend";
    /**
     * The only search path here written in camel case, so its casing must be kept.
     */
    public static final String SEARCH_DEFAULT = "/v1/search/getSearchHomepageInfo";
    public static final String ACTIVITY_LIST = "/v2/activity/list";
    public static final String MATERIAL_LIST = "/v2/material/list";
    /**
     * The path ends in getCreateBanner, which differs from the constant's name.
     */
    public static final String MAIN_ACTIVITY_BACKGROUND = "/v1/activity/getCreateBanner";
    public static final String MATERIAL_TEMP_LIST = "/v1/material/poster/list";
    //首页推荐短视频接口
    public static final String HOME_MAIN_MORERECOMMEND_URL = "/v1/asset/getHomeRecommend";
    //我的短视频接口
    public static final String MINE_PAPER_VIDEOS_URL = "/v2/asset/getUserFilm";
    /**
     * A v2, camel-case counterpart of HOT_HOTLIST, which is /v1/hot/hotlist; both are kept.
     */
    public static final String HOT_GETHOTLIST = "/v2/hot/getHotList";
    //搜索页
    public static final String SEARCH_MAIN_HEADER_URL = "/v1/search/searchindex";
    /**
     * The digits are part of the path literal and must be sent exactly as written.
     */
    public static final String SEARCH_MAIN_HOT_URL = "/v1/search/searchGetVideoTop300";
    //用户相关
    public static final String USER_DIARY_HAS = "/v1/diary/exist";
    /**
     * The diary list paths share the /v1/diary prefix with USER_DIARY_HAS.
     */
    public static final String DIARY_LIST = "/v1/diary/getDiaryList";
    public static final String DIARY_ASSET_LIST = "/v1/diary/getDiaryAssetList";
    public static final String USER_INDEX = "/v2/user/index";
    public static final String USER_CHANNEL_RANK = "/v1/user/channel/rank";
    public static final String USER_COMMENTPRAISE = "/v2/user/commentPraise";
    /**
     * Has the same path as RECEIVE but version v3.
     */
    public static final String TASK_LIST = "/v3/user/task";
    public static final String TASK_FINISH = "/v2/user/task/finish";
    /**
     * The v2 and v3 task-finish paths differ only in version, so each caller chooses one.
     */
    public static final String TASK_FINISH_V3 = "/v3/user/task/finish";
    public static final String TASKCOUNT = "/v2/user/taskCount";
    public static final String USER_INTERESTED = "/v1/user/interested";
    public static final String USER_INTERESTEDHOME = "/v1/user/interestedHome";
    public static final String USER_FOLLOWCHANNEL = "/v1/user/followChannel";
    public static final String USER_FRIENDS = "/v1/user/friends";
    /**
     * The prompt and close pair follows the same pattern as the v3 red-envelope paths.
     */
    public static final String USER_MEMBER_EXPIRE = "/v1/member/prompt";
    public static final String USER_MEMBER_EXPIRE_CLOSE = "/v1/member/close";
    /**
     * These four user action paths are at v4, the same version as USER_UPDATE.
     */
    public static final String USER_FOLLOW = "/v4/user/follow";
    public static final String USER_COMMENT = "/v4/user/comment";
    public static final String USER_PRAISE = "/v4/user/praise";
    public static final String USER_TIP = "/v4/user/tip";
    public static final String USER_ADDASSETSHARECOUNT = "/v2/user/addAssetShareCount";
    //分享
    public static final String SHARE_ASSET_INFO = "/v1/activity/share/asset/info";
    //获取迷你视频接口
    public static final String VLOG_LIST = "/v1/vlog/list";
    public static final String ASSET_CREATE_GIF = "/v1/asset/create/gif";
    public static final String ASSET_APPLYFORHOT = "/v1/asset/applyforhot";
    /**
     * Written out as ASSET_APPLYFORHOT plus /status, not built from that constant.
     */
    public static final String ASSET_APPLYFORHOT_STATUS = "/v1/asset/applyforhot/status";
    public static final String ASSET_FOLLOW = "/v1/asset/follow";
    /**
     * ActCount keeps its capital letters, since path matching is case-sensitive.
     */
    public static final String ACT_COUNT_POT_STATISTICS = "/v1/ActCount/potStatistics";
    //剪辑师接口
    public static final String CUTTER_CREATE = "/v1/cutter/create";
    /**
     * Every cutter path is a single verb under /v1/cutter.
     */
    public static final String CUTTER_INDEX = "/v1/cutter/index";
    public static final String CUTTER_LIST = "/v1/cutter/list";
    public static final String CUTTER_SETAUDITSTATUS = "/v1/cutter/setAuditStatus";
    public static final String CUTTER_STATUS = "/v1/cutter/status";
    public static final String CUTTER_TAGS = "/v1/cutter/tags";
    public static final String CUTTER_UPDATE = "/v1/cutter/update";
    /**
     * Unrelated to TASK_LIST despite the similar name: the segment here is userTask, not
     * user/task.
     */
    public static final String TASK_LIST_STATUS = "/v3/userTask/getUserTaskList";
    /**
     * Shares the /v3/materialcenter prefix with MATERIALCENTER_MATERIALAUDIO below.
     */
    public static final String MATERIALCENTER_MATERIALCENTERLIST = "/v3/materialcenter/materialcenterlist";
    public static final String GOODS_WATERMARK = "/v1/goods/watermark";
    /**
     * HDUPLOAD_EXPENSE, WATERMARK_EXPENSE and COINS_EXPENSE follow the /v1/user/<name>/expense
     * pattern of EXPENSE.
     */
    public static final String HDUPLOAD_EXPENSE = "/v1/user/hdupload/expense";
    /**
     * Sits under /v1/goods next to GOODS_WATERMARK.
     */
    public static final String GOODS_HD = "/v1/goods/hd";
    public static final String WATERMARK_EXPENSE = "/v1/user/watermark/expense";
    public static final String COINS_EXPENSE = "/v1/user/coins/expense";
    public static final String MARKETADVERTISE_DISPLAY = "/v1/marketadvertise/display";
    /**
     * The two market advertise paths are at different versions, v1 for display and v3 for status.
     */
    public static final String MARKETADVERTISE_STATUS = "/v3/marketadvertise/status";
    public static final String MEMBERMONTHACTIVITY_INDEX = "/v3/membermonthactivity/index";
    public static final String LOTTERY_GETLOTTERYSTATE = "/v1/lottery/getlotterystate";
    //抽奖机会
    public static final String LOTTERY_ADDNUMBERBYSHARE = "/v1/lottery/addnumberbyshare";
    public static final String MATERIALCENTER_MATERIALAUDIO = "/v3/materialcenter/materialaudio";
    //音频接口
    public static final String AUDIO_INDEX = "/v1/audio/index";
    public static final String AUDIO_DOWNLOADCOMPLETE = "/v1/audio/downloadComplete";
    /**
     * The mixed-case name is used as it stands; the path sits under /v1/audio next to the
     * download-complete path.
     */
    public static final String SAVE_locallyUseStatistic = "/v1/audio/locallyUseStatistic";
    /**
     * Uses separate rmt and team segments, unlike the single rmtteam segment of
     * RMTTEAM_GETTEAMINFOBYUID.
     */
    public static final String RMT_TEAM_PROMPT = "/v1/rmt/team/prompt";
    //教程场景
    public static final String TUTORIAL_SCENE = "/v1/tutorial/scene";
    /**
     * A versioned path under banner, separate from the older /banner/ constants.
     */
    public static final String BANNER_INDEX = "/v2/banner/index";

    //应用安装检测
    public static final String INSTALLED_DISPLAY = "/v1/appcheck/insertappcheck";

    /**
     * The validate and attend paths are at v1 while status is at v2, so the sqhd paths do not
     * share one version.
     */
    public static final String SQHD_INVITATIONCODE_VALIDATE = "/v1/sqhd/invitationcode/validate";
    public static final String SQHD_ATTEND = "/v1/sqhd/attend";
    public static final String SQHD_STATUS = "/v2/sqhd/status";
    /**
     * The path for sending a text message, in the versioned style rather than the older
     * SHORTMESSAGE segment.
     */
    public static final String SMS_SEND = "/v1/sms/send";
    public static final String INTERESTTAG_LIST = "/v1/interestTag/list";
    /**
     * Sits under /v1/activity with no further segment.
     */
    public static final String NEWYEAR_FILMOPENING = "/v1/activity/filmopening";
}
