/*
 * In this stub the catalogue of templates, posters, enterprise materials, openings and tutorials
 * is fixed in code and held only in memory, so download and use counts, action counts and each
 * team's cloud folders, files and drafts are lost when the process ends. The packages are zip
 * files built in memory at registration, and every cover, preview and tutorial picture is answered
 * with one gray image and every template or tutorial video with one bundled clip, rather than with
 * distinct media for each item.
 */
package com.soltevio.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in's paths for templates, posters and cloud media (library.mv.com.flicker,
 * fusionmedia, newactivie). It keeps a small catalogue of smart templates, video posters and
 * enterprise materials, counts their use, and keeps each team's cloud folders, files and drafts.
 */
final class TemplateRoutes {

    /** The length of each video poster's music. */
    private static final int POSTER_MUSIC_SECONDS = 15;
    /** Cloud space of a team, in bytes. */
    static final long TEAM_SPACE = 10L * 1024 * 1024 * 1024;
    private static final String BASE = "http://127.0.0.1:" + Backend.PORT;

    static final List<JSONObject> templates = new ArrayList<>();
    static final List<JSONObject> posters = new ArrayList<>();
    private static final List<JSONObject> materials = new ArrayList<>();
    /** The activity page's film openings: category 1 new year, 2 the make-complaints activity. */
    private static final List<JSONObject> openings = new ArrayList<>();
    /** Cloud entries of every team by uuid: folders (type 0) and files (types 1 to 4). */
    private static final Map<String, JSONObject> resources = new LinkedHashMap<>();
    /** Tutorials: how-to videos of the create tab and of the scenes of the template maker. */
    private static final List<JSONObject> tutorials = new ArrayList<>();
    /** Counts of the users' actions in the enterprise area, by "type/act_id". */
    private static final Map<String, Integer> actions = new java.util.concurrent.ConcurrentHashMap<>();
    /** The draft folder's uuid of each team. */
    private static final Map<String, String> draftFolders = new LinkedHashMap<>();

