/*
 * An HtmlFragment shown full-screen that returns the user to the game once a result has been
 * handled. initView registers a receiver for the UserLogout filter, which finishes the fragment,
 * and onDestroy unregisters it.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.m4399.operate.ActivityHelper;
import cn.m4399.operate.extension.index.UserLogout;
import cn.m4399.operate.extension.index.WindowUtils;
import cn.m4399.operate.support.app.HtmlFragment;

public class HtmlFullScreenBackGameFragment extends HtmlFragment {
    private BroadcastReceiver backReceiver;

    @Override
    public void handleResult(int rqCode) {
        super.handleResult(rqCode);

        // Runs after the base handling, whatever the request code.
        ActivityHelper.backToGame(getActivity());
    }

    @Override
    public void initView() {
        super.initView();

        if (getActivity() != null) {
            registerBackReceiver(getActivity());
            WindowUtils.setFullscreen(getActivity().getWindow());
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only while the activity is still reachable, and the field
        // is cleared so a second call does not unregister it twice.
        if (getActivity() != null && backReceiver != null) {
            getActivity().unregisterReceiver(backReceiver);
            backReceiver = null;
        }
        super.onDestroy();
    }

    private void registerBackReceiver(Activity activity) {
        backReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Errors from finishing are printed rather than thrown back into the broadcast
                    // dispatch.
                    HtmlFullScreenBackGameFragment.this.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        activity.registerReceiver(backReceiver, UserLogout.filter());
    }
}
