// Stand-in for the ad config server (https://api.example/aids_v4), which cannot be had: a small HTTP
// server on 127.0.0.1 that answers the layer's config request in the protocol's envelope and cipher with
// the config of a JSON file. Point the layer at it with -Dad.config.url=<url> (or AdConfigUpdater.configUrl).
// Run: java -cp <classes + android-all> adconfig.AdConfigServer stubs/adconfig/ad_config.json [port]
package adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AdConfigServer implements HttpHandler {

    private final String mConfigFile;
    private final int mIntervalMinutes;
    private HttpServer mServer;
    /** Requests answered so far. */
    public volatile int requests;
    /** The last request's params, as the client sent them before the cipher. */
    public volatile String lastRequest;

    public AdConfigServer(String configFile, int intervalMinutes) {
        mConfigFile = configFile;
        mIntervalMinutes = intervalMinutes;
    }

    /** Starts on the given port (0: any free one) and returns the config URL. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/aids_v4", this);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/aids_v4";
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            // body {"msg": header(64) + text, "c": 1 if the text is ciphered}; the key is header[10..26)
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String msg = body.getString("msg");
            String key = msg.substring(10, 26);
            String text = msg.substring(64);
            String plain = body.optInt("c") == 1 ? aes(Cipher.DECRYPT_MODE, text, key) : text;
            new JSONObject(plain);
            lastRequest = plain;
            String config = new String(Files.readAllBytes(Paths.get(mConfigFile)), StandardCharsets.UTF_8);
            answer.put("res_code", 1);
            answer.put("interval", mIntervalMinutes);
            answer.put("data", aes(Cipher.ENCRYPT_MODE, config, key));
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("res_code", 0);
            } catch (Exception ignored) {
            }
        }
        requests++;
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        AdConfigServer server = new AdConfigServer(args[0], 5);
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}
