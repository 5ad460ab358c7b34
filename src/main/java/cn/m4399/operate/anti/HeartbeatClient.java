/*
 * Sends heartbeat requests carrying uid, token and accumulated duration, and turns each response
 * into calls on the AntiCallback owner. sendInitialHeartbeat routes its response to onResult,
 * which stores a new token and interval, then branches on the response code to stop, show dialogs,
 * start a countdown or only show the notice. handleResult decides whether a bubble shows now or
 * waits in pendingBubble until clearPending. The uid, token, dialogShown, tokenChecked and
 * pendingBubble fields persist between responses; resetState keeps uid and token, while resetUser
 * clears everything.
 */
package cn.m4399.operate.anti;

import android.text.TextUtils;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Bubble;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Sends heartbeats to the server and passes the returned dialogs, bubbles
 * and countdowns to the callback.
 */
public class HeartbeatClient implements ResultCallback<HeartbeatResult> {
    public static final String HEARTBEAT_URL = "https://apps.operator.example/online/heartbeat";

    public final AntiCallback owner;
    /**
     * Compared with AntiManager's countDown to space heartbeats; any positive interval in a
     * response replaces it.
     */
    public int interval = 5 * 60;
    public String token = "";
    public long uid = -1;
    /**
     * While true, AntiManager stops counting play time and new bubbles wait in pendingBubble.
     */
    public boolean dialogShown;
    /**
     * Lets code 202 start a countdown and handle its dialogs only once until resetState or
     * resetUser.
     */
    public boolean tokenChecked;
    public Bubble pendingBubble;

    public HeartbeatClient(AntiCallback owner) {
        this.owner = owner;
    }

    public String getUid() {
        return String.valueOf(uid);
    }

    public boolean checkUidChanged() {
        String curUser = SdkContext.getInstance().getUser().uid;
        Logger.d("olduid=%s,newUID=%s", uid, curUser);
        if (TextUtils.isEmpty(curUser)) {
            return false;
        }
        // Long.parseLong throws NumberFormatException on a non-numeric uid, which propagates to
        // startWatch.
        long newUser = Long.parseLong(curUser);
        if (uid != newUser) {
            uid = newUser;
            token = "";
            return true;
        }

        return false;
    }

    /**
     * Extra report of stored play time. Its own callback only zeroes the stored count, so the
     * response's token or dialogs are not used.
     */
    private void sendHeartbeat(int countDown) {
        OperateConfig config = OperateCenter.getInstance().getConfig();
        if (config == null) {
            return;
        }

        HttpClient.getInstance().url(HEARTBEAT_URL)
                .param("token", token)
                .param("gid", config.getGameKey())
                .param("uid", getUid())
                .param("duration", "" + countDown)
                .param("version", "2")
                .param("sdk_version", SdkContext.getSdkVersion())
                .param("ptid", "2")
                .request(HeartbeatResult.class, new ResultCallback<HeartbeatResult>() {
                    @Override
                    public void onResult(ApiResult<HeartbeatResult> result) {
                        AntiStorage.putCount(getUid(), 0);
                    }
                });
    }

    private void handleResult(HeartbeatResult res) {
        // A first result (empty token) with both a bubble and a dialog or popup shows only one of
        // them, preferring the dialog, and keeps the bubble for clearPending.
        if ((res.dialog != null || res.popup != null)
                && res.bubble != null && token.isEmpty()) {
            dialogShown = true;
            pendingBubble = res.bubble;
            if (res.dialog != null) {
                owner.onDialogShow(res.dialog);
            } else {
                owner.onDialogShow(res.popup, res.map);
            }
            return;
        }

        // Otherwise both a dialog and a popup may be shown. The bubble waits if either was shown,
        // or if dialogShown is still set from an earlier result.
        if (res.dialog != null) {
            dialogShown = true;
            owner.onDialogShow(res.dialog);
        }

        if (res.popup != null) {
            dialogShown = true;
            owner.onDialogShow(res.popup, res.map);
        }

        if (dialogShown) {
            pendingBubble = res.bubble;
        } else {
            if (res.bubble != null) {
                owner.onBubbleShow(res.bubble);
            }
            owner.dismissNotice();
        }
    }

