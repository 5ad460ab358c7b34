/*
 * Bridge object a web page calls into; CustomerServiceWebFragment registers it under the name
 * "android". WebView runs @JavascriptInterface methods on a background thread. So each bridge
 * method except device() posts a Message with a code from 0 to 4 to a main-looper Handler, and the
 * UI work runs there. The codes mean: focus the question field and open the keyboard, fetch and
 * open the complaint dialog, broadcast a close and finish the activity, open an HTML dialog for a
 * url, or open the dialer. @Keep keeps the method names that the page calls.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.extension.index.IndexDialogHelper;
import cn.m4399.operate.extension.index.UrlUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

@Keep
public class CustomerServiceJsInterface {

    public final Activity activity;
    /**
     * Native question field that the keyboard helpers focus, show input for and hide input for.
     */
    public final EditText edtQuestion;
    /**
     * Overwritten by each bridge call. The handler works on the Message it is given, not on this
     * field.
     */
    public Message message;

    public CustomerServiceJsInterface(Activity activity, EditText editText) {
        this.activity = activity;
        this.edtQuestion = editText;
    }

    /**
     * Tied to the main looper, so handleMessage runs on the UI thread whichever thread posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // If either reference is null, every code is dropped, including close and dial.
            if (null == activity || null == edtQuestion) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showSoftInputFromWindow();
                    break;
                case 1:
                    showFeedbackFullScreenDialog();
                    break;
                case 2:
                    IndexDialogHelper.sendCloseBroadcast(activity);
                    activity.finish();
                    break;
                case 3:
                    // msg.obj is the string from startPage, used as the url of a full-screen
                    // dialog. This dialog has none of ComplaintDialog's navigation bar or JS
                    // handler.
                    new HtmlDialog(activity,
                                   (String) msg.obj,
                                   Gravity.NO_GRAVITY,
                                   new AbsDialog.DialogBuilder().theme(
                                       android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                                       .layout(ResUtils.layout("m4399_ope_support_fragment_html"))
                                       .width(ViewGroup.LayoutParams.MATCH_PARENT)
                                       .cancelable(true)).show();
                    break;
                case 4:
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. NEW_TASK is set on the intent before starting.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @JavascriptInterface
    public String device() {
        // Answered directly on the JavaScript thread, since it touches no views.
        return SdkContext.instance().device();
    }

    @JavascriptInterface
    public void inputQuestion() {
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
    public void startPage(String html) {
        message = new Message();
        message.what = 3;
        message.obj = html;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void makePhone(String data) {
        message = new Message();
        message.what = 4;
        message.obj = data;
        handler.sendMessage(message);
    }

    public void showSoftInputFromWindow() {
        if (null == edtQuestion) {
            return;
        }
        // The field is made focusable in both modes before requestFocus, so the focus request can
        // take effect. The caret is then moved to the end of the existing text.
        edtQuestion.setFocusable(true);
        edtQuestion.setFocusableInTouchMode(true);
        edtQuestion.requestFocus();
        edtQuestion.setSelection(edtQuestion.length());

        InputMethodManager imm =
            (InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(edtQuestion, 0);
        }
    }

    public void hideSoftInputFromWindow() {
        if (null == edtQuestion) {
            return;
        }
        InputMethodManager imm =
            (InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of the field identifies the window whose keyboard is hidden.
            imm.hideSoftInputFromWindow(edtQuestion.getWindowToken(), 0);
        }
        // Moves the caret back to the start of the text.
        edtQuestion.setSelection(0);
    }

    private void showFeedbackFullScreenDialog() {
        // Opening feedback needs a network round trip first; the dialog opens only once the
        // complaint url arrives.
        ComplaintHelper.requestComplaint(activity, ComplaintHelper.TYPE_COMPLAINT_ADD,
                                         new ResultCallback<ComplaintHelper.ComplaintResult>() {
                                             @Override
                                             public void onResult(ApiResult<ComplaintHelper.ComplaintResult> result) {
                                                 // requestComplaint calls back only on success, so
                                                 // data() is used without a check. The url gets a
                                                 // sdk_version query with the current SDK version
                                                 // before the dialog loads it.
                                                 ComplaintHelper.ComplaintResult cr = result.data();
                                                 new ComplaintDialog(activity,
                                                                     cr.title,
                                                                     UrlUtils.appendQuery(cr.url,
                                                                                          "sdk_version="
                                                                                              + SdkContext.sdkVersion()))
                                                     .show();
                                             }
                                         });
    }
}
