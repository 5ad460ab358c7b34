package m4399server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's servers (the sign-in and billing services behind the *.example hosts and
 * pay.my.4399.com; not rebuilt here): one small HTTP server on 127.0.0.1 at a port picked at run
 * time. It answers each path in {@link #ENDPOINTS} (a key ending in "/" serves the paths under it)
 * with the fields the SDK reads, computed from the request; other paths get 404. {@link #start()} also sets the system property "m4399.server",
 * which points the SDK's hosts here (cn.m4399.operate.ApiUrls.resolve).
 *
 * To add an endpoint: {@code SdkServer.ENDPOINTS.put("/openapiv2/x.html", request -> ...)}.
 */
public class SdkServer {
    /** The request as a handler sees it: path, GET and form params merged, headers. */
    public static class Request {
        /** This server's own URL, for answers that link back to it. */
        public String base;
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        public static Reply json(JSONObject json) {
            Reply reply = new Reply();
            reply.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        public static Reply status(int status, String text) {
            Reply reply = new Reply();
            reply.status = status;
            reply.contentType = "text/plain; charset=utf-8";
            reply.body = text.getBytes(StandardCharsets.UTF_8);
            return reply;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Path -> handler; shared by every server started. */
    public static final Map<String, Handler> ENDPOINTS = new ConcurrentHashMap<>();

    static {
        GameConfigEndpoint.register(ENDPOINTS);
        PayEndpoints.register(ENDPOINTS);
        // personal centre pages (PersonalWebLoader.requestUrls): a page and a backup per type
        ENDPOINTS.put("/openapiv2/oauth-geturl.html", r -> Reply.json(new JSONObject()
                .put("code", 200).put("message", "")
                .put("result", new JSONObject()
                        .put("url", r.base + "/web/" + r.param("type") + ".html")
                        .put("url_backup", r.base + "/web/" + r.param("type") + "-backup.html"))));
        // sign-in, bind phone, notices, real name and the anti-addiction heartbeat
        AccountEndpoints.register(ENDPOINTS);
        // the pages those URLs name: a plain page with the page's name
        ENDPOINTS.put("/web/", r -> {
            Reply reply = Reply.status(200, "<html><body><h1>" + r.path.substring(5) + "</h1></body></html>");
            reply.contentType = "text/html; charset=utf-8";
            return reply;
        });
        // upgrade check, files, cloud archives, complaint and share pages, purchase reports
        ExtrasEndpoints.register(ENDPOINTS);
    }

    private final HttpServer server;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server and points the SDK at it. */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        System.setProperty("m4399.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("m4399.server");
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = ex.getRequestMethod();
            request.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), request.params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), request.params);
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            request.base = url();
            Handler handler = ENDPOINTS.get(request.path);
            if (handler == null) {
                handler = ENDPOINTS.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
            }
            reply = handler == null ? Reply.status(404, "no such endpoint") : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
