package com.soltevio.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in's paths for feeds, video detail, comments, praises, follows, search,
 * channels and personal pages (com.veltatix.home, detail, comment, follow, search, channel,
 * personal; com.ms.app). Videos, users, praises, comments and follows are kept in memory; every
 * list is made from what is stored. Acting on a video or a user needs a signed-in user (user_id or
 * userId); without one the reply is errNo 5.
 */
public final class FeedRoutes {

    /** errNo for a request that needs a signed-in user and has none. */
    static final int NOT_LOGGED_IN = 5;
    /** errNo for an asset, comment or user that is not stored. */
    static final int NOT_FOUND = 404;

    private static final class Video {
        String id;
        String userId;
        String desc;
        String channelId;
        long time;
        int views;
        boolean isPublic = true;
        /** The activity the video joined (null for none), its flags (8: others may download it), its file and cover. */
        String activityId;
        int flag;
        String fileUrl = VIDEO_URL;
        String coverUrl = COVER_URL;
        final Set<String> praisedBy = new LinkedHashSet<>();
        final List<JSONObject> comments = new ArrayList<>();
    }

    private static final Map<String, Video> VIDEOS = new LinkedHashMap<>();
    private static final Map<String, String> USER_NAMES = new LinkedHashMap<>();
    /** follower id to the ids the follower follows */
    private static final Map<String, Set<String>> FOLLOWS = new LinkedHashMap<>();
    /** user id to who may message the user: 0 anyone, 1 only users the user follows, 2 no one */
    private static final Map<String, Integer> MESSAGE_OPTIONS = new LinkedHashMap<>();
    /** Now, a second later for each new entry, so that entries keep their order and show real dates. */
    private static final AtomicLong CLOCK = new AtomicLong(System.currentTimeMillis());
    private static final AtomicLong IDS = new AtomicLong(1000);

    private static final String BASE = "http://127.0.0.1:" + Backend.PORT;
    /** Every stored video plays the short clip of res/raw and shows one cover. */
    static final String VIDEO_URL = BASE + "/media/video.mp4";
    static final String COVER_URL = BASE + "/media/cover.png";
    private static final String SHARE_URL = BASE + "/media/share";
    /** The picture of a user who uploaded none. */
    static final String DEFAULT_PHOTO = BASE + "/media/photo.png";
    /** "follower|followed" to when the follow was made */
    private static final Map<String, Long> FOLLOW_TIMES = new LinkedHashMap<>();
    /** Notices to users: type 1 praise, 2 comment, 4 follow; status 0 unread, 1 read. */
    private static final List<JSONObject> MESSAGES = new ArrayList<>();
    /** user id to the asset ids the user collected, with when */
    private static final Map<String, Map<String, Long>> FAVORITES = new LinkedHashMap<>();
    /** asset id to the gifts sent to it, newest last */
    private static final Map<String, List<JSONObject>> GIFTS_SENT = new LinkedHashMap<>();
    private static final List<JSONObject> REPORTS = new ArrayList<>();
    /** comment id to the users who praised it */
    private static final Map<String, Set<String>> COMMENT_PRAISES = new LinkedHashMap<>();
    /** users whose applications for the hot list wait, and the assets each user put at the head of the works */
    private static final Set<String> HOT_APPLIED = new LinkedHashSet<>();
    private static final Set<String> HEAD_ASSETS = new LinkedHashSet<>();
    /** system notices read or deleted by a user: user id to notice ids */
    private static final Map<String, Set<Integer>> NOTICES_DELETED = new LinkedHashMap<>();

    // What the server's staff publish: channels, banners, hot words, activities, gifts, notices.
    private static final List<JSONObject> CHANNELS = new ArrayList<>();
    private static final List<JSONObject> BANNERS = new ArrayList<>();
    private static final List<String> HOT_WORDS = new ArrayList<>();
    private static final List<JSONObject> ACTIVITIES = new ArrayList<>();
    private static final List<JSONObject> GIFTS = new ArrayList<>();
    private static final List<JSONObject> NOTICES = new ArrayList<>();

