/*
 * Runs one runtime permission request inside a hosting activity and reports a single outcome
 * through the static pending callback kept in PermissionRequester. The arguments give the
 * permission, a rationale string id and whether the permission is requisite. setupViews then
 * either requests at once or first shows a non-cancelable rationale dialog. The platform's reply
 * goes through checkGrantResult, which separates user denials from system denials by how long the
 * request took. A requisite permission that the user denied loops back to the rationale check;
 * every final outcome goes through deliverResult, which invokes and clears the callback and then
 * finishes the fragment.
 */
package cn.m4399.operate.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.ConfirmDialog;

import java.util.Arrays;

/**
 * Interact with the user for details on the permission and doing request if
 * needs.
 *
 * There are three grant results from request:
 * - granted: will deliver {@link PermissionRequester#RESULT_GRANTED} to the
 * caller.
 *
 * - request again: for requisite permissions denied by the user, explain with
 * a rationale if needed and request again.
 *
 * - denied: For optional permissions, will deliver
 * {@link PermissionRequester#RESULT_USER_DENIED} to the caller.
 *
 * There are two cases for denied result:
 * - user denied: user selected deny under authorization request.
 *
 * - system denied: the request was denied by the system automatically.
 * The elapsed time between [start] and [result] of {@code requestPermissions()}
 * is used to determine whether this denied is from the system.
 */
public class PermissionFragment extends AbsFragment {
    /**
     * Argument keys read in readArguments. PermissionRequester writes the arguments with these
     * same constants, so each key only has to stay distinct from the others.
     */
    public static final String KEY_RATIONALE = "PermissionFragment.KEY_RATIONALE";
    public static final String KEY_PERMISSION = "PermissionFragment.KEY_PERMISSION";
    public static final String KEY_REQUISITE = "PermissionFragment.kEY_REQUISITE";
    /**
     * Passed to requestPermissions. onRequestPermissionsResult ignores the code it gets back,
     * because this fragment issues just this one kind of request.
     */
    public static final int REQUEST_CODE = 0x0;
    /**
     * A denial that arrives within this many milliseconds of the request is classed as automatic
     * by the system; a slower one is classed as the user's choice.
     */
    public static final int DENY_THRESHOLD_MS = 1000;

    /**
     * Static entry that lets the deny dialog's anonymous listener end the flow with a given result
     * code.
     */
    public static void finishWithResult(PermissionFragment pf, int result) {
        pf.deliverResult(result);
    }

    /**
     * Static entry that the rationale dialog's positive button uses to issue the request again.
     */
    public static void requestPermissionNow(PermissionFragment pf) {
        pf.requestPermission();
    }

    public String rationale;
    public String permission;
    public boolean requisite;

    /**
     * Wall-clock time of the latest requestPermissions call. onRequestPermissionsResult subtracts
     * it from the current time to classify a denial.
     */
    public long requestTimeMillis;

    @Override
    public boolean readArguments() {
        Bundle args = getArguments();

        permission = args.getString(KEY_PERMISSION);
        // The real rationale that explains why the permission is needed.
        rationale = getRationaleMessage() + ResUtils.getString(args.getInt(KEY_RATIONALE));
        // When the flag is missing, the permission is treated as requisite, so a user denial leads
        // back to the rationale dialog instead of ending as user denied.
        requisite = args.getBoolean(KEY_REQUISITE, true);
        Logger.log("Request permission: %s, use rationale: %s, requisite? %s",
                permission, rationale, requisite);

        return super.readArguments();
    }

