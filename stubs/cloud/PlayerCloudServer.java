// Stand-in for the game's player cloud server (the arena's player store and its name-check service).
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 at a free port. Under /1.1/classes/{class} it keeps records as
 * a REST object store does: POST creates one (answering its objectId), PUT /{objectId} updates
 * one, GET answers {"results": [...]} for the query's where (plain values or $lt, $lte, $gt, $gte),
 * order (keys, "-" for descending) and limit. POST /v1/verifyUserName takes {"name", "uuid"} and
 * answers retCode 1 when the name is free or already this uuid's, else retCode 0. Point
 * app.core.PlayerDataSync.cloudUrl at {@link #url()} + "/1.1/classes/Player2" and
 * app.core.PlayerDataSync.nameCheckUrl at {@link #url()} + "/v1/verifyUserName".
 */
public class PlayerCloudServer {

    private final HttpServer server;
    private final Map<String, Map<String, JSONObject>> classes = new HashMap<>();
    /** Taken player names, each with the uuid that took it. */
    private final Map<String, String> names = new HashMap<>();
    private int nextId;

    public PlayerCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1.1/classes/", this::classes);
        server.createContext("/v1/verifyUserName", this::verifyUserName);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a new record of the class and answers it with its objectId. */
    public synchronized JSONObject create(String className, JSONObject fields) throws Exception {
        JSONObject record = new JSONObject(fields.toString());
        record.put("objectId", Integer.toHexString(0x1000 + nextId++));
        record.put("createdAt", System.currentTimeMillis());
        table(className).put(record.getString("objectId"), record);
        return record;
    }

    /** The records of the class in the order they were created. */
    public synchronized List<JSONObject> records(String className) {
        return new ArrayList<>(table(className).values());
    }

    private Map<String, JSONObject> table(String className) {
        return classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    private synchronized void classes(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/1.1/classes/".length()).split("/");
        String method = ex.getRequestMethod();
        try {
            if (method.equals("POST") && path.length == 1) {
                JSONObject record = create(path[0], body(ex));
                answer(ex, 201, new JSONObject().put("objectId", record.get("objectId"))
                        .put("createdAt", record.get("createdAt")));
            } else if (method.equals("PUT") && path.length == 2 && table(path[0]).containsKey(path[1])) {
                JSONObject record = table(path[0]).get(path[1]);
                JSONObject fields = body(ex);
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    record.put(key, fields.get(key));
                }
                record.put("updatedAt", System.currentTimeMillis());
                answer(ex, 200, new JSONObject().put("updatedAt", record.get("updatedAt")));
            } else if (method.equals("GET") && path.length == 1) {
                answer(ex, 200, new JSONObject().put("results", query(path[0], ex.getRequestURI().getRawQuery())));
            } else {
                answer(ex, 404, new JSONObject().put("code", 101).put("error", "Object not found."));
            }
        } catch (Exception e) {
            answer(ex, 400, "{\"code\":107,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private JSONArray query(String className, String rawQuery) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject where = new JSONObject(params.getOrDefault("where", "{}"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : table(className).values()) {
            if (matches(record, where)) {
                found.add(record);
            }
        }
        if (params.containsKey("order")) {
            Comparator<JSONObject> order = null;
            for (String key : params.get("order").split(",")) {
                final String field = key.startsWith("-") ? key.substring(1) : key;
                Comparator<JSONObject> c = (a, b) -> compare(a.opt(field), b.opt(field));
                c = key.startsWith("-") ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            found.sort(order);
        }
        int limit = Integer.parseInt(params.getOrDefault("limit", "100"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            results.put(found.get(i));
        }
        return results;
    }

    private static boolean matches(JSONObject record, JSONObject where) throws Exception {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String field = keys.next();
            Object value = record.opt(field);
            Object condition = where.get(field);
            if (!(condition instanceof JSONObject)) {
                if (compare(value, condition) != 0) {
                    return false;
                }
                continue;
            }
            JSONObject ops = (JSONObject) condition;
            for (Iterator<String> it = ops.keys(); it.hasNext(); ) {
                String op = it.next();
                int c = compare(value, ops.get(op));
                boolean ok = op.equals("$lt") ? c < 0 : op.equals("$lte") ? c <= 0
                        : op.equals("$gt") ? c > 0 : op.equals("$gte") && c >= 0;
                if (value == null || !ok) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Numbers by value, anything else by its text; a missing value sorts first. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }

    /** Gives the name to the uuid (which lets go of its earlier one) unless another uuid holds it. */
    public synchronized boolean takeName(String name, String uuid) {
        String owner = names.get(name);
        if (name.isEmpty() || (owner != null && !owner.equals(uuid))) {
            return false;
        }
        names.values().remove(uuid);
        names.put(name, uuid);
        return true;
    }

    private synchronized void verifyUserName(HttpExchange ex) throws IOException {
        try {
            JSONObject request = body(ex);
            answer(ex, 200, takeName(request.optString("name").trim(), request.optString("uuid"))
                    ? "{\"retCode\":1}" : "{\"retCode\":0,\"msg\":\"name not available\"}");
        } catch (Exception e) {
            answer(ex, 400, "{\"retCode\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private static JSONObject body(HttpExchange ex) throws Exception {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(text.isEmpty() ? "{}" : text);
    }

    private static void answer(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