    static {
        String[] channels = {"旅行", "美食", "生活", "Vlog"};
        for (int i = 0; i < channels.length; i++) {
            CHANNELS.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", i + 1).fluentPut("name", channels[i])
                    .fluentPut("channel_name", channels[i]).fluentPut("thumbnail_file_url", COVER_URL));
        }
        String[][] banners = {{"1", "新人上手指南", BASE + "/pages/guide.html"}, {"2", "一起拍Vlog", BASE + "/pages/vlog.html"}};
        for (String[] b : banners) {
            BANNERS.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", b[0]).fluentPut("title", b[1])
                    .fluentPut("type", 1).fluentPut("url", b[2]).fluentPut("image_url", COVER_URL).fluentPut("thumb_file_url", COVER_URL));
        }
        HOT_WORDS.add("旅行");
        HOT_WORDS.add("美食");
        HOT_WORDS.add("日落");
        HOT_WORDS.add("Vlog");
        // one activity before it starts, one running, one over, counted from today; the running one
        // is a contest (category 1) whose sub-activities (the last field names their parent) run with it
        String[][] activities = {{"101", "春日随手拍", "7", "30"}, {"102", "我的城市", "-7", "30"}, {"103", "年度回顾", "-60", "-30"},
                {"104", "街头巷尾", "-7", "30", "102"}, {"105", "山海之间", "-7", "30", "102"}};
        for (String[] a : activities) {
            long day = 24L * 3600 * 1000;
            long start = System.currentTimeMillis() + Long.parseLong(a[2]) * day;
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", a[0]);
            o.put("name", a[1]);
            o.put("desc", a[1] + "，发布作品即可参加");
            o.put("startTime", date(start));
            o.put("endTime", date(start + Long.parseLong(a[3]) * day));
            o.put("fatherId", a.length > 4 ? a[4] : null);
            o.put("category", 0);
            for (String k : new String[]{"displayUrl", "bannerImageUrl", "photoImgUrl", "displayImgUrl", "hotpageImage3v4Url", "hotpageImage9v16Url"}) {
                o.put(k, COVER_URL);
            }
            ACTIVITIES.add(o);
        }
        for (JSONObject o : ACTIVITIES) {
            if (o.getString("fatherId") != null) {
                activity(o.getString("fatherId")).put("category", 1);
            }
        }
        String[][] gifts = {{"1", "鲜花", "1"}, {"2", "点赞棒", "5"}, {"3", "火箭", "50"}};
        for (String[] g : gifts) {
            GIFTS.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", g[0]).fluentPut("giftName", g[1])
                    .fluentPut("giftNameZhCN", g[1]).fluentPut("giftImageUrl", COVER_URL).fluentPut("giftNormalPrice", g[2]));
        }
        NOTICES.add(notice(1, "欢迎加入", "欢迎来到这里，拍下你的第一个短视频吧。上手指南：", BASE + "/pages/guide.html"));
        NOTICES.add(notice(2, "社区公约", "请发布原创内容，友善评论。", null));
        seed();
    }

    /** The official account and its sample works, so that a freshly started server has something to show. */
    private static void seed() {
        addUser("10000", "官方小助手");
        addVideo("20001", "10000", "海边日落", "1", "105", 8, null, null);
        addVideo("20002", "10000", "街角的面馆", "2", "104", 0, null, null);
        addVideo("20003", "10000", "周末Vlog", "4", "102", 8, null, null);
    }

    /** A notice of text (msg_type 0), or of text and a link (msg_type 1) when it has a url. */
    private static JSONObject notice(int id, String title, String content, String url) {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", id).fluentPut("title", title)
                .fluentPut("content", content).fluentPut("time", date(CLOCK.get())).fluentPut("type", 1)
                .fluentPut("msg_type", url == null ? 0 : 1).fluentPut("url", url);
    }

    private FeedRoutes() {
    }

    /** Forgets every video, user, praise, comment and follow. */
    public static synchronized void reset() {
        VIDEOS.clear();
        USER_NAMES.clear();
        FOLLOWS.clear();
        MESSAGE_OPTIONS.clear();
        FOLLOW_TIMES.clear();
        MESSAGES.clear();
        FAVORITES.clear();
        GIFTS_SENT.clear();
        REPORTS.clear();
        COMMENT_PRAISES.clear();
        HOT_APPLIED.clear();
        HEAD_ASSETS.clear();
        NOTICES_DELETED.clear();
    }

    /** A stored user (an author or a followed user): user_id, user_name and photo; null when none is stored. */
    public static synchronized JSONObject user(String userId) {
        return isUser(userId) ? userJson(userId, null) : null;
    }

    /** Stores a user, as sign-up on the server would. */
    public static synchronized void addUser(String userId, String userName) {
        USER_NAMES.put(userId, userName);
    }

    /** Stores a published video of a stored user; later videos are newer. */
    public static synchronized void addVideo(String assetId, String userId, String desc, String channelId) {
        addVideo(assetId, userId, desc, channelId, null, 0, null, null);
    }

    /**
     * Stores a published video that joined an activity (or none), with its flags (8: others may
     * download it) and its own file and cover (null: the sample clip and cover).
     */
    public static synchronized void addVideo(String assetId, String userId, String desc, String channelId, String activityId, int flag,
                                      String fileUrl, String coverUrl) {
        Video v = new Video();
        v.id = assetId;
        v.userId = userId;
        v.desc = desc;
        v.channelId = channelId;
        v.activityId = isEmpty(activityId) ? null : activityId;
        v.flag = flag;
        v.fileUrl = fileUrl == null ? VIDEO_URL : fileUrl;
        v.coverUrl = coverUrl == null ? COVER_URL : coverUrl;
        v.time = CLOCK.addAndGet(1000);
        VIDEOS.put(assetId, v);
    }

    public static synchronized int praiseCount(String assetId) {
        return VIDEOS.get(assetId).praisedBy.size();
    }

    /** The contents of an asset's comments, oldest first. */
    public static synchronized List<String> comments(String assetId) {
        List<String> out = new ArrayList<>();
        for (JSONObject c : VIDEOS.get(assetId).comments) {
            out.add(c.getString("content"));
        }
        return out;
    }

    public static synchronized boolean follows(String followerId, String userId) {
        return following(followerId).contains(userId);
    }

    /** Who may message the user: 0 anyone, 1 only users the user follows, 2 no one. */
    public static synchronized int messageOption(String userId) {
        return MESSAGE_OPTIONS.getOrDefault(userId, 0);
    }

    static void register(Backend b) {
        b.route("/v2/hot/getHotList", FeedRoutes::hotList);
        b.route("/videolist/", FeedRoutes::videoList);
        b.route("/assetinfo/", FeedRoutes::assetInfo);
        b.route("/v4/user/praise", FeedRoutes::praise);
        b.route("/v4/user/comment", FeedRoutes::comment);
        b.route("/v4/user/follow", FeedRoutes::follow);
        b.route("/v2/user/detail", FeedRoutes::userDetail);
        b.route("/v2/asset/getUserFilm", FeedRoutes::userFilms);
        b.route("/v1/search/asset", FeedRoutes::searchAssets);
        b.route("/v1/search/user", FeedRoutes::searchUsers);
        b.route("/message/", FeedRoutes::messageOptions);
        UserRoutes.userCommand("getUserStatistics", FeedRoutes::messageOptions); // the old /user/ path asks for the same counts
        b.route("/follow/", FeedRoutes::followQuery);
        b.route("/v1/search/activity", FeedRoutes::searchActivities);
        b.route("/media/video.mp4", req -> Backend.mainFile("res/raw/start_loading.mp4"));
        b.route("/media/share", FeedRoutes::sharedFile);
        b.route("/media/cover.png", req -> Backend.mainFile("assets/gray.png"));
        b.route("/media/photo.png", req -> Backend.mainFile("res/mipmap/interest_video_defalut_photo.png"));
        b.route("/activity/", FeedRoutes::activity);
        for (JSONObject banner : BANNERS) { // the pages the banners open
            b.route(banner.getString("url").substring(BASE.length()), req -> Backend.page(banner.getString("title"), ""));
        }
        b.route("/v1/home", FeedRoutes::home);
        b.route("/v2/banner/index", req -> Backend.ok("data", listData(new JSONArray(new ArrayList<Object>(BANNERS)))));
        b.route("/v1/asset/getHomeRecommend", FeedRoutes::homeRecommend);
        b.route("/v1/userinserted/getinterestedlist", req -> Backend.ok("data", interested(viewer(req), req.get("query_userid"), 1, 10)));
        b.route("/v1/hot/hotlist", FeedRoutes::hotListV1);
        b.route("/v2/activity/list", FeedRoutes::activityList);
        b.route("/v1/activity/getCreateBanner", FeedRoutes::createBanner);
        b.route("/v1/activity/share/asset/info", FeedRoutes::shareAssetInfo);
        b.route("/v1/review/getreview2019", FeedRoutes::review);
        b.route("/v1/vlog/list", req -> Backend.ok("data", vlogPage(viewer(req), intParam(req, "start_vlog_idx", 0), intParam(req, "vlog_count", 20))));
        b.route("/v1/diary/getDiaryList", FeedRoutes::diaryList);
        b.route("/v1/diary/getDiaryAssetList", FeedRoutes::diaryAssets);
        b.route("/v1/asset/follow", FeedRoutes::followVideos);
        b.route("/v1/user/interested", FeedRoutes::interestedUsers);
        b.route("/v1/user/interestedHome", FeedRoutes::interestedUsers);
        b.route("/v1/user/friends", FeedRoutes::friends);
        b.route("/sendgift/", FeedRoutes::gifts);
        b.route("/v4/user/tip", FeedRoutes::tip);
        b.route("/v2/user/commentPraise", FeedRoutes::commentPraise);
        b.route("/v1/asset/create/gif", FeedRoutes::createGif);
        b.route("/v1/asset/applyforhot", req -> applyForHot(req, true));
        b.route("/v1/asset/applyforhot/status", req -> applyForHot(req, false));
        b.route("/v1/assethead/setassethead", req -> assetHead(req, true));
        b.route("/v1/assethead/delassethead", req -> assetHead(req, false));
        b.route("/v1/search/home", req -> Backend.ok("data", new JSONObject().fluentPut("hot_search_keyword_list", keywords())
                .fluentPut("hot_search_default_keyword_list", keywords())));
        b.route("/v1/search/recommend", FeedRoutes::searchRecommend);
        b.route("/v1/search/getSearchHomepageInfo", FeedRoutes::searchHomepage);
        b.route("/v1/search/searchindex", FeedRoutes::searchIndex);
        b.route("/v1/search/searchGetVideoTop300", FeedRoutes::searchTop);
        b.route("/v1/channel/index", req -> Backend.ok("data", listData(new JSONArray(new ArrayList<Object>(CHANNELS)))));
        b.route("/v1/channel/home", FeedRoutes::channelHome);
        b.route("/v1/channel/recommend", req -> channelVideos(req, false));
        b.route("/v1/channel/rank", req -> channelVideos(req, true));
        b.route("/v1/user/channel/rank", FeedRoutes::userChannelRank);
        b.route("/v2/user/message/mshelper", FeedRoutes::notices);
        b.route("/v1/user/message/mshelper", FeedRoutes::deleteNotice);
        b.route("/favorite/", FeedRoutes::favorite);
    }

    // ---- lists ----

    /** The hot list: most praised first, newer first among equals; page counts from 1. */
    private static synchronized Object hotList(Backend.Request req) {
        List<Video> all = sorted(true);
        String viewer = viewer(req);
        JSONArray data = new JSONArray();
        for (Video v : page(all, intParam(req, "page", 1), intParam(req, "page_size", 20))) {
            JSONObject o = new JSONObject();
            o.put("assetId", v.id);
            o.put("userId", v.userId);
            o.put("userName", userName(v.userId));
            o.put("desc", v.desc);
            o.put("displayDesc", v.desc);
            o.put("praiseSum", v.praisedBy.size());
            o.put("commentSum", v.comments.size());
            o.put("viewSum", v.views);
            o.put("has_praised", v.praisedBy.contains(viewer));
            o.put("relationship", relationship(viewer, v.userId));
            data.add(o);
        }
        return Backend.ok("data", data);
    }

    /** A channel's videos ("0" is every channel): hottest by item index, latest after an asset. */
    private static synchronized Object videoList(Backend.Request req) {
        String channel = req.get("channelId");
        List<Video> in = new ArrayList<>();
        boolean hottest = "hottest".equals(req.get("command"));
        for (Video v : sorted(hottest)) {
            if (channel == null || "0".equals(channel) || channel.equals(v.channelId)) {
                in.add(v);
            }
        }
        int count = intParam(req, "count", 20);
        int from = 0;
        if (hottest) {
            from = intParam(req, "index", 0);
        } else if (!"0".equals(req.get("assetId"))) {
            from = in.indexOf(VIDEOS.get(req.get("assetId"))) + 1;
        }
        String viewer = req.get("userId");
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(in.size(), from + count); i++) {
            Video v = in.get(i);
            JSONObject o = new JSONObject();
            o.put("assetId", v.id);
            o.put("userId", v.userId);
            o.put("userName", userName(v.userId));
            o.put("displayDesc", v.desc);
            o.put("praiseSum", v.praisedBy.size());
            o.put("commentSum", v.comments.size());
            o.put("viewSum", v.views);
            o.put("has_praised", v.praisedBy.contains(viewer) ? 1 : 0);
            o.put("relationship", relationship(viewer, v.userId));
            items.add(o);
        }
        int last = items.isEmpty() ? -1 : from + items.size() - 1;
        return hottest ? Backend.ok("hottest", items, "lastIndex", last)
                : Backend.ok("channelLatest", items, "lastIndex", last);
    }

    /** A user's own works, newest first, paged by the time (in seconds) of the last one shown. */
    private static synchronized Object userFilms(Backend.Request req) {
        String owner = req.get("query_user_id");
        long before = longParam(req, "start_time", 0);
        String viewer = viewer(req);
        List<Video> own = new ArrayList<>();
        for (Video v : sorted(false)) {
            if (v.userId.equals(owner)) {
                own.add(v);
            }
        }
        JSONArray list = new JSONArray();
        for (Video v : own) {
            if ((before == 0 || v.time / 1000 < before) && list.size() < intParam(req, "page_size", 20)) {
                JSONObject o = new JSONObject();
                o.put("asset_id", v.id);
                o.put("asset_time", v.time / 1000);
                o.put("desc", v.desc);
                o.put("views_count", v.views);
                o.put("praise_count", v.praisedBy.size());
                o.put("comment_count", v.comments.size());
                o.put("has_praised", v.praisedBy.contains(viewer));
                o.put("is_public", v.isPublic ? 1 : 0);
                list.add(o);
            }
        }
        JSONObject data = listData(list);
        data.put("videos_count", own.size());
        data.put("videos_expired_count", 0); // works don't expire here
        return Backend.ok("data", data);
    }

    /** A shared video's address: that video's own file. */
    private static synchronized Object sharedFile(Backend.Request req) {
        Video v = VIDEOS.get(req.get("assetId"));
        if (v == null) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        String files = BASE + "/files/";
        return v.fileUrl.startsWith(files) ? UploadRoutes.file(v.fileUrl.substring(files.length())) : Backend.mainFile("res/raw/start_loading.mp4");
    }

    // ---- activities: detail, and the videos that joined one ----

    private static synchronized Object activity(Backend.Request req) {
        String command = String.valueOf(req.get("command"));
        JSONObject a = activity(req.get("getChallengeVideoList".equals(command) ? "fatherId" : "id"));
        if (a == null) {
            return Backend.error(NOT_FOUND, "活动不存在");
        }
        if ("getChallengeVideoList".equals(command)) {
            return Backend.ok("list", subActivities(a.getString("id"), viewer(req)));
        }
        if ("getDetailInfo".equals(command)) {
            return Backend.ok("id", a.get("id"), "name", a.get("name"), "desc", a.get("desc"), "bannerImgUrl", a.get("bannerImageUrl"),
                    "contentUrl", "", "attendMode", 0, "endTime", a.get("endTime"), "rank_flag", 1, "templet_id", "", "theme_id", "");
        }
        if (!"getHottestList".equals(command) && !"getLatestList".equals(command)) {
            return Backend.error(400, "unknown command: " + command);
        }
        List<Video> joined = joined(a.getString("id"), "getHottestList".equals(command));
        // startId: how many of the list were shown before; endIdx: how many are shown with this page
        int from = Math.max(0, intParam(req, "startId", 0));
        List<Video> part = from >= joined.size() ? new ArrayList<>() : joined.subList(from, Math.min(joined.size(), from + intParam(req, "count", 20)));
        String viewer = viewer(req);
        JSONArray list = new JSONArray();
        for (Video v : part) {
            list.add(videoJson(v, viewer));
        }
        return Backend.ok("list", list, "endIdx", String.valueOf(from + part.size()));
    }

    /** A stored activity by its id; null when none is stored. */
    private static JSONObject activity(String id) {
        for (JSONObject o : ACTIVITIES) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The activities that stand on their own, without those shown under their parent. */
    private static List<JSONObject> topLevel() {
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject o : ACTIVITIES) {
            if (o.getString("fatherId") == null) {
                top.add(o);
            }
        }
        return top;
    }

    /**
     * A contest's sub-activities, each with its videos most praised and newest first; its challenge
     * video is its most praised one (only its cover while none joined it).
     */
    private static JSONArray subActivities(String fatherId, String viewer) {
        JSONArray list = new JSONArray();
        for (JSONObject o : ACTIVITIES) {
            if (fatherId.equals(o.getString("fatherId"))) {
                List<Video> hottest = joined(o.getString("id"), true);
                JSONObject challenge = new JSONObject().fluentPut("thumbUrl", o.get("displayUrl"));
                if (!hottest.isEmpty()) {
                    Video top = hottest.get(0);
                    challenge.fluentPut("id", top.id).fluentPut("filmUrl", top.fileUrl).fluentPut("thumbUrl", top.coverUrl);
                }
                list.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", o.get("id")).fluentPut("name", o.get("name"))
                        .fluentPut("desc", o.get("desc")).fluentPut("challenge_video_info", challenge)
                        .fluentPut("recommendVideoList", videos(hottest, viewer, 1, hottest.size() + 1))
                        .fluentPut("latestVideoList", videos(joined(o.getString("id"), false), viewer, 1, hottest.size() + 1)));
            }
        }
        return list;
    }

    /** The public videos that joined an activity, most praised or newest first. */
    private static List<Video> joined(String activityId, boolean byPraise) {
        List<Video> joined = new ArrayList<>();
        for (Video v : sorted(byPraise)) {
            if (activityId.equals(v.activityId) && v.isPublic) {
                joined.add(v);
            }
        }
        return joined;
    }

    // ---- a video: detail, praise, comments ----

    private static synchronized Object assetInfo(Backend.Request req) {
        String command = String.valueOf(req.get("command"));
        switch (command) {
            case "queryAssetInfo":
                return assetDetail(req);
            case "queryAssetComments":
                return assetComments(req);
            case "delAssetComment":
                return deleteComment(req);
            case "reportAsset":
                if (!VIDEOS.containsKey(req.get("assetId"))) {
                    return Backend.error(NOT_FOUND, "作品不存在");
                }
                if (isEmpty(req.get("reporterId"))) {
                    return Backend.error(NOT_LOGGED_IN, "请先登录");
                }
                REPORTS.add(new JSONObject().fluentPut("assetId", req.get("assetId")).fluentPut("reporterId", req.get("reporterId"))
                        .fluentPut("reason", req.get("reason")));
                return Backend.ok();
            case "delAsset":
            case "togglePublicAsset":
                Video own = VIDEOS.get(req.get("assetId"));
                if (own == null || !own.userId.equals(req.get("userId"))) {
                    return Backend.error(NOT_FOUND, "作品不存在");
                }
                if (command.equals("delAsset")) {
                    VIDEOS.remove(own.id);
                } else {
                    own.isPublic = !"0".equals(req.get("public")) && !"false".equals(req.get("public"));
                }
                return Backend.ok();
            case "touchAsset":
                if (VIDEOS.containsKey(req.get("assetId"))) {
                    VIDEOS.get(req.get("assetId")).views++;
                }
                return Backend.ok();
            case "praiseAsset":
            case "cancelPraiseAsset":
                Video v = VIDEOS.get(req.get("assetId"));
                if (v == null) {
                    return Backend.error(NOT_FOUND, "作品不存在");
                }
                if (isEmpty(req.get("userId"))) {
                    return Backend.error(NOT_LOGGED_IN, "请先登录");
                }
                if (command.equals("praiseAsset")) {
                    if (v.praisedBy.add(req.get("userId"))) {
                        message(1, v.userId, req.get("userId"), v, null);
                    }
                } else {
                    v.praisedBy.remove(req.get("userId"));
                }
                return Backend.ok();
            default:
                return Backend.error(400, "unknown command: " + command);
        }
    }

    private static Object assetDetail(Backend.Request req) {
        Video v = VIDEOS.get(req.get("assetId"));
        if (v == null) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        v.views++;
        String viewer = req.get("userId");
        // the activity it joined, which its label opens: a contest (category 1) or a plain one
        JSONArray activities = new JSONArray();
        JSONObject a = activity(v.activityId);
        if (a != null) {
            activities.add(new JSONObject().fluentPut("id", a.get("id")).fluentPut("name", a.get("name"))
                    .fluentPut("category", a.get("category")).fluentPut("endTime", a.get("endTime")));
        }
        return Backend.ok("activities", activities, "assetId", v.id, "userId", v.userId, "userName", userName(v.userId),
                "desc", v.desc, "praiseNum", v.praisedBy.size(), "praised", v.praisedBy.contains(viewer),
                "commentNum", v.comments.size(), "viewNum", v.views, "pubDate", date(v.time),
                "relationship", relationship(viewer, v.userId), "isPublic", v.isPublic,
                "fileUrl", v.fileUrl, "thumbnailFileUrl", v.coverUrl, "publishUrl", SHARE_URL + "?assetId=" + v.id, "flag", v.flag,
                "collected", favorites(viewer).containsKey(v.id), "collected_users_count", collectors(v.id),
                "giftCount", String.valueOf(gifts(v.id).size()), "giftList", gifts(v.id));
    }

    /** Praises a video once per user; the reply carries the new count. */
    private static synchronized Object praise(Backend.Request req) {
        Video v = VIDEOS.get(req.get("asset_id"));
        if (v == null) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        String user = viewer(req);
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        if (v.praisedBy.add(user)) {
            message(1, v.userId, user, v, null);
        }
        JSONObject data = new JSONObject();
        data.put("praise_count", v.praisedBy.size());
        return Backend.ok("data", data);
    }

    /** An asset's comments, most praised first and newer first among equals; page counts from 1. */
    private static Object assetComments(Backend.Request req) {
        Video v = VIDEOS.get(req.get("assetId"));
        if (v == null) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        List<JSONObject> list = new ArrayList<>(v.comments);
        list.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("praiseCount"))
                .thenComparing(c -> c.getLongValue("time")).reversed());
        JSONArray comments = new JSONArray();
        for (JSONObject c : page(list, intParam(req, "page", 1), intParam(req, "num", 20))) {
            comments.add(((JSONObject) c.clone()).fluentPut("userPhotoUrl", photo(c.getString("userId"))).fluentPut("isPraise", COMMENT_PRAISES.getOrDefault(c.getString("commentId"),
                    new LinkedHashSet<>()).contains(req.get("userId")) ? 1 : 0));
        }
        return Backend.ok("comment_count", v.comments.size(), "comments", comments);
    }

    private static synchronized Object comment(Backend.Request req) {
        Video v = VIDEOS.get(req.get("asset_id"));
        if (v == null) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        String user = viewer(req);
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        if (isEmpty(req.get("content"))) {
            return Backend.error(16, "评论内容不能为空");
        }
        JSONObject c = new JSONObject();
        long time = CLOCK.addAndGet(1000);
        c.put("commentId", "c" + IDS.incrementAndGet());
        c.put("userId", user);
        c.put("userName", userName(user));
        c.put("content", req.get("content"));
        c.put("time", time);
        c.put("pubDate", date(time));
        c.put("praiseCount", 0);
        String atUser = req.get("commented_user_id");
        if (!isEmpty(atUser)) {
            c.put("atUserId", atUser);
            c.put("atUserName", userName(atUser));
        }
        v.comments.add(c);
        message(2, isEmpty(atUser) ? v.userId : atUser, user, v, c);
        JSONObject data = new JSONObject();
        data.put("comment_count", v.comments.size());
        return Backend.ok("data", data);
    }

    /** Only the comment's writer or the video's owner may delete a comment. */
    private static Object deleteComment(Backend.Request req) {
        String id = req.get("commentId");
        String user = req.get("userId");
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        for (Video v : VIDEOS.values()) {
            for (JSONObject c : v.comments) {
                if (c.getString("commentId").equals(id)) {
                    if (!user.equals(c.getString("userId")) && !user.equals(v.userId)) {
                        return Backend.error(403, "不能删除别人的评论");
                    }
                    v.comments.remove(c);
                    return Backend.ok("commentId", id);
                }
            }
        }
        return Backend.error(NOT_FOUND, "评论不存在");
    }

    // ---- users: follow, detail, search ----

    private static synchronized Object follow(Backend.Request req) {
        String user = viewer(req);
        String other = req.get("follow_user_id");
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        if (!isUser(other)) {
            return Backend.error(NOT_FOUND, "用户不存在");
        }
        if (other.equals(user)) {
            return Backend.error(400, "不能关注自己");
        }
        if ("1".equals(req.get("is_follow"))) {
            if (following(user).add(other)) {
                FOLLOW_TIMES.put(user + "|" + other, CLOCK.addAndGet(1000));
                message(4, other, user, null, null);
            }
        } else {
            following(user).remove(other);
        }
        JSONObject data = new JSONObject();
        data.put("fans_count", fans(other));
        data.put("follow_count", following(user).size());
        data.put("relationship", relationship(user, other));
        return Backend.ok("data", data);
    }

    /** A user's page: the account's profile (UserRoutes) or the stored name, with counts made here. */
    private static synchronized Object userDetail(Backend.Request req) {
        String id = req.get("query_user_id");
        if (!isUser(id)) {
            return Backend.error(NOT_FOUND, "用户不存在");
        }
        int videos = 0;
        int praises = 0;
        for (Video v : VIDEOS.values()) {
            if (v.userId.equals(id)) {
                videos++;
                praises += v.praisedBy.size();
            }
        }
        JSONObject data = UserRoutes.profile(id);
        data = data == null ? new JSONObject() : UserRoutes.oldProfile(data);
        data.put("user_id", id);
        data.put("user_name", userName(id));
        data.put("videos_count", videos);
        data.put("praise_count", praises);
        data.put("follow_count", following(id).size());
        data.put("fans_count", fans(id));
        data.put("relationship", relationship(viewer(req), id));
        return Backend.ok("data", MineRoutes.withTeam(data));
    }

    /** Videos whose description or author name holds the keyword, newest first. */
    private static synchronized Object searchAssets(Backend.Request req) {
        String key = keyword(req);
        List<Video> found = new ArrayList<>();
        for (Video v : sorted(false)) {
            if (v.desc.toLowerCase(Locale.ROOT).contains(key)
                    || userName(v.userId).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(v);
            }
        }
        String viewer = viewer(req);
        JSONArray list = new JSONArray();
        for (Video v : page(found, intParam(req, "page", 1), intParam(req, "page_size", 20))) {
            JSONObject o = new JSONObject();
            o.put("asset_id", v.id);
            o.put("user_id", v.userId);
            o.put("user_name", userName(v.userId));
            o.put("desc", v.desc);
            o.put("praise_count", v.praisedBy.size());
            o.put("comment_count", v.comments.size());
            o.put("views_count", v.views);
            o.put("publish_date", date(v.time));
            o.put("relationship", relationship(viewer, v.userId));
            list.add(o);
        }
        return Backend.ok("data", listData(list));
    }

    private static synchronized Object searchUsers(Backend.Request req) {
        String key = keyword(req);
        List<String> found = new ArrayList<>();
        for (String id : allUsers()) {
            if (userName(id).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(id);
            }
        }
        String viewer = viewer(req);
        JSONArray list = new JSONArray();
        for (String id : page(found, intParam(req, "page", 1), intParam(req, "page_size", 20))) {
            list.add(userJson(id, viewer));
        }
        return Backend.ok("data", listData(list));
    }

    // ---- private messages: who may write to whom ----

    private static synchronized Object messageOptions(Backend.Request req) {
        String user = req.get("userId");
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        switch (String.valueOf(req.get("command"))) {
            case "setMessageAllowanceOption":
                int option = intParam(req, "option", -1);
                if (option < 0 || option > 2) {
                    return Backend.error(400, "option must be 0, 1 or 2");
                }
                MESSAGE_OPTIONS.put(user, option);
                return Backend.ok();
            case "getMessageAllowanceOption":
                return Backend.ok("userId", user, "messageAllowanceOption", MESSAGE_OPTIONS.getOrDefault(user, 0));
            case "isMessageAllowed":
                // 1: the other user takes messages from anyone; 0: the option says who may write
                String other = req.get("queryUserId");
                int otherOption = MESSAGE_OPTIONS.getOrDefault(other, 0);
                return Backend.ok("queryUserId", other, "isMessageAllowed", otherOption == 0 ? 1 : 0,
                        "messageAllowanceOption", otherOption);
            case "getPraiseMsg":
                return messages(req, 1);
            case "getCommentMsg":
                return messages(req, 2);
            case "getFollowMsg":
                return messages(req, 4);
            case "getSystemMsg":
                return systemMessages(req);
            case "readMessage":
                for (JSONObject m : MESSAGES) {
                    if (user.equals(m.getString("to")) && m.getIntValue("type") == intParam(req, "type", 0)) {
                        m.put("status", 1);
                    }
                }
                return Backend.ok();
            case "getUserStatistics":
                String of = isEmpty(req.get("queryUserId")) ? user : req.get("queryUserId");
                int works = 0;
                int comments = 0;
                for (Video v : VIDEOS.values()) {
                    works += v.userId.equals(of) ? 1 : 0;
                    comments += v.userId.equals(of) ? v.comments.size() : 0;
                }
                return Backend.ok("followCount", following(of).size(), "fansCount", fans(of), "praiseCount", praisesOf(of),
                        "commentCount", comments, "videoCount", works);
            default:
                return Backend.error(400, "unknown command: " + req.get("command"));
        }
    }

    /** The relationship of the signed-in user to another (queryFollowRelationship). */
    private static synchronized Object followQuery(Backend.Request req) {
        if ("getFollowList".equals(req.get("command")) || "getFansList".equals(req.get("command"))) {
            return followList(req, "getFansList".equals(req.get("command")));
        }
        if (!"queryFollowRelationship".equals(req.get("command")) && !"queryFollowStatus".equals(req.get("command"))) {
            return Backend.error(400, "unknown command: " + req.get("command"));
        }
        return Backend.ok("relationship", relationship(req.get("userId"), req.get("queryUserId")));
    }

    // ---- home and community ----

    private static synchronized Object home(Backend.Request req) {
        String viewer = viewer(req);
        JSONArray recommends = videos(sorted(false), viewer, 1, 20);
        // each row opens the detail over the feed's videos (asset_ids), on its own
        List<String> ids = new ArrayList<>();
        for (Object o : recommends) {
            ids.add(((JSONObject) o).getString("asset_id"));
        }
        for (Object o : recommends) {
            ((JSONObject) o).put("asset_ids", ids);
        }
        int from = intParam(req, "start_vlog_idx", 0);
        JSONObject vlog = vlogPage(viewer, from, intParam(req, "vlog_count", 10));
        JSONObject running = null;
        for (JSONObject a : topLevel()) {
            if ("inprogress".equals(activityState(a))) {
                running = new JSONObject().fluentPut("id", a.get("id")).fluentPut("name", a.get("name"));
            }
        }
        return Backend.ok("data", new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("banners", BANNERS).fluentPut("banners_new", BANNERS)
                .fluentPut("recommends", recommends).fluentPut("bannersm", new JSONArray()).fluentPut("interested", interested(viewer, null, 1, 10))
                .fluentPut("vlog", vlog).fluentPut("activity", running)
                .fluentPut("hot_search_keyword_list", keywords()).fluentPut("hot_search_default_keyword_list", keywords()));
    }

    /** Videos of the vlog channel from an index on, with the index after the last one given. */
    private static synchronized JSONObject vlogPage(String viewer, int from, int count) {
        List<Video> vlogs = new ArrayList<>();
        for (Video v : sorted(false)) {
            if (channelName(v.channelId).equals("Vlog")) {
                vlogs.add(v);
            }
        }
        List<Video> part = from >= vlogs.size() ? new ArrayList<>() : vlogs.subList(from, Math.min(vlogs.size(), from + count));
        JSONArray channels = new JSONArray();
        channels.addAll(CHANNELS);
        return new JSONObject().fluentPut("last_idx", from + part.size()).fluentPut("list", videos(part, viewer, 1, part.size() + 1))
                .fluentPut("ch_list", channels);
    }

    /** The ids of the videos after the one last shown (by publish time, in seconds), in one channel or all. */
    private static synchronized Object homeRecommend(Backend.Request req) {
        String channel = req.get("channel_id");
        long before = longParam(req, "start_time", 0);
        List<String> ids = new ArrayList<>();
        long last = before;
        for (Video v : sorted(false)) {
            if ((isEmpty(channel) || "0".equals(channel) || channel.equals(v.channelId)) && (before == 0 || v.time / 1000 < before)
                    && ids.size() < intParam(req, "page_size", 50)) {
                ids.add(v.id);
                last = v.time / 1000;
            }
        }
        return Backend.ok("data", new JSONObject().fluentPut("list", ids).fluentPut("start_time", last)
                .fluentPut("sorts", intParam(req, "sorts", 0)).fluentPut("ch_id", req.get("ch_id")));
    }

    /** The hot list of the community tab: most praised first, count videos from index on. */
    private static synchronized Object hotListV1(Backend.Request req) {
        int index = intParam(req, "index", 0);
        List<Video> all = sorted(true);
        List<Video> part = index >= all.size() ? new ArrayList<>() : all.subList(index, Math.min(all.size(), index + intParam(req, "count", 20)));
        return Backend.ok("data", new JSONObject().fluentPut("datas", videos(part, viewer(req), 1, part.size() + 1))
                .fluentPut("index", index + part.size()));
    }

    /** Activities by state (before it starts, running, over), counted from today. */
    private static Object activityList(Backend.Request req) {
        JSONObject data = new JSONObject();
        for (String state : new String[]{"preheat", "inprogress", "finished"}) {
            JSONArray list = new JSONArray();
            for (JSONObject a : topLevel()) {
                if (intParam(req, "page", 1) <= 1 && state.equals(activityState(a))) {
                    list.add(a);
                }
            }
            data.put(state, new JSONObject().fluentPut("list", list));
        }
        return Backend.ok("data", data);
    }

    private static String activityState(JSONObject a) {
        String now = date(System.currentTimeMillis());
        return now.compareTo(a.getString("startTime")) < 0 ? "preheat" : now.compareTo(a.getString("endTime")) > 0 ? "finished" : "inprogress";
    }

    /** The create tab's banner: the running activity, which a video made there joins. */
    private static Object createBanner(Backend.Request req) {
        for (JSONObject a : topLevel()) {
            if ("inprogress".equals(activityState(a))) {
                JSONObject value = new JSONObject().fluentPut("activityId", a.get("id")).fluentPut("activityName", a.get("name"));
                return Backend.ok("data", new JSONObject().fluentPut("status", 1).fluentPut("type", 1).fluentPut("img_url", COVER_URL)
                        .fluentPut("title", a.get("name")).fluentPut("hint", a.get("desc")).fluentPut("param", new JSONObject().fluentPut("value", value)));
            }
        }
        return Backend.ok("data", new JSONObject().fluentPut("status", 0));
    }

    private static synchronized Object shareAssetInfo(Backend.Request req) {
        Video v = VIDEOS.get(req.get("asset_id"));
        if (v == null) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        return Backend.ok("data", videoJson(v, viewer(req)));
    }

    /** The year's review is open to a user who has published a work. */
    private static synchronized Object review(Backend.Request req) {
        boolean any = false;
        for (Video v : VIDEOS.values()) {
            any |= v.userId.equals(viewer(req));
        }
        return Backend.ok("data", new JSONObject().fluentPut("state", any));
    }

    /** The video diary: the signed-in user's works by day, one cover a day between two dates. */
    private static synchronized Object diaryList(Backend.Request req) {
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (Video v : sorted(false)) {
            String day = date(v.time).substring(0, 10);
            if (v.userId.equals(viewer(req)) && day.compareTo(String.valueOf(req.get("start_date"))) >= 0
                    && (isEmpty(req.get("end_date")) || day.compareTo(req.get("end_date")) <= 0) && !days.containsKey(day)) {
                days.put(day, diaryJson(v, req));
            }
        }
        JSONArray list = new JSONArray();
        list.addAll(days.values());
        return Backend.ok("data", list);
    }

    private static synchronized Object diaryAssets(Backend.Request req) {
        List<JSONObject> day = new ArrayList<>();
        for (Video v : sorted(false)) {
            if (v.userId.equals(viewer(req)) && date(v.time).startsWith(String.valueOf(req.get("diary_date")))) {
                day.add(diaryJson(v, req));
            }
        }
        JSONArray list = new JSONArray();
        list.addAll(page(day, intParam(req, "page", 1), 20));
        return Backend.ok("data", new JSONObject().fluentPut("list", list).fluentPut("page_count", (day.size() + 19) / 20)
                .fluentPut("self_diary_asset", day.isEmpty() ? null : day.get(0)));
    }

    private static JSONObject diaryJson(Video v, Backend.Request req) {
        JSONObject o = videoJson(v, viewer(req));
        o.put("diary_date", date(v.time).substring(0, 10));
        if (!v.id.matches("\\d+")) {
            o.remove("asset_id"); // the diary reads a number
        }
        return o;
    }

    // ---- follow feed and users ----

    /** Videos of the users the signed-in user follows, newest first. */
    private static synchronized Object followVideos(Backend.Request req) {
        String viewer = viewer(req);
        if (isEmpty(viewer)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        List<Video> followed = new ArrayList<>();
        for (Video v : sorted(false)) {
            if (following(viewer).contains(v.userId)) {
                followed.add(v);
            }
        }
        int size = Math.max(1, intParam(req, "page_size", 20));
        return Backend.ok("data", new JSONObject().fluentPut("page_count", (followed.size() + size - 1) / size)
                .fluentPut("list", videos(followed, viewer, intParam(req, "page", 1), size)));
    }

    private static synchronized Object interestedUsers(Backend.Request req) {
        int size = Math.max(1, intParam(req, "page_size", 20));
        List<String> all = candidates(viewer(req), null);
        return Backend.ok("data", new JSONObject().fluentPut("page_count", (all.size() + size - 1) / size)
                .fluentPut("list", interested(viewer(req), null, intParam(req, "page", 1), size)));
    }

    /** Users the viewer does not follow yet, authors of more praised works first, leaving out those already shown. */
    private static List<String> candidates(String viewer, String shown) {
        List<String> out = new ArrayList<>();
        Set<String> skip = new LinkedHashSet<>(Arrays.asList(String.valueOf(shown).split(",")));
        for (String id : allUsers()) {
            if (!id.equals(viewer) && !skip.contains(id) && (isEmpty(viewer) || !following(viewer).contains(id))) {
                out.add(id);
            }
        }
        out.sort(Comparator.comparingInt(FeedRoutes::praisesOf).reversed());
        return out;
    }

    /** A page of the recommended users; when all have been shown, they start over. */
    private static synchronized JSONArray interested(String viewer, String shown, int page, int size) {
        List<String> next = candidates(viewer, shown);
        JSONArray list = new JSONArray();
        for (String id : page(next.isEmpty() ? candidates(viewer, null) : next, page, size)) {
            list.add(userJson(id, viewer));
        }
        return list;
    }

    /** Registered users among the phone numbers of the signed-in user's contacts. */
    private static synchronized Object friends(Backend.Request req) {
        Set<String> mobiles = new LinkedHashSet<>(Arrays.asList(String.valueOf(req.get("mobiles")).split(",")));
        Set<String> known = new LinkedHashSet<>(USER_NAMES.keySet());
        for (Set<String> s : FOLLOWS.values()) {
            known.addAll(s);
        }
        known.addAll(FOLLOWS.keySet());
        JSONArray list = new JSONArray();
        for (String id : known) {
            JSONObject account = UserRoutes.profile(id);
            if (account != null && mobiles.contains(account.getString("cellphone_number")) && !id.equals(viewer(req))) {
                list.add(userJson(id, viewer(req)).fluentPut("phone", account.getString("cellphone_number")));
            }
        }
        return Backend.ok("data", new JSONObject().fluentPut("list", list));
    }

    /** Whom a user follows (getFollowList) or who follows the user (getFansList), newest first, after followTime. */
    private static JSONObject followList(Backend.Request req, boolean fans) {
        String of = isEmpty(req.get("queryUserId")) ? req.get("userId") : req.get("queryUserId");
        List<String[]> pairs = new ArrayList<>();
        for (Map.Entry<String, Long> e : FOLLOW_TIMES.entrySet()) {
            String[] p = e.getKey().split("\\|");
            if (following(p[0]).contains(p[1]) && of != null && of.equals(fans ? p[1] : p[0])) {
                pairs.add(new String[]{fans ? p[0] : p[1], date(e.getValue())});
            }
        }
        pairs.sort((a, b) -> b[1].compareTo(a[1]));
        String after = req.get("followTime");
        JSONArray list = new JSONArray();
        for (String[] p : pairs) {
            if ((isEmpty(after) || p[1].compareTo(after) < 0) && list.size() < intParam(req, "maxNum", 20)) {
                list.add(userJson(p[0], req.get("userId")).fluentPut("followTime", p[1]));
            }
        }
        return Backend.ok("list", list);
    }

    // ---- a video: gifts, comment praise, gif, hot list applications, works' head ----

    private static synchronized Object gifts(Backend.Request req) {
        String command = String.valueOf(req.get("command"));
        if ("getGiftList".equals(command)) {
            JSONArray list = new JSONArray();
            list.addAll(GIFTS);
            return Backend.ok("list", list);
        }
        if ("getAssetGiftList".equals(command)) {
            List<JSONObject> all = gifts(req.get("assetId"));
            JSONArray list = new JSONArray();
            list.addAll(all.subList(0, Math.min(all.size(), intParam(req, "page_size", 20))));
            return Backend.ok("giftCount", all.size(), "giftList", list);
        }
        return Backend.error(400, "unknown command: " + command);
    }

    /**
     * A gift is paid with coins bought in the app's shop; the stand-in sells none (its billing
     * answers unpaid), so every balance is 0 and each tip is refused for want of coins.
     */
    private static synchronized Object tip(Backend.Request req) {
        if (!VIDEOS.containsKey(req.get("asset_id"))) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        if (isEmpty(viewer(req))) {
            return Backend.error(13, "请先登录");
        }
        for (JSONObject g : GIFTS) {
            if (g.getString("id").equals(req.get("goods_id"))) {
                return Backend.error(4, "余额不足，请充值");
            }
        }
        return Backend.error(NOT_FOUND, "礼物不存在");
    }

    private static synchronized Object commentPraise(Backend.Request req) {
        if (isEmpty(viewer(req))) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        Video v = VIDEOS.get(req.get("asset_id"));
        for (JSONObject c : v == null ? new ArrayList<JSONObject>() : v.comments) {
            if (c.getString("commentId").equals(req.get("comment_id"))) {
                if (!COMMENT_PRAISES.computeIfAbsent(c.getString("commentId"), k -> new LinkedHashSet<>()).add(viewer(req))) {
                    return Backend.error(17, "已经赞过了");
                }
                c.put("praiseCount", c.getIntValue("praiseCount") + 1);
                return Backend.ok("data", new JSONObject().fluentPut("praise_count", c.getIntValue("praiseCount")));
            }
        }
        return Backend.error(NOT_FOUND, "评论不存在");
    }

    /** A gif of a video, for sharing: the stand-in gives the video's cover. */
    private static synchronized Object createGif(Backend.Request req) {
        Video v = VIDEOS.get(req.get("asset_id"));
        return v == null ? Backend.error(NOT_FOUND, "作品不存在") : Backend.ok("data", new JSONObject().fluentPut("gif_url", COVER_URL));
    }

    /** A user asks once a day to put a work on the hot list (status 1 asked, 0 not yet). */
    private static synchronized Object applyForHot(Backend.Request req, boolean ask) {
        String user = viewer(req);
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        if (ask) {
            Video v = VIDEOS.get(req.get("asset_id"));
            if (v == null || !v.userId.equals(user)) {
                return Backend.error(NOT_FOUND, "作品不存在");
            }
            if (!HOT_APPLIED.add(user)) {
                return Backend.error(1101, "今天已申请过");
            }
            return Backend.ok("data", new JSONObject());
        }
        boolean asked = HOT_APPLIED.contains(user);
        return Backend.ok("data", new JSONObject().fluentPut("status", asked ? 1 : 0).fluentPut("day_hot_count", asked ? 0 : 1)
                .fluentPut("hot_privilege_count", asked ? 0 : 1));
    }

    /** Puts one of the user's own works at the head of the works list, or takes it off. */
    private static synchronized Object assetHead(Backend.Request req, boolean set) {
        Video v = VIDEOS.get(req.get("asset_id"));
        if (v == null || !v.userId.equals(viewer(req))) {
            return Backend.error(NOT_FOUND, "作品不存在");
        }
        if (set) {
            HEAD_ASSETS.add(v.id);
        } else {
            HEAD_ASSETS.remove(v.id);
        }
        return Backend.ok("data", new JSONObject().fluentPut("state", set).fluentPut("info", set ? "置顶成功" : "已取消置顶"));
    }

    // ---- search ----

    private static JSONArray keywords() {
        JSONArray list = new JSONArray();
        for (String w : HOT_WORDS) {
            list.add(new JSONObject().fluentPut("keyword", w));
        }
        return list;
    }

    /** Suggestions for a keyword: hot words, users and video descriptions that hold it. */
    private static synchronized Object searchRecommend(Backend.Request req) {
        String key = keyword(req);
        Set<String> words = new LinkedHashSet<>(HOT_WORDS);
        for (String id : allUsers()) {
            words.add(userName(id));
        }
        for (Video v : sorted(true)) {
            words.add(v.desc);
        }
        JSONArray list = new JSONArray();
        for (String w : words) {
            if (!key.isEmpty() && w.toLowerCase(Locale.ROOT).contains(key) && list.size() < intParam(req, "count", 5)) {
                list.add(new JSONObject().fluentPut("keyword", w));
            }
        }
        return Backend.ok("data", list);
    }

    private static JSONArray activityBanners() {
        JSONArray list = new JSONArray();
        for (JSONObject a : topLevel()) {
            if (!"finished".equals(activityState(a))) {
                list.add(new JSONObject().fluentPut("activity_id", a.getIntValue("id")).fluentPut("activity_name", a.get("name"))
                        .fluentPut("thumbnail_banner_url", COVER_URL).fluentPut("image_url", COVER_URL));
            }
        }
        return list;
    }

    private static synchronized Object searchHomepage(Backend.Request req) {
        JSONArray channels = new JSONArray();
        channels.addAll(CHANNELS);
        return Backend.ok("data", new JSONObject().fluentPut("hot_search_default_keyword_list", keywords()).fluentPut("channel_list", channels)
                .fluentPut("activity_banner_list", activityBanners()).fluentPut("asset_weekboard_list", new JSONArray())
                .fluentPut("address_list_thumbnail_url", COVER_URL).fluentPut("interest_user_thumbnail_url", COVER_URL)
                .fluentPut("film_editor_thumbnail_url", COVER_URL).fluentPut("activity_square_thumbnail_url", COVER_URL));
    }

    private static synchronized Object searchIndex(Backend.Request req) {
        JSONArray channels = new JSONArray();
        channels.addAll(CHANNELS);
        return Backend.ok("data", new JSONObject().fluentPut("interested", new JSONObject().fluentPut("list", interested(viewer(req), null, 1, 10)))
                .fluentPut("activity_banner_list", activityBanners()).fluentPut("activity_recommend_list", activityBanners())
                .fluentPut("hot_search_default_keyword_list", keywords()).fluentPut("channel_list", channels));
    }

    private static synchronized Object searchTop(Backend.Request req) {
        JSONArray list = videos(sorted(true), viewer(req), intParam(req, "page", 1), intParam(req, "page_size", 20));
        for (Object o : list) {
            ((JSONObject) o).put("fans_count", fans(((JSONObject) o).getString("user_id")));
        }
        return Backend.ok("data", list);
    }

    /** Activities whose name or description holds the keyword, with their videos, newest first, and how many they are. */
    private static synchronized Object searchActivities(Backend.Request req) {
        String key = keyword(req);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : ACTIVITIES) {
            if ((a.getString("name") + a.getString("desc")).toLowerCase(Locale.ROOT).contains(key)) {
                List<Video> joined = joined(a.getString("id"), false);
                found.add(new JSONObject().fluentPut("id", a.getIntValue("id")).fluentPut("name", a.get("name")).fluentPut("desc", a.get("desc"))
                        .fluentPut("start_time", a.get("startTime")).fluentPut("end_time", a.get("endTime"))
                        .fluentPut("display_image_url", COVER_URL).fluentPut("category", a.get("category")).fluentPut("video_count", joined.size())
                        .fluentPut("recommend_video_list", videos(joined, viewer(req), 1, joined.size())));
            }
        }
        JSONArray list = new JSONArray();
        list.addAll(page(found, intParam(req, "page", 1), intParam(req, "page_size", 20)));
        return Backend.ok("data", listData(list));
    }

    // ---- channels ----

    private static List<Video> inChannel(String channel, boolean byPraise) {
        List<Video> in = new ArrayList<>();
        for (Video v : sorted(byPraise)) {
            if (String.valueOf(channel).equals(v.channelId)) {
                in.add(v);
            }
        }
        return in;
    }

    private static synchronized Object channelHome(Backend.Request req) {
        String channel = req.get("channel_id");
        Set<String> experts = new LinkedHashSet<>();
        for (Video v : inChannel(channel, true)) {
            experts.add(v.userId);
        }
        JSONArray expertList = new JSONArray();
        for (String id : experts) {
            expertList.add(userJson(id, viewer(req)));
        }
        return Backend.ok("data", new JSONObject().fluentPut("expert_list", expertList)
                .fluentPut("rank_list", videos(inChannel(channel, true), viewer(req), 1, 3))
                .fluentPut("hot_list", videos(inChannel(channel, false), viewer(req), 1, 20)));
    }

    private static synchronized Object channelVideos(Backend.Request req, boolean rank) {
        int page = intParam(req, "page", 1);
        int size = intParam(req, "page_size", 20);
        JSONArray list = videos(inChannel(req.get("channel_id"), rank), viewer(req), page, size);
        for (int i = 0; i < list.size(); i++) {
            list.getJSONObject(i).put("rank", (page - 1) * size + i + 1);
        }
        return Backend.ok("data", listData(list));
    }

    /** A channel expert's card (MineRoutes' /v1/channel/expert): the user and his public works, newest first; null for no such user. */
    static synchronized JSONObject expertCard(Backend.Request req) {
        String userId = req.get("query_user_id");
        if (!isUser(userId)) {
            return null;
        }
        JSONArray assets = new JSONArray();
        for (Video v : sorted(false)) {
            if (v.userId.equals(userId) && v.isPublic) {
                assets.add(videoJson(v, viewer(req)));
            }
        }
        return userJson(userId, viewer(req)).fluentPut("videos_count", assets.size()).fluentPut("assets", assets);
    }

    /** A user's works with their place in their channel's rank. */
    private static synchronized Object userChannelRank(Backend.Request req) {
        List<JSONObject> ranked = new ArrayList<>();
        for (Video v : sorted(false)) {
            if (v.userId.equals(req.get("query_user_id")) && v.channelId != null && v.channelId.matches("\\d+")) {
                JSONObject o = videoJson(v, viewer(req));
                o.put("rank", inChannel(v.channelId, true).indexOf(v) + 1);
                o.put("record_date", date(v.time).substring(0, 10));
                ranked.add(o);
            }
        }
        JSONArray list = new JSONArray();
        list.addAll(page(ranked, intParam(req, "page", 1), 20));
        return Backend.ok("data", listData(list));
    }

    // ---- messages ----

    /** Tells a user that another praised (1), commented on (2) or followed (4) something of theirs. */
    private static void message(int type, String to, String from, Video v, JSONObject comment) {
        if (to == null || to.equals(from)) {
            return;
        }
        JSONObject m = userJson(from, to);
        m.put("id", String.valueOf(IDS.incrementAndGet()));
        m.put("to", to);
        m.put("type", type);
        m.put("status", 0);
        m.put("time", date(CLOCK.addAndGet(1000)));
        m.put("userImageUrl", photo(from));
        if (v != null) {
            m.put("assetId", v.id);
            m.put("thumbUrl", COVER_URL);
        }
        if (comment != null) {
            m.put("comment", comment.getString("content"));
            m.put("commentId", comment.getString("commentId"));
            m.put("isReply", comment.containsKey("atUserId") ? 1 : 0);
        }
        MESSAGES.add(m);
    }

    /** A user's messages of one type, newest first, after the id last shown. */
    private static Object messages(Backend.Request req, int type) {
        long after = longParam(req, "startId", 0) > 0 ? longParam(req, "startId", 0) : Long.MAX_VALUE;
        JSONArray list = new JSONArray();
        for (int i = MESSAGES.size() - 1; i >= 0 && list.size() < intParam(req, "maxNum", 20); i--) {
            JSONObject m = MESSAGES.get(i);
            if (m.getIntValue("type") == type && req.get("userId").equals(m.getString("to")) && m.getLongValue("id") < after) {
                list.add(m);
            }
        }
        return Backend.ok("list", list);
    }

    private static Object systemMessages(Backend.Request req) {
        long after = longParam(req, "startId", 0) > 0 ? longParam(req, "startId", 0) : Long.MAX_VALUE;
        JSONArray list = new JSONArray();
        for (int i = NOTICES.size() - 1; i >= 0 && list.size() < intParam(req, "maxNum", 20); i--) {
            if (NOTICES.get(i).getLongValue("id") < after) {
                list.add(NOTICES.get(i));
            }
        }
        return Backend.ok("list", list);
    }

    /** The service's notices to a user (the app's helper account), less those the user deleted. */
    private static synchronized Object notices(Backend.Request req) {
        String user = viewer(req);
        List<JSONObject> kept = new ArrayList<>();
        for (int i = NOTICES.size() - 1; i >= 0; i--) {
            JSONObject n = NOTICES.get(i);
            if (!NOTICES_DELETED.getOrDefault(user, new LinkedHashSet<>()).contains(n.getIntValue("id"))) {
                kept.add(new JSONObject().fluentPut("message", new JSONObject().fluentPut("message_id", n.get("id")).fluentPut("title", n.get("title"))
                        .fluentPut("content", n.get("content")).fluentPut("create_time", n.get("time")).fluentPut("msg_type", n.get("msg_type"))
                        .fluentPut("url", n.get("url")).fluentPut("type", 1)));
            }
        }
        int size = Math.max(1, intParam(req, "page_size", 20));
        JSONArray list = new JSONArray();
        list.addAll(page(kept, intParam(req, "page", 1), size));
        return Backend.ok("data", new JSONObject().fluentPut("list", list).fluentPut("page_count", (kept.size() + size - 1) / size));
    }

    private static synchronized Object deleteNotice(Backend.Request req) {
        if (isEmpty(viewer(req))) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        NOTICES_DELETED.computeIfAbsent(viewer(req), k -> new LinkedHashSet<>()).add(intParam(req, "message_id", -1));
        return Backend.ok("data", new JSONObject());
    }

    // ---- collections ----

    private static Map<String, Long> favorites(String user) {
        return FAVORITES.computeIfAbsent(String.valueOf(user), k -> new LinkedHashMap<>());
    }

    private static int collectors(String assetId) {
        int n = 0;
        for (Map<String, Long> f : FAVORITES.values()) {
            n += f.containsKey(assetId) ? 1 : 0;
        }
        return n;
    }

    private static synchronized Object favorite(Backend.Request req) {
        String user = req.get("userId");
        if (isEmpty(user)) {
            return Backend.error(NOT_LOGGED_IN, "请先登录");
        }
        String command = String.valueOf(req.get("command"));
        switch (command) {
            case "addFavoriteVideo":
                if (!VIDEOS.containsKey(req.get("assetId"))) {
                    return Backend.error(NOT_FOUND, "作品不存在");
                }
                favorites(user).put(req.get("assetId"), CLOCK.addAndGet(1000));
                return Backend.ok();
            case "deleteFavoriteVideo":
                String ids = String.valueOf(req.get("list"));
                for (Object id : ids.startsWith("[") ? JSON.parseArray(ids) : Arrays.asList(ids.split(","))) {
                    favorites(user).remove(String.valueOf(id));
                }
                return Backend.ok();
            case "getFavoriteVideoList":
                // newest first; startId is the favorId (the time collected) of the last one shown, 0 for the first page
                List<Map.Entry<String, Long>> all = new ArrayList<>(favorites(user).entrySet());
                all.sort(Map.Entry.<String, Long>comparingByValue().reversed());
                long before = longParam(req, "startId", 0) > 0 ? longParam(req, "startId", 0) : Long.MAX_VALUE;
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Long> e : all) {
                    Video v = VIDEOS.get(e.getKey());
                    if (v != null && e.getValue() < before && list.size() < intParam(req, "maxNum", 20)) {
                        list.add(new JSONObject().fluentPut("favorId", String.valueOf(e.getValue())).fluentPut("assetId", v.id)
                                .fluentPut("favorTime", date(e.getValue())).fluentPut("userName", userName(v.userId)).fluentPut("userImageUrl", photo(v.userId))
                                .fluentPut("praiseCount", v.praisedBy.size()).fluentPut("viewsCount", v.views).fluentPut("commentCount", v.comments.size())
                                .fluentPut("filmDesc", v.desc).fluentPut("thumbUrl", COVER_URL));
                    }
                }
                return Backend.ok("count", all.size(), "list", list);
            default:
                return Backend.error(400, "unknown command: " + command);
        }
    }

    // ---- shapes ----

    /** A video in every field naming the app's reply classes use for one. */
    private static JSONObject videoJson(Video v, String viewer) {
        JSONObject o = userJson(v.userId, viewer);
        int praises = v.praisedBy.size();
        boolean praised = v.praisedBy.contains(viewer);
        Object[] kv = {"assetId", v.id, "asset_id", v.id, "desc", v.desc, "displayDesc", v.desc, "description", v.desc,
                "praiseSum", praises, "praise_count", praises, "commentSum", v.comments.size(), "comment_count", v.comments.size(),
                "viewSum", v.views, "views_count", v.views, "has_praised", praised, "asset_flag", 1, "assetFlag", 1,
                "thumbUrl", v.coverUrl, "thumb_file_url", v.coverUrl, "thumbnail_file_url", v.coverUrl, "thumb_file_path", v.coverUrl,
                "file_url", v.fileUrl, "video_file_url", v.fileUrl, "filmUrl", v.fileUrl, "flag", v.flag,
                "publish_url", SHARE_URL + "?assetId=" + v.id, "publishUrl", SHARE_URL + "?assetId=" + v.id, "share_url", SHARE_URL + "?assetId=" + v.id,
                "publish_date", date(v.time), "asset_time", v.time / 1000, "channel_id", v.channelId, "channel_name", channelName(v.channelId)};
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        if (!channelName(v.channelId).isEmpty()) {
            JSONArray ch = new JSONArray();
            ch.add(new JSONObject().fluentPut("id", Integer.parseInt(v.channelId)).fluentPut("name", channelName(v.channelId)));
            o.put("ch_list", ch);
            o.put("listCh", ch);
        }
        return o;
    }

    private static JSONArray videos(List<Video> all, String viewer, int page, int size) {
        JSONArray list = new JSONArray();
        for (Video v : page(all, page, size)) {
            list.add(videoJson(v, viewer));
        }
        return list;
    }

    /** A user as the lists show one, in the app's field namings, with counts and the viewer's relationship. */
    private static JSONObject userJson(String id, String viewer) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        Object[] kv = {"user_id", id, "userId", id, "user_name", userName(id), "userName", userName(id),
                "profile_photo_url", photo(id), "profilePhotoUrl", photo(id), "photoUrl", photo(id), "fans_count", fans(id), "praise_count", praisesOf(id),
                "relationship", relationship(viewer, id)};
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static int praisesOf(String userId) {
        int n = 0;
        for (Video v : VIDEOS.values()) {
            n += v.userId.equals(userId) ? v.praisedBy.size() : 0;
        }
        return n;
    }

    private static String channelName(String id) {
        for (JSONObject c : CHANNELS) {
            if (c.getString("id").equals(id)) {
                return c.getString("name");
            }
        }
        return "";
    }

    private static List<JSONObject> gifts(String assetId) {
        return GIFTS_SENT.computeIfAbsent(String.valueOf(assetId), k -> new ArrayList<>());
    }

    // ---- helpers ----

    /** A user stored here or a registered account (UserRoutes). */
    private static boolean isUser(String id) {
        return id != null && (USER_NAMES.containsKey(id) || UserRoutes.profile(id) != null);
    }

    /** A user's uploaded picture, or the default one. */
    private static String photo(String id) {
        JSONObject account = UserRoutes.profile(id);
        return account == null || isEmpty(account.getString("profile_photo_url")) ? DEFAULT_PHOTO : account.getString("profile_photo_url");
    }

    /** The stored users and the registered accounts. */
    private static Set<String> allUsers() {
        Set<String> all = new LinkedHashSet<>(USER_NAMES.keySet());
        all.addAll(UserRoutes.userIds());
        return all;
    }

    private static String userName(String id) {
        JSONObject account = USER_NAMES.containsKey(id) ? null : UserRoutes.profile(id);
        return account != null ? account.getString("user_name") : USER_NAMES.get(id);
    }

    /** 0 not following, 1 following, 2 following each other. */
    private static int relationship(String viewer, String other) {
        if (isEmpty(viewer) || !following(viewer).contains(other)) {
            return 0;
        }
        return following(other).contains(viewer) ? 2 : 1;
    }

    /** A user's follow, fans, praise (received) and works counts, for the mine tab (UserRoutes). */
    static synchronized JSONObject counts(String userId) {
        int praised = 0;
        int works = 0;
        for (Video v : VIDEOS.values()) {
            if (v.userId.equals(userId)) {
                works++;
                praised += v.praisedBy.size();
            }
        }
        return new JSONObject().fluentPut("follow_count", following(userId).size()).fluentPut("fans_count", fans(userId))
                .fluentPut("praise_count", praised).fluentPut("videos_count", works);
    }

    private static Set<String> following(String userId) {
        return FOLLOWS.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private static int fans(String userId) {
        int n = 0;
        for (Set<String> s : FOLLOWS.values()) {
            n += s.contains(userId) ? 1 : 0;
        }
        return n;
    }

    private static List<Video> sorted(boolean byPraise) {
        List<Video> all = new ArrayList<>(VIDEOS.values());
        Comparator<Video> newest = Comparator.comparingLong(v -> v.time);
        all.sort(byPraise ? Comparator.comparingInt((Video v) -> v.praisedBy.size()).thenComparing(newest).reversed()
                : newest.reversed());
        return all;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JSONObject listData(JSONArray list) {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private static String viewer(Backend.Request req) {
        return req.get("user_id") != null ? req.get("user_id") : req.get("userId");
    }

    private static String keyword(Backend.Request req) {
        String key = req.get("keyword");
        return key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
    }

    private static int intParam(Backend.Request req, String name, int def) {
        return (int) longParam(req, name, def);
    }

    private static long longParam(Backend.Request req, String name, long def) {
        String v = req.get(name);
        try {
            return isEmpty(v) ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }
}
