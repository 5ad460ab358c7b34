/*
 * Hosts the customer service web page above a native question input bar. initView registers a
 * CustomerServiceJs bridge, tags the user agent and hooks web view touches. setupInput then wires
 * the send button and adds a global layout listener on the window's decor view, which scrolls the
 * content by the keyboard height. That listener sets keyboardVisible, and from then on onTouch
 * hides the keyboard whenever the web view is touched. onCreate forces portrait before the base
 * setup, and onDestroy restores the configured orientation and detaches the listener.
 */
package cn.m4399.operate.extension.ics;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ActivityHelper;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OrientationHelper;
import cn.m4399.operate.Res;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.support.component.SimpleTextWatcher;

/**
 * 客服
 */
public class CustomerServiceFragment extends HtmlFullScreenFragment implements View.OnTouchListener {

    /* 问题输入框 */
    private EditText questionInput;

    /* 客服js */
    private CustomerServiceJs serviceJs;

    /**
     * Window decor view whose layout changes are observed; onDestroy sets it to null, which turns
     * any late listener callback into a no-op.
     */
    private View decorView;

    /* 布局监听 */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /* 软键盘是否展示 */
    private boolean keyboardVisible;

    @Override
    public int getLayoutId() {
        return Res.layout("m4399_ope_customer_service_fragment");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        super.initView();
        // The input must be found before the bridge is built, because CustomerServiceJs keeps this
        // EditText to show and hide the keyboard.
        questionInput = (EditText) rootView.findViewById(Res.id("m4399_ope_id_edt_question"));
        serviceJs = new CustomerServiceJs(getActivity(), questionInput);
        // Page scripts reach the bridge methods through the JavaScript object named android.
        webView.addJsInterface(serviceJs, "android");
        // 传递用户状态和游戏 key
        String userState = SdkContext.getInstance().getUser().state;
        String gameKey = OperateCenter.getInstance().getConfig().getGameKey();
        // Appends a fragment of the form "State/<state> GameKey/<key>" so the page can read both
        // values from the user agent.
        webView.appendUserAgent("State/" + userState + " GameKey/" + gameKey);
        // onTouch always returns false, so the web view still handles every touch itself.
        webView.setOnTouchListener(this);
        // 处理输入框部分
        setupInput();
    }

    /**
     * 对输入框进行一系列初始化
     */
    private void setupInput() {
        final TextView tvSend = (TextView) rootView.findViewById(Res.id("m4399_ope_id_tv_send"));
        // Lets long multi-line questions scroll inside the input box.
        questionInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        questionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 根据输入框是否有内容控制发送按钮是否可用
                tvSend.setEnabled(!TextUtils.isEmpty(questionInput.getText().toString().trim()));
                // Called after every edit, including the clear done by the send button, so the
                // page hears of each change.
                webView.loadJs("javascript:window.editorInputStatus();");
            }
        });

        // 监听键盘弹起，调整布局
        if (ActivityHelper.isAlive(getActivity())) {
            // decorView must be assigned before the listener is added, because the listener
            // returns early while it is null.
            decorView = getActivity().getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    createKeyboardListener(rootView.findViewById(Res.id("m4399_ope_id_ll_parent")),
                            rootView.findViewById(Res.id("m4399_ope_id_ll_content"))));
        }

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is escaped before it goes into a single-quoted JS string, so typing
                // It's sends 'It\'s' and cannot end the literal early.
                webView.loadJs("javascript:window.editorRenderData('" + escapeJs(questionInput.getText().toString()) + "');");
                // Clearing the text fires the watcher again, which disables the send button
                // because the trimmed text is now empty.
                questionInput.setText("");
                //隐藏键盘
                serviceJs.hideSoftInputFromWindow();
            }
        });
    }

    /**
     * 转义文本，使其可放入 js 单引号字符串
     */
    private static String escapeJs(String text) {
        // The initial capacity is the input length, and the builder grows when escapes add
        // characters.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators in JavaScript string literals, so
                // they are escaped like \n and \r.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    @Override
    public void onLoadError(String url, String description) {
        super.onLoadError(url, description);
        // Hides the question bar while the error view is showing.
        findView(Res.id("m4399_ope_ll_question")).setVisibility(View.GONE);
        errorView.findViewById(Res.id("m4399_webview_error_view_container")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the web view and the question bar, then reloads the page from the
                // url field.
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                findView(Res.id("m4399_ope_ll_question")).setVisibility(View.VISIBLE);
                webView.loadPage(CustomerServiceFragment.this.url);
            }
        });
    }

    /**
     * 监听软键盘弹起或收回事件，调整布局
     */
    private ViewTreeObserver.OnGlobalLayoutListener createKeyboardListener(final View parent, final View content) {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 页面销毁后不再处理
                if (decorView == null) {
                    return;
                }
                Rect r = new Rect();
                // The visible frame leaves out the area covered by the soft keyboard, so its
                // height shrinks while the keyboard is open.
                decorView.getWindowVisibleDisplayFrame(r);
                //对于 activity 高度，r.bottom 代表可用高度的底部，如果键盘弹起了，则 r.bottom 小于实际的高度
                int keyboardHeight = parent.getMeasuredHeight() - r.height();
                // 按键盘高度滚动内容
                content.scrollTo(0, keyboardHeight);
                // Example: with parent 1800 px and visible frame 1100 px, keyboardHeight is 700
                // and content scrolls up 700; when the frame is back to 1800 it is 0 and content
                // scrolls back to 0. The flag is only ever set here.
                if (keyboardHeight > 0) {
                    keyboardVisible = true;
                }

                // 通知页面滚动到底部
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through content.post, after this layout callback has finished.
                        webView.loadJs("javascript:window.editorScrollToBottom(0);");
                    }
                });
            }
        };
        return globalLayoutListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ActivityHelper.isAlive(getActivity())) {
            // The orientation is requested before super.onCreate so the page is built in portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            OrientationHelper.apply(getActivity());
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Puts back the orientation from the SDK config; WrongConstant is suppressed because
            // the int is not an annotated orientation constant.
            getActivity().setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        }
        // 移除布局监听
        if (decorView != null && globalLayoutListener != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            // Below Jelly Bean only the older removeGlobalOnLayoutListener name is available.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                observer.removeOnGlobalLayoutListener(globalLayoutListener);
            }
            decorView = null;
        }
        super.onDestroy();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (keyboardVisible) {
            // Touching the web view dismisses the keyboard only after it has been seen open at
            // least once.
            serviceJs.hideSoftInputFromWindow();
        }
        return false;
    }
}
