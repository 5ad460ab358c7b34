/*
 * Builds one static, mutable map of app settings when the class loads, mixing strings, booleans
 * and an int. It then copies in every entry of PaymentKeys.keys, and getConfig returns that same
 * map object, so callers must cast each value to its type.
 */
package game.core;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

	public static Map<String, Object> config = new HashMap<String, Object>() {
		{
			put("radom", "20210913140016");
			put("appName", "兽王争霸");
			put("debuggable", false);
			put("isPortrait", false);
			put("lcClassName", "kom");
			put("flavor", "m4399");
			put("versionCode", 200);
			put("packageName", "com.xy.kom");
			put("useLocalCfg", false);
			put("privateFile", "private_sq");
			put("showPrivate", false);
			put("appidKs", "");
			put("appNameKs", "kom");
			put("appidTt", "");
			// putAll copies the entries once here, so later changes to PaymentKeys.keys do not
			// show up in this map.
			putAll(PaymentKeys.keys);
		}
	};

	public static Map<String, Object> getConfig() {
		return config;
	}
}