    static {
        String[][] temps = {{"1", "Travel", "Summer trip", "3"}, {"2", "Travel", "City walk", "4"},
                {"3", "Festival", "New year", "5"}, {"4", "Life", "Birthday", "3"}};
        for (String[] t : temps) {
            JSONObject o = item(t[0], t[2]);
            o.put("sort_name", t[1]);
            o.put("type", 2);
            o.put("author", "studio");
            o.put("template_material_number", Integer.parseInt(t[3]));
            o.put("template_material_type", 0);
            o.put("template_video_second", 15);
            o.put("version", 1);
            o.put("mp4_url", BASE + "/files/template" + t[0] + ".mp4");
            templates.add(o);
        }
        // the public posters (type 0) and the enterprise posters (type 1)
        String[][] posts = {{"11", "1", "Shop opening", "0"}, {"12", "1", "Sale", "0"}, {"13", "2", "Greeting", "0"},
                {"14", "3", "Company news", "1"}};
        for (String[] p : posts) {
            JSONObject o = item(p[0], p[2]);
            o.put("type", Integer.parseInt(p[3]));
            o.put("label_id", p[1]);
            o.put("label_name", "2".equals(p[1]) ? "Holiday" : "Business");
            o.put("version", 1);
            posters.add(o);
        }
        String[][] mats = {{"21", "3", "1", "Company profile"}, {"22", "3", "0", "Product launch"}};
        for (String[] m : mats) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", m[0]);
            o.put("name", m[3]);
            o.put("category", Integer.parseInt(m[1]));
            o.put("is_recommend", Integer.parseInt(m[2]));
            o.put("type", 9);
            o.put("cover_url", BASE + "/files/material" + m[0] + ".png");
            o.put("package_url", BASE + "/files/material" + m[0] + ".zip");
            o.put("license_file_url", BASE + "/files/material" + m[0] + ".lic");
            o.put("supported_aspect_ratio", "1");
            o.put("version", "1");
            o.put("template_material_number", 3);
            o.put("isdel", 0);
            materials.add(o);
        }
        String[][] films = {{"31", "1", "Fireworks"}, {"32", "1", "Lanterns"}, {"33", "2", "Complaint"}};
        for (String[] f : films) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", f[0]);
            o.put("category", Integer.parseInt(f[1]));
            o.put("description", f[2]);
            o.put("cover_url", BASE + "/files/opening" + f[0] + ".png");
            o.put("video_url", BASE + "/files/opening" + f[0] + ".mp4");
            openings.add(o);
        }
        String[][] tuts = {{"41", "1", "Make a template video", "模板"}, {"42", "1", "Change a clip", "模板"},
                {"43", "2", "Add a caption", "字幕"}};
        for (String[] t : tuts) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", t[0]);
            o.put("s_id", t[1]);
            o.put("scene_name", t[3]);
            o.put("title", t[2]);
            o.put("pic_url", BASE + "/files/tutorial" + t[0] + ".png");
            o.put("video_url", BASE + "/files/tutorial" + t[0] + ".mp4");
            tutorials.add(o);
        }
    }

    private TemplateRoutes() {
    }

    private static JSONObject item(String id, String name) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("id", id);
        o.put("name", name);
        o.put("pic_url", BASE + "/files/cover" + id + ".png");
        o.put("gif_url", BASE + "/files/preview" + id + ".gif");
        o.put("zip_url", BASE + "/files/package" + id + ".zip");
        o.put("download_total", 0);
        o.put("apply_total", 0);
        o.put("isdel", 0);
        return o;
    }

    static void register(Backend b) {
        List<JSONObject> packaged = new ArrayList<>(templates);
        packaged.addAll(posters);
        for (JSONObject t : packaged) {
            byte[] pkg = templates.contains(t) ? templatePackage(t) : posterPackage(t, "zip_url");
            t.put("zip_md5", md5(pkg));
            t.put("file_size", String.valueOf(pkg.length));
            b.route(t.getString("zip_url").substring(BASE.length()), req -> pkg);
        }
        for (JSONObject m : materials) {
            byte[] pkg = posterPackage(m, "package_url");
            byte[] licence = ("licence of material " + m.getString("id")).getBytes(StandardCharsets.UTF_8);
            m.put("package_md5", md5(pkg));
            m.put("package_size", String.valueOf(pkg.length));
            m.put("license_file_md5", md5(licence));
            b.route(m.getString("package_url").substring(BASE.length()), req -> pkg);
            b.route(m.getString("license_file_url").substring(BASE.length()), req -> licence);
        }
        b.route("/v1/hottemplate/hottemplatelist", req -> Backend.ok("data", categories(templates, "sort_name", "sort_templatelst", req.get("type"))));
        b.route("/v3/hottemplate/hottemplatelisttop8", req -> {
            int page = Math.max(1, parseInt(req.get("page"), 1));
            int size = Math.max(1, parseInt(req.get("pagesize"), 20));
            int from = Math.min((page - 1) * size, templates.size());
            return Backend.ok("data", new ArrayList<>(templates.subList(from, Math.min(from + size, templates.size()))));
        });
        b.route("/v1/hottemplate/hottemplateinfo", req -> {
            JSONObject t = find(templates, req.get("id"));
            return t == null ? Backend.error(404, "no such template") : Backend.ok("data", t);
        });
        b.route("/v1/hottemplate/gethottemplatebyid", req -> Backend.ok("data", byIds(2 == parseInt(req.get("type"), 2) ? templates : materials, req.get("id"))));
        b.route("/v1/videoposters/videoposterslist", req -> Backend.ok("data", categories(posters, "label_name", "list", req.get("type"))));
        b.route("/v1/videoposters/getonevideoposterslist", req -> {
            JSONObject data = new JSONObject();
            data.put("list", categories(posters, "type", "list", "0").get(0).get("list"));
            return Backend.ok("data", data);
        });
        b.route("/v1/videoposters/getvideopostersbyid", req -> Backend.ok("data", byIds(posters, req.get("id"))));
        b.route("/v1/videoposters/upvideopostersbyid", req -> {
            JSONObject p = find(posters, req.get("id"));
            if (p == null) {
                p = find(templates, req.get("id"));
            }
            if (p == null) {
                return Backend.error(404, "no such poster");
            }
            // type 1 counts a download, type 2 a use in a published video
            String key = "1".equals(req.get("type")) ? "download_total" : "apply_total";
            p.put(key, p.getIntValue(key) + 1);
            return Backend.ok("data", null);
        });
        b.route("/v2/material/list", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : materials) {
                if (matches(m, "type", req.get("type")) && matches(m, "category", req.get("category"))
                        && matches(m, "is_recommend", req.get("is_recommend"))) {
                    list.add(m);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return Backend.ok("data", data);
        });
        // an enterprise material's downloads and uses (ids the catalogue doesn't hold are skipped)
        b.route("/v1/material/downloadComplete", req -> count(materials, "download_total", req.get("material_id")));
        b.route("/v1/material/useStatistic", req -> {
            JSONArray ids = req.body.getJSONArray("material_ids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                count(materials, "apply_total", ids.getString(i));
            }
            return Backend.ok("data", null);
        });
        b.route("/v1/activity/filmopening", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : openings) {
                if (matches(o, "category", req.get("category"))) {
                    list.add(o);
                }
            }
            return Backend.ok("data", list);
        });
        for (JSONObject o : openings) {
            byte[] film = Backend.mainFile("res/raw/start_loading.mp4");
            b.route(o.getString("video_url").substring(BASE.length()), req -> film);
        }
        registerCloud(b);
        registerLists(b);
    }

    /** The lists of the create tab and the material centre, the tutorials, and the files their items name. */
    private static void registerLists(Backend b) {
        byte[] picture = Backend.mainFile("assets/gray.png");
        byte[] video = Backend.mainFile("res/raw/start_loading.mp4");
        List<JSONObject> all = new ArrayList<>(templates);
        all.addAll(posters);
        for (JSONObject t : all) {
            b.route(t.getString("pic_url").substring(BASE.length()), req -> picture);
            b.route(t.getString("gif_url").substring(BASE.length()), req -> picture);
            if (t.containsKey("mp4_url")) {
                b.route(t.getString("mp4_url").substring(BASE.length()), req -> video);
            }
        }
        for (JSONObject m : materials) {
            b.route(m.getString("cover_url").substring(BASE.length()), req -> picture);
        }
        for (JSONObject o : openings) {
            b.route(o.getString("cover_url").substring(BASE.length()), req -> picture);
        }
        for (JSONObject t : tutorials) {
            b.route(t.getString("pic_url").substring(BASE.length()), req -> picture);
            b.route(t.getString("video_url").substring(BASE.length()), req -> video);
        }
        // the newest templates first, a page at a time, each marked as a template (show_type 1, 2 is a
        // sticker) with its square cover
        b.route("/v1/material/rec", req -> {
            List<JSONObject> newest = new ArrayList<>();
            for (JSONObject t : templates) {
                newest.add(0, new JSONObject(new LinkedHashMap<>(t)).fluentPut("show_type", 1).fluentPut("square_pic_url", t.get("pic_url")));
            }
            return Backend.ok("data", page(newest, req.get("page"), req.get("pagesize")));
        });
        b.route("/v1/material/label", req -> {
            JSONArray list = new JSONArray();
            for (String name : labels(req.get("type"))) {
                list.add(new JSONObject().fluentPut("id", list.size() + 1).fluentPut("name", name));
            }
            return Backend.ok("data", new JSONObject().fluentPut("list", list));
        });
        b.route("/v1/material/poster/list", req -> {
            List<String> labels = labels(req.get("type"));
            int label = parseInt(req.get("label_id"), 0);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject t : "2".equals(req.get("type")) ? templates : posters) {
                if (t.getIntValue("type") != 1 && (label == 0 || labels.indexOf(labelOf(t)) + 1 == label)) {
                    found.add(t);
                }
            }
            return Backend.ok("data", new JSONObject().fluentPut("list", page(found, req.get("page"), req.get("page_size"))));
        });
        // the create tab's tutorials: those after the given id
        b.route("/v1/hottemplate/hottemplatelstudy", req -> {
            int after = parseInt(req.get("id"), 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : tutorials) {
                if (t.getIntValue("id") > after) {
                    list.add(t);
                }
            }
            return Backend.ok("data", list);
        });
        // the template maker's tutorials, by scene
        b.route("/v1/tutorial/scene", req -> {
            Map<String, JSONObject> scenes = new LinkedHashMap<>();
            for (JSONObject t : tutorials) {
                JSONObject scene = scenes.get(t.getString("s_id"));
                if (scene == null) {
                    scene = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("scene_type", t.getIntValue("s_id"))
                            .fluentPut("scene_name", t.getString("scene_name")).fluentPut("scene_desc", t.getString("scene_name"))
                            .fluentPut("scene_description", t.getString("scene_name")).fluentPut("list", new JSONArray());
                    scenes.put(t.getString("s_id"), scene);
                }
                scene.getJSONArray("list").add(new JSONObject().fluentPut("video_file_url", t.getString("video_url"))
                        .fluentPut("thumbnail_file_url", t.getString("pic_url")));
            }
            return Backend.ok("data", new ArrayList<>(scenes.values()));
        });
        // the newest tutorial, which the start offers a new user
        b.route("/onlineCourse/yms_static_settings.json", req -> {
            JSONObject t = tutorials.get(tutorials.size() - 1);
            return Backend.ok("data", new JSONObject().fluentPut("user_tutorial", new JSONObject().fluentPut("id", t.getString("id"))
                    .fluentPut("cover_img", t.getString("pic_url")).fluentPut("title", t.getString("title"))));
        });
        // a user's action in the enterprise area, counted by its type and the item it concerns
        b.route("/v1/statistics/user", req -> {
            if (isEmpty(req.get("type"))) {
                return Backend.error(1, "no action type");
            }
            actions.merge(req.get("type") + "/" + req.get("act_id"), 1, Integer::sum);
            return Backend.ok("data", null);
        });
        b.route("/v3/materialcenter/materialcenterlist", req -> {
            JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
            data.put("banner", new JSONObject().fluentPut("list", new JSONArray()));
            data.put("hottemplate", templates);
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject p : posters) {
                if (p.getIntValue("type") == 0) {
                    open.add(p);
                }
            }
            data.put("videoposters", new JSONObject().fluentPut("list", open));
            List<String> area = new ArrayList<>();
            for (JSONObject m : materials) {
                area.add(m.getString("cover_url"));
            }
            data.put("enterprise_area", new JSONObject().fluentPut("enterprise_template", area).fluentPut("video_poster", new JSONArray()));
            EditorRoutes.addMaterials(data);
            return Backend.ok("data", data);
        });
    }

    /** The label names of the template (type 2) or poster (type 1) lists, in the order they first appear. */
    private static List<String> labels(String type) {
        List<String> names = new ArrayList<>();
        for (JSONObject t : "2".equals(type) ? templates : posters) {
            if (t.getIntValue("type") != 1 && !names.contains(labelOf(t))) {
                names.add(labelOf(t));
            }
        }
        return names;
    }

    private static String labelOf(JSONObject t) {
        return t.containsKey("sort_name") ? t.getString("sort_name") : t.getString("label_name");
    }

    private static List<JSONObject> page(List<JSONObject> items, String page, String size) {
        int p = Math.max(1, parseInt(page, 1));
        int n = Math.max(1, parseInt(size, 20));
        int from = Math.min((p - 1) * n, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + n, items.size())));
    }

    private static void registerCloud(Backend b) {
        b.route("/v1/rmt/resource", req -> {
            String team = req.get("team_id");
            if (isEmpty(team)) {
                return Backend.error(2, "no team");
            }
            String folder = req.get("folder_uuid") == null ? "" : req.get("folder_uuid");
            if (!folder.isEmpty() && !isFolderOf(team, folder)) {
                return Backend.error(404, "no such folder");
            }
            List<String> include = Arrays.asList(String.valueOf(req.get("include")).split(","));
            JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : resources.values()) {
                boolean isFolder = r.getIntValue("type") == 0;
                if (team.equals(r.getString("team_id")) && folder.equals(r.getString("folder_uuid"))
                        && (isFolder ? include.contains("folder") : include.contains("resource"))) {
                    list.add(r);
                }
            }
            data.put("list", list);
            if (include.contains("space")) {
                JSONObject space = new JSONObject();
                space.put("total", TEAM_SPACE);
                space.put("used", used(team));
                data.put("space", space);
            }
            if (include.contains("drafts")) {
                JSONObject drafts = new JSONObject();
                drafts.put("uuid", draftFolder(team));
                data.put("drafts", drafts);
            }
            return Backend.ok("data", data);
        });
        b.route("/v1/rmt/resource/createFolder", req -> {
            String team = req.get("team_id");
            String name = req.get("folder_name");
            String parent = req.get("folder_uuid") == null ? "" : req.get("folder_uuid");
            if (isEmpty(team) || isEmpty(name) || name.trim().isEmpty()) {
                return Backend.error(1, "a folder needs a team and a name");
            }
            if (!parent.isEmpty() && !isFolderOf(team, parent)) {
                return Backend.error(404, "no such folder");
            }
            if (nameTaken(team, parent, name, null)) {
                return Backend.error(3, "a folder of this name exists");
            }
            JSONObject folder = entry(team, parent, name, 0, 0);
            return Backend.ok("data", folder.getString("uuid"));
        });
        b.route("/v1/rmt/resource/rename", req -> {
            JSONObject r = resources.get(req.get("uuid"));
            String name = req.get("name");
            if (r == null || !r.getString("team_id").equals(req.get("team_id"))) {
                return Backend.error(404, "no such resource");
            }
            if (isEmpty(name) || name.trim().isEmpty()) {
                return Backend.error(1, "empty name");
            }
            if (nameTaken(r.getString("team_id"), r.getString("folder_uuid"), name, r.getString("uuid"))) {
                return Backend.error(3, "the name is taken");
            }
            r.put("name", name);
            r.put("update_time", System.currentTimeMillis() / 1000);
            return Backend.ok("data", null);
        });
        b.route("/v1/rmt/resource/delete", req -> {
            String team = req.get("team_id");
            List<String> uuids = new ArrayList<>();
            for (String key : new String[]{"folder_uuids", "file_uuids"}) {
                JSONArray a = req.body.getJSONArray(key);
                if (a != null) {
                    uuids.addAll(a.toJavaList(String.class));
                }
            }
            if (uuids.isEmpty()) {
                return Backend.error(1, "nothing to delete");
            }
            for (String uuid : uuids) {
                JSONObject r = resources.get(uuid);
                if (r == null || !r.getString("team_id").equals(team)) {
                    return Backend.error(404, "no such resource: " + uuid);
                }
            }
            for (String uuid : uuids) {
                remove(uuid);
            }
            return Backend.ok("data", null);
        });
        b.route("/v1/cloud/drafts/list", req -> {
            String team = req.get("team_id");
            if (isEmpty(team)) {
                return Backend.error(2, "no team");
            }
            String folder = draftFolder(team);
            if (req.get("folder_uuid") != null && !folder.equals(req.get("folder_uuid"))) {
                return Backend.error(404, "not the team's draft folder");
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : resources.values()) {
                if (folder.equals(r.getString("folder_uuid"))) {
                    list.add(r);
                }
            }
            boolean newest = String.valueOf(req.get("sort")).endsWith("desc");
            list.sort((x, y) -> Long.compare(x.getLongValue("update_time"), y.getLongValue("update_time")) * (newest ? -1 : 1));
            JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
            JSONObject space = new JSONObject();
            space.put("total", TEAM_SPACE);
            space.put("used", used(team));
            space.put("all_space", TEAM_SPACE / (1024 * 1024 * 1024) + "G");
            // in whole megabytes, a part of one counting as one
            space.put("used_space", (used(team) + 1024 * 1024 - 1) / (1024 * 1024) + "M");
            data.put("space", space);
            data.put("list", list);
            return Backend.ok("data", data);
        });
    }

    /**
     * A template's package: its description (its theme and one clip slot per material), the theme
     * and its licence, in a folder named like the file the app saves it as, the MD5 of its address.
     */
    static byte[] templatePackage(JSONObject t) {
        String theme = "T" + t.getString("id") + "." + t.getIntValue("version") + ".theme";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<template version=\"2\">\n")
                .append("<theme path=\"").append(theme).append("\" lic=\"T").append(t.getString("id")).append(".lic\" type=\"0\"/>\n<clips>\n");
        for (int i = 0; i < t.getIntValue("template_material_number"); i++) {
            xml.append("<clip duration=\"").append(t.getFloatValue("template_video_second") / t.getIntValue("template_material_number")).append("\"/>\n");
        }
        xml.append("</clips>\n</template>\n");
        return zip(md5(t.getString("zip_url").getBytes(StandardCharsets.UTF_8)), "template_new_video.xml", xml.toString(), theme, null);
    }

    /**
     * A poster's or an enterprise template's package: its description and theme, in a folder named
     * like the package file. A video poster's description also holds what its maker reads: the
     * video's rectangle (its corners in the 1080x1920 frame's canonical coordinates, top left and
     * bottom right at 0 and 2), the poster's name as a caption the user may retype, and its music
     * (a silent MP3 in the package, its length in microseconds).
     */
    static byte[] posterPackage(JSONObject p, String urlKey) {
        String theme = "P" + p.getString("id") + "." + Math.max(1, p.getIntValue("version")) + ".theme";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<template version=\"1\" videoflag=\"4\">\n<theme path=\"")
                .append(theme).append("\" lic=\"").append(theme, 0, theme.indexOf('.')).append(".lic\" type=\"0\"/>\n");
        byte[] music = null;
        if (posters.contains(p)) {
            music = EditorRoutes.silentMp3(POSTER_MUSIC_SECONDS);
            xml.append("<backmusic name=\"music.mp3\" duration=\"").append(POSTER_MUSIC_SECONDS * 1000000L).append("\"/>\n<videoRecfs>\n");
            for (int[] corner : new int[][]{{-450, 500}, {-450, -600}, {450, -600}, {450, 500}}) {
                xml.append("<videoRecf x=\"").append(corner[0]).append("\" y=\"").append(corner[1]).append("\"/>\n");
            }
            xml.append("</videoRecfs>\n<captionstyleInfos>\n<captionstyleInfo startPosition=\"0\" endPosition=\"100\" type=\"0\" maxLenght=\"16\">\n")
                    .append("<textvalue>").append(p.getString("name")).append("</textvalue>\n<fontSize>64</fontSize>\n<bold>1</bold>\n")
                    .append("<mCaptionTranslation x=\"0\" y=\"760\"/>\n<textColor a=\"1\" r=\"1\" g=\"1\" b=\"1\"/>\n")
                    .append("</captionstyleInfo>\n</captionstyleInfos>\n");
        }
        xml.append("</template>\n");
        String url = p.getString(urlKey);
        return zip(url.substring(url.lastIndexOf('/') + 1, url.length() - ".zip".length()), "template.xml", xml.toString(), theme, music);
    }

    /** A zip of one folder: the description, the theme, the theme's licence, and the music (music.mp3) when there is one. */
    private static byte[] zip(String folder, String xmlName, String xml, String theme, byte[] music) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            // In this stub the theme and licence entries of each package hold only a short line of
            // text naming the theme, not real theme or licence data.
            String[][] files = {{xmlName, xml}, {theme, "theme " + theme}, {theme.substring(0, theme.indexOf('.')) + ".lic", "licence of " + theme}};
            for (String[] f : files) {
                zip.putNextEntry(new ZipEntry(folder + "/" + f[0]));
                zip.write(f[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            if (music != null) {
                zip.putNextEntry(new ZipEntry(folder + "/music.mp3"));
                zip.write(music);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a new cloud entry; a folder's size is 0. */
    static JSONObject entry(String team, String parent, String name, int type, long size) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        long now = System.currentTimeMillis() / 1000;
        r.put("uuid", UUID.randomUUID().toString());
        r.put("team_id", team);
        r.put("folder_uuid", parent);
        r.put("name", name);
        r.put("type", type);
        r.put("size", size);
        r.put("create_time", now);
        r.put("update_time", now);
        r.put("server_time", now);
        resources.put(r.getString("uuid"), r);
        return r;
    }

    static String draftFolder(String team) {
        String uuid = draftFolders.get(team);
        if (uuid == null) {
            JSONObject folder = entry(team, "drafts", "drafts", 0, 0);
            uuid = folder.getString("uuid");
            draftFolders.put(team, uuid);
        }
        return uuid;
    }

    private static void remove(String uuid) {
        resources.remove(uuid);
        for (JSONObject child : new ArrayList<>(resources.values())) {
            if (uuid.equals(child.getString("folder_uuid"))) {
                remove(child.getString("uuid"));
            }
        }
    }

    private static boolean isFolderOf(String team, String uuid) {
        JSONObject r = resources.get(uuid);
        return r != null && r.getIntValue("type") == 0 && team.equals(r.getString("team_id"));
    }

    private static boolean nameTaken(String team, String parent, String name, String except) {
        for (JSONObject r : resources.values()) {
            if (team.equals(r.getString("team_id")) && parent.equals(r.getString("folder_uuid"))
                    && name.equals(r.getString("name")) && !r.getString("uuid").equals(except)) {
                return true;
            }
        }
        return false;
    }

    private static long used(String team) {
        long used = 0;
        for (JSONObject r : resources.values()) {
            if (team.equals(r.getString("team_id"))) {
                used += r.getLongValue("size") + r.getLongValue("zip_size");
            }
        }
        return used;
    }

    /** Groups items into categories in the order they first appear, e.g. the template list. */
    private static List<JSONObject> categories(List<JSONObject> items, String nameKey, String listKey, String type) {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject t : items) {
            if (type != null && !matches(t, "type", type)) {
                continue;
            }
            JSONObject c = byName.get(t.getString(nameKey));
            if (c == null) {
                c = new JSONObject(new LinkedHashMap<String, Object>());
                c.put(nameKey, t.getString(nameKey));
                c.put(listKey, new ArrayList<JSONObject>());
                byName.put(t.getString(nameKey), c);
            }
            ((List<JSONObject>) c.get(listKey)).add(t);
        }
        return new ArrayList<>(byName.values());
    }

    /** The items of a comma-separated id list; an id the catalogue no longer holds comes back deleted. */
    private static List<JSONObject> byIds(List<JSONObject> items, String ids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : isEmpty(ids) ? new String[0] : ids.split(",")) {
            JSONObject t = find(items, id);
            if (t == null) {
                t = new JSONObject();
                t.put("id", id);
                t.put("isdel", 1);
            }
            out.add(t);
        }
        return out;
    }

    private static JSONObject count(List<JSONObject> items, String key, String id) {
        JSONObject t = find(items, id);
        if (t != null) {
            t.put(key, t.getIntValue(key) + 1);
        }
        return Backend.ok("data", null);
    }

    private static JSONObject find(List<JSONObject> items, String id) {
        for (JSONObject t : items) {
            if (t.getString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static boolean matches(JSONObject o, String key, String wanted) {
        return isEmpty(wanted) || wanted.equals(o.getString(key));
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
