/*
 * Gives a screen of buttons for loading and showing interstitial and rewarded-video ads through
 * the Sdk singleton, using the placement names "complete" and "video". onButtonClick picks the
 * action from the clicked view's id. One shared adListener receives the results: it shows toasts
 * and flushes AdLogger, and after an ad closes it loads the same placement again so the next show
 * has an ad ready.
 */
package com.xy.kom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fennevan.sdk.Sdk;

import lib.ads.listener.AdListener;
import lib.game.core.AdLogger;

public class TestActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_activity_test);
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.ks_btn_load_interstitial:
                Sdk.get().loadInterstitial(this, "complete", adListener);
                break;
            case R.id.ks_btn_show_interstitial:
                // If the placement is not loaded yet, this tap starts a load instead of showing,
                // and a later tap can then show it.
                if (Sdk.get().isLoaded("complete")) {
                    Sdk.get().showInterstitial("complete");
                } else {
                    Sdk.get().loadInterstitial(TestActivity.this, "complete", adListener);
                }
                break;
            case R.id.ks_btn_load_rewarded_video:
                Sdk.get().loadRewardedVideo(this, "video", adListener);
                break;
            case R.id.ks_btn_show_rewarded_video:
                Sdk.get().showRewardedVideo("video", adListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLogger.flush();
    }

    /**
     * Every load and show call here passes this one listener, and the placement name comes back as
     * s, so a closed ad reloads the same placement it came from.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onInterstitialClosed(String s) {
            Sdk.get().loadInterstitial(TestActivity.this, s, adListener);
        }

        @Override
        public void onVideoAdLoaded(String s) {
            Toast.makeText(TestActivity.this, "激励视频加载成功", Toast.LENGTH_SHORT).show();
            AdLogger.flush();
        }

        @Override
        public void onVideoAdFailed(String s, String s1) {
            Toast.makeText(TestActivity.this, "激励视频加载失败：" + s1, Toast.LENGTH_SHORT).show();
            AdLogger.flush();
        }

        @Override
        public void onVideoAdClosed(String s) {
            Toast.makeText(TestActivity.this, "激励视频关闭", Toast.LENGTH_SHORT).show();
            Sdk.get().loadRewardedVideo(TestActivity.this, s, adListener);
            AdLogger.flush();
        }

        @Override
        public void onInterstitialLoadFailed(String s, String s1) {
            Toast.makeText(TestActivity.this, "插屏加载失败 " + s1, Toast.LENGTH_SHORT).show();
            // Unlike the other load callbacks, this one records the failure reason with
            // AdLogger.log and does not flush, so the entry stays until a later flush, such as the
            // one in onDestroy.
            AdLogger.log("fail: " + s1);
        }

        @Override
        public void onInterstitialLoaded(String s) {
            Toast.makeText(TestActivity.this, "插屏加载成功", Toast.LENGTH_SHORT).show();
            AdLogger.flush();
        }
    };
}
