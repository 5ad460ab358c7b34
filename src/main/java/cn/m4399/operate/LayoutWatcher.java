/*
 * Tracks one activity's content-view layout and lifecycle, and forwards size changes plus start,
 * stop and destroy of that activity to a single replaceable ActivityCallback. The constructor
 * registers the listeners, detach drops them, and attach registers them again, with the attached
 * flag preventing a second registration. When the watched activity is destroyed, the callback
 * hears about it before the watcher detaches itself.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

public class LayoutWatcher implements Application.ActivityLifecycleCallbacks, View.OnLayoutChangeListener {
    public final Activity activity;
    public final View contentView;
    public boolean attached;

    public ActivityCallback callback;

    public LayoutWatcher(Activity activity) {
        this.activity = activity;
        contentView = activity.findViewById(android.R.id.content);
        attached = true;

        // Attach callbacks.
        contentView.addOnLayoutChangeListener(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void detach() {
        attached = false;
        // Clearing the callback stops all forwarding, so after a detach the caller must supply a
        // new one through attach.
        callback = null;

        // Detach callbacks.
        contentView.removeOnLayoutChangeListener(this);
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    public void attach(ActivityCallback callback) {
        // The callback is replaced even when already attached, so attach also serves to swap
        // listeners.
        this.callback = callback;

        if (attached) {
            return;
        }
        attached = true;
        // Attach callbacks.
        contentView.addOnLayoutChangeListener(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Do nothing.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Lifecycle callbacks are application-wide, so events from other activities are filtered
        // out by comparing identity with the watched activity.
        if (callback != null && activity == this.activity) {
            callback.onStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (callback != null && activity == this.activity) {
            callback.onStopped(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            if (callback != null) {
                callback.onDestroyed(activity);
            }
            // Detaching here unregisters from the application, so this watcher stops receiving
            // events once its own activity is gone.
            detach();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Derives the content view's new size from its edge coordinates, for example l=0 and
        // r=1080 give width 1080. Nothing is sent while the activity is finishing.
        if (callback != null && !activity.isFinishing()) {
            int width = r - l;
            int height = b - t;
            callback.onSizeChanged(width, height);
        }
    }

    public interface ActivityCallback extends LayoutListener {
        void onStopped(Activity activity);

        void onDestroyed(Activity activity);

        void onStarted(Activity activity);
    }

    public interface LayoutListener {
        void onSizeChanged(int width, int height);
    }
}
