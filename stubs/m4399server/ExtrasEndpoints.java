package m4399server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's upgrade, file, cloud-archive, complaint-page, share, review-check and
 * purchase-report services (part of SdkServer; not rebuilt here). Nothing is offered until a test's
 * own call publishes it: no release, no file, no review; archives start empty; purchase reports are
 * only recorded.
 */
public class ExtrasEndpoints {
    /** A build the upgrade check offers to any older version. */
    public static class Release {
        public int versionCode;
        public String versionName = "";
        public String packageName = "";
        public boolean compel;
        public String notes = "";
        public byte[] apk;
    }

    public static volatile Release release;
    /** Path under /files/ -> content. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** game_key/uid -> index -> archive JSON. */
    public static final Map<String, Map<Integer, JSONObject>> ARCHIVES = new ConcurrentHashMap<>();
    /** Reviews of a game, as "uid game_id"; only a test's own call records one. */
    public static final Set<String> REVIEWS = ConcurrentHashMap.newKeySet();
    /** Each purchase report, as "uid package". */
    public static final List<String> PURCHASE_REPORTS = new CopyOnWriteArrayList<>();

    static void register(Map<String, SdkServer.Handler> endpoints) {
        endpoints.put("/openapiv2/check-upgrade.html", r -> {
            Release offer = release;
            int asking = Integer.parseInt("0" + r.param("versioncode").replaceAll("\\D", ""));
            if (offer == null || offer.versionCode <= asking) {
                return answer(10501, "version " + asking + " is the latest", null);
            }
            String name = offer.packageName + "-" + offer.versionCode + ".apk";
            FILES.put(name, offer.apk);
            return answer(200, "", new JSONObject().put("id", String.valueOf(offer.versionCode))
                    .put("version", offer.versionName).put("versioncode", offer.versionCode)
                    .put("dateline", System.currentTimeMillis() / 1000).put("is_compel", offer.compel ? "1" : "0")
                    .put("applog", offer.notes).put("packag", offer.packageName).put("md5_file", md5(offer.apk))
                    .put("size", offer.apk.length / 1024 + "K").put("size_byte", offer.apk.length)
                    .put("downurl", r.base + "/files/" + name));
        });
        endpoints.put("/files/", r -> {
            byte[] body = FILES.get(r.path.substring("/files/".length()));
            if (body == null) {
                return SdkServer.Reply.status(404, "no such file");
            }
            SdkServer.Reply reply = new SdkServer.Reply();
            reply.contentType = "application/octet-stream";
            reply.body = body;
            return reply;
        });
        endpoints.put("/openapiv2/archive-save.html", r -> {
            if (!signedIn(r)) {
                return answer(401, "not logged in", null);
            }
            int index = Integer.parseInt(r.param("index"));
            archives(r).put(index, new JSONObject().put("index", index).put("title", r.param("title"))
                    .put("update_time", Integer.parseInt(r.param("update_time"))).put("data", r.param("data")));
            return answer(200, "", new JSONObject());
        });
        endpoints.put("/openapiv2/archive-list.html", r -> {
            if (!signedIn(r)) {
                return answer(401, "not logged in", null);
            }
            JSONArray list = new JSONArray();
            for (JSONObject archive : archives(r).values()) {
                list.put(archive);
            }
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", list));
        });
        endpoints.put("/openapiv2/archive-get.html", r -> {
            if (!signedIn(r)) {
                return answer(401, "not logged in", null);
            }
            JSONObject archive = archives(r).get(Integer.parseInt(r.param("index")));
            return archive == null ? answer(404, "no archive " + r.param("index"), null) : answer(200, "", archive);
        });
        // complaint and feedback pages (ComplaintHelper): a page per type, for a signed-in user
        endpoints.put("/openapiv2/game-geturl.html", r -> r.param("state").isEmpty()
                ? answer(401, "not logged in", null)
                : answer(200, "", new JSONObject().put("title", "Feedback")
                        .put("url", r.base + "/web/" + r.param("type") + ".html")));
        // share sheet (ShareModel): the game's share channels and texts, for a signed-in user
        endpoints.put("/openapiv2/share.html", r -> {
            if (r.param("state").isEmpty()) {
                return answer(401, "not logged in", null);
            }
            JSONObject box = new JSONObject().put("feed", channel("Feed", "feed")).put("pm", channel("Message", "pm"));
            JSONObject other = new JSONObject().put("qq", channel("QQ", "qq")).put("wxhy", channel("WeChat", "wxhy"));
            return answer(200, "", new JSONObject()
                    .put("detail", new JSONObject().put("4399", box).put("other", other))
                    .put("share", new JSONObject().put("title", "Share the game").put("not_qq", "QQ is not installed")
                            .put("not_weixin", "WeChat is not installed").put("save_success", "Saved").put("save_fail", "Not saved"))
                    .put("config", new JSONObject().put("state", r.param("state")).toString()));
        });
        // review check (AppProvider.Comment.queryCommented): 200 once the account has reviewed the game
        endpoints.put("/openapiv2/comment-check.html", r -> REVIEWS.contains(r.param("uid") + " " + r.param("game_id"))
                ? answer(200, "", new JSONObject())
                : answer(404, "not reviewed", null));
        endpoints.put("/openapiv2/purchase-report.html", r -> {
            PURCHASE_REPORTS.add(r.param("uid") + " " + r.param("package"));
            return answer(200, "", new JSONObject());
        });
    }

    private static JSONObject channel(String name, String func) throws Exception {
        return new JSONObject().put("name", name).put("func", func);
    }

    private static boolean signedIn(SdkServer.Request r) {
        return !r.param("uid").isEmpty() && !r.param("state").isEmpty() && !r.param("game_key").isEmpty();
    }

    private static Map<Integer, JSONObject> archives(SdkServer.Request r) {
        return ARCHIVES.computeIfAbsent(r.param("game_key") + "/" + r.param("uid"), k -> new TreeMap<>());
    }

    private static SdkServer.Reply answer(int code, String message, JSONObject result) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        if (result != null) {
            json.put("result", result);
        }
        return SdkServer.Reply.json(json);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
