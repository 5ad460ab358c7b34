/*
 * Adapts one ad network's SDK to the AdLoader contract, covering interstitials, banners, rewarded
 * video and splash ads, with work split by getAdConfig().type and, for interstitials, by subType.
 * Each load method builds the SDK object for its format, registers a listener that forwards SDK
 * events to the base class's onXxx callbacks with getAdConfig().name, and then starts the request.
 * isLoaded and the show methods read the same handler fields, so a show only acts after the
 * matching load has created its handler. The native and banner interstitials share mAdDialog,
 * mRootView and mIsLoaded, and show inside a Dialog that reports the close when it is dismissed.
 * SDK setup state lives in the static sSdkState, which is shared by every instance.
 */
package com.umeng.sdk.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mob4399.adunion.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mintegral
 */
public class AdLoaderMtg extends AdLoader {
    // 1: 未初始化, 2: 初始化中, 3: 已初始化
    public static int sSdkState = 1;
    /**
     * Set true only by the load-success callbacks of the default interstitial, the banner and the
     * banner interstitial, and cleared when a load starts or when those ads close. isLoaded reads
     * it for those formats instead of asking the SDK object.
     */
    public boolean mIsLoaded;
    /**
     * Counts ResumeRunnable passes for the native interstitial on screen. showNativeInterstitial
     * resets it to 0 before the first pass is posted.
     */
    public int mNum = 0;

    /**
     * Each SDK field stays null until its load method runs, and the show and isLoaded paths check
     * for null before using it, except mMtgSplashHandler in showSplash.
     */
    public b.i.a.p.m mMTGRewardVideoHandler;
    public b.i.a.p.j mMTGInterstitialHandler;
    public b.i.a.k.b.b_2 mMTGInterstitialVideoHandler;
    public b.i.a.p.i mMTGBannerView;
    /**
     * Non-null only while a native or banner interstitial dialog exists. Each dismiss listener
     * sets it back to null, which also ends the ResumeRunnable chain.
     */
    public Dialog mAdDialog;
    public b.i.a.p.l mMTGNativeAdvancedHandler;
    /**
     * The dialog's native_insert_ad_root container. It is looked up after setContentView, and the
     * ad view is added to it.
     */
    public ViewGroup mRootView;
    public b.i.a.p.n mMtgSplashHandler;

    public AdLoaderMtg(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public int getSdkState() {
        return sSdkState;
    }

    @Override
    public void init() {
        // Only state 2 returns early. A call made while the state is 1 or 3 runs the setup again,
        // and state 3 is set once a() returns.
        if (sSdkState == 2) {
            return;
        }

        sSdkState = 2;

        b.i.a.b_2 sdkInstance = b.i.a.p.r.a();

        Map<String, String> maps = sdkInstance.b(
                getAdConfig().adAppId,
                getAdConfig().adKey
        );

        // Passes the application context rather than the activity, so the SDK setup holds no
        // reference to mActivity's activity.
        sdkInstance.a(maps, mActivity.get().getApplicationContext());

        sSdkState = 3;
    }

    @Override
    public boolean isLoaded() {
        // Every branch that checks a handler also requires the handler to be non-null, so isLoaded
        // returns false before the load method for that format has run. An unknown type falls
        // through to false.
        if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            // subType must be non-null for interstitials because equals is called on it. The same
            // holds in loadInterstitialInner and showInterstitial.
            if (getAdConfig().subType.equals("ns")) {
                return mMTGNativeAdvancedHandler != null && mMTGNativeAdvancedHandler.c() && isNotExpired();
            } else if (getAdConfig().subType.equals("v")) {
                return mMTGInterstitialVideoHandler != null && mMTGInterstitialVideoHandler.b() && isNotExpired();
            } else if (getAdConfig().subType.equals("b")) {
                // The banner subtype and the banner type skip isNotExpired. They depend only on
                // mIsLoaded, which onCloseBanner does not clear for the plain banner.
                return mMTGBannerView != null && mIsLoaded;
            } else {
                return mIsLoaded && isNotExpired();
            }
        } else if (getAdConfig().type == AdType.AD_TYPE_REWARD_VIDEO) {
            return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.b() && isNotExpired();
        } else if (getAdConfig().type == AdType.AD_TYPE_SPLASH) {
            return mMtgSplashHandler != null && mMtgSplashHandler.a();
        } else if (getAdConfig().type == AdType.AD_TYPE_BANNER) {
            return mMTGBannerView != null && mIsLoaded;
        }

        return false;
    }

