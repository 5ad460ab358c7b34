/*
 * Acts as the JavaScript bridge that CustomerServiceFragment registers for its page. WebView calls
 * these bridge methods on a background thread, so each action method only posts a Message with a
 * what code to a main-looper Handler, which then does the UI work. Codes 0 to 4 show the keyboard,
 * open the feedback page, return to the game and finish the activity, open an HTML page, and open
 * the dialer. device() answers directly on the calling thread, and the fragment calls the show and
 * hide keyboard methods itself.
 */
package cn.m4399.operate.extension.ics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.GameNavigator;
import cn.m4399.operate.extension.index.UrlBuilder;
import cn.m4399.operate.support.app.HtmlFragment;

/**
 * 客服页面 js 方法集合
 */
@Keep
public class CustomerServiceJs {
    /**
     * Holds only the most recently sent message; each call creates a fresh Message, so overwriting
     * this field does not touch messages already queued.
     */
    private Message message;

    private final FragmentActivity fragmentActivity;
    private final EditText edtQuestion;

    public CustomerServiceJs(FragmentActivity activity, EditText input) {
        this.fragmentActivity = activity;
        this.edtQuestion = input;
    }

    // 处理 js 部分需要和主线程交互的问题
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Both fields are final and set in the constructor, so this only guards against null
            // constructor arguments.
            if (fragmentActivity == null || edtQuestion == null) {
                return;
            }
            // Codes other than 0 to 4 are ignored.
            switch (msg.what) {
                case 0:
                    // 弹出输入框
                    showSoftInputFromWindow();
                    break;
                case 1:
                    // 发起意见反馈
                    showFeedbackFullScreenDialog();
                    break;
                case 2:
                    // 返回游戏
                    GameNavigator.returnToGame(fragmentActivity);
                    // The activity is finished right after handing control back to the game.
                    fragmentActivity.finish();
                    break;
                case 3:
                    // 打开页面
                    HtmlFragment.builder().fragment(HtmlFragment.class).url((String) msg.obj).show(fragmentActivity, OperateActivity.class);
                    break;
                case 4:
                    // 拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
                    // ACTION_DIAL only opens the dialer with the number filled in, for example
                    // "tel:" plus the phone string; the user still places the call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragmentActivity.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 展示意见反馈页面
     */
    private void showFeedbackFullScreenDialog() {
        // 请求反馈页面信息
        ComplaintSubmitter.request(fragmentActivity, "complaintAdd", new ResultCallback<ComplaintSubmitter.ComplaintData>() {
            @Override
            public void onResult(ApiResult<ComplaintSubmitter.ComplaintData> result) {
                // The feedback page gets the title from the response, and sdk_version=<version> is
                // appended to the returned url as a query parameter.
                ComplaintSubmitter.ComplaintData data = result.data();
                // 打开反馈页面
                HtmlFragment.builder().fragment(FeedbackFragment.class)
                        .title(data.title)
                        .url(UrlBuilder.appendQuery(data.url, "sdk_version=" + SdkContext.getSdkVersion()))
                        .show(fragmentActivity);
            }
        });
    }

    @JavascriptInterface
    public void inputQuestion() {
        // Code 0 is handled on the main thread by showSoftInputFromWindow.
        message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void startFeedback() {
        message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void backToGame() {
        message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void startPage(String url) {
        message = new Message();
        message.what = 3;
        message.obj = url;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public String device() {
        // Returns on the JS calling thread without going through the handler.
        return SdkContext.getInstance().getDevice();
    }

    @JavascriptInterface
    public void makePhone(String phone) {
        message = new Message();
        message.what = 4;
        message.obj = phone;
        handler.sendMessage(message);
    }

    public void hideSoftInputFromWindow() {
        if (edtQuestion == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The keyboard is hidden using the input's window token, so it works only while the
            // input is attached to a window.
            inputMethodManager.hideSoftInputFromWindow(edtQuestion.getWindowToken(), 0);
        }
        // Moves the cursor back to the start after the keyboard is hidden.
        edtQuestion.setSelection(0);
    }

    public void showSoftInputFromWindow() {
        if (edtQuestion == null) {
            return;
        }
        // The view is made focusable first, because requestFocus fails on a view that cannot take
        // focus.
        edtQuestion.setFocusable(true);
        edtQuestion.setFocusableInTouchMode(true);
        edtQuestion.requestFocus();
        // Places the cursor after the last character so typing continues the existing text.
        edtQuestion.setSelection(edtQuestion.length());
        //调用软键盘
        InputMethodManager inputManager = (InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(edtQuestion, 0);
        }
    }
}