    @Override
    public void setupViews() {
        // On a first attempt both branches request at once. They differ only in the dialog's
        // negative button: it reports system denied for a requisite permission and user denied for
        // an optional one.
        if (requisite) {
            requestOrExplainQuit();
        } else {
            requestOrExplainDeny();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("%s, %s", Arrays.toString(permissions),
                Arrays.toString(grantResults));

        // Example: a request started at 10000 ms and answered at 10300 ms gives 300, which the
        // checker counts as a system denial. Answered at 12500 ms, it gives 2500 and counts as a
        // user denial.
        long elapsedTime = System.currentTimeMillis() - requestTimeMillis;

        ApiResult<Void> result = checkGrantResult(grantResults, elapsedTime);

        // A grant or a system denial ends the flow whatever requisite says. Only a user denial of
        // a requisite permission keeps the flow going, by returning to the rationale check.
        if (result.code() == PermissionRequester.RESULT_GRANTED) {
            deliverResult(PermissionRequester.RESULT_GRANTED);
        } else if (result.code() == PermissionRequester.RESULT_SYSTEM_DENIED) {
            deliverResult(PermissionRequester.RESULT_SYSTEM_DENIED);
        } else if (requisite) {
            requestOrExplainQuit();
        } else {
            deliverResult(PermissionRequester.RESULT_USER_DENIED);
        }
    }

    @Override
    public int getLayoutId() {
        return ResUtils.layoutId("m4399_ope_permission_fragment");
    }

    /**
     * Only the code of the returned result is read by onRequestPermissionsResult; the success flag
     * and the message are not used there.
     */
    private ApiResult<Void> checkGrantResult(int[] grantResults, long elapsedTime) {
        // Granted only if there are results and all of them are granted.
        boolean granted = false;
        // An empty grantResults array counts as not granted and falls through to the timing check.
        if (grantResults.length >= 1) {
            granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (granted) {
            return new ApiResult<>(PermissionRequester.RESULT_GRANTED, true,
                    "User granted");
        }
        // A denial that came back too quickly was made by the system.
        if (elapsedTime > DENY_THRESHOLD_MS) {
            return new ApiResult<>(PermissionRequester.RESULT_USER_DENIED, false,
                    "User denied");
        }
        return new ApiResult<>(PermissionRequester.RESULT_SYSTEM_DENIED, false,
                "System denied");
    }

    /**
     * Any code other than granted or user denied becomes a system-denied result, so the caller
     * only ever sees the three PermissionRequester codes.
     */
    private void deliverResult(int result) {
        ApiResult<Void> r;
        if (result == PermissionRequester.RESULT_GRANTED) {
            // Request granted.
            r = new ApiResult<>(PermissionRequester.RESULT_GRANTED, true,
                    "User granted");
        } else if (result == PermissionRequester.RESULT_USER_DENIED) {
            // Denied and cancelled by the current user.
            r = new ApiResult<>(PermissionRequester.RESULT_USER_DENIED, false,
                    "User denied");
        } else {
            // Auto denied by the system.
            r = new ApiResult<>(PermissionRequester.RESULT_SYSTEM_DENIED, false,
                    "System denied");
        }

        // The static field is cleared before the callback runs. A later delivery then finds null
        // and skips the call, and a new request started from inside the callback keeps the
        // callback it stored.
        if (PermissionRequester.pendingCallback != null) {
            ResultCallback<Void> tmp = PermissionRequester.pendingCallback;
            PermissionRequester.pendingCallback = null;

            tmp.onResult(r);
        }

        // The fragment finishes even when no callback was pending.
        finish();
    }

    /**
     * Formats the app's label into a string resource to build the opening part of the rationale
     * text. It reads the package manager through the activity, so the fragment must already be
     * attached.
     */
    private String getRationaleMessage() {
        Context context = getActivity();
        String appName = String.valueOf(context.getPackageManager()
                .getApplicationLabel(AppInfoHelper.applicationInfo()));
        return ResUtils.format(ResUtils.stringId("m4399_rationale_app_name"), new Object[]{appName});
    }

    private void requestOrExplainQuit() {
        // Returns true after an earlier denial where the user did not block further prompts. On a
        // first request, or once prompts are blocked, it returns false and the request is issued
        // directly; a blocked prompt is then denied quickly, and the timing check reports that as
        // system denied.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                permission)) {
            // The request was forbidden by the system or previous denied.
            showRationaleDialog(
                    ResUtils.getString(ResUtils.stringId("m4399_rationale_deny_and_quit_game")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // For a requisite permission, declining in the dialog reports the same
                            // code as an automatic denial by the system.
                            deliverResult(PermissionRequester.RESULT_SYSTEM_DENIED);
                        }
                    });
        } else {
            // Request for the first time.
            requestPermission();
        }
    }

    private void requestOrExplainDeny() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                permission)) {
            // The request was forbidden by the system or previous denied.
            showRationaleDialog(
                    ResUtils.getString(ResUtils.stringId("m4399_rationale_deny_anyway")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // For an optional permission, declining in the dialog ends the flow as
                            // a user denial, with no further prompt.
                            deliverResult(PermissionRequester.RESULT_USER_DENIED);
                        }
                    });
        } else {
            // Request for the first time.
            requestPermission();
        }
    }

    private void requestPermission() {
        // The timestamp is taken before the request so that the elapsed time covers the whole
        // prompt.
        requestTimeMillis = System.currentTimeMillis();
        requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /**
     * The explain text labels the negative button, and cancelHandler decides that button's result
     * code. The positive button always issues the request again, and the builder is marked not
     * cancelable.
     */
    private void showRationaleDialog(String explain,
                                     DialogInterface.OnClickListener cancelHandler) {
        AbsDialog.DialogBuilder db = new AbsDialog.DialogBuilder()
                .cancelable(false)
                .title(ResUtils.stringId("m4399_rationale_and_request_title"))
                .negativeText(explain, cancelHandler)
                .positive(ResUtils.stringId("m4399_rationale_goto_request"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                PermissionFragment.requestPermissionNow(PermissionFragment.this);
                            }
                        });

        new ConfirmDialog(getActivity(), db, rationale).show();
    }

    private void showDenyDialog() {
        int explain = requisite ? ResUtils.stringId("m4399_rationale_deny_and_quit_game")
                : ResUtils.stringId("m4399_rationale_deny_anyway");

        AbsDialog.DialogBuilder db = new AbsDialog.DialogBuilder()
                .cancelable(false)
                .title(ResUtils.stringId("m4399_rationale_and_request_title"))
                .negative(explain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        PermissionFragment.finishWithResult(PermissionFragment.this,
                                PermissionRequester.RESULT_SYSTEM_DENIED);
                    }
                })
                .positive(ResUtils.stringId("m4399_rationale_refer_auth_instruction"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                AbsActivity.with(getActivity(), PermissionActivity.class)
                                        .fragment(InstructionFragment.class)
                                        .extra("AbsFragment.KEY_FRAGMENT_TITLE",
                                                ResUtils.stringId(
                                                        "m4399_com_auth_instruction_title")
                                        )
                                        .start();
                            }
                        });

        new ConfirmDialog(getActivity(), db, rationale).show();
    }
}
