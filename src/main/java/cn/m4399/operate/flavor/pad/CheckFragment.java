/*
 * Shows a three-step checklist (network connection, game box installed at a high enough version,
 * game purchased) and drives it until the purchase is confirmed. Each step is an int array of
 * {number, title string id, action string id, state}, and the state picks how applyStepState draws
 * the row. onResume calls refreshNetworkStatus, which updates steps one and two and may put step
 * three into the in-progress state. Drawing step three in progress starts StepActions.startVerify
 * once, and its answer comes back through onActivityResult with request code 2. A result of 3
 * marks the purchase, reports it, animates the panel and finishes the fragment with AlResult.OK.
 */
package cn.m4399.operate.flavor.pad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.ActivityHelper;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.NetworkUtils;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.SdkInfo;
import cn.m4399.operate.support.Toast2;
import cn.m4399.operate.support.ViewFactory;
import cn.m4399.operate.support.app.AbsFragment;

public class CheckFragment extends AbsFragment {

    // Each step: {number, title string id, action string id, state}
    private static int[][] steps;
    /**
     * Last result code from the verify answer; -1 means none since the last pause. The step-three
     * action and refreshNetworkStatus both branch on it.
     */
    private int resultCode = -1;
    /**
     * Set while a verify request is outstanding, so applyStepState starts StepActions.startVerify
     * at most once until onActivityResult clears it.
     */
    private boolean loading;
    /**
     * Kept so onDestroy can unregister the same receiver that initView registered.
     */
    private NetworkCheck networkReceiver;

    @Override
    public int getLayoutId() {
        return Res.layoutId("m4399_pad_flow_fragment");
    }

    @Override
    public void initView() {
        // The panel width is only changed when NetworkUtils.isAlive accepts the activity: 407 dp
        // when the config is not portrait and the activity is not forced portrait, otherwise 308
        // dp.
        RelativeLayout verifyLayout = (RelativeLayout) findView(Res.id("m4399_pad_verify_layout"));
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) verifyLayout.getLayoutParams();
        if (NetworkUtils.isAlive(getActivity())) {
            OperateCenter config = OperateCenter.getInstance();
            float width = !config.getConfig().isPortrait()
                    && getActivity().getRequestedOrientation() != ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT
                            ? 407.0F
                            : 308.0F;
            layoutParams.width = Res.dp2px(width);
        }
        verifyLayout.setLayoutParams(layoutParams);

        setupSteps();

