package m4399server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's sign-in service (accounts, sessions, bind phone, notices, real name and
 * the anti-addiction heartbeat; not rebuilt here). Each answer is computed from the request and
 * what earlier requests stored: a sign-in accepts the account it is given and makes a user from
 * it; the real-name check applies the ID card rules and the age of its birth date; the heartbeat
 * asks an account without a real name to give one, limits a minor to {@link #minorSecondsPerDay}
 * of play, and lets an adult play. No account exists until a sign-in makes it.
 */
public class AccountEndpoints {
    /** A signed-in account as the service keeps it. */
    public static class Account {
        public String uid;
        public String username;
        public String refreshToken;
        public String phone = "";
        public String realName = "";
        public LocalDate birth;
        public boolean activated = true;
        public final Set<Integer> closedNotices = ConcurrentHashMap.newKeySet();

        boolean minor() {
            return birth != null && birth.plusYears(18).isAfter(LocalDate.now());
        }

        JSONObject json(String state) throws Exception {
            return new JSONObject().put("uid", uid).put("state", state).put("username", username)
                    .put("access_token", "at-" + state).put("refresh_token", refreshToken)
                    .put("greeting", "Welcome, " + username).put("phone", phone)
                    .put("phone_bound", phone.isEmpty() ? 2 : 1).put("activated", activated)
                    .put("name_auth_allowed", true).put("id_checked_real", birth != null)
                    .put("idcard_state", birth == null ? 0 : minor() ? 1 : 2);
        }
    }

    /** Play time a minor gets per day, in seconds. */
    public static int minorSecondsPerDay = 3600;
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Session state -> account uid. */
    public static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** Captcha id -> the text its picture shows. */
    public static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** Phone -> the last SMS code sent to it (the phone's inbox). */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register(Map<String, SdkServer.Handler> endpoints) {
        endpoints.put("/openapiv2/oauth.html", AccountEndpoints::oauth);
        endpoints.put("/openapi/oauth-callback.html", r -> signIn(r.param("username")));
        endpoints.put("/openapiv2/oauth-getinfobyrefresh.html", r -> {
            for (Account a : ACCOUNTS.values()) {
                if (a.refreshToken.equals(r.param("refresh_token"))) {
                    return signIn(a.username);
                }
            }
            return oauth(r);
        });
        endpoints.put("/openapiv2/oauth-activate.html", r -> {
            Account a = session(r);
            if (a == null) {
                return code(607, "not signed in");
            }
            a.activated = true;
            return user(a, r.param("state"));
        });
        endpoints.put("/openapiv2/oauth-out.html", r -> {
            SESSIONS.remove(r.param("state"));
            return code(200, "");
        });
        endpoints.put("/openapiv2/oauth-captcha.html", r -> {
            String text = String.valueOf(1000 + RANDOM.nextInt(9000));
            String id = UUID.randomUUID().toString();
            CAPTCHAS.remove(r.param("captcha_id"));
            CAPTCHAS.put(id, text);
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "")
                    .put("captcha_id", id).put("image", picture(text)));
        });
        endpoints.put("/openapiv2/oauth-bindPhoneSms.html", r -> {
            String phone = r.param("phone");
            if (!r.param("captcha_code").equals(CAPTCHAS.remove(r.param("captcha_id")))) {
                return refuse("wrong picture code");
            }
            if (!phone.matches("1\\d{10}")) {
                return refuse("not a phone number");
            }
            SMS.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return code(200, "sent");
        });
        endpoints.put("/openapiv2/oauth-doBindPhone.html", r -> {
            Account a = session(r);
            if (a == null) {
                return code(607, "not signed in");
            }
            if (!r.param("sms_code").equals(SMS.get(r.param("phone")))) {
                return code(400, "wrong SMS code");
            }
            SMS.remove(r.param("phone"));
            a.phone = r.param("phone");
            return code(200, "bound");
        });
        endpoints.put("/openapiv2/complaint-notice.html", r -> {
            Account a = session(r);
            JSONObject game = GameConfigEndpoint.GAMES.get(r.param("gamekey"));
            JSONObject notice = game == null ? null : game.optJSONObject("notice");
            if (a == null || notice == null || a.closedNotices.contains(notice.optInt("id"))) {
                return code(10605, "no notice");
            }
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", notice));
        });
        endpoints.put("/openapiv2/complaint-closeNotice.html", r -> {
            Account a = session(r);
            if (a != null) {
                a.closedNotices.add(Integer.parseInt(r.param("nid")));
            }
            return code(200, "");
        });
        endpoints.put("/openapiv2/label-index.html", r -> labels(r.param("key")));
        endpoints.put("/openapiv2/oauth-realname.html", AccountEndpoints::realName);
        endpoints.put("/online/heartbeat", AccountEndpoints::heartbeat);
    }

    /** The session's account, or a 607 with the login pages for an unknown state or refresh token. */
    private static SdkServer.Reply oauth(SdkServer.Request r) throws Exception {
        Account a = session(r);
        if (a != null) {
            return user(a, r.param("state"));
        }
        String web = r.base + "/web/";
        return SdkServer.Reply.json(new JSONObject().put("code", 607).put("message", "not signed in")
                .put("phone_bound", 0)
                .put("result", new JSONObject().put("login_url", web + "login.html")
                        .put("login_url_backup", web + "login-backup.html")
                        .put("login_url_phone", web + "login-phone.html")
                        .put("login_url_backup_phone", web + "login-phone-backup.html")));
    }

    private static SdkServer.Reply signIn(String username) throws Exception {
        if (username.trim().isEmpty()) {
            return code(403, "no account given");
        }
        Account a = ACCOUNTS.computeIfAbsent(uid(username), uid -> {
            Account account = new Account();
            account.uid = uid;
            account.username = username;
            account.refreshToken = UUID.randomUUID().toString();
            return account;
        });
        String state = UUID.randomUUID().toString();
        SESSIONS.put(state, a.uid);
        return user(a, state);
    }

    private static String uid(String username) {
        return String.valueOf(10000 + (username.hashCode() & 0x7fffffff) % 90000000);
    }

    private static SdkServer.Reply realName(SdkServer.Request r) throws Exception {
        Account a = session(r);
        if (a == null) {
            return code(607, "not signed in");
        }
        String id = r.param("id_serial");
        if (r.param("real_name").length() < 2 || !validId(id)) {
            return code(400, "the name or ID card number is not valid");
        }
        a.realName = r.param("real_name");
        a.birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "verified")
                .put("id_info", new JSONObject().put("id_checked_real", true)
                        .put("idcard_state", a.minor() ? 1 : 2).put("idcard_editable", false)));
    }

    /** 18 characters, a real birth date and the check character of the national ID rule. */
    static boolean validId(String id) {
        if (!id.matches("[1-9]\\d{16}[0-9X]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /**
     * 201 with the real-name popup for an account without a real name; 202 for a minor: the time
     * left today with a countdown to the closing dialog, or that closing dialog at once when none
     * is left; 200 for an adult. duration is the play time the SDK reports.
     */
    private static SdkServer.Reply heartbeat(SdkServer.Request r) throws Exception {
        Account a = ACCOUNTS.get(r.param("uid"));
        if (a == null) {
            return code(402, "unknown account");
        }
        JSONObject result = new JSONObject().put("token", "hb-" + a.uid).put("interval", 300);
        if (a.birth == null) {
            return SdkServer.Reply.json(new JSONObject().put("code", 201).put("message", "")
                    .put("result", result.put("popup", visitorPopup())));
        }
        if (!a.minor()) {
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", result));
        }
        int left = minorSecondsPerDay - Integer.parseInt(r.param("duration"));
        JSONObject closing = new JSONObject().put("title", "Play time is over")
                .put("limit_time", "Minors may play " + minorSecondsPerDay / 60 + " minutes a day.")
                .put("urgent", left <= 0)
                .put("buttons", new JSONArray().put(button("EXIT_GAME", "Exit the game")));
        if (left <= 0) {
            result.put("dialog", closing);
        } else {
            result.put("dialog", new JSONObject().put("title", "Play time left today")
                    .put("limit_time", (left + 59) / 60 + " minutes")
                    .put("buttons", new JSONArray().put(button("CLOSE_POPUP", "OK"))))
                    .put("count_down_dialog", closing).put("count_down_time", left)
                    .put("tips", new JSONObject().put("tip_list", new JSONArray().put(60))
                            .put("tip_map", new JSONObject().put("60", new JSONObject()
                                    .put("text", "One minute of play left today")
                                    .put("html_entity", new JSONObject().put("text", "").put("url", "")))));
        }
        return SdkServer.Reply.json(new JSONObject().put("code", 202).put("message", "").put("result", result));
    }

    private static JSONObject visitorPopup() throws Exception {
        return new JSONObject().put("title", "Real-name registration")
                .put("name_label", "Name").put("id_card_label", "ID card")
                .put("name_hint", "Your real name").put("id_card_hint", "Your 18-character ID card number")
                .put("tip", "").put("warn_tip", "Play needs a real name by law.")
                .put("account", new JSONObject().put("text", "Switch account").put("visible", true))
                .put("close_button", new JSONObject().put("action", ""))
                .put("commit_button", new JSONObject().put("text", "Submit"))
                .put("link", new JSONObject().put("text", ""))
                .put("foreign_link", new JSONObject().put("text", "").put("url", ""))
                .put("destroy_info", new JSONObject().put("text", ""))
                .put("primary_button", button("CLOSE_POPUP", ""))
                .put("secondary_button", button("SWITCH_ACCOUNT", "Switch account"));
    }

    private static JSONObject button(String action, String text) throws Exception {
        return new JSONObject().put("action", action).put("text", text);
    }

    /** The texts of the real-name dialogs, by label key. */
    private static SdkServer.Reply labels(String key) throws Exception {
        JSONObject ok = new JSONObject().put("name", "Confirm");
        JSONObject cancel = new JSONObject().put("name", "Cancel");
        JSONObject label;
        if ("sdk_smrz_window".equals(key)) {
            label = new JSONObject().put("title", "Real-name registration")
                    .put("law_content", "By law, games need the player's real name.")
                    .put("label_name", "Name").put("label_idcard", "ID card")
                    .put("demo_tips", new JSONObject().put("add", "e.g. Zhang San 110101199003074477").put("update", "e.g. Zhang San 110101199003074477")
                            .put("demo_realname", "Zhang San").put("demo_idcard", "110101199003074477"))
                    .put("input_name_placeholder", new JSONObject().put("add", "Your real name"))
                    .put("input_idcard_placeholder", new JSONObject().put("add", "Your ID card number"))
                    .put("btn_ok", ok).put("btn_cancel", cancel);
        } else if ("sdk_smrz_window_ok".equals(key)) {
            label = new JSONObject().put("title", "Under 18")
                    .put("under_age_tip", "This ID card belongs to a minor, whose play time is limited.")
                    .put("btn_ok", ok).put("btn_cancel", cancel);
        } else if ("sdk_smrz_window_cancle".equals(key)) {
            label = new JSONObject().put("title", "Registration is needed")
                    .put("cancel_tip", "Without a real name you cannot play.").put("btn_ok", ok);
        } else {
            return code(404, "no label " + key);
        }
        return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "").put("result", label));
    }

    private static Account session(SdkServer.Request r) {
        String uid = SESSIONS.get(r.param("state"));
        return uid == null ? null : ACCOUNTS.get(uid);
    }

    private static SdkServer.Reply user(Account a, String state) throws Exception {
        JSONObject user = a.json(state);
        return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "")
                .put("phone_bound", user.get("phone_bound")).put("result", user));
    }

    static SdkServer.Reply code(int code, String message) throws Exception {
        return SdkServer.Reply.json(new JSONObject().put("code", code).put("message", message));
    }

    /** A request the service does not carry out, refused with HTTP 400 and the reason. */
    static SdkServer.Reply refuse(String message) throws Exception {
        SdkServer.Reply reply = code(400, message);
        reply.status = 400;
        return reply;
    }

    /** Segments a, b, c, d, e, f, g of each digit, as on a seven-segment display. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** A PNG of the captcha's digits drawn as seven-segment figures, Base64-encoded. */
    private static String picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(20 * text.length() + 10, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < text.length(); i++) {
            int x = 8 + 20 * i;
            for (char s : SEGMENTS[text.charAt(i) - '0'].toCharArray()) {
                switch (s) {
                    case 'a': g.fillRect(x, 5, 12, 3); break;
                    case 'b': g.fillRect(x + 10, 5, 3, 15); break;
                    case 'c': g.fillRect(x + 10, 19, 3, 15); break;
                    case 'd': g.fillRect(x, 32, 12, 3); break;
                    case 'e': g.fillRect(x, 19, 3, 15); break;
                    case 'f': g.fillRect(x, 5, 3, 15); break;
                    default: g.fillRect(x, 18, 12, 3); break;
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
