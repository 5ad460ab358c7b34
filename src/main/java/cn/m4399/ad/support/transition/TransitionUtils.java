package cn.m4399.ad.support.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

/** A screen's entry and exit: its content fades in, or fades out and the screen finishes. */
public class TransitionUtils {
    public static void animateIn(Activity activity, int durationMs, TransitionListener listener) {
        View content = activity.findViewById(android.R.id.content);
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(durationMs).setListener(listener);
    }

    public static void animateOut(final Activity activity, int durationMs) {
        View content = activity.findViewById(android.R.id.content);
        content.animate().alpha(0f).setDuration(durationMs).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }
}
