package m4399server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's billing service (pay.example / pay.my.4399.com sdk_pay_notify.php and the
 * coupon APIs; not rebuilt here). It offers its channel catalogue, creates orders from the
 * request, keeps them per account, and answers every order as unpaid: only a test's own call
 * (PAID.add) marks one paid, or a youbi exchange that a balance put in BALANCES by a test's own
 * call covers. Coupons exist only when a test's own call puts them in WALLETS, or an offer it puts
 * in OFFERS for a paid order's mark is granted. Channel icons are plain squares, one colour per
 * channel.
 */
public class PayEndpoints {
    public static final String PATH = "/sdk_pay_notify.php";
    /** Order ids a test marks paid; no order is paid otherwise. */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    /** A user's state -> the coupons of that account (id, name, quota, min_recharge, status, new). */
    public static final Map<String, List<JSONObject>> WALLETS = new ConcurrentHashMap<>();
    /** A payment's mark -> the coupon offered once that payment is paid (id, type, quota, ...). */
    public static final Map<String, JSONObject> OFFERS = new ConcurrentHashMap<>();
    /** A user's uid -> youbi balance; 0 unless a test's own call sets one. */
    public static final Map<String, String> BALANCES = new ConcurrentHashMap<>();
    /** The captcha the carrier sent for each captcha-channel order (what the phone receives). */
    public static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** Orders by id, in order of creation. */
    static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /**
     * The catalogue: id, name, kind, coupon type, form, no-fee flag, min and max yuan. A "simple"
     * channel pays in another app, so its page returns with "msg=" (result not known here).
     */
    private static final Object[][] CHANNELS = {
            {77, "支付宝", "web", 1, false, false, 1, 50000},
            {54, "微信支付", "simple", 1, false, false, 1, 50000},
            {39, "QQ钱包", "web", 1, false, false, 1, 50000},
            {0, "游币兑换", "youbi", 2, false, false, 1, 50000},
            {23, "骏网一卡通", "card", 2, true, false, 5, 1000},
            {80, "联通话费", "captcha", 2, false, false, 1, 30},
            {68, "移动话费", "sms", 2, false, true, 1, 30},
    };

