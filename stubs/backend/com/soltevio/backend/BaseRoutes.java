package com.soltevio.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's paths for the base library: the access token (/accessToken) that every
 * token request carries, and the error log upload (/v1/log) that needs it; and what the start
 * sends: the home settings, the operating positions, click counts, the install check and the
 * recommendation service's user actions (UserRoutes answers the statistics server).
 */
public final class BaseRoutes {

    /** How long an issued token stays valid, in seconds. */
    static final long TOKEN_LIFETIME = 7200;

    /** The registered app clients: client id to secret. */
    private static final Map<String, String> CLIENTS = new ConcurrentHashMap<>();
    /** Issued tokens and the time each one expires, in ms. */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    /** The uploaded error log records. */
    private static final List<JSONObject> LOGS = new CopyOnWriteArrayList<>();

    /** Click counts per act, install checks and user actions. */
    private static final Map<String, Integer> CLICKS = new ConcurrentHashMap<>();
    private static final List<JSONObject> RECORDS = new CopyOnWriteArrayList<>();
    /** The operating positions the staff publish: each shows (1) or not, with its image and link. */
    private static final JSONObject POSITIONS = new JSONObject();

    static {
        CLIENTS.put("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        for (String box : new String[]{"homepage_pop_box", "homepage_susp_box", "homepage_adv_box", "main_video_susp_box"}) {
            POSITIONS.put(box, new JSONObject().fluentPut("show", 0));
        }
        POSITIONS.put("mypage_susp_box", new JSONObject().fluentPut("show", 1).fluentPut("frequency", 1)
                .fluentPut("img_url", "http://127.0.0.1:" + Backend.PORT + "/files/oper/mypage.png")
                .fluentPut("link_url", "http://127.0.0.1:" + Backend.PORT + "/files/oper/mypage.html"));
    }

    private BaseRoutes() {
    }

    static void register(Backend b) {
        b.route("/accessToken", req -> {
            String secret = CLIENTS.get(String.valueOf(req.get("client_id")));
            if (secret == null || !secret.equals(req.get("secret"))) {
                return Backend.error(2, "invalid client");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, System.currentTimeMillis() + TOKEN_LIFETIME * 1000);
            return Backend.ok("access_token", token, "expires", TOKEN_LIFETIME);
        });
        b.route("/v1/log", req -> {
            if (!isValidToken(req.get("access_token"))) {
                return Backend.error(401, "invalid access token");
            }
            JSONObject record = new JSONObject();
            for (String key : new String[]{"api_url", "api_param", "message", "err_no", "status",
                    "app_version", "device_model", "device_version"}) {
                record.put(key, req.get(key));
            }
            LOGS.add(record);
            return Backend.ok("data", LOGS.size());
        });
        b.route("/files/oper/mypage.png", req -> Backend.mainFile("assets/gray.png"));
        b.route("/files/oper/mypage.html", req -> Backend.page("创作活动", ""));
        b.route("/v1/config", req -> Backend.ok("data", new JSONObject().fluentPut("open_camera", true)));
        b.route("/v1/operposition", req -> Backend.ok("data", POSITIONS));
        b.route("/v1/ActCount/potStatistics", req -> Backend.ok("data", CLICKS.merge(req.get("act_name") + "/" + req.get("click_view"), 1, Integer::sum)));
        b.route("/v1/appcheck/insertappcheck", req -> {
            RECORDS.add(new JSONObject(new java.util.LinkedHashMap<>(req.params)).fluentPutAll(req.body));
            return Backend.ok("data", new JSONObject());
        });
        b.route("/dsfs/action", req -> {
            if (req.get("action") == null) {
                return Backend.error(1000, "no action");
            }
            RECORDS.add(new JSONObject(new java.util.LinkedHashMap<>(req.params)).fluentPutAll(req.body));
            return Backend.ok("data", new JSONObject());
        });
    }

    /** True when the token was issued here and has not expired; other route groups may ask. */
    public static boolean isValidToken(String token) {
        Long expires = token == null ? null : TOKENS.get(token);
        return expires != null && expires > System.currentTimeMillis();
    }

    /** Registers (secret not null) or removes an app client, as the server's admin would. */
    public static void setClient(String clientId, String secret) {
        if (secret == null) {
            CLIENTS.remove(clientId);
        } else {
            CLIENTS.put(clientId, secret);
        }
    }

    /** The error log records uploaded so far. */
    public static List<JSONObject> logs() {
        return LOGS;
    }
}
