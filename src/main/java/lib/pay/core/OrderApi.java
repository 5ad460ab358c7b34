package lib.pay.core;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's order server: RechargeActivity creates orders at {@code sServer + "/v1/createOrder"},
 * this class asks for an order's state at {@code sServer + "/v1/queryOrder"}.
 */
public class OrderApi {

    /**
     * Base URL of the order server; tests point it at a local one.
     */
    public static String sServer = "https://api.shop.example";

    private static RequestQueue sQueue;

    private static synchronized RequestQueue queue(Activity activity) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Posts {@code orderId}; the server answers retCode (1 ok), isPaid and errMsg. The callback
     * runs on the main thread: paid, or not with the error code ("unpaid", the server's retCode,
     * "jsonErr" or "-404" for the network) and message.
     */
    public static void queryOrder(Activity activity, String orderId, final OrderCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        StringRequest request = new StringRequest(Request.Method.POST, sServer + "/v1/queryOrder",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int retCode = object.optInt("retCode", 0);
                            if (retCode == 1 && object.optBoolean("isPaid", false)) {
                                callback.onResult(true, "", "");
                            } else {
                                callback.onResult(false, retCode == 1 ? "unpaid" : retCode + "",
                                        object.optString("errMsg", ""));
                            }
                        } catch (Exception e) {
                            callback.onResult(false, "jsonErr", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PayLog.error("queryOrder err " + error);
                        callback.onResult(false, "-404", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        queue(activity).add(request);
    }
}
