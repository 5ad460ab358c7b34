package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the shop's order server (an outside billing service, not rebuilt here): a small
 * HTTP server on 127.0.0.1 at a free port. POST /v1/createOrder creates an order from the form it
 * gets and answers the channel's pay parameters; POST /v1/queryOrder always answers unpaid, as no
 * money moves. Point lib.pay.core.OrderApi.sServer at {@link #url()} to use it.
 */
public class OrderServer {

    static final String WX_APP_ID = "wx0000000000000000";
    static final String WX_PARTNER_ID = "1000000000";

    private final HttpServer server;
    private final AtomicInteger counter = new AtomicInteger();
    /** Orders by id, each the form it was created from. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    public OrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/createOrder", ex -> answer(ex, true));
        server.createContext("/v1/queryOrder", ex -> answer(ex, false));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    JSONObject createOrder(Map<String, String> form) throws Exception {
        JSONObject out = new JSONObject();
        String channel = form.get("payChannel");
        int amount;
        try {
            amount = Integer.parseInt(form.get("orderAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || !("alipay".equals(channel) || "wx".equals(channel))) {
            return out.put("retCode", 0).put("errMsg", "bad orderAmount or payChannel");
        }
        String orderId = System.currentTimeMillis() + "" + counter.incrementAndGet();
        orders.put(orderId, form);
        out.put("retCode", 1).put("orderId", orderId).put("isAlipay", "alipay".equals(channel));
        Map<String, String> pay = new TreeMap<>();
        if ("alipay".equals(channel)) {
            pay.put("out_trade_no", orderId);
            pay.put("total_amount", String.format("%d.%02d", amount / 100, amount % 100));
            pay.put("subject", form.get("orderDesc"));
            out.put("orderInfo", join(pay) + "&sign=" + sign(pay));
        } else {
            pay.put("appid", WX_APP_ID);
            pay.put("partnerid", WX_PARTNER_ID);
            pay.put("prepayid", "wx" + orderId);
            pay.put("noncestr", Integer.toHexString(orderId.hashCode()));
            pay.put("timestamp", "" + System.currentTimeMillis() / 1000);
            pay.put("package", "Sign=WXPay");
            out.put("appId", pay.get("appid")).put("partnerId", pay.get("partnerid"))
                    .put("prepayId", pay.get("prepayid")).put("nonceStr", pay.get("noncestr"))
                    .put("timeStamp", pay.get("timestamp")).put("package", pay.get("package"))
                    .put("sign", sign(pay));
        }
        return out;
    }

    JSONObject queryOrder(Map<String, String> form) throws Exception {
        String orderId = form.get("orderId");
        if (orderId == null || !orders.containsKey(orderId)) {
            return new JSONObject().put("retCode", 0).put("errMsg", "no such order");
        }
        return new JSONObject().put("retCode", 1).put("orderId", orderId).put("isPaid", false)
                .put("errMsg", "not paid");
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String sign(Map<String, String> params) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(join(params).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private void answer(HttpExchange ex, boolean create) throws IOException {
        String body;
        try {
            Map<String, String> form = readForm(ex);
            body = (create ? createOrder(form) : queryOrder(form)).toString();
        } catch (Exception e) {
            body = "{\"retCode\":0,\"errMsg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
