/*
 * Tracks accumulated play time and drives heartbeats through a HeartbeatClient, whose results come
 * back through the AntiCallback methods here to show dialogs, popups, bubbles and timed countdowns
 * through an AntiAddictionDialogManager. start() must run first, because it creates the presenter,
 * heartbeat client and login checker that the other methods use. Login changes arrive through
 * update() from the observed object. The checker's onPageShowChanged reports add play time,
 * persist it per uid in AntiStorage and post watchTask once per heartbeat interval. All scheduled
 * work shares one TaskHandler, and timedOut, watching and countDown are shared by the watch,
 * countdown and dialog paths.
 */
package cn.m4399.operate.anti;

import android.text.TextUtils;

import cn.m4399.operate.Bubble;
import cn.m4399.operate.Dialog;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Popup;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.notice.NoticeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Tracks play time for anti-addiction and shows the dialogs, bubbles and
 * countdowns that heartbeat results ask for.
 */
public class AntiManager implements AntiCallback, Observer {
    /**
     * Amount each countdown run subtracts, and the width of the window in which findTip matches a
     * tip.
     */
    public static final int COUNT_STEP = 5;
    public static final int POLL_INTERVAL_MS = 1000;
    public final TaskHandler handler = new TaskHandler();
    public CountDownTask countDownTask;

    // Accumulated play time, sent as the heartbeat duration
    public int countDown = 1;
    // Whether play time is still recorded and heartbeats are scheduled
    public boolean watching = true;
    /**
     * Amount added to countDown and to the stored per-uid count on each hidden-page report.
     */
    public int countDownStep = COUNT_STEP;
    /**
     * Last state from onPageShowChanged; while true, a CountDownTask run returns without counting.
     */
    public boolean pageShowing;
    /**
     * Set by every stop path and by a finished countdown; while true, dialogs and bubbles from
     * heartbeat results are dropped.
     */
    public boolean timedOut;
    public LoginStateChecker loginChecker;
    public AntiAddictionDialogManager dialogPresenter;
    public HeartbeatClient heartbeat;

    /**
     * Registering here lets login and logout notifications reach update(), but start() must have
     * run before one arrives, since update uses heartbeat.
     */
    public AntiManager(Observable deviceObservable) {
        deviceObservable.addObserver(this);
    }