    @Override
    public void loadInterstitialInner() {
        // Cleared before dispatch so isLoaded reports false during a new request. Only the default
        // and banner subtypes set it true again.
        mIsLoaded = false;
        if (getAdConfig().subType.equals("ns")) {
            loadNativeInterstitial();
        } else if (getAdConfig().subType.equals("v")) {
            loadVideoInterstitial();
        } else if (getAdConfig().subType.equals("b")) {
            loadBannerInterstitial();
        } else {
            // The default subtype passes pid under the key b.i.a.a_2.k and puid under "unit_id",
            // instead of the (activity, pid, puid) constructor that the other formats use.
            final Map<String, Object> properties = new HashMap<>();
            properties.put(b.i.a.a_2.k, getAdConfig().pid);
            properties.put("unit_id", getAdConfig().puid);
            mMTGInterstitialHandler = new b.i.a.p.j(mActivity.get(), properties);
            mMTGInterstitialHandler.b(new b.i.a.p.h() {
                public void onInterstitialAdClick(b.i.a.p.q adObject) {
                    onInterstitialClicked(getAdConfig().name);
                }

                public void onInterstitialLoadSuccess(b.i.a.p.q adObject) {
                    mIsLoaded = true;
                    onInterstitialLoaded(getAdConfig().name);
                }

                public void onInterstitialLoadFail(b.i.a.p.q adObject, String s) {
                    onInterstitialLoadFailed(getAdConfig().name, s);
                }

                public void onInterstitialShowSuccess(b.i.a.p.q adObject) {
                    onInterstitialShow(getAdConfig().name);
                }

                public void onInterstitialShowFail(b.i.a.p.q adObject, String s) {

                }

                // Clears mIsLoaded so a closed ad is not reported as loaded, and a new
                // loadInterstitialInner is needed before the next show.
                public void onInterstitialClosed(b.i.a.p.q adObject) {
                    mIsLoaded = false;
                    // The qualifier is required because the listener method has the same name.
                    // Without it the call would resolve to the listener itself and recurse.
                    AdLoaderMtg.this.onInterstitialClosed(getAdConfig().name);
                }
            });
            // a() is called only after the listener has been registered on the handler, so load
            // callbacks reach the code above.
            mMTGInterstitialHandler.a();
        }
    }

    @Override
    public void loadBannerInner(int w, int h) {
        // The layout params and the b.i.a.p.c_2 size object both get w and h converted by
        // CommonUtil.dip2px, so the same sizes apply to the view and to the request.
        mIsLoaded = false;
        mMTGBannerView = new b.i.a.p.i(mActivity.get());
        mMTGBannerView.setLayoutParams(new FrameLayout.LayoutParams((int) CommonUtil.dip2px(mActivity.get(), w), (int) CommonUtil.dip2px(mActivity.get(), h)));
        mMTGBannerView.c(new b.i.a.p.c_2(5, (int) CommonUtil.dip2px(mActivity.get(), w), (int) CommonUtil.dip2px(mActivity.get(), h)), getAdConfig().pid, getAdConfig().puid);

        mMTGBannerView.setAllowShowCloseBtn(true); // 显示Banner广告关闭按钮
        mMTGBannerView.setRefreshTime(30); // 设置广告轮播时间
        mMTGBannerView.setBannerAdListener(new b.i.a.p.b_2() {
            @Override
            public void onLoadSuccessed(b.i.a.p.q adObject) {
                onBannerLoaded(getAdConfig().name);
                // mIsLoaded turns true only after onBannerLoaded returns, so an isLoaded() call
                // made inside that callback still sees false. The same order holds in
                // loadBannerInterstitial.
                mIsLoaded = true;
            }

            @Override
            public void onLoadFailed(b.i.a.p.q adObject, String errorMsg) {
                onBannerLoadFailed(getAdConfig().name, errorMsg);
            }

            @Override
            public void onLogImpression(b.i.a.p.q adObject) {

            }

            @Override
            public void onClick(b.i.a.p.q adObject) {
                onBannerClicked(getAdConfig().name);
            }

            @Override
            public void onLeaveApp(b.i.a.p.q adObject) {

            }

            public void closeFullScreen(b.i.a.p.q adObject) {}

            public void showFullScreen(b.i.a.p.q adObject) {}

            @Override
            public void onCloseBanner(b.i.a.p.q adObject) {
                onBannerClosed(getAdConfig().name);
            }
        });

        mMTGBannerView.d(); // 请求广告数据
    }

