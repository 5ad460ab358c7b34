/*
 * Runs a single payment and returns its outcome to the launching activity. It posts order
 * parameters from the launching intent to OrderApi.sServer + "/v1/createOrder" with Volley. On a
 * retCode 1 reply it either runs Alipay's PayTask on a worker thread or hands a WxPayRequest
 * bundle to WxPayApi. For the WeChat path mOrderPending is set, and the next onResume after a
 * pause queries the order by the id saved in PayPrefs. Every outcome that ends the activity goes
 * through finishWithResult, which sets result code 888 with isSuccess, errCode and errMsg extras.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import lib.pay.core.DeviceUtil;
import lib.pay.core.OrderApi;
import lib.pay.core.OrderCallback;
import lib.pay.core.PayLog;
import lib.pay.core.PayPrefs;
import lib.pay.core.wx.WxPayApi;
import lib.pay.core.wx.WxPayRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import df.pay.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends Activity {

    /**
     * Becomes true only on the WeChat path, because the Alipay branch returns before reaching the
     * assignment.
     */
    public boolean mOrderPending = false;
    /**
     * Ensures the onResume that directly follows onCreate does not query an order.
     */
    public boolean mPaused = false;

    public void startPay(final Context context, final Intent intent, boolean
            isAlipay) {
        // Records the chosen channel as "a" or "w" before any request is made.
        PayPrefs.put("pay_sp_pay_type", isAlipay?"a":"w");

        final String orderDesc = intent.getStringExtra("orderDesc");
        // Values come straight from intent extras, so a missing extra is sent as null.
        Map<String, String> params = new HashMap<>();
        String version = "1.0";
        params.put("version", version);
        params.put("orderAmount", intent.getStringExtra("orderAmount"));
        params.put("orderDesc", orderDesc);
        params.put("orderTime", intent.getStringExtra("orderTime"));
        String flavor = intent.getStringExtra("flavor");
        params.put("flavor", flavor);
        String appId = intent.getStringExtra("app");
        params.put("app", appId);
        params.put("appName", intent.getStringExtra("appName"));
        params.put("payChannel", isAlipay?"alipay" : "wx");
        params.put("aid", DeviceUtil.getAndroidId(context));

        params.put("imei", DeviceUtil.getImei(context));

        // A new queue is built per payment, and both listeners stop it once the single reply has
        // arrived.
        RequestQueue queue = Volley.newRequestQueue(context);
        // A form POST; the overridden getParams supplies the body fields.
        StringRequest request = new StringRequest(Request.Method
                .POST, OrderApi.sServer + "/v1/createOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing retCode defaults to 0, so the reply is handled as a server
                    // failure.
                    if (object.optInt("retCode", 0) == 1) {
                        if (object.optBoolean("isAlipay", false)) {
                            // PayTask is run on a new thread rather than the UI thread.
                            // finishWithResult then posts the outcome back to the main looper.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Loaded by reflection so the Alipay SDK is only needed at
                                        // run time. Any failure below is logged and posted as a
                                        // failed result.
                                        Class<?> paySdkCls = Class.forName("com.alipay" +
                                                ".sdk.app.PayTask");
                                        Object payTaskObj = paySdkCls.getConstructor(Activity
                                                .class).newInstance(RechargeActivity.this);
                                        // The order id and description are saved only after the
                                        // PayTask object has been created.
                                        PayPrefs.put("pay_sp_order_id", object.optString("orderId"));
                                        PayPrefs.put("pay_sp_order_desc", orderDesc);
                                        Method payV2Method = paySdkCls.getMethod
                                                ("payV2", String.class, boolean.class);
                                        Map<String, String> result = (Map<String,
                                                String>) payV2Method
                                                .invoke(payTaskObj, object.optString
                                                        ("orderInfo", ""), true);

                                        // Only status "9000" counts as success. Any other status
                                        // is passed back as errCode with the memo as errMsg, and a
                                        // missing status becomes a null errCode.
                                        if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                                            finishWithResult(true, "", "");

                                        } else {
                                            finishWithResult(false, result.get("resultStatus"),
                                                    result.get("memo"));
                                        }
                                    } catch (Exception e) {
                                        PayLog.error(e.toString());
                                        finishWithResult(false, "alipayErr", e.toString());
                                    } catch (Error error) {
                                        PayLog.error(error.toString());
                                        finishWithResult(false, "alipayErr", error.toString());
                                    }
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // Returning here skips mOrderPending, so an Alipay order is never
                            // queried in onResume; its result comes only from the worker thread.
                            return;
                        } else {
                            // Every WeChat field is read with optString, so a missing key becomes
                            // an empty string.
                            String wxAppId =  object.optString("appId");
                            PayPrefs.put("pay_sp_wx_appid", wxAppId);
                            WxPayRequest req = new WxPayRequest();
                            req.appId = wxAppId;
                            req.partnerId = object.optString("partnerId");
                            req.prepayId = object.optString("prepayId");
                            req.nonceStr = object.optString("nonceStr");
                            req.timeStamp = object.optString("timeStamp");
                            req.packageValue = object.optString("package");
                            req.sign = object.optString("sign");
                            PayLog.debug("start wx pay");

                            WxPayApi wxapi = new WxPayApi();
                            Bundle bundle = new Bundle();
                            req.toBundle(bundle);
                            // On a failed send, only a toast is shown and no order id or
                            // description is stored.
                            if (!wxapi.sendPayRequest(context, bundle)) {
                                Toast.makeText(context, "支付发起失败，请稍候重试", Toast.LENGTH_SHORT).show();
                            }else{
                                PayPrefs.put("pay_sp_order_id", object.optString("orderId"));
                                PayPrefs.put("pay_sp_order_desc", orderDesc);
                            }
                        }
                        // Marks the WeChat order as pending so that the resume after returning
                        // from WeChat triggers an order query.
                        mOrderPending = true;
                    } else {
                        Toast.makeText(context, object.optString("errMsg", ""), Toast
                                .LENGTH_SHORT).show();
                        // The numeric retCode becomes the errCode string, for example 0 becomes
                        // "0".
                        finishWithResult(false, object.optInt("retCode", 0)+"", object.optString("errMsg", ""));
                    }
                } catch (Exception json) {
                    json.printStackTrace();
                    finishWithResult(false, "jsonErr", json.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                PayLog.error("err " + error.toString());
                Toast.makeText(context, "服务器网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
                // Every network or HTTP error is reported with the fixed code "-404".
                finishWithResult(false, "-404", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * This can be called from any thread, including the Alipay worker, because the Handler on the
     * main looper moves setResult and finish to the UI thread. Callers must check for result code
     * 888.
     */
    public void finishWithResult(boolean isSuccess, String errCode, String errMsg) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("isSuccess", isSuccess);
                intent.putExtra("errCode", errCode);
                intent.putExtra("errMsg", errMsg);
                setResult(888, intent);
                finish();
            }
        });
    }

    /**
     * When both channels are enabled, a chooser is shown with WeChat preselected. Otherwise
     * payment starts at once with isAlipay = enableAlipay, so having only WeChat, or neither
     * channel, enabled pays through WeChat.
     */
    public final void setupPayButtons() {
        final ViewGroup layout = findViewById(R.id.layout_full_pay);
        final ProgressBar loading = findViewById(R.id.loading);
        boolean enableAlipay = getIntent().getBooleanExtra("enableAlipay", false);
        boolean enableWx = getIntent().getBooleanExtra("enableWx", false);
        if (enableAlipay && enableWx) {
            layout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            final RadioButton wxButton = findViewById(R.id.btn_wx);
            final RadioButton alipayButton = findViewById(R.id.btn_alipay);

            // The two radio buttons keep each other exclusive through these listeners: checking
            // one unchecks the other.
            wxButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        alipayButton.setChecked(false);
                    }
                }
            });
            alipayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        wxButton.setChecked(false);
                    }
                }
            });
            // Set after both listeners are attached, so Alipay is unchecked and WeChat is the
            // default.
            wxButton.setChecked(true);

            findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipayButton.setChecked(true);
                }
            });

            findViewById(R.id.layout_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wxButton.setChecked(true);
                }
            });

            findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the chooser for the spinner while the order request is in flight.
                    layout.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    Intent intent = getIntent();
                    if (intent != null) {
                        startPay(RechargeActivity.this, intent, alipayButton.isChecked());
                    }
                }
            });
        } else {
            layout.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            final Intent intent = getIntent();
            if (intent != null) {
                startPay(RechargeActivity.this, intent, enableAlipay);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Both flags are reset on every creation so that a new activity instance starts without a
        // pending order.
        mOrderPending = false;
        mPaused = false;
        setupPayButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A query runs only after the activity has been paused at least once and a WeChat order
        // was sent.
        if (mPaused && mOrderPending) {
            if(mOrderPending){
                // With no stored order id, nothing happens and the activity stays open; otherwise
                // the query result finishes it.
                if(PayPrefs.contains("pay_sp_order_id")) {
                    String orderId = (String) PayPrefs.get("pay_sp_order_id", "");
                    OrderApi.queryOrder(RechargeActivity.this, orderId, new OrderCallback() {
                        @Override
                        public void onResult(boolean isSucc, String errCode,
                                           String errMsg) {
                            finishWithResult(isSucc, errCode, errMsg);
                        }
                    });
                }
            }
        }else{
            // Logs any resume that does not trigger an order query.
            PayLog.error("onResume return ");
        }
    }
}
