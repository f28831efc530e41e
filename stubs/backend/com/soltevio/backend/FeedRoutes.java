package com.soltevio.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        final Set<String> praisedBy = new LinkedHashSet<>();
        final List<JSONObject> comments = new ArrayList<>();
    }

    private static final Map<String, Video> VIDEOS = new LinkedHashMap<>();
    private static final Map<String, String> USER_NAMES = new LinkedHashMap<>();
    /** follower id to the ids the follower follows */
    private static final Map<String, Set<String>> FOLLOWS = new LinkedHashMap<>();
    /** user id to who may message the user: 0 anyone, 1 only users the user follows, 2 no one */
    private static final Map<String, Integer> MESSAGE_OPTIONS = new LinkedHashMap<>();
    private static final AtomicLong CLOCK = new AtomicLong(1700000000000L);
    private static final AtomicLong IDS = new AtomicLong(1000);

    private FeedRoutes() {
    }

    /** Forgets every video, user, praise, comment and follow. */
    public static synchronized void reset() {
        VIDEOS.clear();
        USER_NAMES.clear();
        FOLLOWS.clear();
        MESSAGE_OPTIONS.clear();
    }

    /** Stores a user, as sign-up on the server would. */
    public static synchronized void addUser(String userId, String userName) {
        USER_NAMES.put(userId, userName);
    }

    /** Stores a published video of a stored user; later videos are newer. */
    public static synchronized void addVideo(String assetId, String userId, String desc, String channelId) {
        Video v = new Video();
        v.id = assetId;
        v.userId = userId;
        v.desc = desc;
        v.channelId = channelId;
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
        b.route("/follow/", FeedRoutes::followQuery);
        b.route("/v1/search/activity", req -> Backend.ok("data", listData(new JSONArray())));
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
                o.put("is_public", 1);
                list.add(o);
            }
        }
        JSONObject data = listData(list);
        data.put("videos_count", own.size());
        data.put("videos_expired_count", 0); // works don't expire here
        return Backend.ok("data", data);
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
                    v.praisedBy.add(req.get("userId"));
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
        return Backend.ok("assetId", v.id, "userId", v.userId, "userName", userName(v.userId),
                "desc", v.desc, "praiseNum", v.praisedBy.size(), "praised", v.praisedBy.contains(viewer),
                "commentNum", v.comments.size(), "viewNum", v.views, "pubDate", date(v.time),
                "relationship", relationship(viewer, v.userId), "isPublic", true);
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
        v.praisedBy.add(user);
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
        comments.addAll(page(list, intParam(req, "page", 1), intParam(req, "num", 20)));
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
            following(user).add(other);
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
        if (data == null) {
            data = new JSONObject();
        }
        data.put("user_id", id);
        data.put("user_name", userName(id));
        data.put("videos_count", videos);
        data.put("praise_count", praises);
        data.put("follow_count", following(id).size());
        data.put("fans_count", fans(id));
        data.put("relationship", relationship(viewer(req), id));
        return Backend.ok("data", data);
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
        for (Map.Entry<String, String> u : USER_NAMES.entrySet()) {
            if (u.getValue().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(u.getKey());
            }
        }
        String viewer = viewer(req);
        JSONArray list = new JSONArray();
        for (String id : page(found, intParam(req, "page", 1), intParam(req, "page_size", 20))) {
            JSONObject o = new JSONObject();
            o.put("user_id", id);
            o.put("user_name", USER_NAMES.get(id));
            o.put("relationship", relationship(viewer, id));
            list.add(o);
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
            default:
                return Backend.error(400, "unknown command: " + req.get("command"));
        }
    }

    /** The relationship of the signed-in user to another (queryFollowRelationship). */
    private static synchronized Object followQuery(Backend.Request req) {
        if (!"queryFollowRelationship".equals(req.get("command"))) {
            return Backend.error(400, "unknown command: " + req.get("command"));
        }
        return Backend.ok("relationship", relationship(req.get("userId"), req.get("queryUserId")));
    }

    // ---- helpers ----

    /** A user stored here or a registered account (UserRoutes). */
    private static boolean isUser(String id) {
        return id != null && (USER_NAMES.containsKey(id) || UserRoutes.profile(id) != null);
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
