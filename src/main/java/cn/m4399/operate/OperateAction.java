package cn.m4399.operate;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Entry for operation actions: {perform} hands an action to the dispatcher,
 * {support} queries whether an action is supported.
 */
public class OperateAction {

    /**
     * Perform operation actions.
     *
     * @param OpeActions identifiers of the actions
     * @return result code of the dispatcher
     */
    public static int perform(@NonNull String OpeActions) {
        // Casts null to Intent to select the dispatcher overload that takes an Intent; no extras
        // reach the action.
        return OperateDispatcher.perform(OpeActions, (Intent) null);
    }

    /**
     * Check to see if it's supported.
     *
     * @param OpeActions identifiers of the actions
     * @param listener    receive the result
     */
    public static void support(String OpeActions, final OpeResultListener listener) {
        OperateDispatcher.support(OpeActions, listener);
    }

    /**
     * Same dispatch as above, but the caller's Intent is passed through.
     */
    public static int perform(@NonNull String OpeActions, @NonNull final Intent intent) {
        return OperateDispatcher.perform(OpeActions, intent);
    }
}