        // Register network and package change broadcast receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        networkReceiver = new NetworkCheck(this);
        if (NetworkUtils.isAlive(getActivity())) {
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void setupSteps() {
        // Every step starts with no action text (0) and state -1, the greyed state. The rows are
        // built in number order because bindStepItem finds a row by child index number - 1.
        steps = new int[][]{
                {
                        1, Res.stringId("m4399_pad_connect_network"), 0, -1},
                {
                        2, Res.stringId("m4399_pad_install_game_box"), 0, -1},
                {
                        3, Res.stringId("m4399_pad_purchased"), 0, -1}};

        addStepItem(steps[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkCheck.openSettings(getContext());
            }
        });
        addStepItem(steps[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepActions.installGameBox(getContext());
            }
        });
        addStepItem(steps[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action link only shows while step three is in the error state (3); the
                // branch taken depends on the last verify result.
                if (!NetworkUtils.isConnected()) {
                    Toast2.show(Res.stringId("m4399_network_error_no_connection"));
                    return;
                }
                if (resultCode == 1) {
                    StepActions.login(getContext());
                } else if (resultCode == 2) {
                    StepActions.purchase(getContext());
                } else if (resultCode == 4) {
                    steps[2][3] = 2;
                    applyStepState(steps[2]);
                }
            }
        });
    }

    /**
     * Shrinks the panel from its measured height to 74 dp in 500 ms and swaps the step list for
     * the success views. For example, with density 2.0 the target is (int)(2.0 * 74 + 0.5) = 148
     * px.
     */
    private void animateVerifyLayout() {
        final RelativeLayout verifyLayout = (RelativeLayout) findView(Res.id("m4399_pad_verify_layout"));
        int oldHeight = verifyLayout.getMeasuredHeight();
        // When the fragment is no longer added, getResources cannot be used, so a fixed factor
        // stands in for the density.
        int newHeight = (int) ((isAdded()
                                ? getResources().getDisplayMetrics().density
                                : 2.162162f) * 74 + 0.5f);
        ValueAnimator animator = ValueAnimator.ofInt(oldHeight, newHeight);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisible(Res.id("m4399_pad_verify_container"), false);
                setViewVisible(Res.id("m4399_pad_success"), true);
                setViewVisible(Res.id("m4399_pad_tv_verify_pass_tip"), true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The success view stays up for 800 ms before the caller gets AlResult.OK and the
                // fragment closes.
                verifyLayout.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                StepActions.resultListener.onResult(AlResult.OK);
                                CheckFragment.this.finish();
                            }
                        },
                        800);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = verifyLayout.getLayoutParams();
                        // Each animation frame writes the current interpolated height into the
                        // panel's layout params.
                        params.height = (Integer) animation.getAnimatedValue();
                        verifyLayout.setLayoutParams(params);
                    }
                });
        animator.start();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and goes through SdkInfo.exit instead of closing the fragment.
        SdkInfo.exit(AppProvider.getInstance().getActivity());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(SdkInfo.gameBoxVersion())
                && SdkInfo.gameBoxVersion().compareTo("6.3.0.37") < 0) {
            setResult(1);
            ActivityHelper.redirect(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer ends the outstanding verify, so a later state-2 draw may start a new one.
        loading = false;

        switch (requestCode) {
            case 2:
                // Step three defaults to the failure and retry texts in the error state. Only
                // results 1 and 2 replace the texts, and result 3 replaces the whole row.
                steps[2][1] = Res.stringId("m4399_pad_failure");
                steps[2][2] = Res.stringId("m4399_pad_retry");
                steps[2][3] = 3;

                // With no data, resultCode keeps its value (-1 after a pause), and the row shows
                // as a failure.
                if (data == null) {
                    applyStepState(steps[2]);
                    break;
                }

                this.resultCode = data.getIntExtra("result", 0);
                if (this.resultCode == 3) {
                    String reportUrl = data.getStringExtra("report_url");
                    String uid = data.getStringExtra("uid");
                    // Result 3 carries the report URL and uid that verifyPurchase passes to
                    // PurchaseVerifier.
                    verifyPurchase(reportUrl, uid);
                } else {
                    if (this.resultCode == 1) {
                        steps[2][1] = Res.stringId("m4399_pad_un_login");
                        steps[2][2] = Res.stringId("m4399_pad_login_now");
                    } else if (this.resultCode == 2) {
                        steps[2][1] = Res.stringId("m4399_pad_un_purchase");
                        steps[2][2] = Res.stringId("m4399_pad_purchase_now");
                    }
                    steps[2][3] = 3;
                    applyStepState(steps[2]);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNetworkStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here lets the next onResume refresh restart step three, unless
        // onActivityResult sets a new code first.
        resultCode = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (NetworkUtils.isAlive(getActivity())) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Works through the steps in order and stops at the first blocker: with no network only step
     * one changes, to its error state.
     */
    public void refreshNetworkStatus() {
        // Network Item
        boolean connected = NetworkUtils.isConnected();
        if (!connected) {
            steps[0][1] = Res.stringId("m4399_pad_un_connect_network");
            steps[0][3] = 3;
            applyStepState(steps[0]);
            return;
        }
        steps[0][1] = Res.stringId("m4399_pad_connected_network");
        steps[0][3] = 0;
        applyStepState(steps[0]);

        String sdkVersion = SdkInfo.gameBoxVersion();
        // The game box counts as available when its version string is non-empty and compares at or
        // above "3.8.1".
        boolean isAvailable =
                !TextUtils.isEmpty(sdkVersion)
                        && (sdkVersion.compareTo("3.8.1") >= 0);
        if (isAvailable) {
            steps[1][1] = Res.stringId("m4399_pad_installed_game_box");
            steps[1][3] = 0;
            applyStepState(steps[1]);
            // Step three is only moved into progress (state 2) when no verify result is pending.
            // That draw starts the verify if none is running.
            if (resultCode == -1) {
                steps[2][3] = 2;
                applyStepState(steps[2]);
            }
        } else {
            // An empty version means the box is missing and asks for install. A non-empty but
            // lower version asks for an upgrade. In both cases step three goes back to grey.
            boolean isNeverInstalled = TextUtils.isEmpty(sdkVersion);
            String titleKey =
                    isNeverInstalled ? "m4399_pad_not_installed_game_box" :
                            "m4399_pad_game_box_version_is_lower";
            String actionKey = isNeverInstalled ? "m4399_pad_install_now" : "m4399_pad_upgrade_now";
            steps[1][1] = Res.stringId(titleKey);
            steps[1][2] = Res.stringId(actionKey);
            steps[1][3] = 3;
            applyStepState(steps[1]);

            steps[2][1] = Res.stringId("m4399_pad_purchased");
            steps[2][3] = -1;
            applyStepState(steps[2]);
        }
    }

    /**
     * Draws a row from its state: 3 shows red with the action link, 0 shows the primary colour
     * with a tick, -1 shows a grey title, and any other value (2 here) shows the spinning
     * progress. For example, state 2 keeps progress visible and, while loading is false, starts
     * the rotation, calls StepActions.startVerify and sets loading.
     */
    private void applyStepState(int[] step) {
        int colorOn = Res.colorId("m4399_pad_color_white_dedede");
        int titleColor = Res.colorId("m4399_pad_color_black_000000");
        int actionVisible = View.GONE;
        int progressVisible = View.VISIBLE;
        int doneVisible = View.GONE;

        if (step[3] == 3) {
            colorOn = Res.colorId("m4399_pad_color_red_ff5746");
            titleColor = Res.colorId("m4399_pad_color_red_ff5746");
            actionVisible = View.VISIBLE;
            progressVisible = View.GONE;
        } else if (step[3] == 0) {
            colorOn = Res.colorId("m4399_ope_color_primary");
            titleColor = Res.colorId("m4399_ope_color_primary");
            actionVisible = View.GONE;
            progressVisible = View.GONE;
            doneVisible = View.VISIBLE;
        } else {
            if (step[3] == -1) {
                titleColor = Res.colorId("m4399_pad_color_gray_40000000");
                actionVisible = View.GONE;
                progressVisible = View.GONE;
            }
        }

        View itemView = bindStepItem((LinearLayout) findView(Res.id("m4399_pad_id_ll_item")), step);

        GradientDrawable drawable =
                (GradientDrawable) itemView.findViewById(Res.id("m4399_pad_tv_step")).getBackground();
        // The step-number circle has a GradientDrawable background, which is recoloured in place.
        drawable.setColor(getResources().getColor(colorOn));

        TextView titleView = (TextView) itemView.findViewById(Res.id("m4399_pad_tv_title"));
        titleView.setTextColor(getResources().getColor(titleColor));
        itemView.findViewById(Res.id("m4399_pad_tv_set_action")).setVisibility(actionVisible);

        View progress = itemView.findViewById(Res.id("m4399_pad_progress"));
        progress.setVisibility(progressVisible);
        // A greyed step stops here, so its tick and animation are left as they were.
        if (step[3] == -1) {
            return;
        }
        if (progressVisible == View.GONE) {
            itemView.findViewById(Res.id("m4399_pad_iv_ok")).setVisibility(doneVisible);
            progress.clearAnimation();
        } else {
            if (!loading) {
                progress.startAnimation(AnimationUtils
                        .loadAnimation(getContext(), Res.animId("m4399_ope_rotate_refresh")));
                StepActions.startVerify(this);
                loading = true;
            }
        }
    }

    /**
     * Marks step three as purchased straight away. After 500 ms it sends the report through the
     * verifier and starts the collapse animation.
     */
    private void verifyPurchase(final String reportUrl, String uid) {
        final PurchaseVerifier verifier = new PurchaseVerifier();
        verifier.setReportUrl(reportUrl);
        verifier.setUid(uid);

        steps[2][1] = Res.stringId("m4399_pad_purchased_this_game");
        steps[2][3] = 0;
        applyStepState(steps[2]);

        findView(Res.id("m4399_pad_verify_layout"))
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                verifier.report(getContext());
                                animateVerifyLayout();
                            }
                        },
                        500);
    }

    /**
     * Appends a new row, fills it and attaches the click listener to its action link. The row
     * whose number equals steps.length, the last one, has its connector line hidden.
     */
    private void addStepItem(final int[] step, View.OnClickListener listener) {
        LinearLayout layout = (LinearLayout) findView(Res.id("m4399_pad_id_ll_item"));
        layout.addView(ViewFactory.inflate(Res.layoutId("m4399_pad_flow_item")));

        View itemView = bindStepItem(layout, step);
        itemView.findViewById(Res.id("m4399_pad_tv_set_action")).setOnClickListener(listener);
        // This depends on steps already holding the full array, which setupSteps assigns before
        // any addStepItem call.
        if (step[0] == steps.length) {
            layout.getChildAt(step[0] - 1).findViewById(Res.id("m4399_ope_id_view_line")).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the row at child index number - 1 with the number, the title and, if it is non-zero,
     * the action text. The title is capped at 172 dp outside portrait and 126 dp otherwise.
     */
    private View bindStepItem(LinearLayout layout, int[] step) {
        View itemView = layout.getChildAt(step[0] - 1);
        ((TextView) itemView.findViewById(Res.id("m4399_pad_tv_step")))
                .setText(String.valueOf(step[0]));

        TextView titleView =
                (TextView) itemView.findViewById(Res.id("m4399_pad_tv_title"));
        OperateCenter config = OperateCenter.getInstance();
        float maxWidth = !config.getConfig().isPortrait()
                && getActivity().getRequestedOrientation() != ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT
                ? 172.0F
                : 126.0F;
        titleView.setMaxWidth(Res.dp2px(maxWidth));
        titleView.setText(step[1]);

        TextView actionView =
                (TextView) itemView.findViewById(Res.id("m4399_pad_tv_set_action"));
        // An action id of 0 means no text yet, so the link keeps the text it already had.
        if (step[2] != 0) {
            actionView.setText(step[2]);
        }
        // A greyed step hides its m4399_pad_line view, and any other state shows it.
        if (step[3] == -1) {
            layout.getChildAt(step[0] - 1).findViewById(
                    Res.id("m4399_pad_line"))
                    .setVisibility(View.GONE);
        } else {
            layout.getChildAt(step[0] - 1).findViewById(
                    Res.id("m4399_pad_line"))
                    .setVisibility(View.VISIBLE);
        }
        return itemView;
    }

}
