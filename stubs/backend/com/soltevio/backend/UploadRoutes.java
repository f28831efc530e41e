package com.soltevio.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the publish and cloud upload paths: the app's server hands out upload tasks
 * (/mediareceiver/ for a published video, /v1/cloud/drafts/ for cloud media) and learns of their
 * end, and a file storage host, which the app only reaches over HTTPS, keeps the uploaded bytes:
 * the cover as a form post, the file in blocks (mkblk opens a block with its first chunk, bput adds
 * a chunk, mkfile joins the blocks into the file under its key). The storage host listens on
 * 127.0.0.1:{@value #UPLOAD_PORT} with a certificate made for this machine when the stand-in starts,
 * which this process's TLS clients are set to trust. A published video joins the feeds
 * (FeedRoutes); a cloud upload becomes an entry of its team's folder (TemplateRoutes).
 */
final class UploadRoutes {

    static final int UPLOAD_PORT = 8443;
    private static final String HOST = "127.0.0.1:" + UPLOAD_PORT;
    /** Where the stand-in serves the stored files. */
    private static final String FILES = "http://127.0.0.1:" + Backend.PORT + "/files/";

    /** Upload tasks by their token: the request, the keys and tokens handed out, and their state. */
    private static final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();
    /** Upload tokens the storage host accepts, each with the task token it belongs to. */
    private static final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    /** Open blocks by their context. */
    private static final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong ASSET_IDS = new java.util.concurrent.atomic.AtomicLong(50000);
    /** Stored files by key. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private UploadRoutes() {
    }

    /** The bytes stored under a key, or null. */
    static byte[] file(String key) {
        return files.get(key);
    }

    /** The stand-in, whose paths serve the stored files. */
    private static Backend backend;

    static void register(Backend b) {
        backend = b;
        byte[] cover = Backend.mainFile("assets/gray.png");
        b.route("/files/cloud-cover.png", req -> cover);
        b.route("/mediareceiver/", req -> {
            String command = String.valueOf(req.get("command"));
            if ("createTaskNew".equals(command)) {
                if (isEmpty(req.get("userId")) || isEmpty(req.get("userToken"))) {
                    return Backend.ok("errNo", 9, "errString", "登录失效", "errorCode", 9);
                }
                JSONObject task = newTask(req.body);
                String key = "video/" + task.getString("token") + ".mp4";
                task.put("keys", new String[]{key});
                task.put("thumbKey", "thumb/" + task.getString("token") + ".jpg");
                return Backend.ok("errorCode", 0, "token", task.getString("token"),
                        "qiniuVideoUploadToken", uploadToken(task), "qiniuThumbnailUploadToken", uploadToken(task),
                        "qiniuVideoResourceKey", key, "qiniuThumbnailResourceKey", task.getString("thumbKey"), "qiniuUploadHost", HOST);
            } else if ("completeUploadTaskQiniuNew".equals(command)) {
                JSONObject task = tasks.get(String.valueOf(req.get("token")));
                if (task == null) {
                    return Backend.ok("errorCode", 11, "errString", "上传任务不存在");
                }
                String key = ((String[]) task.get("keys"))[0];
                if (!files.containsKey(key)) {
                    return Backend.ok("errorCode", 1, "errString", "视频未上传完成");
                }
                JSONObject create = task.getJSONObject("req");
                if (task.getString("assetId") == null) {
                    task.put("assetId", String.valueOf(ASSET_IDS.incrementAndGet()));
                    for (String k : new String[]{key, task.getString("thumbKey")}) {
                        byte[] data = files.get(k);
                        if (data != null) {
                            backend.route("/files/" + k, r -> data);
                        }
                    }
                    FeedRoutes.addVideo(task.getString("assetId"), create.getString("userId"), create.getString("desc"), create.getString("channel1Id"),
                            create.getString("activity1Id"), create.getIntValue("canDownload") == 1 ? 8 : 0, FILES + key,
                            files.containsKey(task.getString("thumbKey")) ? FILES + task.getString("thumbKey") : null);
                }
                return Backend.ok("errorCode", 0, "assetId", task.getString("assetId"),
                        "videoFileUrl", FILES + key, "thumbnailFileUrl", FILES + task.getString("thumbKey"),
                        "webPageUrl", "", "uploadToRmt", isEmpty(create.getString("team_id")) ? 0 : 1);
            }
            return Backend.error(404, "no such command");
        });
        // a published video is copied into its publisher's team folder
        b.route("/v1/rmt/copyAssetIntoResource", req -> {
            JSONObject task = tasks.get(String.valueOf(req.get("task_token")));
            if (task == null || !String.valueOf(req.get("asset_id")).equals(task.getString("assetId"))) {
                return Backend.error(404, "没有这个作品");
            }
            JSONObject create = task.getJSONObject("req");
            if (isEmpty(create.getString("team_id"))) {
                return Backend.error(2, "没有团队");
            }
            String key = ((String[]) task.get("keys"))[0];
            JSONObject entry = TemplateRoutes.entry(create.getString("team_id"), create.getString("folder_uuid") == null ? "" : create.getString("folder_uuid"),
                    create.getString("desc") == null || create.getString("desc").isEmpty() ? task.getString("assetId") + ".mp4" : create.getString("desc"), 3, files.get(key).length);
            serve(entry, key, "url", "md5");
            entry.put("format", "mp4");
            entry.put("duration", create.getIntValue("duration"));
            return Backend.ok("data", null);
        });
        b.route("/v1/cloud/drafts/createUploadTask", req -> {
            if (isEmpty(req.get("team_id"))) {
                return Backend.error(2, "没有团队");
            }
            if (isEmpty(req.get("name")) || req.body.getLongValue("size") <= 0) {
                return Backend.error(1001, "文件为空");
            }
            JSONObject task = newTask(req.body);
            String path = "cloud/" + task.getString("token") + "/" + req.get("name");
            String zip = req.body.getLongValue("zip_size") > 0 ? path + ".zip" : null;
            task.put("keys", zip == null ? new String[]{path} : new String[]{path, zip});
            String token = uploadToken(task);
            JSONObject qiniu = new JSONObject().fluentPut("token", token).fluentPut("zip_token", token).fluentPut("host", HOST);
            return Backend.ok("data", new JSONObject().fluentPut("token", task.getString("token")).fluentPut("path", path)
                    .fluentPut("zip_path", zip).fluentPut("qiniu", qiniu));
        });
        b.route("/v1/cloud/drafts/cancelUploadTask", req -> {
            JSONObject task = tasks.remove(String.valueOf(req.get("task_token")));
            if (task == null) {
                return Backend.error(404, "上传任务不存在");
            }
            uploadTokens.values().removeIf(t -> t.equals(task.getString("token")));
            return Backend.ok("data", null);
        });
        startStorageHost();
    }

    private static JSONObject newTask(JSONObject request) {
        JSONObject task = new JSONObject();
        task.put("token", UUID.randomUUID().toString().replace("-", ""));
        task.put("req", request);
        tasks.put(task.getString("token"), task);
        return task;
    }

    /**
     * Upload tokens here are random UUIDs found by map lookup, unlike Qiniu, whose upload tokens
     * are signed from an access key and a put policy; this stub accepts any token it issued, for
     * any key.
     */
    private static String uploadToken(JSONObject task) {
        String token = UUID.randomUUID().toString();
        uploadTokens.put(token, task.getString("token"));
        return token;
    }

    /** When every file of a cloud task is stored, the file becomes an entry of the task's folder. */
    private static void fileMade(String key) {
        for (JSONObject task : tasks.values()) {
            String[] keys = (String[]) task.get("keys");
            JSONObject create = task.getJSONObject("req");
            if (keys == null || !keys[0].startsWith("cloud/") || !java.util.Arrays.asList(keys).contains(key)) {
                continue;
            }
            for (String k : keys) {
                if (!files.containsKey(k)) {
                    return;
                }
            }
            // a draft (type 4) goes into the team's draft folder, whichever folder the app names
            String folder = create.getIntValue("type") == 4 ? TemplateRoutes.draftFolder(create.getString("team_id"))
                    : create.getString("folder_uuid") == null ? "" : create.getString("folder_uuid");
            JSONObject entry = TemplateRoutes.entry(create.getString("team_id"), folder,
                    create.getString("name"), create.getIntValue("type"), create.getLongValue("size"));
            serve(entry, keys[0], "url", "md5");
            if (keys.length > 1) {
                serve(entry, keys[1], "zip_url", "zip_md5");
                entry.put("zip_size", files.get(keys[1]).length);
            }
            if (create.getIntValue("type") == 1) {
                entry.put("cover_url", entry.getString("url"));
            }
            for (String k : new String[]{"format", "width", "height", "duration"}) {
                entry.put(k, create.get(k));
            }
        }
    }

    /** Serves a stored file at an address of the stand-in, which the entry names with the file's MD5. */
    private static void serve(JSONObject entry, String key, String urlField, String md5Field) {
        byte[] data = files.get(key);
        backend.route("/files/" + key, req -> data);
        entry.put(urlField, FILES + key);
        entry.put(md5Field, TemplateRoutes.md5(data));
        entry.put("cover_url", FILES + "cloud-cover.png");
    }

    private static void startStorageHost() {
        try {
            char[] password = "backend".toCharArray();
            File dir = java.nio.file.Files.createTempDirectory("upload-host").toFile();
            File store = new File(dir, "host.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "backend", "-keypass", "backend").redirectErrorStream(true).start();
            Backend.readAll(p.getInputStream());
            if (p.waitFor() != 0) {
                throw new IllegalStateException("backend stand-in: no certificate for the storage host");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // this process's clients trust the storage host's certificate, as a phone would trust its server's
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "backend");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", UPLOAD_PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/", UploadRoutes::store);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: storage host on port " + UPLOAD_PORT, e);
        }
    }

    /** The storage host: the cover form, mkblk/size, bput/ctx/offset and mkfile/size/key/base64 key. */
    private static void store(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        byte[] body = Backend.readAll(ex.getRequestBody());
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String taskToken = auth.startsWith("UpToken ") ? uploadTokens.get(auth.substring("UpToken ".length())) : null;
        int status = 200;
        Object reply;
        if (parts.length <= 1) {
            // the cover: a form with the upload token, the key and the file
            Map<String, byte[]> form = formParts(ex.getRequestHeaders().getFirst("Content-Type"), body);
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            boolean known = uploadTokens.containsKey(token) && form.containsKey("key") && form.containsKey("file");
            if (known) {
                files.put(new String(form.get("key"), StandardCharsets.UTF_8), form.get("file"));
            }
            status = known ? 200 : 401;
            // Qiniu's form upload answers with the stored file's hash and key; this stub answers
            // only with a code field.
            reply = new JSONObject().fluentPut("code", known ? 200 : 401);
        } else if (taskToken == null) {
            status = 401;
            reply = new JSONObject().fluentPut("code", 401).fluentPut("error", "bad token");
        } else if ("mkblk".equals(parts[1])) {
            // The block size in the mkblk path, parts[2], is never read here, unlike Qiniu, which
            // takes it as the size the block must reach.
            String ctx = UUID.randomUUID().toString();
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(body);
            blocks.put(ctx, block);
            reply = new JSONObject().fluentPut("code", 200).fluentPut("ctx", ctx).fluentPut("offset", block.size()).fluentPut("host", HOST);
        } else if ("bput".equals(parts[1]) && parts.length > 3 && blocks.containsKey(parts[2])) {
            ByteArrayOutputStream block = blocks.get(parts[2]);
            if (Long.parseLong(parts[3]) != block.size()) {
                status = 400;
                reply = new JSONObject().fluentPut("code", 400).fluentPut("error", "wrong offset");
            } else {
                block.write(body);
                reply = new JSONObject().fluentPut("code", 200).fluentPut("ctx", parts[2]).fluentPut("offset", block.size()).fluentPut("host", HOST);
            }
        } else if ("mkfile".equals(parts[1]) && parts.length > 4) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            String ctxs = new String(body, StandardCharsets.UTF_8).trim();
            for (String ctx : ctxs.isEmpty() ? new String[0] : ctxs.split(",")) {
                ByteArrayOutputStream block = blocks.get(ctx);
                if (block != null) {
                    file.write(block.toByteArray());
                }
            }
            String path = ex.getRequestURI().getPath();
            // The key is decoded with the basic Base64 alphabet, whereas Qiniu takes it URL-safe
            // encoded; here a key whose encoding holds '-' or '_' makes the decoder throw.
            String key = new String(Base64.getDecoder().decode(path.substring(path.indexOf("/key/") + 5)), StandardCharsets.UTF_8);
            if (file.size() != Long.parseLong(parts[2])) {
                status = 400;
                reply = new JSONObject().fluentPut("code", 400).fluentPut("error", "size mismatch");
            } else {
                files.put(key, file.toByteArray());
                fileMade(key);
                // The hash is Java's array hash code in hex, not Qiniu's etag of the content, so
                // it won't match a hash the client computes the Qiniu way.
                reply = new JSONObject().fluentPut("code", 0).fluentPut("key", key).fluentPut("hash", Integer.toHexString(java.util.Arrays.hashCode(file.toByteArray())));
            }
        } else {
            status = 404;
            reply = new JSONObject().fluentPut("code", 404).fluentPut("error", "no such block");
        }
        byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The fields of a multipart form by name. */
    private static Map<String, byte[]> formParts(String contentType, byte[] body) {
        Map<String, byte[]> fields = new java.util.HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + contentType.substring(at + "boundary=".length()).trim())) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
