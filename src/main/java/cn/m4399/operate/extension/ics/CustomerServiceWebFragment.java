/*
 * Customer-service web page with a native question bar below it. initView exposes
 * CustomerServiceJsInterface to the page as "android" and appends debug info to the user agent. It
 * also hides the keyboard on web-view touches and wires the input bar. Keyboard movement is
 * tracked by a global-layout listener on the activity's decor view. It compares the decor height
 * with the visible frame, scrolls the content view by the difference and asks the page to scroll
 * its editor to the bottom. onCreate forces portrait. onDestroy restores the configured
 * orientation and removes the listener.
 */
package cn.m4399.operate.extension.ics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SimpleTextWatcher;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.Prefs;

public class CustomerServiceWebFragment extends HtmlFragment implements View.OnTouchListener {
    public EditText questionInput;
    public CustomerServiceJsInterface jsInterface;
    /**
     * Set only when the activity is alive at setup; a null value makes both the layout listener
     * and the cleanup in onDestroy do nothing.
     */
    public View decorView;
    /**
     * Kept so that onDestroy can remove the exact listener added in setupInputView.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Becomes true at the first positive height difference and is never reset here. After that,
     * every web-view touch asks to hide the keyboard.
     */
    public boolean keyboardShown;

    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final View contentView) {
        return layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == decorView) {
                    return;
                }
                Rect r = new Rect();
                // The visible frame excludes the area the soft keyboard covers, so its height
                // shrinks while the keyboard is open.
                decorView.getWindowVisibleDisplayFrame(r);

                // 应用程序可用高度
                int usableHeightNow = r.height();
                // 容器总高
                int firstContentViewTop = decorView.getHeight();

                // Example: a decor height of 1920 and a visible height of 1200 give 720. With the
                // keyboard closed, both heights match, the result is 0 and scrollTo(0, 0) returns
                // the content to its place.
                int heightDifference = firstContentViewTop - usableHeightNow;

                // On API 17 and above, a nonzero difference is reduced by the real display height
                // minus the navigation bar height and the visible top. If the activity is not
                // alive, dm stays zeroed, so the scroll becomes the difference plus the bar height
                // plus r.top.
                if (heightDifference != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // 按屏幕真实高度扣除导航栏与可见区域顶部后计算滚动距离
                    DisplayMetrics dm = new DisplayMetrics();
                    if (AppUtils.isAlive(getActivity())) {
                        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                    }
                    contentView.scrollTo(0,
                                         heightDifference - (dm.heightPixels - ResUtils.navigationBarHeight() - r.top));
                } else {
                    contentView.scrollTo(0, heightDifference);
                }

                // Examine if keyboard opened.
                if (heightDifference > 0) {
                    keyboardShown = true;
                }

                // Posted so the page script runs after this layout pass. It runs on every global
                // layout, not only on keyboard changes.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.runScript("javascript:window.editorScrollToBottom(0);");
                    }
                });
            }
        };
    }

    @Override
    public void initView() {
        super.initView();

        questionInput = root.findViewById(ResUtils.id("m4399_ope_id_edt_question"));

        jsInterface = new CustomerServiceJsInterface(getActivity(), questionInput);
        // The page reaches the bridge methods through this name, for example inputQuestion or
        // makePhone.
        webView.addJsObject(jsInterface, "android");

        // The suffix is " State/<state> GameKey/<key>", preceded by " Environment:Test" only when
        // the test-server preference is on. Example: preference off, state s1 and key k1 give "
        // State/s1 GameKey/k1".
        String debug = (Prefs.getBoolean("key_server_environment", false)) ? "" + " Environment:Test" : "";
        debug += " State/" + SdkContext.instance().userInfo().state + " GameKey/" + OperateCenter.getInstance().getConfig()
            .getGameKey();
        webView.appendUserAgent(debug);

        webView.setOnTouchListener(this);

        setupInputView();
    }

    private void setupInputView() {
        // 发送按钮
        final TextView sendButton = root.findViewById(ResUtils.id("m4399_ope_id_tv_send"));

        // 输入框
        questionInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        questionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable charSequence) {
                // Send is enabled only when the text is non-empty after trimming. The page is told
                // on every change, whether or not the button state changes.
                sendButton.setEnabled(!TextUtils.isEmpty(questionInput.getText().toString().trim()));
                webView.runScript("javascript:window.editorInputStatus();");
            }
        });

        if (AppUtils.isAlive(getActivity())) {
            decorView = getActivity().getWindow().getDecorView();
            // Registered on the activity's decor view rather than the fragment's root, because
            // keyboard resizing shows up in the window's visible frame.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                createLayoutListener(root.findViewById(ResUtils.id("m4399_ope_id_ll_content"))));
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // JSONObject.quote turns the raw, untrimmed text into a quoted and escaped string
                // literal, so quotes or newlines stay inside the script argument.
                webView.runScript("javascript:window.editorRenderData("
                                      + JSONObject.quote(questionInput.getText().toString()) + ");");

                // 清空输入框内容
                questionInput.setText("");

                // 隐藏软键盘
                jsInterface.hideSoftInputFromWindow();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return ResUtils.layout("m4399_ope_fragment_customer_service");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (keyboardShown) {
            jsInterface.hideSoftInputFromWindow();
        }
        // Returning false leaves the touch to the web view, so scrolling and taps on the page
        // still work.
        return false;
    }

    @Override
    public void onError(String code, String desc) {
        super.onError(code, desc);

        // An error hides the question bar. A tap on the error container shows the web view and the
        // bar again and reloads the same url.
        findView(ResUtils.id("m4399_ope_ll_question")).setVisibility(View.GONE);
        errorView.findViewById(ResUtils.id("m4399_webview_error_view_container"))
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    findView(ResUtils.id("m4399_ope_ll_question")).setVisibility(View.VISIBLE);
                    webView.load(url);
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity owner = getActivity();

        if (AppUtils.isAlive(owner)) {
            // Portrait and the system-bar background flag are applied before the base onCreate
            // runs. onDestroy undoes only the orientation.
            owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = owner.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Restore orientation.
        if (AppUtils.isAlive(getActivity())) {
            getActivity().setRequestedOrientation(
                OperateCenter.getInstance().getConfig().getOrientation());
        }

        // Remove layout listener.
        if (null != decorView && null != layoutListener) {
            ViewTreeObserver obs = decorView.getViewTreeObserver();
            // Before API 16 the removal method has the older name; both branches remove the same
            // listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeGlobalOnLayoutListener(layoutListener);
            } else {
                obs.removeOnGlobalLayoutListener(layoutListener);
            }
            // Clearing the field makes any later onGlobalLayout call return at once.
            decorView = null;
        }

        super.onDestroy();
    }
}
