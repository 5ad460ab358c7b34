/*
 * Shows the anti-addiction and real-name prompts on the SDK's current activity: a principal
 * dialog, chained popups and notices, and a top banner. Each show call first checks that the
 * current activity is valid. showDialog and showPopup dismiss whatever dialog the shared dialog
 * field holds and store the new one, while showBubble replaces the held bubble. Button taps go
 * either to handleButtonAction or, for NEW_POPUPS buttons, to handleActionKey, which looks up the
 * next popup, bubble or notice by key in a map. Link and hint taps go through showHtmlEntity, and
 * one shared touch listener hides the floating bubble when a touch lands near it.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.m4399.operate.AddictionInfo;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ActivityLauncher;
import cn.m4399.operate.ButtonAction;
import cn.m4399.operate.ButtonEntity;
import cn.m4399.operate.BubbleEntity;
import cn.m4399.operate.HtmlEntity;
import cn.m4399.operate.Logger;
import cn.m4399.operate.NoticeEntity;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.PopupEntity;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.realname.auth.AuthConfig;
import cn.m4399.operate.realname.auth.AuthLabelApi;
import cn.m4399.operate.realname.auth.IdCardBinder;
import cn.m4399.operate.realname.auth.NameAuthDialog;
import cn.m4399.operate.component.BBSJsInterface;
import cn.m4399.operate.component.BannerComponent;
import cn.m4399.operate.support.app.AbsDialog.DialogBuilder;
import cn.m4399.operate.support.app.HtmlDialog;

import java.util.Map;

/**
 * 实名认证或者防沉迷提示界面的 UI 和点击逻辑管理类
 */
