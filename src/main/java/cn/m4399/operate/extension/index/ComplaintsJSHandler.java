package cn.m4399.operate.extension.index;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

/**
 * The page's "CommitComplaintsSuccess" object: the complaint page calls onSuccess() once the
 * complaint is committed, and the listener hears it on the main thread.
 */
public class ComplaintsJSHandler {
    private Listener listener;
    private SuccessListener successListener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    @Keep
    @JavascriptInterface
    public void onSuccess() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
                if (successListener != null) {
                    successListener.onSuccess();
                }
            }
        });
    }

    public interface Listener {
        void onSuccess();
    }

    public interface SuccessListener {
        void onSuccess();
    }
}
