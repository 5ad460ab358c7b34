// Stand-in for the 4399 ad server (an ad service that cannot be had): a small HTTP server on
// 127.0.0.1 at a port chosen at run time. It answers the ad SDK's requests (cn.m4399.ad AdManager)
// with materials computed from the request: /ad?key=&unit=&seq= gives an image ad (or, for a unit
// starting with "video", a video ad) whose image size, colour and target app follow the unit and
// the sequence number, so that a unit's ads rotate; /image draws a PNG of the asked size and colour;
// /file/gameN.apk serves a package file of the target app com.example.gameN, made with aapt, and any
// other /file/<name> a file of bytes; /track counts the tracked events. An empty key is refused.
// Point the SDK at it with -Dm4399.ad.url=<url> (or AdManager.adUrl).
package m4399ad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer implements HttpHandler {

    /** Image sizes that a unit's ads take in turn. */
    private static final int[][] SIZES = {{600, 500}, {640, 320}, {300, 450}};
    private static final int[] COLORS = {0xFF3366CC, 0xFFCC6633, 0xFF33AA55};

    private HttpServer server;
    private String base;
    /** Tracked events, as "event:unit", in the order they came. */
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    /** Starts on a free port and returns the ad url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base + "/ad";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/ad")) {
                send(exchange, 200, ad(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/image")) {
                send(exchange, 200, image(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")),
                        (int) Long.parseLong(query.get("c"))));
            } else if (path.matches("/file/game\\d+\\.apk")) {
                send(exchange, 200, apk("com.example." + path.substring(6, path.length() - 4)));
            } else if (path.startsWith("/file/")) {
                byte[] body = new byte[4096];
                byte[] name = path.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < body.length; i++) body[i] = name[i % name.length];
                send(exchange, 200, body);
            } else if (path.equals("/track")) {
                tracked.add(query.get("e") + ":" + query.get("unit"));
                send(exchange, 200, new byte[0]);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject ad(Map<String, String> query) throws Exception {
        String key = query.get("key");
        if (key == null || key.isEmpty()) {
            return new JSONObject().put("code", 0).put("message", "unknown media");
        }
        String unit = query.get("unit");
        int seq = Integer.parseInt(query.containsKey("seq") ? query.get("seq") : "0");
        int n = seq % SIZES.length;
        JSONObject tracker = new JSONObject();
        for (int event : new int[]{1, 2, 21, 22, 23}) {
            tracker.put(String.valueOf(event), new JSONArray().put(base + "/track?e=" + event + "&unit=" + unit));
        }
        JSONArray shots = new JSONArray();
        for (int i = 0; i < 6; i++) shots.put(imageUrl(320, 180, COLORS[i % COLORS.length]));
        JSONObject target = new JSONObject()
                .put("appName", "Game " + unit + " #" + seq)
                .put("packageName", "com.example.game" + n)
                .put("downloadUrl", base + "/file/game" + n + ".apk")
                .put("iconUrl", imageUrl(64, 64, COLORS[n]))
                .put("labels", new JSONArray().put("unit " + unit).put("ad " + seq))
                .put("desc", "<b>Game " + unit + "</b> ad number " + seq)
                .put("screenshots", shots)
                .put("actionText", "Download")
                .put("size", 5242880L * (n + 1))
                .put("downloads", 25000L * (n + 1));
        JSONObject ad = new JSONObject().put("tracker", tracker).put("target", target);
        if (unit != null && unit.startsWith("video")) {
            ad.put("video", new JSONObject()
                    .put("url", base + "/file/video" + n + ".mp4")
                    .put("duration", 15).put("exchange", 10 * (n + 1)).put("closeable", n == 0 ? 0 : 1)
                    .put("width", 1280).put("height", 720));
        } else {
            ad.put("image", new JSONObject().put("url", imageUrl(SIZES[n][0], SIZES[n][1], COLORS[n])));
        }
        return new JSONObject().put("code", 1).put("ad", ad);
    }

    private String imageUrl(int w, int h, int color) {
        return base + "/image?w=" + w + "&h=" + h + "&c=" + (color & 0xFFFFFFFFL);
    }

    /** A PNG of one colour; the SDK server's channel icons are drawn with it too. */
    public static byte[] image(int w, int h, int color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A package file that names only its package, made by aapt (on the PATH, as for the build). */
    private static byte[] apk(String packageName) throws Exception {
        Path dir = Files.createTempDirectory("m4399ad");
        Path manifest = Files.write(dir.resolve("AndroidManifest.xml"),
                ("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
        Path apk = dir.resolve(packageName + ".apk");
        try {
            if (new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-F", apk.toString())
                    .inheritIO().start().waitFor() != 0) {
                throw new IOException("aapt could not package " + packageName);
            }
            return Files.readAllBytes(apk);
        } finally {
            Files.deleteIfExists(apk);
            Files.delete(manifest);
            Files.delete(dir);
        }
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
