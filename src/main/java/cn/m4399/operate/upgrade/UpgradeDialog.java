/*
 * Shows an upgrade prompt that moves through check, download and install steps, each an
 * UpgradeStep that rewires the same positive button. initData starts CheckStep, whose button calls
 * UpgradeManager.check; a code of 200 replaces upgradeInfo with the fresh model and runs
 * InstallStep when a prepared file exists, else DownloadStep. The download button feeds
 * downloadCallback, which drives DownloadProgress and, on success, runs InstallStep with
 * auto-install; install results arrive on installCallback. Download and install failures share one
 * RetryCounter. A compulsory upgrade has no negative button, cannot be cancelled, and exits the
 * app on a double back press.
 */
package cn.m4399.operate.upgrade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.component.progress.ProgressStyler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpgradeDialog extends AbsDialog {
    /**
     * Window in milliseconds in which a second back press exits the app during a compulsory
     * upgrade.
     */
    public static final long BACK_PRESS_INTERVAL = 2000;

    /**
     * Not final: a successful check replaces it, and every step and listener reads the current
     * value.
     */
    private UpgradeModel upgradeInfo;
    /**
     * Shared by download and install failures, but only download failures increment it.
     */
    private final RetryCounter retryCounter = new RetryCounter();
    /**
     * Starts the download, then reveals the progress area and swaps the button for the spinner;
     * downloadCallback also reuses it as the retry listener after a failed download.
     */
    private final View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpgradeManager.download(upgradeInfo, downloadCallback);
            setVisible(ResUtils.id("m4399_ope_upd_ll_container_progress"), true);
            setLoading(true);
        }
    };

    // 更新下载阶段进度回调
    private final UpgradeProgress<Void> downloadCallback = new UpgradeProgress<Void>() {
        // Created on the first progress report and kept for the dialog's life, so the refresh loop
        // is started once.
        private DownloadProgress progress;

        @Override
        public void onStart() {
            setVisible(ResUtils.id("m4399_ope_upd_ll_container_info"), false);
        }

        @Override
        public void onProgress(long... completedAndTotal) {
            if (progress == null) {
                // The first report's completed bytes seed both the previous and current counts,
                // giving the baseline for the first speed reading.
                progress = new DownloadProgress(completedAndTotal[0], completedAndTotal[1]);
                progress.startRefresh();
            }
            progress.setCurrentBytes(completedAndTotal[0]);
        }

        @Override
        public void onFinished(int code, String message, Void info) {
            // Codes 0 and -1 both go straight to InstallStep with auto-install; the spinner stays
            // on until installCallback reports progress 5 or a failure.
            if (code == 0 || code == -1) {
                runStep(new InstallStep(true));
                return;
            }

            // 未成功
            setLoading(false);
            ToastUtils.show(message);
            // hasRetriesLeft holds while the count is at most 5, so six failed downloads re-arm
            // the retry button and the seventh swaps in a listener that only shows the limit
            // toast.
            if (retryCounter.hasRetriesLeft()) {
                retryCounter.incrementRetry();
                setPositiveButton(ResUtils.string("m4399_action_retry"), downloadListener);
            } else {
                setPositiveButton(ResUtils.string("m4399_action_retry"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show(ResUtils.string("m4399_ope_upd_retry_exceed"));
                    }
                });
            }
        }
    };

    // 安装步骤按钮回调
    private final View.OnClickListener installListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpgradeManager.install(upgradeInfo, installCallback);
        }
    };

    // 开始安装，更新，进度，失败（大部分是因为合包失败）回调
    private final UpgradeProgress<Void> installCallback = new UpgradeProgress<Void>() {
        @Override
        public void onStart() {
            setText(ResUtils.id("m4399_ope_upd_tv_state"),
                    ResUtils.string("m4399_ope_upd_install_state_preparing"));
        }

        @Override
        public void onProgress(long... progress) {
            // A first value of 4 only updates the state text; 5 stops the spinner and arms the
            // install button for a manual tap.
            if (progress[0] == 4) {
                // 合包中
                setText(ResUtils.id("m4399_ope_upd_tv_state"),
                        ResUtils.string("m4399_ope_upd_state_merge"));
            } else if (progress[0] == 5) {
                setLoading(false);
                setText(ResUtils.id("m4399_ope_upd_tv_state"), "");
                setPositiveButton(ResUtils.string("m4399_ope_upd_install_now"), installListener);
            }
        }

        @Override
        public void onFinished(int code, String message, Void info) {
            // Any non-zero code is a failure; a zero code leaves the dialog unchanged.
            if (code != 0) {
                // 未成功
                ToastUtils.show(message);
                // After a failed install, the spinner is cleared, and the button is rearmed for
                // install only while the shared counter still allows retries.
                setLoading(false);
                if (retryCounter.hasRetriesLeft()) {
                    setPositiveButton(ResUtils.string("m4399_ope_upd_install_now"), installListener);
                }
            }
        }
    };

    /**
     * Cancelability is fixed from isCompel at construction, and initView applies the builder's
     * value.
     */
    public UpgradeDialog(@NonNull Activity context, UpgradeModel upgradeInfo) {
        super(context, new AbsDialog.DialogBuilder()
                .cancelable(!upgradeInfo.isCompel())
                .width(ResUtils.dimen("m4399_dialog_width_medium"))
                .layout(ResUtils.layout("m4399_ope_upd_dialog")));
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * Single entry point for switching steps; each step's execute sets the title, the visibility
     * and the positive button itself.
     */
    private void runStep(UpgradeStep what) {
        what.execute();
    }

    /**
     * Formats with the device's default locale, so the decimal separator follows the user's
     * settings.
     */
    private String formatText(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    @Override
    public void initView() {
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(false);

        b: {
        }
        // The positive button exists only after this stub is inflated, and every setPositiveButton
        // call looks it up.
        inflateStub(ResUtils.id("m4399_id_stub_positive_container"));
        // Only optional upgrades get a second, dismissing button; a compulsory one keeps a single
        // button with its own background.
        if (!upgradeInfo.isCompel()) {
            inflateStub(ResUtils.id("m4399_id_stub_negative_container"));
            inflateStub(ResUtils.id("m4399_id_stub_vertical_divider"));

            // 取消按钮
            TextView cancel = findViewById(ResUtils.id("m4399_id_tv_negative"));
            cancel.setText(ResUtils.string("m4399_ope_upd_action_next_time"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // 单键布局
            findViewById(ResUtils.id("m4399_id_tv_positive"))
                    .setBackgroundResource(ResUtils.
                            drawable("m4399_ope_support_dialog_btn_single_bg"));
        }
    }

    @Override
    public void initData() {
        final TextView message = findViewById(ResUtils.id("m4399_ope_upd_tv_message"));
        // Line breaks become <br/> first because Html.fromHtml treats raw CRLF as plain
        // whitespace.
        message.setText(Html.fromHtml(
                upgradeInfo.upgradeMsg().replaceAll("\r\n", "<br/>")));
        // Lets a long changelog scroll inside the text view.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 更新时间形如：yyyy-MM-dd
        TextView time = findViewById(ResUtils.id("m4399_ope_upd_tv_time"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        // dateline is already in milliseconds, since parse multiplies the server's seconds by
        // 1000.
        String date = dateFormat.format(new Date(upgradeInfo.dateline()));
        time.setText(ResUtils.format(ResUtils.string("m4399_ope_upd_time"), date));

        // The dialog always opens on the check step, even when the caller passed a model from an
        // earlier check.
        runStep(new CheckStep());
    }

    /**
     * Renders the download speed, size and percentage from byte counts, polling them every
     * REFRESH_INTERVAL ms on the view's thread rather than on every progress callback.
     */
    private class DownloadProgress {
        private static final int REFRESH_INTERVAL = 600;
        private final float totalSize;
        private final TextView speedView;
        private final TextView sizeView;
        private final ProgressBar progressBar;
        private long previousBytes;
        private long currentBytes;

        public DownloadProgress(long currentBytes, float totalSize) {
            this.totalSize = totalSize;
            this.speedView = findViewById(ResUtils.id("m4399_ope_upd_tv_speed"));
            this.sizeView = findViewById(ResUtils.id("m4399_ope_upd_tv_completed_size"));
            this.progressBar = findViewById(ResUtils.id("m4399_ope_upd_progress"));
            this.previousBytes = currentBytes;
            this.currentBytes = currentBytes;
        }

        private String formatSpeed() {
            // 显示速度
            float speedKB = (float) (currentBytes - previousBytes) / (REFRESH_INTERVAL / 1000f * 1024);
            if (speedKB < 1024) {
                // 速度不大于 1M/s, 使用 KiB/s
                return formatText("%.1f KB/S", speedKB);
            }

            return formatText("%.1f M/S", speedKB / 1024f);
        }

        private void updateViews() {
            speedView.setText(formatSpeed());

            sizeView.setText(formatText("%.1fM / %.1fM",
                    currentBytes / (1024f * 1024f), totalSize / (1024f * 1024f)));

            // Percent of the total; for example, 5,242,880 of 10,485,760 bytes gives 50.
            progressBar.setProgress((int) (currentBytes / totalSize * 100));
        }

        private void setCurrentBytes(long completedBytes) {
            currentBytes = completedBytes;
        }

        /**
         * The first refresh is posted with no delay. Each run then moves previousBytes up to
         * current, so the next speed reading covers one interval, and it reschedules itself only
         * while the total has not been reached.
         */
        private void startRefresh() {
            speedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateViews();
                    previousBytes = currentBytes;
                    if (currentBytes < totalSize) {
                        speedView.postDelayed(this, REFRESH_INTERVAL);
                    }
                }
            }, 0);
        }
    }

    /**
     * Counts download retries; downloadCallback shows how many it allows.
     */
    private static class RetryCounter {
        static final int MAX_RETRIES = 5;

        private int retryCount;

        boolean hasRetriesLeft() {
            return retryCount <= MAX_RETRIES;
        }

        void incrementRetry() {
            retryCount++;
        }
    }

    private interface UpgradeStep { void execute(); }

    // 检查
    private class CheckStep implements UpgradeStep {
        @Override
        public void execute() {
            // Shows the info view with an empty state line and the progress area hidden.
            setVisible(ResUtils.id("m4399_ope_upd_ll_container_info"), true);
            setText(ResUtils.id("m4399_ope_upd_tv_state"), "");
            setVisible(ResUtils.id("m4399_ope_upd_ll_container_progress"), false);

            // 设置标题
            setTitle(ResUtils.format(ResUtils.string("m4399_ope_upd_title"),
                    upgradeInfo.apkVersionName()));

            // 检测更新
            setPositiveButton(ResUtils.string("m4399_ope_upd_now"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestUpgradeInfo();
                }
            });
        }

        // 请求服务端检查更新
        private void requestUpgradeInfo() {
            UpgradeManager.check(new UpgradeProgress<UpgradeInfo>() {
                @Override
                public void onStart() {
                    // 显示加载中
                    setLoading(true);
                    setText(ResUtils.id("m4399_ope_upd_tv_state"),
                            ResUtils.string("m4399_ope_upd_check_state"));
                }

                @Override
                public void onFinished(int code, String message, UpgradeInfo info) {
                    // A "no upgrade" result is only logged; the state text and the spinner are
                    // cleared.
                    if (code == UpgradeChecker.CODE_NO_UPGRADE) {
                        // 无需提示，仅记录日志
                        Logger.info(message);
                        setText(ResUtils.id("m4399_ope_upd_tv_state"), "");
                        setLoading(false);
                    } else if (code == 200) {
                        // The check result replaces the model, so later steps download and install
                        // what the server just returned.
                        upgradeInfo = (UpgradeModel) info;
                        // A prepared local file skips the download and shows the install button
                        // without auto-install.
                        runStep(upgradeInfo.havePreparedFile()
                                ? new InstallStep(false)
                                : new DownloadStep());
                    } else {
                        // Only the button label changes; its listener is still the check listener
                        // set in execute, so tapping it checks again.
                        ToastUtils.show(message);
                        setText(ResUtils.id("m4399_id_tv_positive"),
                                ResUtils.string("m4399_action_retry"));
                        setLoading(false);
                    }
                }
            });
        }
    }

    // 下载
    private class DownloadStep implements UpgradeStep {
        @Override
        public void execute() {
            // 设置标题
            setTitle(ResUtils.format(ResUtils.string("m4399_ope_upd_title"),
                    upgradeInfo.apkVersionName()));

            setVisible(ResUtils.id("m4399_ope_upd_ll_container_info"), true);
            setVisible(ResUtils.id("m4399_ope_upd_ll_container_progress"), false);

            ((TextView) findViewById(ResUtils.id("m4399_ope_upd_tv_state"))).setText(buildSizeText());

            setLoading(false);
            // 显示下载按钮
            setPositiveButton(
                    ResUtils.string("m4399_ope_upd_action_download"), downloadListener);
        }

        /**
         * Sizes in bytes are shown in MB with one decimal; for a patch of 3,145,728 bytes and an
         * APK of 20,971,520 bytes, the text shows "3.0M" in the accent color and "20.0M" struck
         * through.
         */
        private CharSequence buildSizeText() {
            String apkSize = formatText("%.1fM", upgradeInfo.apkSizeByte() / (1024f * 1024f));
            int color = ResUtils.getColor(ResUtils.color("m4399_ope_color_primary"));

            // 差量更新时显示补丁包大小，并以删除线显示整包大小
            if (upgradeInfo.isPatchType()) {
                String patchSize = formatText("%.1fM", upgradeInfo.patchSizeByte()
                        / (1024f * 1024f));
                return SpannableHelper.format(ResUtils.string("m4399_ope_upd_fmt_patch_size"),
                        new Pair<>(patchSize,
                                // 包大小字体着色
                                new CharacterStyle[]{new ForegroundColorSpan(color)}),
                        new Pair<>(apkSize,
                                // 包大小字体加个删除线
                                new CharacterStyle[]{new ForegroundColorSpan(color),
                                        new StrikethroughSpan()}));
            }
            return SpannableHelper.format(ResUtils.string("m4399_ope_upd_fmt_apk_size"),
                    new Pair<>(apkSize,
                            // 包大小字体着色
                            new CharacterStyle[]{new ForegroundColorSpan(color)}));
        }
    }

    // 安装
    private class InstallStep implements UpgradeStep {
        /**
         * True when reached from a finished download, in which case install starts by itself after
         * one second; false shows an install button instead.
         */
        private final boolean autoInstall;

        public InstallStep(boolean autoInstall) {
            this.autoInstall = autoInstall;
        }

        @Override
        public void execute() {
            // 设置标题
            setTitle(ResUtils.format(ResUtils.string("m4399_ope_upd_install_title"),
                    upgradeInfo.apkVersionName()));

            setVisible(ResUtils.id("m4399_ope_upd_ll_container_info"), true);
            setVisible(ResUtils.id("m4399_ope_upd_ll_container_progress"), false);
            TextView state = findViewById(ResUtils.id("m4399_ope_upd_tv_state"));
            String pattern = formatText("%.1fM", upgradeInfo.upgradeSize()
                    / (1024f * 1024f));
            int color = ResUtils.getColor(ResUtils.color("m4399_ope_color_primary"));
            state.setText(SpannableHelper.format(ResUtils.string("m4399_ope_upd_fmt_apk_size_downloaded"),
                    new Pair<>(pattern, new CharacterStyle[]{new ForegroundColorSpan(color)}),
                    new Pair<>(ResUtils.getString(ResUtils.string("m4399_ope_upd_fmt_downloaded")),
                            new CharacterStyle[]{new ForegroundColorSpan(color)})));

            if (autoInstall) {
                // 延迟一秒后自动安装
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeManager.install(upgradeInfo, installCallback);
                    }
                }, 1000);
            } else {
                setLoading(false);
                setPositiveButton(
                        ResUtils.string("m4399_ope_upd_install_now"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpgradeManager.install(upgradeInfo, installCallback);
                            }
                        });
            }
        }
    }

    /**
     * Swaps the positive button for the spinner image. Loading hides the button, shows the spinner
     * and attaches the animated drawable only if it was not already visible, so repeated calls
     * keep the existing one. Stopping hides the spinner and drops its drawable.
     */
    private void setLoading(boolean loading) {
        // 设置旋转加载效果
        setVisible(ResUtils.id("m4399_id_tv_positive"), !loading);

        final ImageView progress = findViewById(ResUtils.id("m4399_id_iv_cpb"));
        if (loading) {
            if (progress.getVisibility() != View.VISIBLE)
                ProgressStyler.attach(progress);

            setVisible(ResUtils.id("m4399_id_iv_cpb"), true);
        } else {
            setVisible(ResUtils.id("m4399_id_iv_cpb"), false);
            progress.setImageDrawable(null);
        }
    }

    @Override
    public void onBackPressed() {
        // A compulsory upgrade cannot be left with one back press: the first shows a hint, and a
        // second within BACK_PRESS_INTERVAL dismisses the dialog and exits the app.
        if (upgradeInfo.isCompel()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < BACK_PRESS_INTERVAL) {
                dismiss();
                AppInfoHelper.exitApp(SdkContext.getInstance().getActivity());
            } else {
                ToastUtils.show(ResUtils.string("m4399_ope_upd_force_hint"));
                lastBackPressTime = currentTime;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts at 0, so the first back press is always far outside the interval and only shows the
     * hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Re-enables the button and replaces its listener, so the step that called last owns the
     * button.
     */
    private void setPositiveButton(int resId, View.OnClickListener listener) {
        TextView positive = findViewById(ResUtils.id("m4399_id_tv_positive"));
        positive.setEnabled(true);
        positive.setText(resId);
        positive.setOnClickListener(listener);
    }
}