    @Override
    public void loadRewardedVideoInner() {
        // The hardware-acceleration flag is set on the activity window before the reward handler
        // is created, on every rewarded-video load.
        mActivity.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mMTGRewardVideoHandler = new b.i.a.p.m(mActivity.get(), getAdConfig().pid, getAdConfig().puid);
        mMTGRewardVideoHandler.e(new b.i.a.x.a.b.g.g() {
            @Override
            public void onLoadSuccess(b.i.a.p.q adObject) {

            }

            @Override
            public void onVideoLoadSuccess(b.i.a.p.q adObject) {
                onVideoAdLoaded(getAdConfig().name);
            }

            @Override
            public void onVideoLoadFail(b.i.a.p.q adObject, String errorMsg) {
                onVideoAdFailed(getAdConfig().name, errorMsg);
            }

            @Override
            public void onShowFail(b.i.a.p.q adObject, String errorMsg) {
            }

            @Override
            public void onAdShow(b.i.a.p.q adObject) {
                onVideoAdShow(getAdConfig().name);
            }

            @Override
            public void onAdClose(b.i.a.p.q adObject, b.i.a.p.w rewardInfo) {
                // The close is reported first. onVideoAdReward follows only when rewardInfo.a()
                // returns true, so a closed video may produce no reward callback.
                onVideoAdClosed(getAdConfig().name);
                if (rewardInfo.a()) {
                    onVideoAdReward(getAdConfig().name);
                }
            }

            @Override
            public void onVideoComplete(b.i.a.p.q adObject) {
                onVideoAdComplete(getAdConfig().name);
            }

            @Override
            public void onEndcardShow(b.i.a.p.q adObject) {

            }

            @Override
            public void onVideoAdClicked(b.i.a.p.q adObject) {
                // Qualified with AdLoaderMtg.this for the same reason as onInterstitialClosed
                // above, because the listener method has the same name.
                AdLoaderMtg.this.onVideoAdClicked(getAdConfig().name);
            }
        });
        // d(2) is applied to the handler before c() starts the request.
        mMTGRewardVideoHandler.d(2);
        mMTGRewardVideoHandler.c();
    }

    @Override
    public void loadSplashInner() {
        mMtgSplashHandler = new b.i.a.p.n(getAdConfig().pid, getAdConfig().puid);
        mMtgSplashHandler.e(3L);
        // The option map must hold a Boolean under "isPortrait". A missing key unboxes null and
        // throws NullPointerException, and the two interstitial size calculations rely on the same
        // key.
        if ((boolean) AdSdkImpl.getOptionMap().get("isPortrait")) {
            mMtgSplashHandler.g(1);
        } else {
            mMtgSplashHandler.g(2);
        }

        mMtgSplashHandler.h(new b.i.a.p.o() {
            @Override
            public void onLoadFailed(b.i.a.p.q adObject, String s, int i) {
                // 加载失败
                onSplashLoadFailed(s);
            }

            @Override
            public void onLoadSuccessed(b.i.a.p.q adObject, int i) {
                // 加载成功
                onSplashLoaded();
            }
        });

        mMtgSplashHandler.i(new b.i.a.p.p() {

            @Override
            public void onAdTick(b.i.a.p.q adObject, long l) {
            }

            @Override
            public void onShowSuccessed(b.i.a.p.q adObject) {
                onSplashShow();
            }

            @Override
            public void onShowFailed(b.i.a.p.q adObject, String s) {
            }

            @Override
            public void onAdClicked(b.i.a.p.q adObject) {
                onSplashClicked();
            }

            @Override
            public void onDismiss(b.i.a.p.q adObject, int i) {
                // 2: 倒计时结束，其他视为跳过
                if (i == 2) {
                    onSplashTimeOver();
                } else {
                    onSplashSkip();
                }
            }
        });

        // Both listeners are attached through h() and i() before d() is called.
        mMtgSplashHandler.d();
    }

    @Override
    public void showInterstitial() {
        // The base class's showInterstitial runs before the subtype dispatch, whether or not the
        // chosen branch can actually show.
        super.showInterstitial();
        if (getAdConfig().subType.equals("ns")) {
            showNativeInterstitial();
        } else if (getAdConfig().subType.equals("v")) {
            showVideoInterstitial();
        } else if (getAdConfig().subType.equals("b")) {
            showBannerInterstitial();
        } else {
            if (mMTGInterstitialHandler != null) {
                mMTGInterstitialHandler.c();
            } else {
                LogUtil.e("invalid ad show!");
            }

        }
    }

