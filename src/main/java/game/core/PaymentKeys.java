/*
 * Holds a static map with one payment key entry, which AppConfig copies into its config map.
 */
package game.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付秘钥类
 */
public final class PaymentKeys {


	public static final Map<String, Object> keys = new HashMap<String, Object>() {
		{


			put("rechargeKeyM4399", "RECHARGE_KEY_PLACEHOLDER");

		}
	};
}
