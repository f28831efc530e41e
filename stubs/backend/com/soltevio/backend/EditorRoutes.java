package com.soltevio.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's paths for the editor library and the camera (library.mv.com.mssdklibrary,
 * mscamre, ...). It keeps a catalogue of editing materials by type and category (themes 1, effects 2,
 * captions 3, stickers 4, transitions 5, fonts 6, music 7 and sound effects 15), each with the
 * aspect ratios its package supports (a mask: 1 16:9, 2 1:1, 4 9:16, 8 3:4, 16 4:3); music and
 * sound effects are silent MP3 files of their own length, by their authors. It answers the material and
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

    /** How each type's package is named: the engine's asset packages by their kind, fonts and music as zips. */
    private static final Map<Integer, String> PACKAGE_NAMES = new LinkedHashMap<>();

    static {
        PACKAGE_NAMES.put(1, ".1.theme");
        PACKAGE_NAMES.put(2, ".1.videofx");
        PACKAGE_NAMES.put(3, ".1.captionstyle");
        PACKAGE_NAMES.put(4, ".1.animatedsticker");
        PACKAGE_NAMES.put(5, ".1.videotransition");
        PACKAGE_NAMES.put(6, ".zip");
        PACKAGE_NAMES.put(7, ".zip");
        PACKAGE_NAMES.put(15, ".zip");
        // id, type, category, category name, name, supported aspect ratios; music: author, length in seconds
        Object[][] mats = {
                {"B8F60DB5-BFC7-43C6-A45D-81FAD0619996", 1, 1, "Travel", "Holiday", 31},
                {"2C7D1E90-0A44-4F7E-9B51-6C1A2E3F4D50", 1, 2, "Life", "Sweet home", 31},
                {"6E3B1C52-7A90-4D1E-8F26-0C5D9A4B7E21", 2, 1, "Basic", "Warm", 31},
                {"9A4F2D18-3C6B-4E07-B1D5-72E8F0C3A964", 2, 1, "Basic", "Cool", 31},
                {"1D7E5A3C-9B24-4F68-A0C1-5E3F7B2D8C46", 3, 1, "Basic", "Subtitle", 31},
                {"5C1A0E77-3D1F-4C2B-9E6A-0B7D3C2E1F10", 3, 1, "Basic", "Bubble", 31},
                {"C3E8A1F5-6D2B-4A97-8E40-B5F1D7C9A283", 4, 1, "Fun", "Stars", 31},
                {"4B9D2E7A-1F63-4C58-9A0E-D8C2B5F3E617", 5, 1, "Basic", "Slide", 31},
                {"F0A1B2C3-0000-4000-8000-000000000006", 6, 1, "Basic", "Round hand", 31},
                {"3001", 7, 31, "Light", "Morning walk", 31, "林小溪", 24},
                {"3002", 7, 31, "Light", "Sunny day", 31, "阿木", 18},
                {"3003", 7, 32, "Rock", "Night drive", 31, "回声乐队", 32},
                {"3004", 15, 41, "Effects", "Applause", 31, "音效工作室", 4}};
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
            o.put("packageUrl", BASE + "/files/" + id + PACKAGE_NAMES.get(type));
            o.put("download_count", 0);
            o.put("praise_count", 0);
            o.put("supportedAspectRatio", m[5]);
            if (m.length > 6) {
                o.put("author", m[6]);
                o.put("seconds", m[7]);
            }
            materials.add(o);
            Map<Integer, String> named = categories.get(type);
            if (named == null) {
                named = new LinkedHashMap<>();
                categories.put(type, named);
            }
            named.put(category, (String) m[3]);
        }
    }

    /** Praises of music, as "token/audio id". */
    private static final java.util.Set<String> praises = new java.util.HashSet<>();
    /** Goods that credits or coins buy: id, type (1 high definition, 2 watermark removal), name, credits, coins, price. */
    private static final Object[][] GOODS = {{1, 1, "高清发布", 20, 100, 1.0}, {2, 2, "去水印", 10, 50, 0.5}};

    private EditorRoutes() {
    }

    static void register(Backend b) {
        for (JSONObject m : materials) {
            byte[] pkg = packageOf(m);
            m.put("package_md5", TemplateRoutes.md5(pkg));
            m.put("file_size", String.valueOf(pkg.length));
            m.put("packageSize", pkg.length);
            byte[] cover = Backend.mainFile("assets/gray.png");
            b.route(m.getString("coverUrl").substring(BASE.length()), req -> cover);
            b.route(m.getString("packageUrl").substring(BASE.length()), req -> pkg);
            if (m.containsKey("seconds")) {
                byte[] sound = silentMp3(m.getIntValue("seconds"));
                m.put("soundUrl", BASE + "/files/" + m.getString("id") + ".mp3");
                m.put("duration", mp3Seconds(sound));
                m.put("soundSize", sound.length);
                b.route(m.getString("soundUrl").substring(BASE.length()), req -> sound);
            }
        }
        b.route("/v1/material/home", req -> {
            JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
            String[][] sections = {{"theme", "1"}, {"caption", "3"}, {"sticker", "4"}, {"font", "6"}};
            for (String[] sec : sections) {
                JSONArray list = new JSONArray();
                for (JSONObject m : materials) {
                    if (m.getIntValue("type") == Integer.parseInt(sec[1])) {
                        list.add(homeItem(m.getString("id"), m.getString("name"), m.getString("coverUrl"), m.getIntValue("type")));
                    }
                }
                data.put(sec[0], list);
            }
            JSONArray templates = new JSONArray();
            for (JSONObject t : TemplateRoutes.templates) {
                templates.add(homeItem(t.getString("id"), t.getString("name"), t.getString("pic_url"), 2)
                        .fluentPut("square_pic_url", t.getString("pic_url")).fluentPut("template_img_url", t.getString("pic_url"))
                        .fluentPut("mp4_url", t.getString("mp4_url")).fluentPut("type", 2));
            }
            data.put("template", templates);
            JSONArray posters = new JSONArray();
            for (JSONObject p : TemplateRoutes.posters) {
                if (p.getIntValue("type") == 0) {
                    posters.add(homeItem(p.getString("id"), p.getString("name"), p.getString("pic_url"), 0));
                }
            }
            data.put("poster", posters);
            data.put("audio", musicList(7));
            return Backend.ok("data", data);
        });
        b.route("/v3/materialcenter/materialaudio", req -> Backend.ok("data", new JSONObject().fluentPut("audio", musicList(7))));
        b.route("/v1/audio/index", req -> {
            JSONObject music = find(req.get("audio_id"));
            return music == null || music.getIntValue("type") != 7 && music.getIntValue("type") != 15
                    ? Backend.error(404, "音乐不存在") : Backend.ok("data", musicItem(music));
        });
        b.route("/v1/audio/praise", req -> {
            JSONObject music = find(req.get("audio_id"));
            if (music == null) {
                return Backend.error(404, "音乐不存在");
            }
            synchronized (materials) {
                if (praises.add(req.get("access_token") + "/" + music.getString("id"))) {
                    music.put("praise_count", music.getIntValue("praise_count") + 1);
                }
            }
            return Backend.ok("data", new JSONObject().fluentPut("praise_count", music.getIntValue("praise_count")));
        });
        b.route("/v1/audio/locallyUseStatistic", req -> {
            JSONObject music = find(req.get("audio_id"));
            if (music == null) {
                return Backend.error(404, "音乐不存在");
            }
            synchronized (materials) {
                music.put("use_count", music.getIntValue("use_count") + 1);
            }
            return Backend.ok("data", null);
        });
        b.route("/v1/material/gettoplist", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : materials) {
                if (m.getIntValue("type") == parse(req.get("type"))) {
                    list.add(m);
                }
            }
            list.sort((x, y) -> ((JSONObject) y).getIntValue("download_count") - ((JSONObject) x).getIntValue("download_count"));
            return Backend.ok("data", new JSONObject().fluentPut("list", list));
        });
        b.route("/v1/goods/hd", req -> Backend.ok("data", goods(1)));
        b.route("/v1/goods/watermark", req -> Backend.ok("data", goods(2)));
        b.route("/v1/user/credits", req -> {
            JSONObject wallet = wallet(req.get("access_token"));
            JSONArray goods = new JSONArray();
            for (Object[] g : GOODS) {
                goods.add(new JSONObject().fluentPut("goods_id", g[0]).fluentPut("goods_name", g[2]).fluentPut("goods_price", g[3])
                        .fluentPut("own_number", wallet.getIntValue((Integer) g[1] == 1 ? "hd_upload_count" : "watermark_count")).fluentPut("is_show", 1));
            }
            return Backend.ok("data", new JSONObject().fluentPut("balance", String.valueOf(wallet.get("balance")))
                    .fluentPut("credits_count", wallet.getIntValue("credits_count")).fluentPut("watermark_count", wallet.getIntValue("watermark_count"))
                    .fluentPut("hs_upload_count", wallet.getIntValue("hd_upload_count")).fluentPut("goods", goods));
        });
        b.route("/v1/user/credits/expense", req -> buy(req, "credits_count", 3));
        b.route("/v1/user/coins/expense", req -> buy(req, "coins_count", 4));
        b.route("/v1/user/watermark/expense", req -> {
            JSONObject wallet = wallet(req.get("access_token"));
            synchronized (wallets) {
                int left = wallet.getIntValue("watermark_count");
                if (left <= 0) {
                    return Backend.error(1, "没有去水印次数");
                }
                wallet.put("watermark_count", left - 1);
            }
            return Backend.ok("data", null);
        });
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
            int ratios = req.get("acceptAspectRatio") == null ? -1 : parse(req.get("acceptAspectRatio"));
            JSONArray list = new JSONArray();
            for (JSONObject m : materials) {
                if (m.getIntValue("type") == type && (category == null || category.isEmpty() || "0".equals(category)
                        || category.equals(m.getString("category"))) && (m.getIntValue("supportedAspectRatio") & ratios) != 0) {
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
        } else if ("listCategory".equals(command)) {
            JSONArray list = new JSONArray();
            Map<Integer, String> named = categories.get(type);
            for (Map.Entry<Integer, String> e : named == null ? new LinkedHashMap<Integer, String>().entrySet() : named.entrySet()) {
                String cover = BASE + "/files/" + firstOf(type, e.getKey()) + ".png";
                list.add(new JSONObject().fluentPut("id", e.getKey()).fluentPut("name", e.getValue()).fluentPut("desc", e.getValue())
                        .fluentPut("squareThumbnailUrl", cover).fluentPut("thumbnail2Url", cover));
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

    /** The material centre page's editing materials: sticker categories, music and themes. */
    static void addMaterials(JSONObject data) {
        JSONArray stickers = new JSONArray();
        for (Map.Entry<Integer, String> c : categories.get(4).entrySet()) {
            stickers.add(new JSONObject().fluentPut("id", c.getKey()).fluentPut("name", c.getValue()).fluentPut("type", 4)
                    .fluentPut("square_thumbnail_url", BASE + "/files/" + firstOf(4, c.getKey()) + ".png"));
        }
        data.put("sticker", stickers);
        data.put("audio", musicList(7));
        JSONArray effects = new JSONArray();
        for (JSONObject m : materials) {
            if (m.getIntValue("type") == 2) {
                effects.add(new JSONObject().fluentPut("name", m.getString("name")).fluentPut("coverUrl", m.getString("coverUrl")));
            }
        }
        data.put("filter", effects);
        JSONArray themes = new JSONArray();
        for (JSONObject m : materials) {
            if (m.getIntValue("type") == 1) {
                themes.add(m);
            }
        }
        data.put("theme", themes);
    }

    /** The id of the first material of a category, whose cover stands for it. */
    private static String firstOf(int type, int category) {
        for (JSONObject m : materials) {
            if (m.getIntValue("type") == type && m.getIntValue("category") == category) {
                return m.getString("id");
            }
        }
        return "";
    }

    /** A material's package, in the form its kind is read in (see PACKAGE_NAMES). */
    private static byte[] packageOf(JSONObject m) {
        String id = m.getString("id");
        int type = m.getIntValue("type");
        if (type == 7 || type == 15) { // the track's sound, where the app reads it from the unpacked package
            return zip(id + "/" + id + "/" + id + ".m4a", silentMp3(m.getIntValue("seconds")));
        }
        byte[] placeholder = Backend.mainFile("assets/captionstyle/874C4517-08D1-4149-B360-9C4FC94F12BD.captionstyle");
        return type == 6 ? zip(id + "/" + id + "/font.ttf", placeholder) : placeholder;
    }

    /**
     * A silent MP3 of about the given length: MPEG-1 layer III frames at 32 kbit/s, 44.1 kHz, mono,
     * each of 1152 samples with empty side information (no audio data, which decodes as silence).
     */
    static byte[] silentMp3(int seconds) {
        int frames = (int) Math.ceil(seconds * 44100.0 / 1152);
        byte[] out = new byte[frames * 104]; // 144 * 32000 / 44100 bytes a frame, no padding
        for (int i = 0; i < out.length; i += 104) {
            out[i] = (byte) 0xFF;
            out[i + 1] = (byte) 0xFB;
            out[i + 2] = (byte) 0x10;
            out[i + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** The length in seconds of a constant bit rate MPEG-1 layer III file, from its first frame's header. */
    static int mp3Seconds(byte[] mp3) {
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
        int[] rates = {44100, 48000, 32000, 0};
        for (int i = 0; i + 3 < mp3.length; i++) {
            if ((mp3[i] & 0xFF) == 0xFF && (mp3[i + 1] & 0xFE) == 0xFA) {
                int bitRate = kbps[(mp3[i + 2] & 0xF0) >> 4] * 1000;
                int sampleRate = rates[(mp3[i + 2] & 0x0C) >> 2];
                if (bitRate > 0 && sampleRate > 0) {
                    int frames = (mp3.length - i) / (144 * bitRate / sampleRate);
                    return Math.round(frames * 1152f / sampleRate);
                }
            }
        }
        return 0;
    }

    private static byte[] zip(String name, byte[] content) {
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bo)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    private static JSONObject homeItem(String id, String name, String image, int type) {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", id).fluentPut("name", name)
                .fluentPut("image_url", image).fluentPut("is_new", 0).fluentPut("is_hot", 0).fluentPut("material_type", type);
    }

    /** The music of a type, in the form of the app's music items. */
    private static JSONArray musicList(int type) {
        JSONArray list = new JSONArray();
        for (JSONObject m : materials) {
            if (m.getIntValue("type") == type) {
                list.add(musicItem(m));
            }
        }
        return list;
    }

    private static JSONObject musicItem(JSONObject m) {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("audio_id", m.getString("id"))
                .fluentPut("audio_name", m.getString("name")).fluentPut("user_name", m.getString("author")).fluentPut("duration", m.getIntValue("duration"))
                .fluentPut("file_size", m.getLongValue("soundSize")).fluentPut("file_url", m.getString("soundUrl"))
                .fluentPut("thumb_file_url", m.getString("coverUrl")).fluentPut("download_count", m.getIntValue("download_count"))
                .fluentPut("praise_count", m.getIntValue("praise_count")).fluentPut("audio_status", 1);
    }

    private static JSONObject goods(int type) {
        for (Object[] g : GOODS) {
            if ((Integer) g[1] == type) {
                return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("goods_id", g[0]).fluentPut("goods_name", g[2])
                        .fluentPut("goods_credits", g[3]).fluentPut("goods_coins", g[4]).fluentPut("goods_member_coins", g[4])
                        .fluentPut("goods_price", g[5]).fluentPut("coins_buy", 1).fluentPut("credits_buy", 1).fluentPut("is_member", 0);
            }
        }
        return null;
    }

    /** Buys one of a goods with credits (its price at index 3) or coins (index 4). */
    private static Object buy(Backend.Request req, String account, int priceAt) {
        Object[] found = null;
        for (Object[] g : GOODS) {
            if (String.valueOf(g[0]).equals(req.get("goods_id"))) {
                found = g;
            }
        }
        if (found == null) {
            return Backend.error(404, "商品不存在");
        }
        int price = (Integer) found[priceAt];
        JSONObject wallet = wallet(req.get("access_token"));
        synchronized (wallets) {
            if (wallet.getIntValue(account) < price) {
                return Backend.error(2, "credits_count".equals(account) ? "积分不足" : "金币不足");
            }
            wallet.put(account, wallet.getIntValue(account) - price);
            String owned = (Integer) found[1] == 1 ? "hd_upload_count" : "watermark_count";
            wallet.put(owned, wallet.getIntValue(owned) + 1);
        }
        return Backend.ok("data", null);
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