    @Override
    public void showRewardedVideo() {
        super.showRewardedVideo();
        // Calls f("1") only when the handler exists and b() returns true. Otherwise the call does
        // nothing beyond super.showRewardedVideo.
        if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.b()) {
            mMTGRewardVideoHandler.f("1");
        }
    }

    @Override
    public void showBanner(int adType) {
        // super.showBanner runs only when the container exists, a load has succeeded and the view
        // is non-null. Otherwise nothing happens and no error is logged.
        if (mBannerContainer != null && mIsLoaded) {
            if (mMTGBannerView != null) {
                super.showBanner(adType);
                mBannerContainer.setVisibility(View.VISIBLE);
                // Emptying the container first leaves the banner as its only child, so repeated
                // showBanner calls do not stack copies.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(mMTGBannerView);
            }
        }
    }

    @Override
    public void showSplash() {
        super.showSplash();
        // Needs loadSplashInner to have run first, because mMtgSplashHandler is used without a
        // null check.
        mMtgSplashHandler.j(mSplashView);
    }

    private void loadNativeInterstitial() {
        mMTGNativeAdvancedHandler = new b.i.a.p.l(mActivity.get(), getAdConfig().pid, getAdConfig().puid);
        DisplayMetrics displayMetrics = mActivity.get().getResources().getDisplayMetrics();
        // Landscape sizing takes five sixths of the screen height and makes the width 1.5 times
        // half of it. For example, heightPixels 1920 gives 320 * 5 = 1600 for the height and (1600
        // / 2) * 3 = 2400 for the width. Integer division truncates, so 1000 gives 166 * 5 = 830.
        int height = displayMetrics == null ? 640 : (displayMetrics.heightPixels / 6) * 5;
        int width = (height / 2) * 3;
        // Portrait sizing works from five sixths of the screen width instead. For example,
        // widthPixels 1080 gives width 900 and height (900 / 2) * 3 = 1350. A null DisplayMetrics
        // falls back to 640 for the base side.
        if ((boolean) AdSdkImpl.getOptionMap().get("isPortrait")) {
            width = displayMetrics == null ? 640 : (displayMetrics.widthPixels / 6) * 5;
            height = (width / 2) * 3;
        }
        // The width and height are raw pixel counts here, with no dip2px conversion as in
        // loadBannerInner.
        mMTGNativeAdvancedHandler.k(width, height); // 设置请求尺寸
        mMTGNativeAdvancedHandler.j(b.i.a.p.k.positive);
        mMTGNativeAdvancedHandler.l(1);
        mMTGNativeAdvancedHandler.a(3);
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{\n");
            stringBuffer.append("    \"list\": [{\n");
            stringBuffer.append("        \"target\": \"mediaContent\",\n");
            stringBuffer.append("        \"values\": {\n");
            stringBuffer.append("            \"paddingTop\": 10,\n");
            stringBuffer.append("            \"paddingRight\": 10,\n");
            stringBuffer.append("            \"paddingBottom\": 10,\n");
            stringBuffer.append("            \"paddingLeft\": 10\n");
            stringBuffer.append("        }\n");
            stringBuffer.append("    }]\n");
            stringBuffer.append("}");
            new JSONObject(stringBuffer.toString());
            mMTGNativeAdvancedHandler.i(new b.i.a.p.s() {
                @Override
                public void onLoadSuccessed(b.i.a.p.q adObject) {
                    onInterstitialLoaded(getAdConfig().name);
                }

                @Override
                public void onLoadFailed(b.i.a.p.q adObject, String errorMsg) {
                    onInterstitialLoadFailed(getAdConfig().name, errorMsg);
                }

                @Override
                public void onLogImpression(b.i.a.p.q adObject) {

                }

                @Override
                public void onClick(b.i.a.p.q adObject) {
                    onInterstitialClicked(getAdConfig().name);
                    // A click both reports the interstitial click and dismisses the dialog. The
                    // dismiss listener then reports the close.
                    if (mAdDialog != null)
                        mAdDialog.dismiss();
                }

                @Override
                public void onLeaveApp(b.i.a.p.q adObject) {

                }

                public void showFullScreen(b.i.a.p.q adObject) {

                }

                public void closeFullScreen(b.i.a.p.q adObject) {

                }

                @Override
                public void onClose(b.i.a.p.q adObject) {
                    if (mAdDialog != null)
                        mAdDialog.dismiss();
                }
            });

            // e() runs only inside the try, after the listener has been attached, so a
            // JSONException skips both the listener and the request.
            mMTGNativeAdvancedHandler.e();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频插屏广告
     */
    private void loadVideoInterstitial() {
        // The success path for this subtype does not touch mIsLoaded. isLoaded asks the handler's
        // b() instead.
        mMTGInterstitialVideoHandler = new b.i.a.k.b.b_2(mActivity.get(), getAdConfig().pid, getAdConfig().puid);
        mMTGInterstitialVideoHandler.f(new b.i.a.k.b.a_2() {
            @Override
            public void onLoadSuccess(b.i.a.p.q adObject) {
            }

            @Override
            public void onVideoLoadSuccess(b.i.a.p.q adObject) {
                onInterstitialLoaded(getAdConfig().name);
            }

            @Override
            public void onVideoLoadFail(b.i.a.p.q adObject, String errorMsg) {
                onInterstitialLoadFailed(getAdConfig().name, errorMsg);
            }

            @Override
            public void onAdShow(b.i.a.p.q adObject) {
                onInterstitialShow(getAdConfig().name);
            }

            @Override
            public void onShowFail(b.i.a.p.q adObject, String errorMsg) {

            }

            @Override
            public void onAdClose(b.i.a.p.q adObject, b.i.a.p.w rewardInfo) {
                // Any close is reported as an interstitial close. The reward info passed to this
                // callback is not read here.
                onInterstitialClosed(getAdConfig().name);
            }

            @Override
            public void onEndcardShow(b.i.a.p.q adObject) {

            }

            @Override
            public void onVideoAdClicked(b.i.a.p.q adObject) {
                onInterstitialClicked(getAdConfig().name);
            }

            @Override
            public void onVideoComplete(b.i.a.p.q adObject) {

            }

            @Override
            public void onAdCloseWithIVReward(b.i.a.p.q adObject, b.i.a.p.w rewardInfo) {

            }
        });
        mMTGInterstitialVideoHandler.d("", "确认关闭", "继续", "取消");
        mMTGInterstitialVideoHandler.e(b.i.a.a_2.j, 3);
        mMTGInterstitialVideoHandler.c();
    }

    private void loadBannerInterstitial() {
        mIsLoaded = false;
        DisplayMetrics displayMetrics = mActivity.get().getResources().getDisplayMetrics();
        // Uses the same five-sixths sizing as loadNativeInterstitial, also in raw pixels.
        int height = displayMetrics == null ? 640 : (displayMetrics.heightPixels / 6) * 5;
        int width = (height / 2) * 3;
        if ((boolean) AdSdkImpl.getOptionMap().get("isPortrait")) {
            width = displayMetrics == null ? 640 : (displayMetrics.widthPixels / 6) * 5;
            height = (width / 2) * 3;
        }
        mMTGBannerView = new b.i.a.p.i(mActivity.get());
        mMTGBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        mMTGBannerView.c(new b.i.a.p.c_2(5, width, height), getAdConfig().pid, getAdConfig().puid);
        mMTGBannerView.setAllowShowCloseBtn(true);
        mMTGBannerView.setRefreshTime(30);
        mMTGBannerView.setBannerAdListener(new b.i.a.p.b_2() {
            public void closeFullScreen(b.i.a.p.q adObject) {}

            @Override
            public void onClick(b.i.a.p.q adObject) {
                onInterstitialClicked(getAdConfig().name);
            }

            @Override
            public void onCloseBanner(b.i.a.p.q adObject) {
                // Closing the banner only dismisses the dialog. The close report and the reset of
                // mIsLoaded happen in the dialog's dismiss listener.
                if (mAdDialog != null)
                    mAdDialog.dismiss();
            }

            @Override
            public void onLeaveApp(b.i.a.p.q adObject) {

            }

            @Override
            public void onLoadFailed(b.i.a.p.q adObject, String errorMsg) {
                onInterstitialLoadFailed(getAdConfig().name, errorMsg);
            }

            @Override
            public void onLoadSuccessed(b.i.a.p.q adObject) {
                onInterstitialLoaded(getAdConfig().name);
                mIsLoaded = true;
            }

            @Override
            public void onLogImpression(b.i.a.p.q adObject) {

            }

            public void showFullScreen(b.i.a.p.q adObject) {}
        });
        mMTGBannerView.d();
    }

    private void showNativeInterstitial() {
        if (mMTGNativeAdvancedHandler != null && mMTGNativeAdvancedHandler.c()) {
            // mActivity.get() must still return an activity, since isFinishing is called on it
            // directly. A finishing activity only logs and returns, so no dialog is built.
            if (mActivity.get().isFinishing()) {
                LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
                return;
            }
            // The anonymous subclass defers adding the native view until the window is attached,
            // so mRootView must already be assigned when show() triggers onAttachedToWindow.
            mAdDialog = new Dialog(mActivity.get(), R.style.df_insert_dialog) {

                @Override
                public void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (mMTGNativeAdvancedHandler != null) {
                        // Adds the view from b() to the dialog root, then calls g().
                        // ResumeRunnable keeps calling g() afterwards.
                        mRootView.addView(mMTGNativeAdvancedHandler.b());
                        mMTGNativeAdvancedHandler.g();
                    }
                }
            };

            mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Calls f() and h() on the handler, reports the close, and then sets mAdDialog
                    // to null, which ends the ResumeRunnable reposts.
                    mMTGNativeAdvancedHandler.f();
                    mMTGNativeAdvancedHandler.h();
                    onInterstitialClosed(getAdConfig().name);
                    mAdDialog = null;
                }
            });
            // With the dialog not cancelable, the back key does not cancel it. The key listener
            // below dismisses it explicitly instead, so the dismiss listener still runs.
            mAdDialog.setCancelable(false);
            mAdDialog.setContentView(R.layout.insert_layout_t);
            mRootView = (ViewGroup) mAdDialog.findViewById(R.id.native_insert_ad_root);
            mRootView.removeAllViews();
            mAdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN of the back key dismisses the dialog. Returning true
                    // consumes the event, so the matching ACTION_UP is not also handled.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        mAdDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // show() comes after mRootView has been set, because showing attaches the window and
            // runs onAttachedToWindow. The first ResumeRunnable pass is posted 500 ms later.
            mAdDialog.show();
            mNum = 0;
            mRootView.postDelayed(new ResumeRunnable(), 500);
        }
    }

    /**
     * Calls g() on the native handler again and again while the dialog is up, and stops once
     * mAdDialog or the handler is null.
     */
    public class ResumeRunnable implements Runnable {

        private ResumeRunnable() {}

        @Override
        public void run() {
            if (mAdDialog != null && mMTGNativeAdvancedHandler != null) {
                mMTGNativeAdvancedHandler.g();

                // The post-increment compares the old value. Passes with mNum from 0 to 7 repost
                // and the pass with 8 stops, which gives 9 calls at 500, 1500 and so on up to 8500
                // ms.
                if (mNum++ < 8) {
                    mRootView.postDelayed(new ResumeRunnable(), 1000);
                }
            }

        }
    }

    private void showVideoInterstitial() {
        if (mActivity.get().isFinishing()) {
            LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
            return;
        }

        // Calls g() only when the handler exists and b() returns true. Otherwise the show does
        // nothing and logs nothing.
        if (mMTGInterstitialVideoHandler != null && mMTGInterstitialVideoHandler.b()) {
            mMTGInterstitialVideoHandler.g();
        }
    }

    private void showBannerInterstitial() {
        if (mActivity.get().isFinishing()) {
            LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
            return;
        }
        // Requires a successful banner-interstitial load. Unlike the native path, the banner view
        // is added to the root before show() and not in onAttachedToWindow.
        if (mMTGBannerView != null && mIsLoaded) {
            mAdDialog = new Dialog(mActivity.get(), R.style.df_insert_dialog) {

                @Override
                public void onAttachedToWindow() {
                    super.onAttachedToWindow();
                }
            };

            mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing calls e() on the banner view and reports close. mIsLoaded is
                    // cleared so a new load is needed, and mAdDialog so the next show builds a
                    // new dialog.
                    if (mMTGBannerView != null) {
                        mMTGBannerView.e();
                    }
                    mIsLoaded = false;
                    onInterstitialClosed(getAdConfig().name);
                    mAdDialog = null;
                }
            });
            mAdDialog.setCancelable(false);
            mAdDialog.setContentView(R.layout.insert_layout_t);
            mRootView = (ViewGroup) mAdDialog.findViewById(R.id.native_insert_ad_root);
            mRootView.removeAllViews();
            // addView needs mMTGBannerView to have no parent. A view still attached elsewhere, for
            // example through showBanner, makes Android's addView throw IllegalStateException.
            mRootView.addView(mMTGBannerView);
            mAdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        mAdDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // Nothing re-invokes a method on the banner after show() as ResumeRunnable does for
            // the native path. Only the dismiss listener calls e() on it.
            mAdDialog.show();
        }
    }
}
