package cn.m4399.operate.anti;

import cn.m4399.operate.Bubble;
import cn.m4399.operate.Dialog;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Popup;
import java.util.Map;

public interface AntiCallback {
    void cancelCountDown();
    void dismissNotice();
    int getCountDown();
    void onBubbleShow(Bubble bubble);
    void onClosePopup();
    void onDialogShow(Dialog dialog);
    void onDialogShow(Popup popup, Map<String,Object> map);
    void onPageShowChanged(boolean b);
    void refreshHeartbeat();
    void startCountDown(Dialog dialog, HeartbeatResult.Tips tips, int i);
    void stopAll();
}
