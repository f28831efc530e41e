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
 * provider is part of this build), and the app release the update check offers.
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
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
    /** Words the text check refuses in names and signatures. */
    private static final String[] BLOCKED_WORDS = {"赌博", "诈骗", "色情"};
    /** The profile fields /v4/user/update may change. */
    private static final String[] EDITABLE = {"user_name", "signature", "birthday", "gender", "country", "province", "city",
            "tag_ids", "interest_tag_ids", "interest_tag_name"};
    private static volatile JSONObject latestRelease;
    /** Each user's credits and tasks (status 0 to do, 1 done and claimable, 2 claimed). */
    private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();
    /** The membership goods on sale, by id. */
    private static final Map<String, JSONObject> GOODS = new ConcurrentHashMap<>();
    /** Orders by order code: user, goods, pay type and whether a payment provider confirmed it. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    /** Commands of the old /user/ path by name. */
    private static final Map<String, Backend.Route> USER_COMMANDS = new ConcurrentHashMap<>();
    /** The number each user was binding when it turned out to have an account of its own (merge takes it in). */
    private static final Map<String, String> PENDING_MERGE = new ConcurrentHashMap<>();
    /** Cities by id: provinces (level 1) and their cities (level 2). */
    private static final Map<String, JSONObject> CITIES = new java.util.LinkedHashMap<>();
    /** Interest tags by id. */
    private static final Map<String, JSONObject> INTEREST_TAGS = new java.util.LinkedHashMap<>();

    static {
        String[][] cities = {{"11", "北京", "0"}, {"1101", "北京市", "11"}, {"31", "上海", "0"}, {"3101", "上海市", "31"},
                {"44", "广东", "0"}, {"4401", "广州", "44"}, {"4403", "深圳", "44"}};
        for (String[] c : cities) {
            boolean province = "0".equals(c[2]);
            CITIES.put(c[0], new JSONObject().fluentPut("id", Long.parseLong(c[0])).fluentPut("name", c[1])
                    .fluentPut("level", province ? 1 : 2).fluentPut("parent_id", c[2]).fluentPut("child_level", province ? 2 : 0));
        }
        String[] tags = {"旅行", "美食", "宠物", "运动", "音乐", "亲子"};
        for (int i = 0; i < tags.length; i++) {
            INTEREST_TAGS.put(String.valueOf(i + 1), new JSONObject().fluentPut("id", i + 1).fluentPut("zh_name", tags[i]));
        }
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
            return user == null ? Backend.error(1000, "用户不存在") : Backend.ok("data", user);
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
            // one field (or "country,province,city"), or with no update_field the after-register form's fields
            String field = req.get("update_field");
            java.util.List<String> fields = java.util.Arrays.asList(field == null ? EDITABLE : field.split(","));
            if (!java.util.Arrays.asList(EDITABLE).containsAll(fields)) {
                return Backend.error(1000, "不能修改该项");
            }
            for (String f : fields) {
                String value = req.get(f);
                if (value != null || field != null) {
                    user.put(f, "gender".equals(f) ? (Object) parseInt(value, 0) : value);
                }
            }
            return Backend.ok("data", new JSONObject().fluentPut("status", 0).fluentPut("reward", 0));
        });
        b.route("/dun163/", req -> {
            // actionNo 1 passes, 2 refuses; an image (checkimagevalidnew) holds no words to check
            String text = String.valueOf(req.get("checkText"));
            for (String word : BLOCKED_WORDS) {
                if (text.contains(word)) {
                    return Backend.ok("actionNo", 2);
                }
            }
            return Backend.ok("actionNo", 1);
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
        registerAccount(b);
        registerProfile(b);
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
                user = newUser(phone, password);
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
                String pwd = user == null ? "" : PASSWORDS.get(user.getString("user_id"));
                if (pwd.isEmpty() || !pwd.equals(req.get("cellphonePassword"))) {
                    return Backend.error(1000, "手机号或密码错误");
                }
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", false,
                        "cancellation_status", 0);
            case "loginByVerificationCode": { // a number with no account signs up with its code
                if (!codeMatches(phone, req.get("verificationCode"))) {
                    return Backend.error(1000, "验证码错误");
                }
                SENT_CODES.remove(phone);
                boolean created = user == null;
                user = created ? newUser(phone, null) : user;
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", created,
                        "cancellation_status", 0);
            }
            default:
                return Backend.error(404, "no such command");
        }
    }

    // ---- account: the new sign-in, phone binding and merging, account deletion ----

    private static void registerAccount(Backend b) {
        b.route("/v1/user/phoneExist", req -> Backend.ok("data",
                new JSONObject().fluentPut("status", USERS_BY_PHONE.containsKey(normalize(req.get("phone"))) ? 1 : 0)));
        b.route("/v1/user/login", req -> { // a number and its code sign in, or sign up a new number
            String phone = normalize(req.get("phone"));
            if (phone.isEmpty()) {
                return Backend.error(1000, "请先绑定手机号");
            }
            if (!codeMatches(phone, req.get("code"))) {
                return Backend.error(1000, "验证码错误");
            }
            SENT_CODES.remove(phone);
            JSONObject user = USERS_BY_PHONE.get(phone);
            boolean created = user == null;
            user = created ? newUser(phone, req.get("password")) : user;
            return Backend.ok("data", new JSONObject().fluentPut("status", 1).fluentPut("token", newSession(user))
                    .fluentPut("user_id", user.getString("user_id")).fluentPut("new_user", created).fluentPut("cancellation_status", 0));
        });
        b.route("/v1/user/verifyCellphone", req -> {
            JSONObject user = sessionUser(req);
            String phone = normalize(req.get("phone"));
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            return codeMatches(phone, req.get("code")) ? Backend.ok("data", new JSONObject()) : Backend.error(1000, "验证码错误");
        });
        b.route("/v1/user/bindCellphone", req -> { // status 1 bound; 0 the number has another account, which merge takes in
            JSONObject user = sessionUser(req);
            String phone = normalize(req.get("phone"));
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            if (!codeMatches(phone, req.get("code"))) {
                return Backend.error(1000, "验证码错误");
            }
            SENT_CODES.remove(phone);
            JSONObject owner = USERS_BY_PHONE.get(phone);
            if (owner != null && owner != user) {
                PENDING_MERGE.put(user.getString("user_id"), phone);
                return Backend.ok("data", new JSONObject().fluentPut("status", 0));
            }
            setPhone(user, phone);
            return Backend.ok("data", new JSONObject().fluentPut("status", 1));
        });
        b.route("/v1/user/merge", req -> {
            JSONObject user = sessionUser(req);
            String phone = user == null ? null : PENDING_MERGE.remove(user.getString("user_id"));
            if (phone == null) {
                return Backend.error(1000, "没有可合并的账号");
            }
            JSONObject other = USERS_BY_PHONE.get(phone);
            if (other != null) {
                delete(other);
            }
            setPhone(user, phone);
            return Backend.ok("data", new JSONObject());
        });
        b.route("/v1/UserAccount/cancellation", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            delete(user);
            return Backend.ok("data", new JSONObject());
        });
    }

    private static void setPhone(JSONObject user, String phone) {
        USERS_BY_PHONE.remove(user.getString("cellphone_number"), user);
        user.put("cellphone_number", phone);
        USERS_BY_PHONE.put(phone, user);
    }

    private static void delete(JSONObject user) {
        String id = user.getString("user_id");
        USERS_BY_PHONE.remove(user.getString("cellphone_number"), user);
        USERS_BY_ID.remove(id);
        SESSIONS.remove(id);
        PASSWORDS.remove(id);
    }

    // ---- profile: the old /user/ commands, cities, interests, channels ----

    /** Registers a command of the old /user/ path; other route groups add theirs here. */
    static void userCommand(String command, Backend.Route route) {
        USER_COMMANDS.put(command, route);
    }

    /** A user as the old /user/ path gives it (UserInfoResp): the profile with userId, userName and profilePhotoUrl. */
    static JSONObject oldProfile(JSONObject user) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(user));
        o.put("userId", user.getString("user_id"));
        o.put("userName", user.getString("user_name"));
        o.put("profilePhotoUrl", user.getString("profile_photo_url"));
        o.put("interest_tags", pick(INTEREST_TAGS, user.getString("interest_tag_ids")));
        JSONObject city = new JSONObject();
        city.put("province", CITIES.get(user.getString("province")));
        city.put("city", CITIES.get(user.getString("city")));
        o.put("city_info", city);
        return o;
    }

    /** The signed-in user of an old-style request (userId and token). */
    private static JSONObject oldSessionUser(Backend.Request req) {
        String userId = req.get("userId");
        String token = req.get("token");
        return userId != null && token != null && token.equals(SESSIONS.get(userId)) ? USERS_BY_ID.get(userId) : null;
    }

    private static void registerProfile(Backend b) {
        b.route("/user/", req -> {
            Backend.Route r = USER_COMMANDS.get(String.valueOf(req.get("command")));
            return r == null ? Backend.error(404, "no such command") : r.answer(req);
        });
        userCommand("getUserInfo", req -> {
            JSONObject user = USERS_BY_ID.get(String.valueOf(req.get("queryUserId")));
            return user == null ? Backend.error(1000, "用户不存在") : Backend.ok().fluentPutAll(oldProfile(user));
        });
        userCommand("getUserListInfoNew", req -> {
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[^\\[\\]\",\\s]+").matcher(String.valueOf(req.get("queryUserList")));
            while (m.find()) {
                JSONObject user = USERS_BY_ID.get(m.group());
                if (user != null) {
                    list.add(oldProfile(user));
                }
            }
            return Backend.ok("userInfoList", list);
        });
        Backend.Route upload = req -> {
            JSONObject user = oldSessionUser(req);
            byte[] pic = req.files.get("pic");
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            if (pic == null || pic.length == 0) {
                return Backend.error(1000, "请选择图片");
            }
            String url = "/files/photo/" + user.getString("user_id") + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
            b.route(url, r -> pic);
            url = "http://127.0.0.1:" + Backend.PORT + url;
            if ("uploadIdentityCardImage".equals(req.get("command"))) {
                return Backend.ok("identityCardImageUrl", url);
            }
            user.put("profile_photo_url", url);
            return Backend.ok("profilePhotoUrl", url);
        };
        userCommand("uploadProfilePhotoV4", upload);
        userCommand("uploadIdentityCardImage", upload);
        userCommand("setUserInterestingCh", req -> {
            JSONObject user = oldSessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            user.put("interesting_channels", req.get("channelIds"));
            return Backend.ok();
        });
        userCommand("applyForRegistrationGiftPackage", req -> {
            JSONObject user = oldSessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            if (user.getBooleanValue("gift_package")) {
                return Backend.error(1000, "已领取过新人礼包");
            }
            user.put("gift_package", true);
            return Backend.ok();
        });
        b.route("/v1/city/cityList", req -> {
            int level = parseInt(req.get("level"), 1);
            String parent = String.valueOf(req.get("parent_id"));
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject c : CITIES.values()) {
                if (c.getIntValue("level") == level && (level == 1 || parent.equals(c.getString("parent_id")))) {
                    list.add(c);
                }
            }
            return Backend.ok("data", list);
        });
        b.route("/v1/interestTag/list", req -> Backend.ok("data", new java.util.ArrayList<>(INTEREST_TAGS.values())));
        b.route("/v1/user/followChannel", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            user.put("follow_channels", req.get("channel_list"));
            return Backend.ok();
        });
    }

    /** The catalogue entries whose ids a comma list names. */
    private static com.alibaba.fastjson.JSONArray pick(Map<String, JSONObject> catalogue, String ids) {
        com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
        for (String id : String.valueOf(ids).split(",")) {
            if (catalogue.containsKey(id.trim())) {
                out.add(catalogue.get(id.trim()));
            }
        }
        return out;
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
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
        String code = String.format("%04d", RANDOM.nextInt(10000));
        SENT_CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return Backend.ok();
    }

    /**
     * /v1/sms/send: the code for a sign-in, a phone binding or a form. A number is "+" with its area
     * code, or a mainland number of 11 digits ("+86" is the same number without it).
     */
    static JSONObject smsSend(Backend.Request req) {
        String phone = normalize(req.get("phone"));
        if (!phone.matches("1\\d{10}|\\+\\d{6,15}")) {
            return Backend.error(1001, "手机号格式错误");
        }
        return sendCode(phone).fluentPut("data", new JSONObject());
    }

    /** Forgets the code sent to a number once it has been used. */
    static void forgetCode(String phone) {
        SENT_CODES.remove(normalize(phone));
    }

    static boolean codeMatches(String phone, String code) {
        return code != null && code.equals(SENT_CODES.get(phone));
    }

    /** Creates the account of a phone number; with no password it signs in by SMS code only. */
    private static JSONObject newUser(String phone, String password) {
        JSONObject user = new JSONObject();
        user.put("user_id", String.valueOf(100000 + NEXT_ID.incrementAndGet()));
        user.put("user_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("cellphone_number", phone);
        user.put("signature", "");
        user.put("birthday", "");
        user.put("gender", 0);
        user.put("profile_photo_url", "");
        user.put("is_member", false);
        user.put("member_expire_time", "");
        user.put("country", "");
        user.put("province", "");
        user.put("city", "");
        user.put("tag_ids", "");
        user.put("interest_tag_ids", "");
        user.put("rmt_team_id", "");
        PASSWORDS.put(user.getString("user_id"), password == null ? "" : password);
        USERS_BY_PHONE.put(phone, user);
        USERS_BY_ID.put(user.getString("user_id"), user);
        return user;
    }

    private static String newSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(user.getString("user_id"), token);
        return token;
    }
}
