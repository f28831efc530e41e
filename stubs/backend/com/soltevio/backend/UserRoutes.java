package com.soltevio.backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's paths for sign-in, account, membership and pay, sharing, start and update
 * (com.veltatix.user, pay, share, start, update): a store of registered users keyed by phone
 * number, their sessions (token per user id), the verification codes the SMS service would send,
 * profile fields, task rewards, membership goods and their orders (which stay unpaid: no payment
 * provider is part of this build), and the app release the update check offers. It also answers
 * the red paper prompt and, for the statistics server, registers devices and keeps their events.
 */
public final class UserRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Registered users by normalized phone number. */
    private static final Map<String, JSONObject> USERS_BY_PHONE = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> USERS_BY_ID = new ConcurrentHashMap<>();
    /** The password of each user id, kept apart from the profile that replies carry. */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** The session token of each signed-in user id. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** The last code sent by SMS to each normalized phone number. */
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    /** Words the text check refuses in names and signatures. */
    private static final String[] BLOCKED_WORDS = {"赌博", "诈骗", "色情"};
    private static volatile JSONObject latestRelease;
    /** Each user's credits and tasks (status 0 to do, 1 done and claimable, 2 claimed). */
    private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();
    /** The membership goods on sale, by id. */
    private static final Map<String, JSONObject> GOODS = new ConcurrentHashMap<>();
    /** Orders by order code: user, goods, pay type and whether a payment provider confirmed it. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    /** The statistics server's registered devices (what each sent on registering) and the events they sent, in order. */
    private static final Map<String, JSONObject> DEVICES = new ConcurrentHashMap<>();
    private static final java.util.List<JSONObject> EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        addGoods("1", 1, "月度会员", 1, 2, "30");
        addGoods("2", 1, "年度会员", 1, 4, "198");
        addGoods("3", 7, "超级会员", 1, 4, "298");
    }

    private static void addGoods(String id, int type, String name, int value, int unit, String price) {
        GOODS.put(id, new JSONObject().fluentPut("id", id).fluentPut("goods_type", type).fluentPut("goods_name", name)
                .fluentPut("goods_value", value).fluentPut("goods_value_unit", unit).fluentPut("goods_price", price)
                .fluentPut("display_price", Double.parseDouble(price)));
    }

    private UserRoutes() {
    }

    /** The code the SMS service last sent to this phone number (what the user reads on the phone). */
    public static String sentCode(String phone) {
        return SENT_CODES.get(normalize(phone));
    }

    /** The events the statistics server has received from registered devices, in order. */
    public static java.util.List<JSONObject> statisticEvents() {
        return EVENTS;
    }

    /** Publishes an app release: the update check offers it to older installs. */
    public static void publishRelease(int versionCode, String version, String explain, String packageUrl) {
        latestRelease = new JSONObject().fluentPut("version_code", versionCode).fluentPut("version", version)
                .fluentPut("explain", explain).fluentPut("package_url", packageUrl)
                .fluentPut("package_md5", "").fluentPut("one_show", true).fluentPut("two_show", true);
    }

    /**
     * A registered user's profile fields (user_id, user_name, cellphone_number, signature, gender,
     * birthday, profile_photo_url, is_member, member_expire_time), a copy, or null when no
     * account has this id. Other route groups that answer about users read accounts here.
     */
    static JSONObject profile(String userId) {
        JSONObject user = userId == null ? null : USERS_BY_ID.get(userId);
        return user == null ? null : new JSONObject(new java.util.LinkedHashMap<>(user));
    }

    /** "+8613800000000", "8613800000000" with the 86 given apart, and "13800000000" are one number. */
    static String normalize(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.trim();
        return p.startsWith("+86") ? p.substring(3) : p;
    }

    /** The user a request's user_id and token sign in, or null when the session is not valid. */
    static JSONObject sessionUser(Backend.Request req) {
        String userId = req.get("user_id");
        String token = req.get("token");
        return userId != null && token != null && token.equals(SESSIONS.get(userId)) ? USERS_BY_ID.get(userId) : null;
    }

    static void register(Backend b) {
        b.route("/cellphoneregisterlogin/", UserRoutes::cellphoneRegisterLogin);
        b.route("/shortmessageservice/", req -> {
            String phone = normalize(req.get("cellphoneNumber"));
            switch (String.valueOf(req.get("command"))) {
                case "getCellphoneNumberState":
                    return Backend.ok("userFlag", USERS_BY_PHONE.containsKey(phone) ? 1 : 0);
                case "sendInternationalShortMessage":
                    return sendCode(phone);
                case "verificationClientVerificationCode":
                    return codeMatches(phone, req.get("clientVerificationCode")) ? Backend.ok() : Backend.error(1000, "验证码错误");
                default:
                    return Backend.error(404, "no such command");
            }
        });
        b.route("/v2/user/detail", req -> {
            JSONObject user = USERS_BY_ID.get(String.valueOf(req.get("query_user_id")));
            return user == null ? Backend.error(1000, "用户不存在") : Backend.ok("data", MineRoutes.withTeam(user));
        });
        b.route("/v1/user/logout", req -> {
            if (sessionUser(req) != null) {
                SESSIONS.remove(req.get("user_id"));
            }
            return Backend.ok();
        });
        b.route("/v4/user/update", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            String field = req.get("update_field");
            if (field == null || !user.containsKey(field) || "user_id".equals(field) || "cellphone_number".equals(field)) {
                return Backend.error(1000, "不能修改该项");
            }
            user.put(field, req.get(field));
            return Backend.ok();
        });
        b.route("/dun163/", req -> {
            String text = String.valueOf(req.get("checkText"));
            for (String word : BLOCKED_WORDS) {
                if (text.contains(word)) {
                    return Backend.ok("actionNo", 2);
                }
            }
            return Backend.ok("actionNo", 0);
        });
        b.route("/v1/appmarketversion/getappversion", req -> {
            JSONObject release = latestRelease;
            return release == null ? Backend.error(1000, "暂无版本信息") : Backend.ok("data", release);
        });
        b.route("/goodsandorder/", UserRoutes::goodsAndOrder);
        b.route("/v1/user/task", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            JSONObject book = TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook());
            if (!"POST".equals(req.method)) {
                return Backend.ok("data", book);
            }
            for (Object o : book.getJSONArray("tasks")) {
                JSONObject task = (JSONObject) o;
                if (task.getString("task_key").equals(req.get("task_key"))) {
                    if (task.getIntValue("status") != 1) {
                        return Backend.error(1000, task.getIntValue("status") == 2 ? "奖励已领取" : "任务未完成");
                    }
                    task.put("status", 2);
                    book.put("credits", book.getIntValue("credits") + task.getIntValue("reward"));
                    return Backend.ok("data", new JSONObject().fluentPut("credits", task.getIntValue("reward"))
                            .fluentPut("cur_credits", book.getIntValue("credits")));
                }
            }
            return Backend.error(1000, "任务不存在");
        });
        // The statistics server: a device registers once for its id; the events of registered
        // devices are kept, and each startup opens a new session.
        b.route("/api/devices/init", req -> {
            String id = "device-" + (DEVICES.size() + 1);
            DEVICES.put(id, req.body);
            return Backend.ok("data", new JSONObject().fluentPut("device_id", id));
        });
        b.route("/api/events", req -> {
            if (!DEVICES.containsKey(String.valueOf(req.get("device_id")))) {
                return Backend.error(1000, "设备未注册");
            }
            EVENTS.add(req.body);
            return Backend.ok("data", new JSONObject().fluentPut("session_id",
                    "startup".equals(req.get("event_key")) ? UUID.randomUUID().toString() : req.get("session_id")));
        });
        // The red paper prompt: 1 (sign in for a red paper) for a visitor, 3 (today's sign-in red
        // paper) while the user's sign-in reward is unclaimed, 0 (nothing) otherwise.
        b.route("/v3/redenvelope/prompt", req -> {
            JSONObject user = sessionUser(req);
            JSONObject book = user == null ? null : TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook());
            int type = user == null ? 1 : book.getJSONArray("tasks").getJSONObject(0).getIntValue("status") == 1 ? 3 : 0;
            return Backend.ok("data", new JSONObject().fluentPut("prompt_type", type)
                    .fluentPut("title", type == 1 ? "登录领红包" : "签到红包").fluentPut("content", type == 1 ? "登录即可领取红包" : "今日签到可领红包"));
        });
        // No ad service is part of this build: the start screen is told that no ad is on.
        b.route("/v3/marketadvertise/status", req -> Backend.ok("error", 0, "data", new JSONObject().fluentPut("ad", 0)));
    }

    private static Object cellphoneRegisterLogin(Backend.Request req) {
        String phone = normalize(req.get("cellphoneNumber"));
        JSONObject user = USERS_BY_PHONE.get(phone);
        switch (String.valueOf(req.get("command"))) {
            case "registerSendVerificationCode":
                return user != null ? Backend.error(23, "该手机号已注册") : sendCode(phone);
            case "findPassword": // sends the code that lets a forgotten password be reset
                return user == null ? Backend.error(1000, "该手机号未注册") : sendCode(phone);
            case "cellphoneNumberRegister": {
                if (user != null) {
                    return Backend.error(23, "该手机号已注册");
                }
                if (!codeMatches(phone, req.get("clientVerificationCode"))) {
                    return Backend.error(1000, "验证码错误");
                }
                String password = req.get("cellphonePassword");
                if (password == null || password.length() < 6) {
                    return Backend.error(1000, "密码至少6位");
                }
                SENT_CODES.remove(phone);
                user = new JSONObject();
                user.put("user_id", String.valueOf(100000 + USERS_BY_ID.size() + 1));
                user.put("user_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.put("cellphone_number", phone);
                user.put("signature", "");
                user.put("birthday", "");
                user.put("gender", 0);
                user.put("profile_photo_url", "");
                user.put("is_member", false);
                user.put("member_expire_time", "");
                PASSWORDS.put(user.getString("user_id"), password);
                USERS_BY_PHONE.put(phone, user);
                USERS_BY_ID.put(user.getString("user_id"), user);
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", true);
            }
            case "findVerificationCode": { // resets the password with that code
                if (user == null) {
                    return Backend.error(1000, "该手机号未注册");
                }
                if (!codeMatches(phone, req.get("clientVerification"))) {
                    return Backend.error(1000, "验证码错误");
                }
                String newPassword = req.get("newPassword");
                if (newPassword == null || newPassword.length() < 6) {
                    return Backend.error(1000, "密码至少6位");
                }
                SENT_CODES.remove(phone);
                PASSWORDS.put(user.getString("user_id"), newPassword);
                return Backend.ok();
            }
            case "cellphoneNumberLogin":
                if (user == null || !PASSWORDS.get(user.getString("user_id")).equals(req.get("cellphonePassword"))) {
                    return Backend.error(1000, "手机号或密码错误");
                }
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", false,
                        "cancellation_status", 0);
            case "loginByVerificationCode":
                if (user == null || !codeMatches(phone, req.get("verificationCode"))) {
                    return Backend.error(1000, "验证码错误");
                }
                SENT_CODES.remove(phone);
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", false,
                        "cancellation_status", 0);
            default:
                return Backend.error(404, "no such command");
        }
    }

    /**
     * Goods and orders. An order is paid only when a payment provider confirms it; no provider is
     * part of this build, so orders stay unpaid and no membership is granted.
     */
    private static Object goodsAndOrder(Backend.Request req) {
        String command = String.valueOf(req.get("command"));
        if ("getMemberGoodsListNew".equals(command)) {
            return Backend.ok("goodsList", new java.util.ArrayList<>(new java.util.TreeMap<>(GOODS).values()));
        }
        String userId = req.get("userId");
        String token = req.get("token");
        if (userId == null || token == null || !token.equals(SESSIONS.get(userId))) {
            return Backend.error(13, "登录失效");
        }
        JSONObject order = ORDERS.get(String.valueOf(req.get("orderCode")));
        switch (command) {
            case "createOrderNew": {
                JSONObject goods = GOODS.get(String.valueOf(req.get("goodsId")));
                String payType = req.get("payType");
                if (goods == null) {
                    return Backend.error(1000, "商品不存在");
                }
                if (!"1".equals(payType) && !"2".equals(payType)) {
                    return Backend.error(1000, "不支持的支付方式");
                }
                String code = "MS" + System.currentTimeMillis() + RANDOM.nextInt(1000);
                ORDERS.put(code, new JSONObject().fluentPut("userId", userId).fluentPut("goods", goods)
                        .fluentPut("payType", Integer.parseInt(payType)).fluentPut("paid", false));
                return Backend.ok("orderCode", code);
            }
            case "payOrder": {
                if (order == null || !userId.equals(order.getString("userId"))) {
                    return Backend.error(1000, "订单不存在");
                }
                JSONObject goods = order.getJSONObject("goods");
                String nonce = UUID.randomUUID().toString().replace("-", "");
                JSONObject data = new JSONObject().fluentPut("noncestr", nonce)
                        .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                if (order.getIntValue("payType") == 2) {
                    data.put("ali_data", "out_trade_no=" + req.get("orderCode") + "&subject=" + goods.getString("goods_name")
                            + "&total_amount=" + goods.getString("goods_price"));
                } else {
                    data.put("prepayid", "wx" + nonce);
                    data.put("packagestr", "Sign=WXPay");
                }
                return Backend.ok("data", data);
            }
            case "queryPayResult":
                if (order == null || !userId.equals(order.getString("userId"))) {
                    return Backend.error(1000, "订单不存在");
                }
                return Backend.ok("successCode", order.getBooleanValue("paid") ? 1 : 0);
            default:
                return Backend.error(404, "no such command");
        }
    }

    /** A new user's tasks: today's sign-in is done on signing in; a video is still to be published. */
    private static JSONObject newTaskBook() {
        com.alibaba.fastjson.JSONArray tasks = new com.alibaba.fastjson.JSONArray();
        tasks.add(new JSONObject().fluentPut("task_id", 1).fluentPut("schedule_id", 1).fluentPut("task_key", "sign_in")
                .fluentPut("task_name", "每日签到").fluentPut("number", 1).fluentPut("cur_num", 1).fluentPut("reward", 10).fluentPut("status", 1));
        tasks.add(new JSONObject().fluentPut("task_id", 2).fluentPut("schedule_id", 1).fluentPut("task_key", "release_video")
                .fluentPut("task_name", "发布视频").fluentPut("number", 1).fluentPut("cur_num", 0).fluentPut("reward", 50).fluentPut("status", 0));
        return new JSONObject().fluentPut("credits", 0).fluentPut("member_ratio", 1).fluentPut("tasks", tasks);
    }

    /** Sends a new SMS code to the (normalized) phone number; other route groups that send codes use this one store. */
    static JSONObject sendCode(String phone) {
        if (phone.isEmpty()) {
            return Backend.error(1000, "请输入手机号");
        }
        SENT_CODES.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
        return Backend.ok();
    }

    static boolean codeMatches(String phone, String code) {
        return code != null && code.equals(SENT_CODES.get(phone));
    }

    private static String newSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(user.getString("user_id"), token);
        return token;
    }
}
