package com.soltevio.backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's paths for sign-in, account, membership and pay, sharing, start and update
 * (com.veltatix.user, pay, share, start, update): a store of registered users keyed by phone
 * number, their sessions (token per user id), the one store of the verification codes the SMS
 * service would send (printed, as no SMS is sent), profile fields and uploaded photos, the old
 * /user/ commands (other route groups add theirs with userCommand), tasks and rewards, red
 * envelopes and lucky draws, membership goods and their orders (which stay unpaid: no payment
 * provider is part of this build), exclusive share pages, feedback, and the app release the
 * update check offers. Cities, interest tags, goods, tasks and invitation codes are the staff's
 * small catalogue in the static block. It also answers the red paper prompt and, for the
 * statistics server, registers devices and keeps their events.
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
    /** How often the start picture was shown (openSplash) and tapped (clickSplash), by command and id. */
    private static final Map<String, Integer> SPLASH_COUNTS = new ConcurrentHashMap<>();
    /** Each user's credits and tasks (status 0 to do, 1 done and claimable, 2 claimed). */
    private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();
    /** The membership goods on sale, by id. */
    private static final Map<String, JSONObject> GOODS = new ConcurrentHashMap<>();
    /** Each user's coins and red envelope money. */
    private static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
    private static final Map<String, Double> RED_AMOUNTS = new ConcurrentHashMap<>();
    /** The feedback sent, each with whether its reply has been read. */
    private static final java.util.List<JSONObject> FEEDBACK = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Lucky draws left per user, shares per asset, and the exclusive share pages made so far. */
    private static final Map<String, Integer> DRAWS = new ConcurrentHashMap<>();
    /** Whether the lucky draw campaign runs. */
    private static final boolean LOTTERY_RUNS = true;
    private static final Map<String, Integer> SHARE_COUNTS = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_PAGE = new java.util.concurrent.atomic.AtomicInteger();
    /** The new user's red envelope in yuan, the exclusive share pages a non-member may try, the invitation reward in yuan each. */
    private static final double RED_ENVELOPE = 8.88;
    private static final int SHARE_TRIALS = 3;
    private static final double INVITATION_REWARD = 5.0;
    /** Orders by order code: user, goods, pay type and whether a payment provider confirmed it. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    /** Commands of the old /user/ path by name. */
    private static final Map<String, Backend.Route> USER_COMMANDS = new ConcurrentHashMap<>();
    /** When each user asked for the account's deletion, by the stand-in's clock; it is done 7 days later unless the user signs in. */
    private static final Map<String, Long> DELETION_REQUESTS = new ConcurrentHashMap<>();
    private static final long DELETION_DELAY = 7L * 24 * 3600 * 1000;
    /** How far the stand-in's clock runs ahead of the machine's. */
    private static final java.util.concurrent.atomic.AtomicLong CLOCK_AHEAD = new java.util.concurrent.atomic.AtomicLong();
    /** The number each user was binding when it turned out to have an account of its own (merge takes it in). */
    private static final Map<String, String> PENDING_MERGE = new ConcurrentHashMap<>();
    /** Cities by id: the country (level 0), its provinces (level 1) and their cities (level 2). */
    private static final Map<String, JSONObject> CITIES = new java.util.LinkedHashMap<>();
    /** Interest tags by id. */
    private static final Map<String, JSONObject> INTEREST_TAGS = new java.util.LinkedHashMap<>();
    /** The statistics server's registered devices (what each sent on registering) and the events they sent, in order. */
    private static final Map<String, JSONObject> DEVICES = new ConcurrentHashMap<>();
    private static final java.util.List<JSONObject> EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        String[][] cities = {{"1", "中国", ""}, {"11", "北京", "1"}, {"1101", "北京市", "11"}, {"31", "上海", "1"}, {"3101", "上海市", "31"},
                {"44", "广东", "1"}, {"4401", "广州", "44"}, {"4403", "深圳", "44"}};
        for (String[] c : cities) {
            int level = c[0].length() / 2; // child_level 1: the place has places under it
            CITIES.put(c[0], new JSONObject().fluentPut("id", Long.parseLong(c[0])).fluentPut("name", c[1])
                    .fluentPut("level", level).fluentPut("parent_id", c[2]).fluentPut("child_level", level < 2 ? 1 : 0));
        }
        String[] tags = {"旅行", "美食", "宠物", "运动", "音乐", "亲子"};
        for (int i = 0; i < tags.length; i++) {
            INTEREST_TAGS.put(String.valueOf(i + 1), new JSONObject().fluentPut("id", i + 1).fluentPut("zh_name", tags[i]));
        }
        // goods_value_unit: 0 unlimited, 1 week, 2 month, 3 year, 4 day
        addGoods("1", 1, "月度会员", 1, 2, "30");
        addGoods("2", 1, "年度会员", 1, 3, "198");
        addGoods("3", 7, "超级会员", 1, 3, "298");
        addGoods("4", 2, "60美枚", 60, 0, "6");
        addGoods("5", 2, "300美枚", 300, 0, "30");
        addGoods("6", 3, "企业会员(月)", 1, 2, "99");
        addGoods("7", 3, "企业会员(年)", 1, 3, "998");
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

    /** Moves the stand-in's clock on, as time passing would (days for an account's deletion). */
    public static void moveClock(long millis) {
        CLOCK_AHEAD.addAndGet(millis);
    }

    /** Deletes the accounts whose deletion was asked for 7 days ago or more and not stopped by a sign-in. */
    static void completeDeletions() {
        long now = System.currentTimeMillis() + CLOCK_AHEAD.get();
        for (Map.Entry<String, Long> e : DELETION_REQUESTS.entrySet()) {
            JSONObject user = USERS_BY_ID.get(e.getKey());
            if (now - e.getValue() >= DELETION_DELAY && DELETION_REQUESTS.remove(e.getKey(), e.getValue()) && user != null) {
                delete(user);
            }
        }
    }

    /** A sign-in within 7 days of asking for the account's deletion stops it: status 2, else 0. */
    private static int cancellationStatus(JSONObject user) {
        return DELETION_REQUESTS.remove(user.getString("user_id")) != null ? 2 : 0;
    }

    /** The events the statistics server has received from registered devices, in order. */
    public static java.util.List<JSONObject> statisticEvents() {
        return EVENTS;
    }

    /**
     * Publishes an app release: the update check offers it to older installs. A package URL on this
     * stand-in is served: a package (zip) holding the app's manifest, whose MD5 the release gives.
     */
    public static void publishRelease(int versionCode, String version, String explain, String packageUrl) {
        publish(Backend.start(), versionCode, version, explain, packageUrl);
    }

    private static void publish(Backend b, int versionCode, String version, String explain, String packageUrl) {
        String md5 = "";
        String local = "http://127.0.0.1:" + Backend.PORT + "/";
        if (packageUrl != null && packageUrl.startsWith(local)) {
            byte[] pkg = releasePackage(version);
            b.route(packageUrl.substring(local.length() - 1), req -> pkg);
            md5 = TemplateRoutes.md5(pkg);
        }
        latestRelease = new JSONObject().fluentPut("version_code", versionCode).fluentPut("version", version)
                .fluentPut("explain", explain).fluentPut("package_url", packageUrl)
                .fluentPut("package_md5", md5).fluentPut("one_show", true).fluentPut("two_show", true);
    }

    private static byte[] releasePackage(String version) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(Backend.mainFile("AndroidManifest.xml"));
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(String.valueOf(version).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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

    /** The ids of the registered accounts. */
    static java.util.Set<String> userIds() {
        return new java.util.LinkedHashSet<>(USERS_BY_ID.keySet());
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

    /**
     * The staff's latest release at the start: the app's own version, as its manifest gives it; with
     * the system property "release" (a version name) a newer one, whose package is served here.
     */
    private static void publishStartRelease(Backend b) {
        String manifest = new String(Backend.mainFile("AndroidManifest.xml"), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(manifest);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifest);
        int versionCode = code.find() ? Integer.parseInt(code.group(1)) : 0; // as Android reads a manifest that names none
        publish(b, versionCode, name.find() ? name.group(1) : "", "", "");
        String newer = System.getProperty("release");
        if (!isEmpty(newer)) {
            publish(b, versionCode + 1, newer, "新版本" + newer, "http://127.0.0.1:" + Backend.PORT + "/release/app-" + newer + ".apk");
        }
    }

    static void register(Backend b) {
        publishStartRelease(b);
        b.route("/cellphoneregisterlogin/", UserRoutes::cellphoneRegisterLogin);
        b.route("/shortmessageservice/", req -> {
            String phone = normalize(req.get("cellphoneNumber"));
            switch (String.valueOf(req.get("command"))) {
                case "getBindCellphoneNumber": {
                    JSONObject user = oldSessionUser(req);
                    return user == null ? Backend.error(13, "登录失效") : Backend.ok("cellphoneNumber", user.getString("cellphone_number"));
                }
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
        b.route("/v1/index", req -> { // the update check of the push registration: the latest release, if any
            JSONObject release = latestRelease;
            return Backend.ok("data", new JSONObject().fluentPut("force_update", false)
                    .fluentPut("version_code", release == null ? 0 : release.getIntValue("version_code")));
        });
        b.route("/feedback/", req -> {
            if (isEmpty(req.get("content")) || isEmpty(req.get("content").trim())) {
                return Backend.error(1000, "请输入反馈内容");
            }
            JSONObject record = new JSONObject();
            for (String k : new String[]{"userId", "content", "contact", "appVersion", "deviceModel"}) {
                record.put(k, req.get(k));
            }
            FEEDBACK.add(record.fluentPut("read", true));
            return Backend.ok();
        });
        b.route("/v1/feedback/getunreadnumber", req -> { // the staff's replies the user has not read
            int unread = 0;
            for (JSONObject f : FEEDBACK) {
                unread += String.valueOf(req.get("user_id")).equals(f.getString("userId")) && !f.getBooleanValue("read") ? 1 : 0;
            }
            return Backend.ok("data", new JSONObject().fluentPut("messagenumber", unread));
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
        registerPay(b);
        registerTasks(b);
        registerShare(b);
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
        // The staff's start picture (type 0: the service's own splashes, no ad network), shown all day
        // for 30 days; a tap opens the running activity (action 4). Shows and taps are counted.
        byte[] splashPicture = Backend.mainFile("assets/postersback.png");
        b.route("/files/splash/1.png", req -> splashPicture);
        JSONObject splash = new JSONObject().fluentPut("id", 1).fluentPut("splash_type", 0)
                .fluentPut("img_url", "http://127.0.0.1:" + Backend.PORT + "/files/splash/1.png").fluentPut("action_type", 4)
                .fluentPut("action_content", "102").fluentPut("start_time_hour", 0).fluentPut("expired_time_hour", 23)
                .fluentPut("expired_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                        .format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        b.route("/v3/marketadvertise/status", req -> Backend.ok("error", 0, "data", new JSONObject().fluentPut("ad", 1).fluentPut("type", 0)
                .fluentPut("splashes", java.util.Collections.singletonList(splash))));
        b.route("/splash/", req -> Backend.ok("count", SPLASH_COUNTS.merge(req.get("command") + "/" + req.get("splashId"), 1, Integer::sum)));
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
            case "cellphoneNumberLogin": // the password comes in the body (POST), out of the address that logs keep
                if (!"POST".equals(req.method)) {
                    return Backend.error(405, "请求方式错误");
                }
                String pwd = user == null ? "" : PASSWORDS.get(user.getString("user_id"));
                if (pwd.isEmpty() || !pwd.equals(req.get("cellphonePassword"))) {
                    return Backend.error(1000, "手机号或密码错误");
                }
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", false,
                        "cancellation_status", cancellationStatus(user));
            case "loginByVerificationCode": { // a number with no account signs up with its code
                if (!codeMatches(phone, req.get("verificationCode"))) {
                    return Backend.error(1000, "验证码错误");
                }
                SENT_CODES.remove(phone);
                boolean created = user == null;
                user = created ? newUser(phone, null) : user;
                return Backend.ok("userId", user.getString("user_id"), "token", newSession(user), "newUser", created,
                        "cancellation_status", cancellationStatus(user));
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
                    .fluentPut("user_id", user.getString("user_id")).fluentPut("new_user", created).fluentPut("cancellation_status", cancellationStatus(user)));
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
            // the account is kept for 7 days, signed out; signing in again within them keeps it
            SESSIONS.remove(user.getString("user_id"));
            DELETION_REQUESTS.put(user.getString("user_id"), System.currentTimeMillis() + CLOCK_AHEAD.get());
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
        city.put("country", CITIES.get(user.getString("country")));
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
                // a user that only the feeds hold (an author, a chat partner) answers as the feeds give him
                JSONObject known = user != null ? oldProfile(user) : FeedRoutes.user(m.group());
                if (known != null) {
                    list.add(known);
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
            user.put("interesting_channels", channels(req));
            return Backend.ok();
        });
        userCommand("getNewerRecommendUsersNew", req -> { // users with a channel in common first, then the others
            java.util.List<String> wanted = channels(req);
            java.util.List<JSONObject> users = new java.util.ArrayList<>();
            for (JSONObject u : USERS_BY_ID.values()) {
                if (!u.getString("user_id").equals(req.get("userId"))) {
                    boolean common = !java.util.Collections.disjoint(wanted, (java.util.List<?>) u.getOrDefault("interesting_channels", new java.util.ArrayList<>()));
                    users.add(common ? 0 : users.size(), new JSONObject().fluentPut("userId", u.getString("user_id")).fluentPut("userName", u.getString("user_name"))
                            .fluentPut("profilePhotoUrl", u.getString("profile_photo_url")).fluentPut("is_member", u.getBooleanValue("is_member")));
                }
            }
            return Backend.ok("users", users.subList(0, Math.min(10, users.size())));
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
            int level = parseInt(req.get("level"), 0);
            String parent = String.valueOf(req.get("parent_id"));
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject c : CITIES.values()) {
                if (c.getIntValue("level") == level && (level == 0 || parent.equals(c.getString("parent_id")))) {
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

    private static java.util.List<String> channels(Backend.Request req) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String k : new String[]{"channel1Id", "channel2Id", "channel3Id"}) {
            if (!isEmpty(req.get(k))) {
                ids.add(req.get(k));
            }
        }
        return ids;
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

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- the mine tab's counts, coins, credits, membership notices, pay ----

    /** A user's counts for the mine tab: FeedRoutes' follows, fans, praises and works, with credits and coins. */
    static JSONObject counts(String userId) {
        JSONObject book = TASKS.get(userId);
        return FeedRoutes.counts(userId).fluentPut("credits_count", book == null ? 0 : book.getIntValue("credits"))
                .fluentPut("coins_count", COINS.getOrDefault(userId, 0));
    }

    private static void registerPay(Backend b) {
        b.route("/v2/user/account", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            String id = user.getString("user_id");
            return Backend.ok("data", new JSONObject().fluentPut("coins_count", COINS.getOrDefault(id, 0))
                    .fluentPut("coupon_size", memberPrompt(user) == null ? 0 : 1).fluentPut("red_amount", String.format("%.2f", RED_AMOUNTS.getOrDefault(id, 0.0))));
        });
        b.route("/meimei/", req -> { // getTotalCoins: the user's coins; getMeimeiList: the page of their records
            JSONObject user = oldSessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            String id = user.getString("user_id");
            if (!"getMeimeiList".equals(req.get("command"))) {
                return Backend.ok("totalCoins", String.valueOf(COINS.getOrDefault(id, 0)));
            }
            // the records: the user's coin orders (goods type 2), newest first, each with its state
            java.util.List<JSONObject> records = new java.util.ArrayList<>();
            for (JSONObject order : ORDERS.values()) {
                if (id.equals(order.getString("userId")) && order.getJSONObject("goods").getIntValue("goods_type") == 2) {
                    records.add(order);
                }
            }
            records.sort((x, y) -> y.getString("time").compareTo(x.getString("time")));
            StringBuilder rows = new StringBuilder("<p>余额：" + COINS.getOrDefault(id, 0) + "美枚</p><table>");
            for (JSONObject r : records) {
                rows.append("<tr><td>").append(r.getString("time")).append("</td><td>").append(r.getJSONObject("goods").getString("goods_name"))
                        .append("</td><td>").append(r.getBooleanValue("paid") ? "已到账" : "未支付").append("</td></tr>");
            }
            return Backend.page("美币明细", rows.append("</table>").append(records.isEmpty() ? "<p>暂无记录</p>" : "").toString());
        });
        b.route("/coupon/index.html", req -> Backend.page("优惠券", "<p>会员续费券可在开通会员时使用</p>"));
        b.route("/redbag/index.html", req -> Backend.page("红包收益", "<p>新人红包与邀请好友的奖励在这里累计</p>"));
        b.route("/vitalityvalue/", req -> {
            JSONObject user = oldSessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            JSONObject book = TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook());
            if ("getTotalCreditsAndSameDayCredits".equals(req.get("command"))) {
                return Backend.ok("totalCredits", book.getString("credits"), "sameDayCredits", book.getIntValue("today_credits"));
            }
            // signGetVitalityValue: today's sign-in reward, once; getVitalityValue: what it gives
            JSONObject signIn = task(book, "sign_in");
            boolean sign = "signGetVitalityValue".equals(req.get("command"));
            if (sign && signIn.getIntValue("status") == 1) {
                claim(book, signIn);
                return Backend.ok("vitalityValue", signIn.getIntValue("reward"), "isReceive", "签到成功，活跃值+" + signIn.getIntValue("reward"));
            }
            return Backend.ok("vitalityValue", signIn.getIntValue("reward"), "isReceive", sign ? "今日已签到" : "");
        });
        b.route("/v1/member/prompt", req -> { // a notice with a coupon while a membership nears its end or has ended
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            JSONObject prompt = memberPrompt(user);
            return Backend.ok("data", prompt == null ? new JSONObject().fluentPut("prompt_type", 0) : prompt);
        });
        b.route("/v1/member/close", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            user.put("closed_prompt", user.getString("member_expire_time"));
            return Backend.ok("data", new JSONObject());
        });
        b.route("/v3/membermonthactivity/index", req -> {
            JSONObject user = sessionUser(req); // a monthly member: a member whose goods is counted in months (unit 2)
            return Backend.ok("data", new JSONObject().fluentPut("is_member_month", user != null && user.getBooleanValue("is_member")
                    && user.getIntValue("member_value_unit") == 2 ? 1 : 0));
        });
        b.route("/v1/score/order/pay/info", req -> { // a cloud-credits order stays unpaid: no payment provider is part of this build
            JSONObject order = ORDERS.get(String.valueOf(req.get("order_code")));
            return order == null ? Backend.error(1000, "订单不存在") : Backend.ok("data", new JSONObject().fluentPut("status", order.getBooleanValue("paid") ? 1 : 0));
        });
    }

    /** The notice of a membership that ends within 7 days or has ended, until the user closes it; else null. */
    private static JSONObject memberPrompt(JSONObject user) {
        String expire = user.getString("member_expire_time");
        if (expire == null || expire.isEmpty() || expire.equals(user.getString("closed_prompt"))) {
            return null;
        }
        long left = java.time.LocalDate.parse(expire.substring(0, 10)).toEpochDay() - java.time.LocalDate.now().toEpochDay();
        if (left > 7) {
            return null;
        }
        JSONObject coupon = new JSONObject().fluentPut("id", 1).fluentPut("amount", "10").fluentPut("title", "会员续费券")
                .fluentPut("content", java.util.Arrays.asList("续费会员立减10元", "7天内有效"));
        return new JSONObject().fluentPut("prompt_type", 1).fluentPut("member_type", 1).fluentPut("coupon", coupon)
                .fluentPut("content", left >= 0 ? "您的会员将于" + left + "天后到期" : "您的会员已到期");
    }

    // ---- tasks and rewards: task counts and completion, lucky draws, red envelopes, the invitation activity ----

    private static JSONObject task(JSONObject book, String key) {
        for (Object o : book.getJSONArray("tasks")) {
            if (((JSONObject) o).getString("task_key").equals(key)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static void claim(JSONObject book, JSONObject task) {
        task.put("status", 2);
        book.put("credits", book.getIntValue("credits") + task.getIntValue("reward"));
        book.put("today_credits", book.getIntValue("today_credits") + task.getIntValue("reward"));
    }

    /** Counts one more done of a task; status 1 (with its reward) when that completes it. */
    private static Object finishTask(Backend.Request req, boolean v3) {
        JSONObject user = sessionUser(req);
        if (user == null) {
            return Backend.error(13, "登录失效");
        }
        JSONObject task = task(TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook()), String.valueOf(req.get("task_key")));
        if (task == null) {
            return Backend.error(1000, "任务不存在");
        }
        boolean done = false;
        if (task.getIntValue("status") == 0) {
            task.put("cur_num", task.getIntValue("cur_num") + 1);
            done = task.getIntValue("cur_num") >= task.getIntValue("number");
            task.put("status", done ? 1 : 0);
        }
        String message = done ? task.getString("task_name") + "完成，可领取" + task.getIntValue("reward") + "积分" : "";
        return Backend.ok("data", new JSONObject().fluentPut("status", done ? 1 : 0)
                .fluentPut("rewards", done ? new int[]{task.getIntValue("reward")} : new int[0])
                .fluentPut("messages", v3 ? (Object) message : new String[]{message}).fluentPut("is_push", false));
    }

    private static void registerTasks(Backend b) {
        b.route("/v2/user/taskCount", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            JSONObject book = TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook());
            int claimable = 0;
            int done = 0;
            for (Object o : book.getJSONArray("tasks")) {
                int status = ((JSONObject) o).getIntValue("status");
                claimable += status == 1 ? 1 : 0;
                done += status > 0 ? 1 : 0;
            }
            return Backend.ok("data", new JSONObject().fluentPut("count", claimable).fluentPut("task_num", book.getJSONArray("tasks").size())
                    .fluentPut("task_cur_num", done).fluentPut("sign_in_reward", task(book, "sign_in").getIntValue("reward")));
        });
        b.route("/v3/user/task", req -> {
            JSONObject user = sessionUser(req);
            return user == null ? Backend.error(13, "登录失效") : Backend.ok("data", TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook()));
        });
        b.route("/v3/userTask/getUserTaskList", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            JSONObject online = task(TASKS.computeIfAbsent(user.getString("user_id"), id -> newTaskBook()), "online");
            return Backend.ok("data", new JSONObject().fluentPut("online_status", online.getIntValue("status") > 0 ? 1 : 0));
        });
        b.route("/v2/user/task/finish", req -> finishTask(req, false));
        b.route("/v3/user/task/finish", req -> finishTask(req, true));
        b.route("/v2/user/addAssetShareCount", req -> {
            int n = SHARE_COUNTS.merge(String.valueOf(req.get("asset_id")), 1, Integer::sum);
            return Backend.ok("data", new JSONObject().fluentPut("share_count", n));
        });
        b.route("/v1/lottery/getlotterystate", req -> { // state: with the app's token alone, whether the draw runs; for a user, whether a draw is left (one to start with)
            if (!BaseRoutes.isValidToken(req.get("access_token"))) {
                return Backend.error(401, "invalid access token");
            }
            JSONObject user = sessionUser(req);
            return Backend.ok("data", new JSONObject().fluentPut("state", user == null ? LOTTERY_RUNS
                    : DRAWS.computeIfAbsent(user.getString("user_id"), k -> 1) > 0));
        });
        b.route("/v1/lottery/addnumberbyshare", req -> { // a share adds one draw a day
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            String today = java.time.LocalDate.now().toString();
            boolean added = !today.equals(user.put("share_draw_day", today));
            if (added) {
                DRAWS.merge(user.getString("user_id"), 2, (a, one) -> a + 1);
            }
            return Backend.ok("data", new JSONObject().fluentPut("state", added));
        });
        b.route("/v3/redenvelope/close", req -> {
            JSONObject user = sessionUser(req);
            if (user != null) {
                user.putIfAbsent("red_envelope", "closed");
            }
            return user == null ? Backend.error(13, "登录失效") : Backend.ok("data", new JSONObject());
        });
        b.route("/v3/redenvelope/open", req -> {
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            if ("opened".equals(user.getString("red_envelope"))) {
                return Backend.ok("data", new JSONObject().fluentPut("prompt_type", 1).fluentPut("sub_prompt_type", 2)
                        .fluentPut("title", "红包已领取").fluentPut("content", ""));
            }
            user.put("red_envelope", "opened");
            RED_AMOUNTS.merge(user.getString("user_id"), RED_ENVELOPE, Double::sum);
            return Backend.ok("data", new JSONObject().fluentPut("prompt_type", 1).fluentPut("sub_prompt_type", 1)
                    .fluentPut("title", "恭喜获得红包").fluentPut("content", RED_ENVELOPE + "元"));
        });
        b.route("/v2/sqhd/status", req -> Backend.ok("data", new JSONObject().fluentPut("sqhd_status", 1)
                .fluentPut("sqhd_keyword", "邀请码").fluentPut("sqhd_describe", "填写好友的邀请码，双方各得奖励")));
        b.route("/v1/sqhd/invitationcode/validate", req -> Backend.ok("data",
                new JSONObject().fluentPut("validity", inviter(req.get("invitation_code")) != null ? 1 : 0)));
        b.route("/v1/sqhd/attend", req -> { // the user and the friend whose code it is each get the reward, once
            JSONObject user = sessionUser(req);
            JSONObject friend = inviter(req.get("invitation_code"));
            if (user == null || friend == null || friend == user) {
                return Backend.error(1000, user == null ? "登录失效" : "邀请码有误");
            }
            boolean first = user.putIfAbsent("invited_by", friend.getString("user_id")) == null;
            if (first) {
                RED_AMOUNTS.merge(user.getString("user_id"), INVITATION_REWARD, Double::sum);
                RED_AMOUNTS.merge(friend.getString("user_id"), INVITATION_REWARD, Double::sum);
            }
            return Backend.ok("data", new JSONObject().fluentPut("newuser_tips", first ? "邀请成功，奖励已发放" : "")
                    .fluentPut("olduser_tips", first ? "" : "您已参加过邀请活动"));
        });
    }

    /** The user an invitation code belongs to: each user's code is "YQ" and the user id. */
    private static JSONObject inviter(String code) {
        return code != null && code.startsWith("YQ") ? USERS_BY_ID.get(code.substring(2)) : null;
    }

    /** A user's invitation code, which the user hands to friends. */
    public static String invitationCode(String userId) {
        return "YQ" + userId;
    }

    // ---- sharing: exclusive share pages, who may get a message ----

    private static void registerShare(Backend b) {
        b.route("/v1/companysharepage/trial", req -> {
            JSONObject user = sessionUser(req);
            return user == null ? Backend.error(13, "登录失效") : Backend.ok("data",
                    new JSONObject().fluentPut("trial_times", Math.max(0, SHARE_TRIALS - user.getIntValue("share_pages"))));
        });
        b.route("/v2/companysharepage/create", req -> { // a member, or a user with trials left, makes a page served here
            JSONObject user = sessionUser(req);
            if (user == null) {
                return Backend.error(13, "登录失效");
            }
            if (!user.getBooleanValue("is_member") && user.getIntValue("share_pages") >= SHARE_TRIALS) {
                return Backend.error(1000, "试用次数已用完，开通会员后可继续使用");
            }
            if (isEmpty(req.get("company_name"))) {
                return Backend.error(1000, "请填写企业名称");
            }
            user.put("share_pages", user.getIntValue("share_pages") + 1);
            int pageId = NEXT_PAGE.incrementAndGet();
            String html = "<html><body><h1>" + req.get("company_name") + "</h1><p>" + req.get("company_description") + "</p><p>"
                    + req.get("advertise_description") + "</p><a href=\"" + req.get("advertise_url") + "\">" + req.get("advertise_url")
                    + "</a><p>asset " + req.get("asset_id") + "</p></body></html>";
            b.route("/share/page/" + pageId, r -> html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return Backend.ok("data", new JSONObject().fluentPut("page_id", pageId)
                    .fluentPut("page_url", "http://127.0.0.1:" + Backend.PORT + "/share/page/" + pageId));
        });
        b.route("/v1/user/isMessageAllowed", req -> { // FeedRoutes keeps who allows messages from whom
            String viewer = req.get("user_id");
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (String id : String.valueOf(req.get("query_user_id")).split(",")) {
                int option = FeedRoutes.messageOption(id.trim());
                boolean allowed = option == 0 || option == 1 && FeedRoutes.follows(id.trim(), viewer);
                list.add(new JSONObject().fluentPut("queryUserId", id.trim()).fluentPut("messageAllowanceOption", option)
                        .fluentPut("isMessageAllowed", allowed ? 1 : 0));
            }
            return Backend.ok("data", new JSONObject().fluentPut("user_id", viewer).fluentPut("query_user_id", list));
        });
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
        if ("getGoodsList".equals(command)) { // by goods type, and by value and unit when given
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (JSONObject g : new java.util.TreeMap<>(GOODS).values()) {
                if (g.getString("goods_type").equals(req.get("goodsType"))
                        && (isEmpty(req.get("goodsValueUnit")) || g.getString("goods_value_unit").equals(req.get("goodsValueUnit")))
                        && (isEmpty(req.get("goodsValue")) || g.getString("goods_value").equals(req.get("goodsValue")))) {
                    list.add(g);
                }
            }
            return Backend.ok("goodsList", list);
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
                        .fluentPut("payType", Integer.parseInt(payType)).fluentPut("paid", false).fluentPut("time",
                                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date())));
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
        String[][] more = {{"praise", "点赞视频", "3", "5"}, {"comment", "评论视频", "1", "5"}, {"share", "分享视频", "1", "10"},
                {"follow", "关注用户", "1", "5"}, {"online", "累计在线10分钟", "1", "10"}};
        for (String[] t : more) {
            tasks.add(new JSONObject().fluentPut("task_id", tasks.size() + 1).fluentPut("schedule_id", 1).fluentPut("task_key", t[0])
                    .fluentPut("task_name", t[1]).fluentPut("number", Integer.parseInt(t[2])).fluentPut("cur_num", 0)
                    .fluentPut("reward", Integer.parseInt(t[3])).fluentPut("status", 0));
        }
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
        user.put("profile_photo_url", FeedRoutes.DEFAULT_PHOTO);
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
