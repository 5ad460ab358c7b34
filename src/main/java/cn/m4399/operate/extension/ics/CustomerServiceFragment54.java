/*
 * Shows the customer service web page in the generic HTML layout. It exposes
 * CustomerServiceInterface to the page as customerService and adds the user's uid to the user
 * agent. Both the nav bar back button and the system back press open a confirm dialog; confirming
 * calls the page's closeByWindow and then exits. bindLayoutListener watches the activity's
 * fragment container, and adjustLayoutForKeyboard shrinks that container to the visible height
 * while the keyboard covers more than a quarter of the root height, restoring it otherwise. The
 * nav bar height is cached and cleared on each resume, and the listener is removed in
 * onDestroyView.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import cn.m4399.operate.ActivityHelper;
import cn.m4399.operate.OrientationHelper;
import cn.m4399.operate.Res;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.ScreenMetrics;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavBarBuilder;

public class CustomerServiceFragment54 extends HtmlFullScreenFragment {
    /**
     * -1 means not yet measured; getNavBarHeight fills it on first use after each onResume.
     */
    private int cachedNavBarHeight = -1;

    private View fragmentContainer;

    /**
     * Starts at 0, so the first layout callback always goes on to resize unless the visible height
     * is 0.
     */
    private int lastVisibleHeight;

    /**
     * The container's own params are edited in place, so they must be FrameLayout.LayoutParams or
     * the cast in bindLayoutListener throws.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public int getLayoutId() {
        return Res.layout("m4399_ope_support_fragment_html");
    }

    @Override
    public void initView() {
        super.initView();
        // 映射 JS Interface 到 js 对象: customerService
        webView.addJsInterface(new CustomerServiceInterface(),
                "customerService");
        // Adds "Uid/<uid>" to the user agent for the page to read.
        webView.appendUserAgent("Uid/" + SdkContext.getInstance().getUser().uid);
        new NavBarBuilder(findView(Res.id("m4399_navigation_bar")))
                .onBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Bound after the base view setup, once the fragment is attached to its activity.
        bindLayoutListener();
    }

    @Override
    public boolean onBackPressed() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), new AbsDialog.DialogBuilder()
                .positive(Res.string("m4399_action_confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The page is told to close before the fragment exits.
                        webView.loadJs("javascript:window.IM.SDKServer.closeByWindow()");
                        exit();
                    }
                })
                .message(Res.string("m4399_ope_customer_54_return_title"))
                .negative(Res.string("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }));
        dialog.show();
        // Returning true consumes the back press; the fragment exits only through the dialog's
        // confirm button.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 方向未设置或为竖屏时强制竖屏
        String orientation = HtmlFullScreenFragment54.orientation;
        Activity activity = getActivity();
        // An empty orientation or "port" forces portrait; any other value leaves the activity's
        // orientation alone.
        if (TextUtils.isEmpty(orientation) || "port".equals(orientation)) {
            if (activity == null) {
                return;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            OrientationHelper.apply(activity);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取手机底部虚拟键高度
     */
    private int getNavBarHeight() {
        // The height is looked up at most once between resumes.
        if (cachedNavBarHeight == -1) {
            cachedNavBarHeight = ScreenMetrics.getNavigationBarHeight(false, getContext());
        }
        return cachedNavBarHeight;
    }

    @Override
    public void onResume() {
        // 重置虚拟键高度缓存，下次使用时重新获取
        cachedNavBarHeight = -1;
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (fragmentContainer != null && layoutListener != null) {
            // Detaches the listener so it cannot resize the container after the view is gone;
            // nulling it makes a second call do nothing.
            fragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * 根据键盘弹起状态，动态调整 content 布局大小
     */
    private void adjustLayoutForKeyboard() {
        // 获取 activity Rect
        Rect r = new Rect();
        // Example: root 2000 px and visible frame 1200 px give a keyboard of 800 px, above 2000/4
        // = 500, so the height becomes 1200; a frame of 1900 px gives 100 px, so the full height
        // is restored, less the nav bar height when a nav bar background view exists.
        fragmentContainer.getWindowVisibleDisplayFrame(r);
        // 计算出可见屏幕的高度 (当前 activity 可视域高度)
        int visibleHeight = r.bottom - r.top;
        // An unchanged height returns here. requestLayout itself causes another global layout
        // pass, so without this check every pass would request one more.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        // 获取 activity 实际的高度
        int allHeight = fragmentContainer.getRootView().getHeight();
        //其中 allHeight 为之前获取到的 activity 高度
        int keyboardHeight = allHeight - visibleHeight;
        // 对于键盘高度的判断，一般是以窗口 1/4 部分判别
        if (keyboardHeight > (allHeight / 4)) {
            // layout容器高度随着键盘弹起高度调整
            contentLayoutParams.height = allHeight - keyboardHeight;
        } else {
            // 键盘收起后，content layout height 还原
            if (!ActivityHelper.isAlive(getActivity())) {
                //页面不可用时不处理
            } else {
                //尝试获取虚拟键区域
                View navigationBarView = getActivity().findViewById(android.R.id.navigationBarBackground);
                // If the activity is no longer alive, this branch is skipped and the params keep
                // their last height, but layout is still requested and lastVisibleHeight still
                // updated.
                if (navigationBarView != null) {
                    //有虚拟键时需减去虚拟键高度
                    int navHeight = getNavBarHeight();
                    // layout 容器高度为 allHeight - 虚拟键高度
                    contentLayoutParams.height = allHeight - navHeight;
                } else {
                    // 没有虚拟键时使用整个高度
                    contentLayoutParams.height = allHeight;
                }
            }
        }
        //触发 requestLayout
        fragmentContainer.requestLayout();
        // 保存上一次记录的可视高度，来判断当前是输入法弹起还是收回
        lastVisibleHeight = visibleHeight;
    }

    public void bindLayoutListener() {
        if (ActivityHelper.isAlive(getActivity())) {
            // The container is looked up in the activity rather than in this fragment's own view.
            fragmentContainer = getActivity().findViewById(Res.id("m4399_fragment_container"));
            if (fragmentContainer != null) {
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustLayoutForKeyboard();
                    }
                };
                // The listener is kept in a field so onDestroyView can remove the same instance.
                fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                layoutListener = listener;
                // adjustLayoutForKeyboard changes this params object and then calls requestLayout
                // to apply it.
                contentLayoutParams = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
            }
        }
    }

    /**
     * 客服中心 JsBridge
     */
    @Keep
    public class CustomerServiceInterface {
        /**
         * The private constructor means only this fragment creates bridge instances.
         */
        private CustomerServiceInterface() {
        }

        @JavascriptInterface
        public void browserByIntent(String url) {
            try {
                final String httpPrefix = "http://";
                final String httpsPrefix = "https://";

                if (!url.startsWith(httpPrefix) && !url.startsWith(httpsPrefix)) {
                    url = httpPrefix + url;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Any failure, such as no app to handle ACTION_VIEW or a null url, is caught and
                // only printed.
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