    static void register(Map<String, SdkServer.Handler> endpoints) {
        endpoints.put(PATH, PayEndpoints::handle);
        // each channel's icon: a square in a colour of its own
        for (int i = 0; i < CHANNELS.length; i++) {
            int color = Color.HSBtoRGB(i / (float) CHANNELS.length, 0.6f, 0.85f);
            endpoints.put("/web/channel" + CHANNELS[i][0] + ".png", r -> icon(color));
        }
        endpoints.put("/openapiv2/gbcoupon-payList.html", r -> {
            JSONArray list = new JSONArray();
            int money = toInt(r.param("money"));
            for (JSONObject c : wallet(r.param("state"))) {
                JSONObject copy = new JSONObject(c.toString());
                if (copy.optInt("status") == 1 && money < copy.optInt("min_recharge")) {
                    copy.put("status", 5);
                }
                list.put(copy);
            }
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", list));
        });
        // the cashier page of a web channel: its link back is the order's status query
        endpoints.put("/sdk_pay/page.html", r -> {
            SdkServer.Reply page = SdkServer.Reply.status(200, "<html><body><a id=\"return\" href=\"" + r.base
                    + PATH + "?ac=display&porder=" + r.param("order") + (r.params.containsKey("msg") ? "&msg=" + r.param("msg") : "")
                    + "\">order " + r.param("order") + "</a></body></html>");
            page.contentType = "text/html; charset=utf-8";
            return page;
        });
        // a coupon newly granted to the account (marked "new" in its wallet), announced once
        endpoints.put("/openapiv2/gbcoupon-getNew.html", r -> {
            for (JSONObject c : wallet(r.param("state"))) {
                if (c.optBoolean("new")) {
                    c.remove("new");
                    return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", c));
                }
            }
            return AccountEndpoints.code(404, "no new coupon");
        });
        // the coupon offered after the account's paid order with the mark; with cid, that offer
        // granted into the account's wallet once
        endpoints.put("/openapiv2/gbcoupon-getNewPay.html", r -> {
            String uid = AccountEndpoints.SESSIONS.get(r.param("state"));
            if (!r.params.containsKey("cid")) {
                JSONObject offer = OFFERS.get(r.param("mark"));
                if (offer == null || !paid(uid, r.param("mark"))) {
                    return AccountEndpoints.code(404, "no coupon for this payment");
                }
                return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", offer));
            }
            for (Map.Entry<String, JSONObject> offer : OFFERS.entrySet()) {
                if (offer.getValue().optString("id").equals(r.param("cid")) && paid(uid, offer.getKey())) {
                    List<JSONObject> coupons = WALLETS.computeIfAbsent(r.param("state"), s -> new CopyOnWriteArrayList<>());
                    for (JSONObject c : coupons) {
                        if (c.optString("id").equals(r.param("cid"))) {
                            return AccountEndpoints.refuse("coupon " + r.param("cid") + " already granted");
                        }
                    }
                    coupons.add(new JSONObject(offer.getValue().toString()).put("status", 1));
                    return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "")
                            .put("result", new JSONObject().put("id", r.param("cid"))));
                }
            }
            return AccountEndpoints.refuse("coupon " + r.param("cid") + " not offered");
        });
        // the delays (seconds) of the wallet coupons that carry one, for a signed-in account
        endpoints.put("/openapiv2/coupon-delayed.html", r -> {
            if (!AccountEndpoints.SESSIONS.containsKey(r.param("state"))) {
                return AccountEndpoints.code(607, "not signed in");
            }
            JSONArray delays = new JSONArray();
            for (JSONObject c : wallet(r.param("state"))) {
                if (c.has("delay")) {
                    delays.put(new JSONObject().put("coupon_cid", c.optString("id")).put("coupon_delay", c.optInt("delay")));
                }
            }
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", delays));
        });
        SdkServer.Handler ok = r -> SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "")
                .put("result", new JSONObject().put("coupon_id", r.param("coupon_id"))));
        endpoints.put("/openapiv2/coupon-unlock.html", ok);
        endpoints.put("/openapiv2/coupon-use.html", ok);
    }

    private static SdkServer.Reply icon(int color) throws Exception {
        SdkServer.Reply reply = new SdkServer.Reply();
        reply.contentType = "image/png";
        reply.body = m4399ad.AdServer.image(48, 48, color);
        return reply;
    }

    private static List<JSONObject> wallet(String state) {
        List<JSONObject> coupons = WALLETS.get(state);
        return coupons == null ? new ArrayList<JSONObject>() : coupons;
    }

    /** Whether the account of uid has a paid order with the mark. */
    private static boolean paid(String uid, String mark) {
        synchronized (ORDERS) {
            for (JSONObject o : ORDERS.values()) {
                if (o.optString("uid").equals(uid) && o.optString("mark").equals(mark) && PAID.contains(o.optString("order"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static SdkServer.Reply handle(SdkServer.Request r) throws Exception {
        String ac = r.param("ac");
        switch (ac) {
            case "channels":
                JSONArray list = new JSONArray();
                for (Object[] c : CHANNELS) {
                    list.put(new JSONObject().put("id", c[0]).put("name", c[1]).put("kind", c[2])
                            .put("type", c[3]).put("form", c[4]).put("without_fee", c[5])
                            .put("min", c[6]).put("max", c[7]).put("icon", r.base + "/web/channel" + c[0] + ".png"));
                }
                return ok(new JSONObject().put("channels", list).put("rate", 10).put("unit", "元宝")
                        .put("hotline", "4000000000"));
            case "order":
                return order(r);
            case "display":
                JSONObject order = find(r.param("porder"));
                if (order == null) {
                    return error("no such order");
                }
                boolean paid = PAID.contains(order.getString("order"));
                return ok(new JSONObject(order.toString()).put("order_stat", paid ? "1" : "0")
                        .put("upstat", paid ? 1 : 0));
            case "history":
                JSONArray records = new JSONArray();
                synchronized (ORDERS) {
                    for (JSONObject o : ORDERS.values()) {
                        if (o.getString("uid").equals(r.param("uid"))) {
                            records.put(new JSONObject(o.toString()).put("order_stat", PAID.contains(o.getString("order")) ? 1 : 0));
                        }
                    }
                }
                return ok(new JSONObject().put("records", records));
            case "balance":
                String balance = BALANCES.get(r.param("uid"));
                return ok(new JSONObject().put("balance", balance == null ? "0.00" : balance));
            case "wocode":
                JSONObject wo = find(r.param("order"));
                if (wo == null) {
                    return error("no such order");
                }
                if (!r.param("code").equals(CAPTCHAS.get(wo.getString("order")))) {
                    return SdkServer.Reply.json(new JSONObject().put("stat", "error").put("code", 110120)
                            .put("error_msg", "captcha mismatch"));
                }
                // the carrier took the code; the bill is paid only once a test marks the order paid
                if (PAID.contains(wo.getString("order"))) {
                    return ok(new JSONObject().put("code", 200).put("order", wo.getString("order")));
                }
                return SdkServer.Reply.json(new JSONObject().put("stat", "unpaid").put("code", 0)
                        .put("error_msg", "order " + wo.getString("order") + " is not paid"));
            case "exchange":
                JSONObject ex = newOrder(r, 0);
                if (ex.has("error")) {
                    return error(ex.getString("error"));
                }
                // paid from the youbi balance (1 youbi a yuan) when it holds the amount
                double left = Double.parseDouble(BALANCES.getOrDefault(r.param("uid"), "0")) - ex.getInt("payable");
                if (left >= 0) {
                    BALANCES.put(r.param("uid"), String.format(Locale.ROOT, "%.2f", left));
                    PAID.add(ex.getString("order"));
                }
                return ok(new JSONObject().put("order", ex.getString("order")).put("ordernum", ex.getString("order"))
                        .put("order_stat", left >= 0 ? "1" : "0")
                        .put("msg", "exchange " + ex.getString("order") + (left >= 0 ? " settled" : " not settled")));
            default:
                return error("unknown ac '" + ac + "'");
        }
    }

    private static SdkServer.Reply order(SdkServer.Request r) throws Exception {
        int channel = toInt(r.param("pay_type"));
        Object[] def = null;
        for (Object[] c : CHANNELS) {
            if ((Integer) c[0] == channel) {
                def = c;
            }
        }
        if (def == null) {
            return error("channel " + r.param("pay_type") + " not offered");
        }
        int money = toInt(r.param("money"));
        if (money < (Integer) def[6] || money > (Integer) def[7]) {
            return error("amount " + r.param("money") + " not within " + def[6] + "-" + def[7]);
        }
        if ("card".equals(def[2]) && (r.param("kastr").isEmpty() || r.param("kapwd").isEmpty())) {
            return error("card number and password required");
        }
        JSONObject order = newOrder(r, channel);
        if (order.has("error")) {
            return error(order.getString("error"));
        }
        String id = order.getString("order");
        JSONObject answer = new JSONObject().put("order", id).put("code", 200)
                .put("payable", order.getInt("payable"));
        if ("sms".equals(def[2])) {
            answer.put("phone_num", "1069000" + channel).put("order_msg", "PAY " + id);
        }
        if ("captcha".equals(def[2])) {
            CAPTCHAS.put(id, id.substring(id.length() - 4));
        }
        if ("1".equals(r.param("wap"))) {
            answer.put("url", r.base + "/sdk_pay/page.html?order=" + id + "&pay_type=" + channel
                    + ("simple".equals(def[2]) ? "&msg=app" : ""));
        }
        return ok(answer);
    }

    /** Creates an order of the request's account, money and coupon; "error" says why not. */
    private static JSONObject newOrder(SdkServer.Request r, int channel) throws Exception {
        if (r.param("uid").isEmpty()) {
            return new JSONObject().put("error", "not signed in");
        }
        int money = toInt(r.param("money"));
        if (money <= 0) {
            return new JSONObject().put("error", "invalid money '" + r.param("money") + "'");
        }
        int payable = money;
        String couponId = r.param("coupon_id");
        if (!couponId.isEmpty() && !couponId.startsWith("-")) {
            JSONObject coupon = null;
            for (JSONObject c : wallet(r.param("state"))) {
                if (c.optString("id").equals(couponId)) {
                    coupon = c;
                }
            }
            if (coupon == null || coupon.optInt("status") != 1 || money < coupon.optInt("min_recharge")) {
                return new JSONObject().put("error", "coupon " + couponId + " not usable");
            }
            payable = money - coupon.optInt("quota");
        }
        String id = "P" + SEQ.incrementAndGet();
        JSONObject order = new JSONObject().put("order", id).put("uid", r.param("uid"))
                .put("pay_type", channel).put("money", money).put("payable", payable)
                .put("coupon_id", couponId).put("mark", r.param("mark")).put("subject", r.param("subject"))
                .put("time", System.currentTimeMillis() / 1000);
        synchronized (ORDERS) {
            ORDERS.put(id, order);
        }
        return order;
    }

    private static JSONObject find(String id) {
        synchronized (ORDERS) {
            return ORDERS.get(id);
        }
    }

    private static SdkServer.Reply ok(JSONObject body) throws Exception {
        return SdkServer.Reply.json(body.put("stat", "success"));
    }

    private static SdkServer.Reply error(String msg) throws Exception {
        return SdkServer.Reply.json(new JSONObject().put("stat", "error").put("msg", msg));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
