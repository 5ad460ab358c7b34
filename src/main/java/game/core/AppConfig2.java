package game.core;

/**
 * Settings of the cloud store that keeps arena players. The key is empty unless set.
 */
public class AppConfig2 {

	public static String apiKey = "";

	public static String getApiKey() {
		return apiKey;
	}
}
