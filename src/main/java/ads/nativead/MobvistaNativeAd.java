/*
 * Adapts an advanced native-ad handler to NativeAdapter and registers this object as that
 * handler's event listener. load checks for the SDK class, and applySize may replace the default
 * 640x320 request size. createHandler then builds and configures the handler, caches its view and
 * registers this object, and only after that is the handler's load called. The handler's callbacks
 * forward click, close, failure, success and impression to the stored AuNativeAdListener. release
 * destroys the handler and clears the listener, which silences every later forward.
 */
package ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import sdk.thirdparty.ads.advanced.AdObject;
import sdk.thirdparty.ads.advanced.MediaPosition;
import sdk.thirdparty.ads.advanced.NativeAdListener;
import sdk.thirdparty.ads.advanced.NativeAdvancedHandler;

import ad.util.ClassChecker;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

import ad.error.AdErrors;
import ad.core.stats.StatsLogger;
import ad.core.model.AdData;

import org.json.JSONObject;

public class MobvistaNativeAd implements NativeAdListener, NativeAdapter {

    public NativeAdvancedHandler advancedHandler;
    public AuNativeAdListener listener;
    public ViewGroup adView;
    /**
     * Request size defaults, used when no size is given or when the caller passes MATCH_PARENT or
     * WRAP_CONTENT.
     */
    public int expectedWidth = 640;
    public int expectedHeight = 320;
    public AdData config;

    /**
     * The handler is destroyed only if createHandler succeeded; clearing the listener makes every
     * later callback a no-op.
     */
    @Override
    public void release() {
        if (advancedHandler != null) {
            advancedHandler.destroy();
        }
        this.listener = null;
    }

    @Override
    public void load(Activity activity, AdData config, NativeAdSize size, final AuNativeAdListener listener) {
        this.listener = listener;
        this.config = config;


        // The presence check happens before any handler is built; on a miss the listener gets a
        // formatted error and load returns.
        if (ClassChecker.isMissing("com.mbridge.msdk.out.MBNativeAdvancedHandler")) {
            if (listener != null) {
                String msg = AdErrors.missingClass("com.mbridge.msdk.out.MBNativeAdvancedHandler");
                listener.onNativeAdError(AdErrors.errorMessage("Native", msg));
            }
            return;
        }

        // Must run before createHandler, because setSize there reads expectedWidth and
        // expectedHeight.
        applySize(activity, size);

        // If createHandler fails, the handler is left null and the listener gets onNativeAdError,
        // so load is skipped.
        createHandler(activity, config);

        if (advancedHandler != null) {
            advancedHandler.load();
        }
    }

    /**
     * 创建广告请求
     *
     * @param activity Activity
     */
    public final void createHandler(Activity activity, AdData config) {
        // Any failure is printed, the handler is cleared and the listener gets an error callback.
        try {

            //初始化
            advancedHandler = new NativeAdvancedHandler(activity, config.placementId, config.slotId);

            //设置长宽
            advancedHandler.setSize(expectedWidth, expectedHeight);
            //设置主推大图标类型
            advancedHandler.setPosition(MediaPosition.positive);
            //设置广告模式
            advancedHandler.setAdMode(1);
            //设置请求数量
            advancedHandler.setAdCount(3);
            //设置样式
            JSONObject obj = new JSONObject(
                    "{\"list\": [{\n" +
                            "\"target\": \"title\",\n" +
                            "\"values\": {\n" +
                            "\"paddingLeft\": 15,\"backgroundColor\": \"yellow\",\n" +
                            "                    \"fontSize\": 15,\n" +
                            "                    \"color\": \"red\"\n" +
                            "                  }\n" +
                            "              },{\n" +
                            "                  \"target\": \"mediaContent\",\n" +
                            "\n" +
                            "                  \"values\": {\n" +
                            "                      \"paddingLeft\": 60\n" +
                            "                  }\n" +
                            "              }]\n" +
                            "            }");
            // The JSON literal styles the title and mediaContent targets; a malformed literal
            // would throw JSONException, which the catch below turns into an error callback.
            advancedHandler.setStyle(obj);
            //获取广告view
            adView = advancedHandler.getView();

            //设置广告事件监听器
            advancedHandler.setAdListener(this);


        } catch (Exception e) {
            e.printStackTrace();
            advancedHandler = null;
            if (listener != null) {
                // e.getMessage() can be null and is passed to the formatter as is.
                listener.onNativeAdError(AdErrors.errorMessage("Native", e.getMessage()));
            }
        }
    }

    /**
     * A null size keeps the current values. Otherwise the defaults are reset each call:
     * MATCH_PARENT width becomes 640 and WRAP_CONTENT height becomes 320. For example,
     * (MATCH_PARENT, 200) yields 640x200, and (300, WRAP_CONTENT) yields 300x320.
     */
    public final void applySize(Activity activity, NativeAdSize size) {
        if (size == null) {
            return;
        }

        expectedWidth = size.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT ? 640 : size.getWidth();

        expectedHeight = size.getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT ? 320 : size.getHeight();
    }


    // 以下为广告状态回调接口
    @Override
    public void onClick(AdObject campaign) {
        // A click is forwarded and logged only while a listener is attached, so nothing is
        // recorded after release.
        if (listener != null) {
            listener.onNativeAdClicked();
            StatsLogger.logClick(config, "4");
        }
    }

    @Override
    public void onClose(AdObject campaign) {
        if (listener != null) listener.onNativeAdClosed();
    }

    @Override
    public void onLeaveApp(AdObject campaign) {
    }

    @Override
    //广告错误信息返回
    public void onLoadFailed(AdObject campaign, String errorMsg) {
        if (listener != null) listener.onNativeAdError(AdErrors.errorMessage("Native", errorMsg));
    }

    @Override
    public void onLoadSuccessed(AdObject campaign) {
        // 如果有父视图需要先删除父视图
        if (adView != null && adView.getParent() != null) {
            // Detaching from the old parent lets the caller add the view to a new container;
            // Android throws for a view that still has a parent.
            ViewParent parent = adView.getParent();
            ((ViewGroup) parent).removeView(adView);
        }

        if (listener != null) {
            listener.onNativeAdLoaded(adView);
            // notifyShown follows the hand-over only when a listener exists; the handler is
            // non-null here because these callbacks were registered on it in createHandler.
            advancedHandler.notifyShown();
        }
    }

    @Override
    public void onLogImpression(AdObject campaign) {
        if (listener != null) {
            listener.onNativeAdExposure();
            StatsLogger.logExposure(config, "4");
        }
    }


}
