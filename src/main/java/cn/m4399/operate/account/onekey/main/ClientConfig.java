/*
 * Holds one-key login configuration taken from a JSON response. parse Base64-decodes and
 * DES-decrypts the "config" field into JSON, then reads app ids, secrets and API endpoints for
 * three provider groups, plus a "provider" object that maps major types to ordered arrays of minor
 * names. getServiceType resolves a detected MNC through MNC.MajorTypes to a major type, records
 * it, and translates the minor name at the current index through the static MinorTypes table into
 * a sign string. On failure, callers can step through fallbacks with hasNextP3rd and nextP3rd and
 * call getServiceType again, and recycle rewinds to the first entry.
 */
package cn.m4399.operate.account.onekey.main;

import android.util.Base64;

import androidx.annotation.NonNull;

import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.support.ChainedMap;
import cn.m4399.operate.support.network.JsonResponse;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfig implements JsonResponse, Serializable {
    private final static String SECRET_CONFIG_DECRYPT = "";
    private static final String CHARSETS = "utf-8";
    private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    private static final byte[] IV = {};
    private static final int BASE64_MODE = Base64.NO_WRAP;
    /**
     * Static table from a major type to its MinorTypes. Each MinorTypes maps a minor name read
     * from the server's provider array to the sign string that getServiceType returns.
     */
    private static final ChainedMap<String, MinorTypes> MinorTypes = new ChainedMap<String, MinorTypes>()
            .chain("mobile", new MinorTypes()
                    .chain("", "CmMobile")
                    .chain("tianyi", "CtMobile"))
            .chain("unicom", new MinorTypes()
                    .chain("", "CmUnicom")
                    .chain("", "WoUnicom"))
            .chain("telecom", new MinorTypes()
                    .chain("", "CmTelecom")
                    .chain("tianyi", "CtTelecom"));
    private static final long serialVersionUID = 5248967882356067238L;
    private String ctKey;
    private String ctSecret;
    private String ctApi;
    private String woKey;
    private String woSecret;
    private String woApi;
    private String cmId;
    private String cmKey;
    private String cmApi;
    /**
     * Parsed "provider" object: each key is a major type, and each value is an ordered array of
     * minor names tried one after another. It stays null until parse finds it, which is what
     * valid() reports.
     */
    private JSONObject providers;
    /**
     * Major type recorded by the last getServiceType call that resolved the MNC; hasNextP3rd reads
     * this major's array.
     */
    private String major;
    /**
     * Position in the current major's array. nextP3rd advances it and recycle resets it; parse
     * leaves it untouched.
     */
    private int index;

    private String decrypt(String message) {
        try {
            // Backslashes are stripped first, so JSON-escaped text such as "\/" becomes "/" before
            // Base64 decoding.
            byte[] bytesContent = message.replaceAll("\\\\", "").getBytes(CHARSETS);
            DESKeySpec desKeySpec = new DESKeySpec(SECRET_CONFIG_DECRYPT.getBytes(CHARSETS));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cp = Cipher.getInstance(ALGORITHM_DES);
            cp.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
            // The Base64-decoded bytes are run through DES in CBC mode with PKCS5 padding, and the
            // result is read as UTF-8.
            return new String(cp.doFinal(Base64.decode(bytesContent, BASE64_MODE)), CHARSETS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure (bad Base64, bad padding, cipher setup) is logged and yields "{}". parse
        // then finds no sections, so providers stays null.
        return "{}";
    }

    public String cmApi() {
        return cmApi;
    }

    public String cmId() {
        return cmId;
    }

    public String cmKey() {
        return cmKey;
    }

    public String ctApi() {
        return ctApi;
    }

    public String ctKey() {
        return ctKey;
    }

    public String ctSecret() {
        return ctSecret;
    }

    /**
     * Example: MNC.MajorTypes gives "mobile", providers is {"mobile":["tianyi","x"]} and index is
     * 0, so this returns "CtMobile". After nextP3rd, index 1 reads "x", which has no table entry,
     * so "" comes back.
     */
    public String getServiceType(String detectedMNC) {
        if (null == providers) {
            return "";
        }

        String detectedMajor = MNC.MajorTypes.get(detectedMNC);
        if (null == detectedMajor || null == providers) {
            return "";
        }
        // Major is stored before the array is checked, so hasNextP3rd follows this major even when
        // this call returns "".
        major = detectedMajor;
        MinorTypes minorTypes = MinorTypes.get(detectedMajor);
        JSONArray minors = providers.optJSONArray(detectedMajor);
        if (null == minorTypes || null == minors || minors.length() <= 0) {
            return "";
        }
        return minorTypes.opt(minors.optString(index, ""), "");
    }

    public boolean hasNextP3rd() {
        JSONArray minorProviders = null == providers ? null : providers.optJSONArray(major);
        // True only if another entry exists after index. For an array of length 3, index 1 gives 2
        // > 1 (true) and index 2 gives false.
        return null != minorProviders && minorProviders.length() - 1 > index;
    }

    @Override
    public boolean isSuccess(int status, JSONObject content) {
        return new JsonChecker().expect(100, "code").require("result").check(content);
    }

    /**
     * Nothing here bounds index, so callers check hasNextP3rd before advancing.
     */
    public void nextP3rd() {
        ++index;
    }

    @Override
    public void parse(JSONObject content) {
        try {
            String providerAll = decrypt(content.optString("config"));
            // A JSONException from malformed decrypted text is caught below, and fields set by
            // earlier parses keep their values.
            JSONObject root = new JSONObject(providerAll);
            JSONObject app = root.optJSONObject("app");
            if (null != app) {
                JSONObject ct = app.optJSONObject("tianyi");
                if (null != ct) {
                    ctKey = ct.optString("appId");
                    ctSecret = ct.optString("secret");
                }
                JSONObject wo = app.optJSONObject("");
                if (null != wo) {
                    woKey = wo.optString("appId");
                    woSecret = wo.optString("secret");
                }
                JSONObject cm = app.optJSONObject("");
                if (null != cm) {
                    cmId = cm.optString("appId");
                    cmKey = cm.optString("secret");
                }
            }

            JSONObject api = root.optJSONObject("api");
            if (null != api) {
                ctApi = api.optString("tianyi");
                woApi = api.optString("");
                cmApi = api.optString("");
            }

            // Assigned last: a root without "provider" sets it to null, so valid() becomes false
            // even if the keys above were filled.
            providers = root.optJSONObject("provider");
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
    }

    // Start again from the first provider
    public void recycle() {
        index = 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "ClientConfig{" +
                "ctKey='" + ctKey + '\'' +
                ", ctSecret='" + ctSecret + '\'' +
                ", ctApi='" + ctApi + '\'' +
                ", woKey='" + woKey + '\'' +
                ", woSecret='" + woSecret + '\'' +
                ", woApi='" + woApi + "" +
                cmId + '\'' +
                ", cmKey='" + cmKey + '\'' +
                ", cmApi='" + cmApi + '\'' +
                ", providers=" + providers +
                '}';
    }

    public boolean valid() {
        return null != providers;
    }

    public String woApi() {
        return woApi;
    }

    public String woKey() {
        return woKey;
    }

    public String woSecret() {
        return woSecret;
    }

    /**
     * Overrides chain to return MinorTypes, so the nested builder calls in the static table keep
     * the narrower type; the private constructor limits creation to this class.
     */
    public final static class MinorTypes extends ChainedMap<String, String> {

        private MinorTypes() {
        }

        @Override
        public MinorTypes chain(String minor, String sign) {
            super.chain(minor, sign);
            return this;
        }

    }

}
