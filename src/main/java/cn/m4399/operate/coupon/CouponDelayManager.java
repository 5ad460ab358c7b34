/*
 * Fetches coupon delay values from the server and keeps them in the shared `delays` object, keyed
 * by "<uid>-<couponCid>". Each tick of a `CountdownTimer` lowers every positive value by one.
 * `fetchDelays` parses the response and then calls `refresh`, which copies saved values from
 * `Prefs` over the fetched ones and restarts the countdown if any delay is still positive. When
 * the listener reports the timer finished, the delays are saved and each key newly at zero goes
 * into `readyCouponIds`, which shows a banner that opens the coupon list. `startCountdown` and
 * `stopCountdown` set and clear `timer` and `tickListener` together.
 */
package cn.m4399.operate.coupon;

import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.CountdownTimer;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SignUtils;
import cn.m4399.operate.component.BannerComponent;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDelayManager {
    public static final String DELAY_URL = "https://m.sdkapi.example/openapiv2/coupon-delayed.html";
    /**
     * Values are remaining steps stored as ints. `tickDown` and `restoreSaved` change them in
     * place, and every other method here reads them.
     */
    public final JSONObject delays = new JSONObject();
    /**
     * Keys already announced by the banner. This class never removes entries, so a key can trigger
     * the banner at most once per manager instance.
     */
    public final ArrayList<String> readyCouponIds = new ArrayList<>();
    public CountdownTimer timer;
    public CountdownTimer.TickListener tickListener;

    /**
     * Lowers every positive value by one and leaves zero or negative values alone. For example,
     * {a:2, b:0} becomes {a:1, b:0}. Only existing keys are rewritten, so the key set does not
     * change during iteration.
     */
    private void tickDown() {
        try {
            for (Iterator it = delays.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                int value = (int) delays.get(key);
                if (value > 0) {
                    delays.put(key, value - 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseResult(JSONObject jsonObject) {
        // Returns without changing anything when there is no response or it has no "result" array.
        if (jsonObject == null || jsonObject.optJSONArray("result") == null) {
            return;
        }
        JSONArray coupons = jsonObject.optJSONArray("result");
        if (coupons == null) {
            return;
        }

        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.optJSONObject(i);
            // A missing "coupon_delay" gives 0, so that coupon counts as ready at once. A missing
            // "coupon_cid" gives the key "<uid>-".
            int delay = coupon.optInt("coupon_delay", 0);
            String couponId = coupon.optString("coupon_cid", "");
            try {
                // A repeated coupon id overwrites the earlier value. `restoreSaved`, called later
                // through `refresh`, may replace it again with a saved value.
                delays.put(SdkContext.getInstance().getUserInfo().uid + "-" + couponId, delay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The signature is computed before "time" is put into the map, so it covers state and device,
     * with the Unix time in seconds passed separately. The caller's callback runs after parsing
     * and refreshing, whether or not data came back.
     */
    public void fetchDelays(final ResultCallback<HttpResponse2> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("state", SdkContext.getInstance().getUserInfo().state);
        params.put("device", SdkContext.getInstance().getDeviceId());
        String time = String.valueOf(new Date().getTime() / 1000);
        params.put("sign", SignUtils.sign(time, params, DELAY_URL));
        params.put("time", time);

        HttpClient.request().url(DELAY_URL).params(params).execute(new ResultCallback<HttpResponse2>() {
            @Override
            public void onResult(ApiResult<HttpResponse2> result) {
                if (result.getData() != null) {
                    parseResult(result.getData().getJson());
                }
                // `delays` is never cleared here, so entries from an earlier fetch also start a
                // refresh when this response adds nothing.
                if (delays.length() > 0) {
                    refresh();
                }
                callback.onResult(result);
            }
        });
    }

    public JSONObject getDelays() {
        return delays;
    }

    /**
     * Returns the smallest value, capped at 86400 (24*60*60). An empty map returns 86400, and
     * {a:90, b:30} returns 30.
     */
    public int getMinDelay() {
        int min = 24 * 60 * 60;
        for (Iterator it = delays.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            int value = delays.optInt(key);
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Saved values are restored first so that `findMaxDelay` in `scheduleCountdown` sizes the
     * countdown from the restored numbers, not the fetched ones.
     */
    public void refresh() {
        restoreSaved();
        scheduleCountdown();
    }

    /**
     * Does nothing unless both the timer and the listener are set. Otherwise it stops the timer,
     * detaches the listener and clears both so a fresh pair can be created.
     */
    public void stopCountdown() {
        if (timer == null || tickListener == null) {
            return;
        }
        timer.stop();
        timer.removeListener(tickListener);
        tickListener = null;
        timer = null;
    }

    /**
     * The pref key is per user. An empty map removes the pref instead of storing "{}", so
     * `loadSavedDelays` later sees an empty string.
     */
    private void saveDelays() {
        String prefKey = SdkContext.getInstance().getUserInfo().uid + "-DELAY-COUPON";
        if (delays.length() == 0) {
            Prefs.remove(prefKey);
            return;
        }
        Prefs.putString(prefKey, delays.toString());
    }

    /**
     * Returns the largest value, or 0 when the map is empty or nothing is positive. It serves as
     * the listener's step count and as the stop test.
     */
    private int findMaxDelay() {
        int max = 0;
        for (Iterator it = delays.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            int value = delays.optInt(key);
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Returns true only when at least one zero-valued key was not recorded before. A key is added
     * once, so later ticks do not show the banner again for it.
     */
    private boolean collectReadyIds() {
        boolean hasReadyId = false;
        for (Iterator it = delays.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            int value = delays.optInt(key);
            if (value == 0 && !readyCouponIds.contains(key)) {
                hasReadyId = true;
                readyCouponIds.add(key);
            }
        }
        return hasReadyId;
    }

    private void showBanner() {
        BannerComponent.getInstance()
                .setContent(ApplicationHolder.inflate(ResUtils.layoutId("m4399_ope_banner_coupon")))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses whatever activity and coupon config `SdkContext` holds at
                        // click time, not at the time the banner was shown.
                        new CouponListDialog(SdkContext.getInstance().getActivity(), SdkContext.getInstance().getConfig().couponConfig).show();
                    }
                })
                .configure(null, 3000L, false)
                .show(true);
    }

    private void startCountdown() {
        // The listener's step count is taken from the delays as they are now. For {a:2}, the
        // countdown gets 2 steps and the value reaches 0 after two ticks.
        timer = new CountdownTimer(1L);
        tickListener = new CountdownTimer.TickListener(findMaxDelay()) {
            @Override
            public void onTick(boolean isFinished, long leftSteps, long currentStep,
                               long total) {
                // The check runs before `tickDown`, so the timer is stopped on the first tick
                // where nothing is positive. The rest of this tick still runs.
                if (findMaxDelay() <= 0) {
                    stopCountdown();
                }
                tickDown();

                // Saving and the banner happen only on the tick the listener reports as finished.
                // Earlier ticks only decrement.
                if (!isFinished) {
                    return;
                }

                // Save the current delays.
                saveDelays();

                // Do something, such as banner, to prompt user to use coupons in a delay.
                if (collectReadyIds()) {
                    showBanner();
                }
            }
        };
        timer.addListener(tickListener);
        timer.start();
    }

    private void scheduleCountdown() {
        // Nothing is started when no delay is positive. Stopping the old timer first keeps two
        // listeners from each decrementing `delays` on every tick.
        if (findMaxDelay() <= 0) {
            return;
        }

        // Stop previous count down.
        stopCountdown();

        // Start new count down.
        startCountdown();
    }

    private void restoreSaved() {
        try {
            JSONObject saved = loadSavedDelays();
            // Only keys already in `delays` are looked at, so saved entries for coupons not in the
            // latest fetch are ignored. A saved value replaces the fetched one, so the countdown
            // resumes from where it was saved. `isNull` is also true for keys that were never
            // saved.
            for (Iterator it = delays.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                // Restore only keys that were saved.
                if (!saved.isNull(key)) {
                    delays.put(key, saved.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject loadSavedDelays() {
        // A missing or unparsable pref gives an empty object, so `restoreSaved` then leaves every
        // fetched value in place.
        String prefKey = SdkContext.getInstance().getUserInfo().uid + "-DELAY-COUPON";
        String savedDelay = Prefs.getString(prefKey, "");
        if (TextUtils.isEmpty(savedDelay)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(savedDelay);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
