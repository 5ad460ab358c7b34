/*
 * Static facade whose methods each forward unchanged to the ExclusiveService singleton and keep no
 * state of their own. Init is the entry point that takes the activity, config and global listener.
 * The remaining calls query feature flags, open detail pages or redeem codes through that service.
 */
package cn.m4399.operate;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ExclusiveAgent {

    public static void init(@NonNull Activity activity, @NonNull OperateConfig config,
            @Nullable OnInitGlobalListener initGlobalListener) {
        ExclusiveService.getInstance().init(activity, config, initGlobalListener);
    }

    /**
     * The deprecated entry points still delegate to the service exactly as the non-deprecated ones
     * do.
     */
    @Deprecated
    public static boolean isGameHubEnabled() {
        return ExclusiveService.getInstance().isGameHubEnabled();
    }

    @Deprecated
    public static boolean isActivityEnabled() {
        return ExclusiveService.getInstance().isActivityEnabled();
    }

    @Deprecated
    public static boolean isGiftEnabled() {
        return ExclusiveService.getInstance().isGiftEnabled();
    }

    @Deprecated
    public static boolean isHasActivity() {
        return ExclusiveService.getInstance().hasActivity();
    }

    @Deprecated
    public static boolean isHasGift() {
        return ExclusiveService.getInstance().hasGift();
    }

    @Deprecated
    public static void openGameDetail(@NonNull Activity activity) {
        ExclusiveService.getInstance().openGameDetail(activity);
    }

    @Deprecated
    public static void openActivityDetailById(@NonNull Activity activity, @NonNull String actid) {
        ExclusiveService.getInstance().openActivityDetailById(activity, actid);
    }

    /**
     * The result of redeeming the code reaches the optional listener, and a null listener is
     * passed through as is.
     */
    public static void useActivityCode(@NonNull String owner_uid, @NonNull String code,
            @Nullable OpeResultListener opeResultListener) {
        ExclusiveService.getInstance().useActivityCode(owner_uid, code, opeResultListener);
    }

    @Deprecated
    public static void openGiftDetailById(@NonNull Activity activity, @NonNull String goodsId) {
        ExclusiveService.getInstance().openGiftDetailById(activity, goodsId);
    }

    @Deprecated
    public static void openGameHub(@NonNull Activity activity) {
        ExclusiveService.getInstance().openGameHub(activity);
    }

    /**
     * Gift codes are redeemed by goods id plus mobile number, again reporting through the optional
     * listener.
     */
    public static void useGiftCode(@NonNull String goodsId, @NonNull String mobile,
            @Nullable OpeResultListener opeResultListener) {
        ExclusiveService.getInstance().useGiftCode(goodsId, mobile, opeResultListener);
    }

    /**
     * Extends the init-finished callback with an activation state code and message for the init
     * call.
     */
    public interface OnInitGlobalListener extends OpeInitedListener {
        void onActivationState(int state, @NonNull String msg);
    }
}