    @Override
    public void onResult(ApiResult<HeartbeatResult> response) {
        HeartbeatResult res = response.getData();
        if (res != null && !TextUtils.isEmpty(res.token)) {
            int realCountDown = AntiStorage.getCount(getUid());
            // On the first token (local token still empty) with stored time for this uid, the
            // stored time plus countDown is sent at once. For example, 120 stored plus 6 gives a
            // duration of 126. It goes out before token is assigned below, so it carries an empty
            // token.
            if (TextUtils.isEmpty(token) && realCountDown > 0) {
                // Accumulate the time
                int countDown = owner.getCountDown();
                sendHeartbeat(countDown + realCountDown);
            }

            token = res.token;
        }

        if (res != null && res.interval > 0 && res.interval != interval) {
            Logger.d("interval update =%s", interval);
            interval = res.interval;
        }

        switch (response.getCode()) {
            case 100:
                owner.stopAll();
                owner.dismissNotice();
                break;
            case 402:
                // Dropping the token makes the next heartbeat go out without one, as a first
                // request.
                token = "";
                break;
            case 200:
                owner.dismissNotice();
                break;
            case 201:
                // 201 with no data returns before the stored count is cleared below.
                if (res == null) {
                    owner.dismissNotice();
                    return;
                }

                handleResult(res);
                break;
            case 202:
                if (res == null) {
                    owner.dismissNotice();
                    break;
                }

                // An urgent dialog is shown and then everything stops.
                if (res.dialog != null && res.dialog.urgent) {
                    // Shown before stopAll, whose timedOut would drop it.
                    owner.onDialogShow(res.dialog);
                    owner.stopAll();
                    dialogShown = true;
                    break;
                }

                // Only the first 202 since a reset starts a countdown and handles its dialogs;
                // later ones change nothing.
                if (!tokenChecked &&
                        res.countDownDialog != null && res.tips != null) {
                    // Countdown while playing games
                    owner.startCountDown(res.countDownDialog,
                            res.tips, res.countDownTime);
                }
                if (!tokenChecked) {
                    handleResult(res);
                    tokenChecked = true;
                }
                break;
            case 203:
                if (res == null) {
                    return;
                }
                handleResult(res);
                // After handling the result, cancelCountDown also turns off watching, so
                // heartbeats stop being posted.
                owner.cancelCountDown();
                break;
        }

        // The stored play time has been reported
        AntiStorage.putCount(getUid(), 0);
    }

    /**
     * Main heartbeat: the duration is the owner's current countDown, and the response goes to
     * onResult.
     */
    public void sendInitialHeartbeat() {
        OperateConfig config = OperateCenter.getInstance().getConfig();
        if (config == null) {
            return;
        }
        HttpClient.getInstance().url(HEARTBEAT_URL)
                .param("token", token)
                .param("gid", config.getGameKey())
                .param("uid", getUid())
                .param("duration", "" + owner.getCountDown())
                .param("version", "2")
                .param("sdk_version", SdkContext.getSdkVersion())
                .param("ptid", "2")
                .param("rich_text_tip", "1")
                .request(HeartbeatResult.class, this);
    }

    /**
     * Keeps uid, token and interval, so the next heartbeat continues the same session.
     */
    public void resetState() {
        dialogShown = false;
        pendingBubble = null;
        tokenChecked = false;
    }

    /**
     * Shows any held bubble, then the notice; AntiManager calls this when a popup closes and on
     * refresh.
     */
    public void clearPending() {
        dialogShown = false;
        if (pendingBubble != null) {
            owner.onBubbleShow(pendingBubble);
        }
        pendingBubble = null;
        owner.dismissNotice();
    }

    /**
     * With uid at -1 and an empty token, the next checkUidChanged reports a change for any
     * non-empty numeric uid other than -1.
     */
    public void resetUser() {
        token = "";
        uid = -1;
        dialogShown = false;
        pendingBubble = null;
        tokenChecked = false;
    }
}
