package cn.m4399.operate.anti;

import cn.m4399.operate.SdkContext;

/**
 * Reports the page display state to the callback every few seconds.
 */
public class LoginStateChecker {
    public static final int CHECK_INTERVAL = 5;
    public final TaskHandler handler = new TaskHandler();
    public final AntiCallback callback;

    public LoginStateChecker(AntiCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Checks every CHECK_INTERVAL seconds from start. It reports true while the SDK is not in
        // the background.
        handler.postDelayed(checkTask, CHECK_INTERVAL * 1000L);
    }

    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            callback.onPageShowChanged(!SdkContext.getInstance().isBackground());
        }
    };
}
