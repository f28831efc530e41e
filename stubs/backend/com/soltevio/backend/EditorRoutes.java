package com.soltevio.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's paths for the editor library and the camera (library.mv.com.mssdklibrary,
 * mscamre, ...). It keeps a catalogue of editing materials by type and category (themes 1, captions
 * 2, stickers 4, transitions 5, fonts 6, music 7 and sound effects 15), answers the material and
 * music lists, their categories and the search, counts music downloads, and keeps each user's
 * wallet of high-definition publishes, which a publish spends.
 */
final class EditorRoutes {

    private static final String BASE = "http://127.0.0.1:" + Backend.PORT;
    /** High-definition publishes a new wallet holds. */
    static final int HD_UPLOADS = 3;

    private static final List<JSONObject> materials = new ArrayList<>();
    /** Category ids and names by material type. */
    private static final Map<Integer, Map<Integer, String>> categories = new LinkedHashMap<>();
    /** Wallets by access token. */
    private static final Map<String, JSONObject> wallets = new LinkedHashMap<>();

    static {
        Object[][] mats = {
                {"B8F60DB5-BFC7-43C6-A45D-81FAD0619996", 1, 1, "Travel", "Holiday"},
                {"2C7D1E90-0A44-4F7E-9B51-6C1A2E3F4D50", 1, 2, "Life", "Sweet home"},
                {"874C4517-08D1-4149-B360-9C4FC94F12BD", 2, 1, "Basic", "Subtitle"},
                {"A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD", 4, 1, "Fun", "Stars"},
                {"907C9AA1-27F2-4D5B-8837-07DF7A71B0D9", 5, 1, "Basic", "Slide"},
                {"F0A1B2C3-0000-4000-8000-000000000006", 6, 1, "Basic", "Round hand"},
                {"3001", 7, 31, "Light", "Morning walk"},
                {"3002", 7, 31, "Light", "Sunny day"},
                {"3003", 7, 32, "Rock", "Night drive"},
                {"3004", 15, 41, "Effects", "Applause"}};
        for (Object[] m : mats) {
            String id = (String) m[0];
            int type = (Integer) m[1];
            int category = (Integer) m[2];
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", id);
            o.put("name", m[4]);
            o.put("type", type);
            o.put("category", category);
            o.put("categoryName", m[3]);
            o.put("version", 1);
            o.put("coverUrl", BASE + "/files/" + id + ".png");
            o.put("packageUrl", BASE + "/files/" + id + (type == 7 || type == 15 ? ".mp3" : ".zip"));
            o.put("download_count", 0);
            materials.add(o);
            Map<Integer, String> named = categories.get(type);
            if (named == null) {
                named = new LinkedHashMap<>();
                categories.put(type, named);
            }
            named.put(category, (String) m[3]);
        }
    }

    private EditorRoutes() {
    }

    static void register(Backend b) {
        b.route("/materialinfonew/", EditorRoutes::materialInfo);
        b.route("/v1/audio/downloadComplete", req -> {
            JSONObject music = find(req.get("audio_id"));
            if (music == null) {
                return Backend.error(404, "no such music");
            }
            synchronized (materials) {
                music.put("download_count", music.getIntValue("download_count") + 1);
            }
            JSONObject data = new JSONObject();
            data.put("download_count", music.getIntValue("download_count"));
            data.put("praise_countl", 0);
            return Backend.ok("data", data);
        });
        b.route("/v1/user/wallet", req -> Backend.ok("data", wallet(req.get("access_token"))));
        b.route("/v1/user/hdupload/expense", req -> {
            JSONObject wallet = wallet(req.get("access_token"));
            synchronized (wallets) {
                int left = wallet.getIntValue("hd_upload_count");
                if (left <= 0) {
                    return Backend.error(1, "no high-definition publishes left");
                }
                wallet.put("hd_upload_count", left - 1);
            }
            return Backend.ok("data", wallet);
        });
    }

    /** The material list service: its command says which list. */
    private static Object materialInfo(Backend.Request req) {
        String command = req.get("command");
        int type = parse(req.get("type"));
        if ("listMaterialNew".equals(command)) {
            String category = req.get("category");
            JSONArray list = new JSONArray();
            for (JSONObject m : materials) {
                if (m.getIntValue("type") == type && (category == null || category.isEmpty()
                        || category.equals(m.getString("category")))) {
                    list.add(m);
                }
            }
            return Backend.ok("list", list, "lastIdx", "");
        } else if ("materialCategory".equals(command)) {
            JSONArray list = new JSONArray();
            Map<Integer, String> named = categories.get(type);
            if (named != null) {
                for (Map.Entry<Integer, String> e : named.entrySet()) {
                    JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
                    c.put("id", e.getKey());
                    c.put("name", e.getValue());
                    list.add(c);
                }
            }
            return Backend.ok("list", list);
        } else if ("materialCategoryData".equals(command)) {
            int category = parse(req.get("category_id"));
            JSONArray found = new JSONArray();
            for (JSONObject m : materials) {
                if (m.getIntValue("type") == type && m.getIntValue("category") == category) {
                    found.add(m);
                }
            }
            JSONObject page = new JSONObject();
            page.put("material", found);
            page.put("material_page_count", 1);
            JSONArray list = new JSONArray();
            list.add(page);
            return Backend.ok("list", list);
        } else if ("materialSearch".equals(command)) {
            String keyword = req.get("keyword") == null ? "" : req.get("keyword").toLowerCase();
            JSONArray music = new JSONArray();
            for (JSONObject m : materials) {
                if (m.getIntValue("type") == 7 && !keyword.isEmpty() && m.getString("name").toLowerCase().contains(keyword)) {
                    music.add(m);
                }
            }
            JSONObject found = new JSONObject();
            found.put("list", music);
            found.put("page_count", 1);
            JSONObject list = new JSONObject();
            list.put("music", found);
            return Backend.ok("list", list);
        }
        return Backend.error(400, "unknown command: " + command);
    }

    private static JSONObject find(String id) {
        for (JSONObject m : materials) {
            if (m.getString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject wallet(String token) {
        String key = token == null ? "" : token;
        synchronized (wallets) {
            JSONObject wallet = wallets.get(key);
            if (wallet == null) {
                wallet = new JSONObject(new LinkedHashMap<String, Object>());
                wallet.put("balance", 0);
                wallet.put("coins_count", 0);
                wallet.put("credits_count", 0);
                wallet.put("watermark_count", 0);
                wallet.put("hd_upload_count", HD_UPLOADS);
                wallets.put(key, wallet);
            }
            return wallet;
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