    public void start() {
        // If nothing is stored under today's date key, the whole preference file is cleared, which
        // drops per-uid counts from earlier days. Today's key is then set to 1, so the clear
        // happens once per day.
        String today = new SimpleDateFormat("yyy_MM_dd", Locale.CHINA)
                .format(new Date());
        if (AntiStorage.getCount(today) == 0) {
            AntiStorage.clearAll();
            AntiStorage.putCount(today, 1);
        }

        // The presenter and heartbeat client are created before the checker starts, since its
        // reports reach onPageShowChanged, which reads heartbeat.
        dialogPresenter = new AntiAddictionDialogManager(this);
        heartbeat = new HeartbeatClient(this);
        loginChecker = new LoginStateChecker(this);
        loginChecker.start();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof LoginState)) {
            return;
        }
        LoginState login = (LoginState) arg;
        if (login.isLogin()) {
            // The account the heartbeat follows keeps its token; another account starts over.
            if (login.uid.equals(heartbeat.getUid())) {
                // destroyAnti resets the heartbeat uid to -1, so a login after a logout is
                // compared against "-1" here.
                restartKeepToken();
            } else {
                resetWatch();
            }
        } else {
            // When user logout
            destroyAnti();
        }
    }

    /**
     * destroyAnti sets the uid to -1 first, so startWatch's checkUidChanged sees a change for any
     * non-empty numeric uid and starts a fresh watch with an empty token.
     */
    public void resetWatch() {
        destroyAnti();
        startWatch();
    }

    private void restartKeepToken() {
        stopKeepToken();
        startKeepTokenWatch();
    }

    /**
     * Skips the uid check, so the current uid and token are reused. removeAll drops any pending
     * watch or countdown post before countDown restarts at 1 and a heartbeat is posted at once.
     */
    private void startKeepTokenWatch() {
        Logger.i("start keepTokenWatch");
        handler.removeAll();
        countDown = 1;
        timedOut = false;
        watching = true;
        handler.post(watchTask);
    }

    /**
     * Returns without starting when the SDK user's uid is empty or equals the one already
     * followed; otherwise checkUidChanged has stored the new uid and cleared the token.
     */
    private void startWatch() {
        if (!heartbeat.checkUidChanged()) {
            return;
        }
        Logger.i("start watch");
        handler.removeAll();
        countDown = 1;
        timedOut = false;
        watching = true;
        handler.post(watchTask);
    }

    @Override
    public void stopAll() {
        // Unlike destroyAnti, dialogs stay on screen, such as an urgent dialog shown just before.
        cancelCountDown();
        timedOut = true;
        // countDown goes to -1, so later page reports add onto -1 until a watch restarts it at 1.
        countDown = -1;
        heartbeat.resetUser();
    }

    /**
     * Differs from destroyAnti by calling resetState, which keeps the heartbeat's uid and token.
     */
    private void stopKeepToken() {
        Logger.i("anti keepTokenDestroy");
        dismissDialogs();
        cancelCountDown();
        timedOut = true;
        countDown = -1;
        heartbeat.resetState();
    }


    /**
     * Sends a heartbeat with the current play time.
     */
    public final Runnable watchTask = new Runnable() {
        @Override
        public void run() {
            heartbeat.sendInitialHeartbeat();
        }
    };

    /**
     * The new step applies from the next onPageShowChanged report.
     */
    public void setCountDownStep(int countDownStep) {

        this.countDownStep = countDownStep;
    }

    private void dismissDialogs() {
        dialogPresenter.dismissAll();
    }

    @Override
    public void onDialogShow(Popup popup, Map<String, Object> richText) {
        if (timedOut) {
            Logger.i("onDialogShow->dialog show but timeout is true");
            // A dialog arriving after a stop also turns watching off, so page reports stop storing
            // time and posting heartbeats.
            watching = false;
            return;
        }

        boolean show = true;
        // A firstInstall popup is shown once per user uid: the flag is read and then always set,
        // so later firstInstall results are skipped.
        if (popup.firstInstall) {
            String realKey = SdkContext.getInstance().
                    getUser().uid + "_FIRST_INSTALL";
            show = !Prefs.getBoolean(realKey, false);
            Prefs.putBoolean(realKey, true);
        }

        Logger.d("onDialogShow->show=%s,dialog=%s", show, popup);
        if (show) {
            dialogPresenter.showPopup(popup, richText);
        }
    }

    @Override
    public void onDialogShow(Dialog dialog) {

        if (timedOut) {
            Logger.i("onDialogShow->dialog show but timeout is true");
            watching = false;
            return;
        }


        boolean show = true;
        // Uses the same preference key as the popup overload, so a firstInstall popup shown
        // earlier also suppresses a firstInstall dialog.
        if (dialog.firstInstall) {
            String realKey = SdkContext.getInstance().
                    getUser().uid + "_FIRST_INSTALL";
            show = !Prefs.getBoolean(realKey, false);
            Prefs.putBoolean(realKey, true);
        }

        Logger.d("onDialogShow->show=%s,dialog=%s", show, dialog);
        if (show) {
            dialogPresenter.showDialog(dialog);
        }
    }

    @Override
    public void onBubbleShow(Bubble bubble) {
        Logger.d("onBubbleShow->isTimeOut=%s,%s", bubble, timedOut);
        if (TextUtils.isEmpty(bubble.text) || timedOut) {
            return;
        }

        dialogPresenter.showBubble(bubble);
    }

    @Override
    public void startCountDown(Dialog dialog, HeartbeatResult.Tips tips,
                               int countDownTime) {
        // Only one countdown exists at a time: the previous task is cancelled and removed from the
        // handler before the new one is posted to run after 5 seconds.
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new CountDownTask(dialog, tips, countDownTime);
        handler.postDelayed(countDownTask, 5000);
    }

    @Override
    public void onPageShowChanged(boolean isShowing) {
        pageShowing = isShowing;
        // A showing page, or a dialog from the last heartbeat still on screen, pauses counting
        // entirely.
        if (isShowing || heartbeat.dialogShown) {
            return;
        }
        // countDown grows on every counted report, whether watching or not.
        countDown += countDownStep;
        // Stored play time and heartbeats only advance while watching
        if (!watching) {
            return;
        }

        AntiStorage.addCount(heartbeat.getUid(), countDownStep);

        // Just to send a heartbeat once in the interval
        if (countDown % heartbeat.interval < countDownStep) {
            handler.post(watchTask);
        }
    }

    @Override
    public void cancelCountDown() {
        // Turning watching off also stops stored-time updates and heartbeat posting in
        // onPageShowChanged, not just the countdown.
        watching = false;
        if (countDownTask != null) {
            countDownTask.cancel();
        }
    }

    @Override
    public void dismissNotice() {
        // Hands over to NoticeManager to show its notice; the heartbeat client calls this when no
        // dialog from a result is waiting.
        NoticeManager.getInstance().showNotice();
    }

    @Override
    public int getCountDown() {
        return countDown;
    }

    @Override
    public void onClosePopup() {
        // The popup is gone: the bubble it held back and the notice come now.
        heartbeat.clearPending();
    }

    @Override
    public void refreshHeartbeat() {
        heartbeat.clearPending();
    }

    /**
     * Used on logout and before each new watch. Dialogs are dismissed, the countdown is cancelled
     * and the heartbeat client forgets its uid, token and pending bubble.
     */
    public void destroyAnti() {
        Logger.i("anti destroy");
        dismissDialogs();
        cancelCountDown();
        timedOut = true;
        countDown = -1;
        heartbeat.resetUser();
    }

    public class CountDownTask implements Runnable {
        public final Dialog dialog;
        public final HeartbeatResult.Tips tips;
        /**
         * Set by cancel or once the final dialog is shown; any later run returns at once.
         */
        public boolean finished;
        public int count;

        public CountDownTask(Dialog dialog,
                             HeartbeatResult.Tips tips, int countDownTime) {
            this.tips = tips;
            this.dialog = dialog;
            count = countDownTime;
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }

            // Pause the countdown while a page is showing
            if (pageShowing) {
                return;
            }

            count -= COUNT_STEP;
            Logger.d("count down remain =%s", count);

            // Example with tipList [60, 30]: count 58 lies in (55, 60], so the bubble mapped to 60
            // is shown. A count of 0 or below shows the final dialog, and 40 matches nothing.
            int status = findTip(count, tips.tipList);
            if (status > 0) {
                Bubble bubble = tips.tipMap.get(status);
                if (bubble != null) {
                    dialogPresenter.showBubble(bubble);
                }
            } else if (status == 0) {
                dialogPresenter.showDialog(dialog);
                finished = true;
                // Dialogs and bubbles from the heartbeat posted next are dropped because timedOut
                // is now set.
                timedOut = true;
                // Once the dialog is shown, you also need to cancel
                // the countdown and start an instant heartbeat
                handler.post(watchTask);
            }
        }

        /**
         * Returns 0 once time is up, otherwise the first tip whose window (tip − COUNT_STEP, tip]
         * holds count, or −1 if none does.
         */
        private int findTip(int count, List<Integer> tips) {

            if (count <= 0) {
                return 0;
            }
            for (Integer tip : tips) {
                if (count > tip - COUNT_STEP && count <= tip) {
                    return tip;
                }
            }

            return -1;
        }

        private void cancel() {
            finished = true;
            count = 0;
            // remove drops a post still waiting in the handler; finished blocks a run already
            // under way.
            handler.remove(this);
        }
    }

}
