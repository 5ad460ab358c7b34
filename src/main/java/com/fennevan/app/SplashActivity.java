/*
 * Hosts one ad display chosen by the intent extra "type". "oi" loads and shows an interstitial,
 * "s" loads a splash into the container, and "i" passes the activity to the object set through
 * setObj, using its "snii" method by reflection. Umeng game analytics UMGameAgent init, onPause
 * and onResume are called by reflection, so if the class is absent only an error is logged. Each
 * shown splash or interstitial updates a per-day count and last-show time in PrefsUtil. Back
 * presses are ignored, and finish clears the delegate object.
 */
package com.fennevan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import lib.ads.listener.AdListener;

import com.fennevan.sdk.Sdk;
import com.umeng.sdk.R;
import com.umeng.sdk.impl.CommonUtil;
import com.umeng.sdk.impl.LogUtil;
import com.umeng.sdk.impl.PrefsUtil;

public class SplashActivity extends Activity {

    /**
     * The delegate is static; it is set before starting with type "i", receives "onDes" and
     * "onRes" calls, and is cleared in finish.
     */
    public static Object sImpl;

    public FrameLayout mContainer;

    public static void setObj(Object obj) {
        sImpl = obj;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
        setObj(null);
    }

    /**
     * The empty override ignores the back key, so only ad callbacks or the delegate close the
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LogUtil.d();
        try {
            Class<?> cls = Class.forName("com.umeng.analytics.game.UMGameAgent");
            // init is a static method, so the receiver passed to invoke is ignored.
            cls.getMethod("init", Context.class).invoke(cls, this);
        } catch (Exception e){
            LogUtil.e("no impl UMGameAgent");
        }


        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String type = intent.getStringExtra("type");

        // An unrecognized or missing type loads nothing and leaves the activity open.
        if ("oi".equals(type)) {
            loadInterstitialAd();
        } else if ("s".equals(type)) {
            loadSplashAd();
        } else if ("i".equals(type)) {
            try {
                // A null sImpl throws here; the exception is caught and logged, and the activity
                // is closed.
                sImpl.getClass().getMethod("snii", Activity.class).invoke(sImpl, this);
            } catch (Exception e) {
                LogUtil.e("no impl sa!");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sImpl != null) {
            try {
                sImpl.getClass().getMethod("onDes").invoke(sImpl);
            } catch (Exception e) {
                LogUtil.e("no impl sa onDestroy!");
            }
        }
    }


    @Override
    public void onPause() {
        try {
            Class<?> cls = Class.forName("com.umeng.analytics.game.UMGameAgent");
            cls.getMethod("onPause", Context.class).invoke(cls, this);
        } catch (Exception e){
            LogUtil.e("no impl UMGameAgent");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Class<?> cls = Class.forName("com.umeng.analytics.game.UMGameAgent");
            cls.getMethod("onResume", Context.class).invoke(cls, this);
        } catch (Exception e){
            LogUtil.e("no impl UMGameAgent");
        }
        if (sImpl != null) {
            try {
                sImpl.getClass().getMethod("onRes").invoke(sImpl);
            } catch (Exception e) {
                LogUtil.e("no impl sa onResume!");
            }
        }
    }


    public final void loadSplashAd() {
        mContainer = (FrameLayout) findViewById(R.id.container);
        ((LinearLayout) (mContainer.getParent())).setBackgroundColor(Color.WHITE);
        Sdk.get().loadSplash(this, "os", mContainer, new AdListener() {
            @Override
            public void onSplashLoadFailed(String error) {
                LogUtil.e("load fail " + error);
                finishSplash(SplashActivity.this);
            }

            @Override
            public void onSplashClicked() {

            }

            @Override
            public void onSplashShow() {
                long now = System.currentTimeMillis();
                // The 0l default makes the stored value a long so the cast holds. The count resets
                // to 1 on a new day, otherwise it increments, for example 2 becomes 3.
                long lastTime = (long) PrefsUtil.get("sp_st_last_show_time", 0l);
                int todayShowCount = (int) PrefsUtil.get("sp_st_day_max_count", 0);
                if (CommonUtil.isSameDay(lastTime, now)) {
                    PrefsUtil.put("sp_st_day_max_count", todayShowCount + 1);
                } else {
                    PrefsUtil.put("sp_st_day_max_count", 1);
                }
                PrefsUtil.put("sp_st_last_show_time", now);
            }

            @Override
            public void onSplashSkip() {
                finishSplash(SplashActivity.this);
            }

            @Override
            public void onSplashTimeOver() {
                finishSplash(SplashActivity.this);
            }

            @Override
            public void onSplashLoaded() {
                LogUtil.e("onSplashLoaded ");
                // Shows the splash as soon as it has loaded.
                Sdk.get().showSplash("os");
            }
        });
    }


    public static void finishSplash(SplashActivity spActivity) {
        spActivity.clearContainer();
    }

    public final void clearContainer() {
        // Removes the ad views before finishing, for skip, time-over and load-failure alike.
        mContainer.removeAllViews();
        finish();
    }

    public final void loadInterstitialAd() {
        Sdk.get().loadInterstitial(this, "oi", new AdListener() {
            @Override
            public void onInterstitialLoadFailed(String adId, String error) {
                LogUtil.d("ad load fail");
                finish();
            }

            @Override
            public void onInterstitialLoaded(String adId) {
                LogUtil.d();
                Sdk.get().showInterstitial("oi");
            }

            @Override
            public void onInterstitialShow(String adId) {
                LogUtil.d();
                long now = System.currentTimeMillis();
                // Uses the same per-day counting as the splash, but under the "sp_gt_" keys.
                long lastTime = (long) PrefsUtil.get("sp_gt_last_show_time", 0l);
                int todayShowCount = (int) PrefsUtil.get("sp_gt_day_max_count", 0);
                if (CommonUtil.isSameDay(lastTime, now)) {
                    PrefsUtil.put("sp_gt_day_max_count", todayShowCount + 1);
                } else {
                    PrefsUtil.put("sp_gt_day_max_count", 1);
                }
                PrefsUtil.put("sp_gt_last_show_time", now);
            }

            @Override
            public void onInterstitialClicked(String adId) {

            }

            @Override
            public void onInterstitialClosed(String adId) {
                LogUtil.d();
                // Closing the interstitial ends the activity, as a load failure does.
                finish();
            }
        });
    }
}
