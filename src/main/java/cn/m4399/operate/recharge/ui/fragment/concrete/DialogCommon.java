/*
 * Builds a custom dialog with a transparent style: a title bar with an optional logo, a scrollable
 * message, and zero, one or two buttons driven by DialogParams. The layout-id form of
 * setContentView is turned into a no-op, so the only content is the view inflated in
 * inflateContent. configure or configureWithListeners must run before the dialog is shown. Each
 * one inflates the content, binds the title and message, and then lays out the buttons, reading
 * both listener fields at that moment. Button taps are sent to the RightClickListener or
 * LeftClickListener, which are read when the tap happens.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

public class DialogCommon extends Dialog {

    public Context context;
    public DialogParams params;

    public RelativeLayout titleContainer;
    public TextView messageView;
    public TextView titleView;
    public ImageView logoView;
    public Button leftButton;
    public Button rightButton;
    public View contentView;
    public LeftClickListener leftListener;
    public RightClickListener rightListener;

    /**
     * The no-title feature is requested in the constructor because a window feature must be
     * requested before any content is set.
     */
    public DialogCommon(Context context) {
        super(context, ResUtils.getStyleId("m4399TransparentDialogStyle"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    /**
     * Swallows layout-id content so the dialog shows only the view set in inflateContent through
     * the View overload.
     */
    @Override
    public void setContentView(int layoutResID) {
        // do nothing
    }

    private void inflateContent() {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against a
        // container.
        contentView = LayoutInflater.from(context).inflate(
                ResUtils.getLayoutId("m4399_ope_dialog_common"), null);
        setContentView(contentView);
    }

    /**
     * leftListener is read when the tap happens, so a later setLeftListener changes the target
     * without rebinding.
     */
    private void bindLeftClick() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftListener.onClick2();
            }
        });
    }

    private void bindRightClick() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightListener.onClick3();
            }
        });
    }

    private void bindTitle() {
        titleContainer = contentView.findViewById(ResUtils.getId("dialog_title_container"));
        messageView = contentView.findViewById(ResUtils.getId("tv_dialog_msg"));
        // Lets a message longer than the view's height scroll inside it.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView = titleContainer.findViewById(ResUtils.getId("tv_dialog_title"));
        logoView = titleContainer.findViewById(ResUtils.getId("iv_dialog_title_logo"));

        messageView.setText(params.message);
        titleView.setText(params.title);

        // An iconRes of 0 means no logo; any other value is shown as the title icon.
        if (params.iconRes == 0) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(params.iconRes);
        }
    }

    /**
     * params.buttons must be non-null. With one label, the side that has a listener gets it, and
     * left wins when both are set. Example: {"OK"} with only a right listener hides the left
     * button and shows "OK" on the right. With one label and no listeners, both buttons keep their
     * layout defaults. More than two labels leave the buttons untouched.
     */
    public void setupButtons() {
        int buttonCount = params.buttons.length;
        leftButton = contentView.findViewById(ResUtils.getId("btn_dialog_left"));
        rightButton = contentView.findViewById(ResUtils.getId("btn_dialog_right"));
        switch (buttonCount) {
            case 0:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
            case 1:
                if (leftListener == null) {
                    if (rightListener == null) {
                        break;
                    }
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(params.buttons[0]);
                    bindRightClick();
                } else {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setText(params.buttons[0]);
                    bindLeftClick();
                }
                break;
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(params.buttons[0]);
                rightButton.setText(params.buttons[1]);
                bindRightClick();
                bindLeftClick();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Replaces the title container's children, the title and logo, with the given view; it needs
     * bindTitle to have run first.
     */
    public void setCustomContent(View content) {
        titleContainer.removeAllViews();
        titleContainer.addView(content);
    }

    /**
     * Uses whatever listeners are already set, so set them before this call if one-button
     * placement depends on them.
     */
    public void configure(DialogParams params) {
        this.params = params;
        inflateContent();
        bindTitle();
        setupButtons();
    }

    /**
     * Both listeners are stored before setupButtons so it can choose the button layout and bind
     * the clicks.
     */
    public void configureWithListeners(DialogParams params,
                                RightClickListener rightListener,
                                LeftClickListener leftListener) {
        this.params = params;
        this.rightListener = rightListener;
        this.leftListener = leftListener;
        inflateContent();
        bindTitle();
        setupButtons();
    }

    public void setLeftListener(LeftClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(RightClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public View getContentView() {
        return contentView;
    }

    public DialogParams getParams() {
        return params;
    }

    public interface RightClickListener {
        void onClick3();
    }

    public interface LeftClickListener {
        void onClick2();
    }

    public static class DialogParams {
        public String message;
        public String title;
        // 多按钮时，从左向右顺序添加
        public String[] buttons;
        public int iconRes;

        public boolean cancelable = true;
    }
}
