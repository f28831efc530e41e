package com.soltevio.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's paths for the mine and search library (ms.com.main.library): the editor
 * (cutter) programme — field tags, applications, their status and the editor list — the
 * verification codes the application form sends, teams, channel experts' cards, and the mine tab's
 * summary of the signed-in user (UserRoutes' session and profile, with the editor status). Search
 * is FeedRoutes'.
 * Application status, as the mine tab reads it: 0 never applied, 2 form sent, 3 under audit,
 * 1 editor, 4 rejected.
 */
public final class MineRoutes {

    /** Field tag groups offered on the application form: group name, then its tags. */
    private static final String[][] TAG_GROUPS = {
            {"剪辑类型", "宣传片", "婚礼", "旅拍", "Vlog"},
            {"擅长风格", "温馨", "动感", "复古"},
            {"其它", "字幕", "调色", "特效"}};

    /** Applications by user id; the editor list shows those with status 1. */
    private static final Map<String, JSONObject> APPLICATIONS = new ConcurrentHashMap<>();
    private static final List<String> EDITOR_ORDER = new CopyOnWriteArrayList<>();
    /** Teams by team id; each holds its members (user id, name, member type 1 plain, 2 super, 3 company; the owner manages). */
    private static final Map<String, JSONObject> TEAMS = new ConcurrentHashMap<>();

    /** Channel experts and their works, for the expert cards; the feed's authors answer from FeedRoutes. */
    private static final List<JSONObject> EXPERTS = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> EXPERT_WORKS = new CopyOnWriteArrayList<>();

    private MineRoutes() {
    }

    /** Names a user as a channel expert. */
    public static void addExpert(String userId, String userName) {
        EXPERTS.add(new JSONObject().fluentPut("user_id", userId).fluentPut("user_name", userName).fluentPut("relationship", 0));
    }

    /** Adds a published work to an expert's card; later works come first. */
    public static void addExpertWork(String assetId, String userId, String desc, String thumbUrl) {
        EXPERT_WORKS.add(0, new JSONObject().fluentPut("asset_id", assetId).fluentPut("user_id", userId)
                .fluentPut("desc", desc).fluentPut("thumb_file_path", thumbUrl).fluentPut("asset_flag", 1));
    }

    /** The code the stand-in last "sent" to a phone (UserRoutes keeps the one code store), or null. */
    public static String sentCode(String phone) {
        return UserRoutes.sentCode(phone);
    }

    /** Records an approved editor, as the audit staff would; returns its application. */
    public static JSONObject approveEditor(String userId, String userName) {
        JSONObject app = APPLICATIONS.computeIfAbsent(userId, k -> new JSONObject());
        app.put("user_id", userId);
        app.put("user_name", userName);
        app.put("status", 1);
        EDITOR_ORDER.remove(userId);
        EDITOR_ORDER.add(userId);
        return app;
    }

    /**
     * Creates a team (the server's web pages do this): its places per member type (plain, super,
     * company), with the owner as its manager.
     */
    public static JSONObject createTeam(String ownerId, String ownerName, String teamName, int[] places, int ownerType) {
        JSONObject team = new JSONObject();
        team.put("team_id", String.valueOf(10000 + TEAMS.size()));
        team.put("team_name", teamName);
        team.put("user_id", ownerId);
        team.put("grade", "1");
        team.put("end_time", "2027-12-31");
        team.put("invite_code", Integer.toString(Math.abs((ownerId + teamName).hashCode()), 36));
        team.put("places", places);
        team.put("members", new JSONArray());
        TEAMS.put(team.getString("team_id"), team);
        joinTeam(team.getString("team_id"), ownerId, ownerName, ownerType);
        return team;
    }

    /** Adds a member of the given type, while the team has a free place of that type; false when full. */
    public static boolean joinTeam(String teamId, String userId, String userName, int memberType) {
        JSONObject team = TEAMS.get(teamId);
        if (team == null || memberType < 1 || memberType > 3 || taken(team, memberType) >= ((int[]) team.get("places"))[memberType - 1]) {
            return false;
        }
        team.getJSONArray("members").add(new JSONObject().fluentPut("user_id", userId).fluentPut("user_name", userName)
                .fluentPut("member_type", memberType).fluentPut("ismanage", userId.equals(team.getString("user_id")) ? 1 : 0));
        return true;
    }

    private static int taken(JSONObject team, int memberType) {
        int n = 0;
        for (Object m : team.getJSONArray("members")) {
            n += ((JSONObject) m).getIntValue("member_type") == memberType ? 1 : 0;
        }
        return n;
    }

    /**
     * Rejects a user's application, as the audit staff would: errType 1 works and identity, 2
     * identity, 3 works. An application the user never sent is recorded with the given tags and works.
     */
    public static void rejectApplication(String userId, String tagIds, String assetIds, int errType, String reason) {
        JSONObject app = APPLICATIONS.computeIfAbsent(userId, k -> new JSONObject()
                .fluentPut("user_id", userId).fluentPut("tag_ids", tagIds).fluentPut("asset_ids", assetIds));
        app.put("status", 4);
        app.put("err_type", errType);
        app.put("reason", reason);
    }

    /** Forgets every application, editor and team. */
    public static void reset() {
        EXPERTS.clear();
        EXPERT_WORKS.clear();
        TEAMS.clear();
        TEAM_ORDERS.clear();
        APPLICATIONS.clear();
        EDITOR_ORDER.clear();
    }

    /** Every path here is asked for with the app's access token (BaseRoutes issues it). */
    private static void route(Backend b, String path, Backend.Route r) {
        b.route(path, req -> BaseRoutes.isValidToken(req.get("access_token")) ? r.answer(req) : Backend.error(401, "invalid access token"));
    }

    static void register(Backend b) {
        route(b, "/v1/cutter/tags", req -> {
            JSONArray groups = new JSONArray();
            int id = 1;
            for (String[] g : TAG_GROUPS) {
                JSONArray tags = new JSONArray();
                for (int i = 1; i < g.length; i++) {
                    tags.add(new JSONObject().fluentPut("id", id++).fluentPut("name", g[i]));
                }
                groups.add(new JSONObject().fluentPut("id", 100 + groups.size()).fluentPut("name", g[0]).fluentPut("list", tags));
            }
            return Backend.ok("data", new JSONObject().fluentPut("list", groups));
        });
        route(b, "/v1/sms/send", UserRoutes::smsSend);
        route(b, "/v2/user/index", req -> {
            JSONObject user = UserRoutes.sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            JSONObject app = APPLICATIONS.get(user.getString("user_id"));
            return Backend.ok("data", teamFields(user.getString("user_id"), UserRoutes.oldProfile(user).fluentPutAll(UserRoutes.counts(user.getString("user_id")))
                    .fluentPut("cutter_status", app == null ? 0 : app.getIntValue("status"))
                    .fluentPut("cutter_expire_time", app == null ? null : app.getString("expire_time"))));
        });
        route(b, "/v1/cutter/status", req -> {
            if (isEmpty(req.get("user_id"))) {
                return Backend.error(401, "请先登录");
            }
            JSONObject app = APPLICATIONS.get(req.get("user_id"));
            JSONObject data = new JSONObject().fluentPut("status", app == null ? 0 : app.getIntValue("status"));
            if (app != null) {
                data.put("type", app.getIntValue("err_type"));
                data.put("reason", app.getString("reason"));
                data.put("expire_time", app.getString("expire_time"));
            }
            return Backend.ok("data", data);
        });
        route(b, "/v1/cutter/index", req -> {
            JSONObject app = isEmpty(req.get("user_id")) ? null : APPLICATIONS.get(req.get("user_id"));
            if (app == null) {
                return Backend.error(404, "尚未申请");
            }
            JSONObject data = new JSONObject();
            for (String k : new String[]{"real_name", "id_number", "id_card_hand", "id_card_positive", "id_card_back", "tag_ids", "phone", "desc"}) {
                data.put(k, app.getString(k));
            }
            JSONArray assets = new JSONArray();
            for (String id : split(app.getString("asset_ids"))) {
                assets.add(new JSONObject().fluentPut("asset_id", Integer.parseInt(id)).fluentPut("thumbnail_file_url", ""));
            }
            data.put("asset_list", assets);
            return Backend.ok("data", data);
        });
        route(b, "/v1/cutter/create", req -> {
            String userId = req.get("user_id");
            if (isEmpty(userId)) {
                return Backend.error(401, "请先登录");
            }
            JSONObject app = APPLICATIONS.get(userId);
            if (app != null && app.getIntValue("status") != 0) {
                return Backend.error(1002, "已提交过申请");
            }
            String problem = checkPersonal(req);
            if (problem == null && split(req.get("tag_ids")).isEmpty()) {
                problem = "请选择擅长领域";
            }
            if (problem == null && split(req.get("asset_ids")).size() != 3) {
                problem = "请选择三个作品";
            }
            if (problem != null) {
                return Backend.error(1003, problem);
            }
            JSONObject created = new JSONObject();
            for (String k : new String[]{"tag_ids", "asset_ids", "real_name", "id_number", "id_card_hand", "id_card_positive", "id_card_back", "desc", "phone"}) {
                created.put(k, req.get(k));
            }
            created.put("user_id", userId);
            created.put("status", 2);
            APPLICATIONS.put(userId, created);
            UserRoutes.forgetCode(req.get("phone"));
            return Backend.ok("data", new JSONObject().fluentPut("order_code", "").fluentPut("pay_price", 0));
        });
        route(b, "/v1/cutter/setAuditStatus", req -> {
            JSONObject app = isEmpty(req.get("user_id")) ? null : APPLICATIONS.get(req.get("user_id"));
            if (app == null || app.getIntValue("status") != 2) {
                return Backend.error(1004, "没有待提交审核的申请");
            }
            app.put("status", 3);
            return Backend.ok("data", new JSONObject());
        });
        route(b, "/v1/cutter/update", req -> {
            JSONObject app = isEmpty(req.get("user_id")) ? null : APPLICATIONS.get(req.get("user_id"));
            if (app == null || app.getIntValue("status") != 4) {
                return Backend.error(1005, "没有被驳回的申请");
            }
            int type = parseInt(req.get("type"), 0);
            if (type == 1 || type == 2) {
                String problem = checkPersonal(req);
                if (problem != null) {
                    return Backend.error(1003, problem);
                }
                for (String k : new String[]{"real_name", "id_number", "id_card_hand", "id_card_positive", "id_card_back", "phone"}) {
                    app.put(k, req.get(k));
                }
            }
            if (type == 1 || type == 3) {
                if (split(req.get("asset_ids")).size() != 3) {
                    return Backend.error(1003, "请选择三个作品");
                }
                app.put("asset_ids", req.get("asset_ids"));
            }
            if (type < 1 || type > 3) {
                return Backend.error(1006, "type 错误");
            }
            app.put("status", 3);
            app.remove("reason");
            return Backend.ok("data", new JSONObject());
        });
        route(b, "/v1/rmtteam/getteaminfobyuid", MineRoutes::teamOf);
        registerTeams(b);
        // The team membership's expiry notice: expires_status 1 within 7 days of the team's end
        // date, 2 once it has passed, 0 otherwise or without a team.
        route(b, "/v1/rmt/team/prompt", req -> {
            JSONObject fields = teamFields(String.valueOf(req.get("user_id")), new JSONObject());
            String end = fields.getString("rmt_team_end_time");
            String today = java.time.LocalDate.now().toString();
            int status = end == null ? 0 : end.compareTo(today) < 0 ? 2 : end.compareTo(java.time.LocalDate.now().plusDays(7).toString()) <= 0 ? 1 : 0;
            return Backend.ok("data", new JSONObject().fluentPut("expires_status", status).fluentPut("team_type", fields.getIntValue("rmt_team_type"))
                    .fluentPut("title", status == 2 ? "团队已到期" : "团队即将到期").fluentPut("content", fields.getString("rmt_team_name") + "的融媒体服务" + end + "到期"));
        });
        route(b, "/v1/channel/expert", MineRoutes::expert);
        route(b, "/v1/cutter/list", req -> {
            int page = Math.max(1, parseInt(req.get("page"), 1));
            int size = Math.max(1, parseInt(req.get("page_size"), 20));
            List<JSONObject> items = new ArrayList<>();
            for (String id : EDITOR_ORDER) {
                JSONObject app = APPLICATIONS.get(id);
                if (app != null && app.getIntValue("status") == 1) {
                    items.add(new JSONObject().fluentPut("user_id", id).fluentPut("user_name", app.getString("user_name"))
                            .fluentPut("cutter_status", 1).fluentPut("tag_list", new JSONArray()).fluentPut("asset_list", new JSONArray()));
                }
            }
            int from = Math.min(items.size(), (page - 1) * size);
            JSONObject data = new JSONObject();
            data.put("list", new ArrayList<>(items.subList(from, Math.min(items.size(), from + size))));
            data.put("page_count", (items.size() + size - 1) / size);
            return Backend.ok("data", data);
        });
    }

    /** A channel expert's card: the user, whether an editor, and the expert's works. */
    private static Object expert(Backend.Request req) {
        String userId = req.get("query_user_id");
        JSONObject card = FeedRoutes.expertCard(req);
        for (JSONObject user : EXPERTS) {
            if (!user.getString("user_id").equals(userId)) {
                continue;
            }
            JSONArray assets = new JSONArray();
            for (JSONObject work : EXPERT_WORKS) {
                if (userId.equals(work.getString("user_id"))) {
                    assets.add(work);
                }
            }
            card = ((JSONObject) user.clone()).fluentPut("videos_count", assets.size()).fluentPut("assets", assets);
        }
        if (card == null) {
            return Backend.error(1030, "用户不存在");
        }
        JSONObject app = APPLICATIONS.get(userId);
        return Backend.ok("data", card.fluentPut("is_cutter", app != null && app.getIntValue("status") == 1));
    }

    private static Object teamOf(Backend.Request req) {
        String userId = req.get("user_id");
        for (JSONObject team : TEAMS.values()) {
            List<JSONObject> members = new ArrayList<>();
            boolean in = false;
            for (Object o : team.getJSONArray("members")) {
                JSONObject m = (JSONObject) o;
                in |= m.getString("user_id").equals(userId);
                JSONObject item = (JSONObject) m.clone();
                APPLICATIONS.computeIfPresent(m.getString("user_id"), (k, app) -> {
                    item.put("iscutter", app.getIntValue("status") == 1);
                    return app;
                });
                members.add(item);
            }
            if (!in) {
                continue;
            }
            JSONObject t = new JSONObject();
            for (String k : new String[]{"team_id", "team_name", "user_id", "grade", "end_time", "invite_code"}) {
                t.put(k, team.getString(k));
            }
            String[] kinds = {"member", "supermember", "enterprisemember"};
            int[] places = (int[]) team.get("places");
            for (int i = 0; i < 3; i++) {
                t.put(kinds[i] + "_all_number", places[i]);
                t.put(kinds[i] + "_number", places[i] - taken(team, i + 1));
            }
            t.put("team_type", 1);
            return Backend.ok("data", new JSONObject().fluentPut("team", t).fluentPut("member", members));
        }
        return Backend.error(1010, "暂无团队");
    }

    /** Goods of the cloud media team: places of a plain, super and company member. */
    private static final String[] TEAM_GOODS = {"101", "102", "103"};
    /** Team goods orders by order code; no payment provider is part of this build, so each stays unpaid. */
    private static final Map<String, JSONObject> TEAM_ORDERS = new ConcurrentHashMap<>();

    /** The paths of teams and their goods. */
    static void registerTeams(Backend b) {
        route(b, "/v1/rmtteam/getteaminfobycode", req -> {
            for (JSONObject team : TEAMS.values()) {
                if (team.getString("invite_code").equals(req.get("invite_code"))) {
                    int[] places = (int[]) team.get("places");
                    int free = 0;
                    for (int i = 0; i < 3; i++) {
                        free += places[i] - taken(team, i + 1);
                    }
                    return Backend.ok("data", new JSONObject().fluentPut("team_id", team.getString("team_id"))
                            .fluentPut("team_name", team.getString("team_name")).fluentPut("invite_code", team.getString("invite_code"))
                            .fluentPut("team_state", free > 0).fluentPut("team_info", free > 0 ? "" : "团队人数已满").fluentPut("team_type", 1));
                }
            }
            return Backend.error(1011, "邀请码无效");
        });
        route(b, "/v1/rmt/goods/order/create", req -> {
            if (!java.util.Arrays.asList(TEAM_GOODS).contains(req.get("goods_id"))) {
                return Backend.error(1012, "商品不存在");
            }
            String code = "R" + System.nanoTime();
            TEAM_ORDERS.put(code, new JSONObject().fluentPut("goods_id", req.get("goods_id")).fluentPut("pay_mode", req.get("pay_mode"))
                    .fluentPut("access_token", req.get("access_token")).fluentPut("paid", false));
            return Backend.ok("data", new JSONObject().fluentPut("order_code", code));
        });
        route(b, "/v1/rmt/goods/order/pay", req -> {
            JSONObject order = TEAM_ORDERS.get(String.valueOf(req.get("order_code")));
            if (order == null) {
                return Backend.error(1013, "订单不存在");
            }
            // the order string that the payment app would take; the payment app is not part of this build
            return Backend.ok("data", new JSONObject().fluentPut("ali_data", "order_code=" + req.get("order_code")));
        });
        route(b, "/v1/rmt/goods/order/query", req -> {
            JSONObject order = TEAM_ORDERS.get(String.valueOf(req.get("order_code")));
            return order == null ? Backend.error(1013, "订单不存在")
                    : Backend.ok("data", new JSONObject().fluentPut("pay_result", order.getBooleanValue("paid") ? 1 : 0));
        });
    }

    /** A copy of a user's record with the user's cloud media team, when the user is in one. */
    static JSONObject withTeam(JSONObject user) {
        return teamFields(user.getString("user_id"), (JSONObject) user.clone());
    }

    /**
     * Adds the team the user is in to the mine tab's summary: rmt_state 4 (5 once a formal team's
     * end date has passed; a trial team (team_type 2) says so in rmt_trial_status 5 instead), the
     * team's name, end date and type, and the user's member type.
     */
    private static JSONObject teamFields(String userId, JSONObject into) {
        for (JSONObject team : TEAMS.values()) {
            for (Object o : team.getJSONArray("members")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("user_id").equals(userId)) {
                    boolean over = team.getString("end_time").compareTo(java.time.LocalDate.now().toString()) < 0;
                    boolean trial = team.getIntValue("team_type") == 2;
                    return into.fluentPut("rmt_state", over && !trial ? 5 : 4).fluentPut("rmt_team_id", team.getString("team_id"))
                            .fluentPut("rmt_team_name", team.getString("team_name")).fluentPut("rmt_team_end_time", team.getString("end_time"))
                            .fluentPut("rmt_team_type", trial ? 2 : 1).fluentPut("rmt_trial_status", over && trial ? 5 : 1)
                            .fluentPut("rmt_member_type", m.getIntValue("member_type")).fluentPut("rmt_ismanage", m.getIntValue("ismanage") == 1 ? 1 : 2);
                }
            }
        }
        return into;
    }

    /** The personal part of a form, or why it is refused; the code must be the one sent to the phone. */
    private static String checkPersonal(Backend.Request req) {
        if (isEmpty(req.get("real_name")) || isEmpty(req.get("id_number"))) {
            return "请填写姓名和身份证号";
        }
        if (isEmpty(req.get("id_card_positive")) || isEmpty(req.get("id_card_hand"))) {
            return "请上传身份证照片";
        }
        if (!UserRoutes.codeMatches(UserRoutes.normalize(req.get("phone")), req.get("code"))) {
            return "验证码错误";
        }
        return null;
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        if (ids != null) {
            for (String s : ids.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