public class AntiAddictionDialogManager {
    /**
     * Attached to both dialog kinds so that touching near the floating bubble hides it. It
     * compares the raw screen coordinates of the touch with the bubble location and with
     * bubbleSize, so it relies on prepareDialog having set bubbleSize first.
     */
    private final TouchListener touchListener = new TouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            Pair<Integer, Integer> bubbleLocation =
                    SdkContext.getInstance().getBubbleController().getBubbleLocation();
            // A missing coordinate counts as 0, so a half-known location is treated as lying on
            // that axis.
            int bubbleX = bubbleLocation.first == null ? 0 : bubbleLocation.first;
            int bubbleY = bubbleLocation.second == null ? 0 : bubbleLocation.second;
            // A location of (0,0) is taken to mean there is no bubble on screen, so the touch is
            // ignored.
            if (bubbleX == 0 && bubbleY == 0) {
                return;
            }
            // 扩大点击范围至气泡大小的 1.33 倍
            if (x > bubbleX - bubbleSize / 3 && x < bubbleX + bubbleSize
                    && y > bubbleY - bubbleSize / 3 && y < bubbleY + bubbleSize) {
                // Example with bubbleSize 300 px and the bubble at (500, 200): a touch hides the
                // bubble when x is strictly between 400 and 800 and y is strictly between 100 and
                // 500.
                SdkContext.getInstance().getBubbleController().hideBubble();
            }
        }
    };

    /**
     * Receives onClosePopup when a CLOSE_POPUP button is pressed, before the dialog is dismissed.
     */
    private final AntiCallback presenter;
    /**
     * The one principal dialog, replaced by each showDialog or showPopup call. The popup click
     * listeners read this field at click time, so they act on whichever dialog is current at that
     * moment.
     */
    private Dialog dialog;
    private BannerComponent bubble;
    /**
     * Bubble size in pixels, used for the hit area in touchListener. It stays 0 until
     * prepareDialog computes it.
     */
    private int bubbleSize;
    /**
     * Kept so that showNameAuth can tell whether a name-auth dialog is already showing.
     */
    private NameAuthDialog nameAuthDialog;

    /**
     * The presenter is held for the life of the manager and is only called from
     * handleButtonAction.
     */
    public AntiAddictionDialogManager(AntiCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示对话框类型
     */
    public void showDialog(AddictionInfo wrapper) {
        // The activity is read once and captured by the click listeners. If it is invalid, nothing
        // is shown and any earlier dialog stays as it is.
        final Activity activity = SdkContext.getInstance().getCurrentActivity();
        Logger.d("showDialogInUI->%s", wrapper);
        if (AppUtils.isActivityValid(activity)) {
            // Dismisses the previous principal dialog and makes sure bubbleSize is set before the
            // touch listener can fire.
            prepareDialog(activity);

            // Close the secondary dialog before showing the principal dialogs.
            closeSecondaryDialog(activity);

            final String payTitle = wrapper.title;
            final ButtonEntity[] buttons = wrapper.buttons;
            // An empty or null title picks the pay layout at normal width; any title picks the
            // addiction layout at big width. A button's text is passed as null when the array has
            // no entry for that button.
            DialogBuilder args = new DialogBuilder()
                    .setTheme(ResUtils.getStyle("m4399.Operate.Theme.Dialog.Translucent"))
                    .setLayout(ResUtils.getLayout(TextUtils.isEmpty(payTitle)
                            ? "m4399_ope_aga_addiction_pay" : "m4399_ope_aga_addiction"))
                    .setWidth(ResUtils.getDimen(TextUtils.isEmpty(payTitle)
                            ? "m4399_dialog_width_normal" : "m4399_ope_dialog_width_big"))
                    .setPositiveButton(buttons == null || buttons.length <= 0
                                    ? null : buttons[0].text,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike showPopup, this handler does not check for NEW_POPUPS
                                    // and goes straight to handleButtonAction.
                                    ButtonEntity button = buttons[0];
                                    handleButtonAction(button, dialog);
                                }
                            })
                    .setNegativeButton(buttons != null && buttons.length > 1 ? buttons[1].text :
                                    null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ButtonEntity button = buttons[1];
                                    handleButtonAction(button, dialog);
                                }
                            });

            // The hint text falls back to "" when wrapper.hint is null. The close callback opens
            // the hint's HtmlEntity, and showHtmlEntity only logs when that entity is null.
            dialog = new AddictionDialog(activity, args)
                    .setLimitTime(wrapper.limitTime)
                    .setPayInfo(payTitle)
                    .setHint(wrapper.hint == null ? "" : wrapper.hint.text)
                    .setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHtmlEntity(activity, wrapper.hint);
                        }
                    })
                    .setTouchListener(touchListener);

            // The dialog is stored in the field before it is shown, so a later prepareDialog or
            // dismissAll can reach it.
            dialog.show();
        } else {
            // Nothing is dismissed on this path, so a dialog that is already visible stays up.
            Logger.e("activity is null or isFinishing");
        }
    }

    /**
     * 显示弹出框类型
     */
    public void showPopup(PopupEntity popup, Map<String, Object> popups) {
        // Unlike showDialog, this sends no close-secondary broadcast and logs nothing when the
        // activity is invalid.
        Activity activity = SdkContext.getInstance().getCurrentActivity();
        if (AppUtils.isActivityValid(activity)) {
            prepareDialog(activity);
            dialog = new VisitorAuthDialog(activity, popup)
                    .setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A NEW_POPUPS button chains to the entry in popups stored under
                            // button.key. Any other action is handled in place against the current
                            // dialog.
                            ButtonEntity button = popup.primaryButton;
                            if (button.action == ButtonAction.NEW_POPUPS) {
                                handleActionKey(activity, dialog, popups, button.key);
                                return;
                            }
                            handleButtonAction(button, dialog);
                        }
                    })
                    .setAccountListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Follows the same routing as the primary button, but uses
                            // secondaryButton.
                            ButtonEntity button = popup.secondaryButton;
                            if (button.action == ButtonAction.NEW_POPUPS) {
                                handleActionKey(activity, dialog, popups, button.key);
                                return;
                            }
                            handleButtonAction(button, dialog);
                        }
                    })
                    .setLinkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the popup's link entity, which may be routed to an external
                            // activity or shown in a full-screen HtmlDialog.
                            showHtmlEntity(activity, popup.linkEntity);
                        }
                    })
                    .setTouchListener(touchListener);
            dialog.show();
        }
    }


    /**
     * 显示气泡类型
     */
    public void showBubble(final BubbleEntity wrapper) {
        // Builds a new banner each time. Tapping its link opens the entity's HtmlEntity on the
        // activity that was current when the banner was created.
        Logger.d("showBubbleInUI->%s", wrapper);
        final Activity activity = SdkContext.getInstance().getCurrentActivity();
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        // Only the latest banner is kept, so a previous banner is dismissed before it is replaced.
        if (bubble != null) {
            bubble.dismiss();
        }
        // BubbleViewFactory already makes the banner visible, so nothing else is needed here to
        // show it.
        bubble = BubbleViewFactory.createBanner(wrapper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHtmlEntity(activity, wrapper.htmlEntity);
            }
        });
    }

    /**
     * 隐藏防沉迷界面的 UI
     */
    public void dismissAll() {
        // When the current activity is invalid, nothing is dismissed. The fields are not cleared,
        // so a later call dismisses the same objects again.
        if (!AppUtils.isActivityValid(SdkContext.getInstance().getCurrentActivity())) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (bubble != null) {
            bubble.dismiss();
        }
    }

    /**
     * 关闭次级对话框。
     */
    private void closeSecondaryDialog(Activity activity) {
        // Goes through LocalBroadcastManager, so only receivers registered for this action in the
        // same process get it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("close.secondary.dialog"));
    }

    /**
     * Converts 100 dp to pixels once; for example, a display density of 3.0 gives 300 px. After
     * that, any showing principal dialog is dismissed so the new one replaces it.
     */
    private void prepareDialog(Activity activity) {
        if (bubbleSize <= 0) {
            bubbleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    activity.getResources().getDisplayMetrics());
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog parameter shadows the field, so the dialog that is dismissed is the one whose
     * button was tapped. A key not found in the map does nothing at all.
     */
    private void handleActionKey(final Activity activity, DialogInterface dialog, Map<String, Object> popups, String key) {
        if (popups.containsKey(key)) {
            Object arg = popups.get(key);
            if (arg instanceof PopupEntity) {
                // showPopup also dismisses the field dialog through prepareDialog before it stores
                // the new popup.
                showPopup((PopupEntity) arg, popups);
            } else if (arg instanceof BubbleEntity) {
                showBubble((BubbleEntity) arg);
            } else if (arg instanceof NoticeEntity) {
                final ButtonEntity[] buttons = ((NoticeEntity) arg).buttons;
                // The notice dialog is not stored in the dialog field, so prepareDialog and
                // dismissAll do not close it. Its NEW_POPUPS buttons pass the notice dialog
                // itself, so chaining from it dismisses the notice.
                new AuthNoticeDialog(activity, (NoticeEntity) arg,
                        new DialogBuilder()
                                .setLayout(ResUtils.getLayout("m4399_ope_dialog_anti_visitor"))
                                .setWidth(ResUtils.getDimen("m4399_ope_dialog_width_big"))
                                .setPositiveButton(buttons == null || buttons.length <= 0
                                                ? null : buttons[0].text,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (buttons[0].action == ButtonAction.NEW_POPUPS) {
                                                    handleActionKey(activity, dialog, popups, buttons[0].key);
                                                    return;
                                                }
                                                handleButtonAction(buttons[0], dialog);
                                            }
                                        })
                                .setNegativeButton(buttons != null && buttons.length > 1
                                                ? buttons[1].text : null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (buttons[1].action == ButtonAction.NEW_POPUPS) {
                                                    handleActionKey(activity, dialog, popups, buttons[1].key);
                                                    return;
                                                }
                                                handleButtonAction(buttons[1], dialog);
                                            }
                                        })).show();
            } else {
                // Any other entry type returns early and leaves the tapped dialog open.
                return;
            }
            // This runs only after the next popup, bubble or notice has been started.
            dialog.dismiss();
        }
    }

    /**
     * Returns without showing anything when the activity is invalid, and only logs when the entity
     * is null.
     */
    private void showHtmlEntity(Activity activity, HtmlEntity htmlEntity) {
        if (!AppUtils.isActivityValid(activity)) {
            Logger.d("WARNING:  error for activity is null");
            return;
        }
        if (htmlEntity != null) {
            // An external route is used only when the router intent can be resolved and routeId is
            // nonzero. A routeId of 0 always falls back to the in-app HtmlDialog.
            if (AppUtils.isIntentResolvable("com.m4399.gamecenter.action.ROUTER", "com.m4399.gamecenter")
                    && htmlEntity.routeId != 0) {
                ActivityLauncher.launch(activity, htmlEntity.routeId, htmlEntity.extra, "extra_main_anti");
                return;
            }
            // The full-screen page uses the entity's url as its address and the entity's text as
            // its title.
            HtmlDialog htmlDialog = new HtmlDialog(activity, htmlEntity.url, 0,
                    new DialogBuilder()
                            .setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                            .setTitle(htmlEntity.text)
                            .setLayout(ResUtils.getLayout("m4399_ope_support_fragment_html"))
                            .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                            .setCancelable(true)) {
                @Override
                public void onCreateContent() {
                    super.onCreateContent();
                    // Exposes BBSJsInterface to the page's scripts under the name operateSDK.
                    addJavascriptInterface(new BBSJsInterface(), "operateSDK");
                }
            };
            htmlDialog.show();
        } else {
            Logger.d("WARNING:  error for entity is null");
        }
    }

    /**
     * On success, the dialog is dismissed and the global init listener gets false plus the new
     * user id. A failed result leaves the dialog open and reports nothing.
     */
    private void switchAccount(final DialogInterface dialog) {
        AccountFacade.register(SdkContext.getInstance().getCurrentActivity(), 23,
                new ResultCallback<LoginState>() {
                    @Override
                    public void onResult(ApiResult<LoginState> result) {
                        if (result.isSuccess()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            OperateCenter.getInstance()
                                    .getOnInitGloabListener()
                                    .onSwitchUserAccountFinished(
                                            false,
                                            result.getData().getUserId()
                                    );
                        }
                    }
                });
    }

    /**
     * EXIT_GAME logs out before dismissing the dialog and clearing the user session. IMPROVE_INFO
     * and SWITCH_ACCOUNT leave the dialog open; SWITCH_ACCOUNT closes it only after a successful
     * switch. CLOSE_POPUP notifies the presenter before dismissing. Any other action, including
     * NEW_POPUPS when it arrives here, does nothing.
     */
    private void handleButtonAction(ButtonEntity button, DialogInterface dialog) {
        switch (button.action) {
            case EXIT_GAME:
                OperateCenter.getInstance().logout();
                dialog.dismiss();
                SdkContext.getInstance().getUserManager().clearUserSession();
                break;
            case IMPROVE_INFO:
                showNameAuth();
                break;
            case SWITCH_ACCOUNT:
                switchAccount(dialog);
                break;
            case CLOSE_POPUP:
                presenter.onClosePopup();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The config is fetched asynchronously, so the activity is read again when the result arrives
     * rather than captured beforehand. A failed fetch shows nothing.
     */
    private void showNameAuth() {
        AuthLabelApi.fetchNameAuthConfig(new ResultCallback<AuthConfig>() {
            @Override
            public void onResult(ApiResult<AuthConfig> result) {
                if (result.isSuccess()) {
                    // 使用当前的 activity
                    Activity activity = SdkContext.getInstance().getCurrentActivity();
                    if (!AppUtils.isActivityValid(activity)) {
                        return;
                    }

                    // 已有对话框显示中，不再重复显示
                    if (nameAuthDialog != null && nameAuthDialog.isShowing()) {
                        return;
                    }

                    AuthConfig config = result.getData();
                    nameAuthDialog = new NameAuthDialog(activity, config,
                            new DialogBuilder().setPositiveButton(config.okButton.name,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both fields are looked up by resource id inside the
                                            // name-auth dialog each time the button is pressed.
                                            // The bind result callback is empty, so nothing is
                                            // done here with the outcome.
                                            IdCardNameEditText name = (IdCardNameEditText) nameAuthDialog.findViewById(ResUtils.getId("m4399_ope_id_edt_name"));
                                            IdCardSerialEditText id = (IdCardSerialEditText) nameAuthDialog.findViewById(ResUtils.getId("m4399_ope_id_edt_id"));
                                            IdCardBinder.validateAndBind(activity, nameAuthDialog, name, id,
                                                    new ResultCallback<CouponPayResult>() {
                                                        @Override
                                                        public void onResult(ApiResult<CouponPayResult> result) {
                                                        }
                                                    });
                                        }
                                    }));
                    nameAuthDialog.show();
                }
            }
        });
    }
}
