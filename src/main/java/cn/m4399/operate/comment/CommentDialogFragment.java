/*
 * Shows a full-screen, dimmed prompt built from a CommentEntity passed in the fragment arguments,
 * and keeps per-day counters in Prefs as "yyyy-MM-dd,count" strings. initData reads the entity,
 * then initView shows the close icon, the content text and up to three buttons. onClick routes
 * each button: the top one opens a game detail screen in another app for a result, the negative
 * one bumps the not-prompt counter, and the close icon and positive one bump the experience-again
 * counter. onActivityResult then asks the comment service whether a comment was made. The fragment
 * observes AppProvider from initView until onDestroy and finishes when a UserModel is announced.
 */
package cn.m4399.operate.comment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.m4399.operate.AlertHelper;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.CommentPopups;
import cn.m4399.operate.extension.index.WindowUtils;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.NetworkUtils;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.SdkInfo;
import cn.m4399.operate.support.Toast2;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class CommentDialogFragment extends AbsFullScreenFragment
        implements Callback<String>, View.OnClickListener, Observer {
    /**
     * Argument key for the serialized CommentEntity; the two keys below are Prefs keys whose
     * values have the form "yyyy-MM-dd,count".
     */
    public static final String KEY_COMMENT_ENTITY = "key_comment_entity";
    public static final String KEY_NOT_PROMPT_TIMES = "key_comment_not_prompt_times";
    public static final String KEY_EXPERIENCE_AGAIN_TIMES = "key_comment_experience_again_times";

    /**
     * Lowest SDK version for which onActivityResult asks the comment service instead of assuming
     * the comment succeeded.
     */
    private static final String MIN_VERSION = "6.7.0.0";
    private CommentEntity mCommentEntity;

    @Override
    public boolean initData() {
        // Without arguments the entity stays null, and initView then shows an error and finishes.
        mCommentEntity = getArguments() == null
                ? null
                : (CommentEntity) getArguments().getSerializable(KEY_COMMENT_ENTITY);
        return super.initData();
    }

    @Override
    public void initView() {
        // Every later step dereferences the entity, so a missing one ends the fragment before any
        // view is bound or the observer is added.
        if (mCommentEntity == null) {
            Toast2.showRes(Res.string("m4399_error_broken_state"));
            finish();
            return;
        }

        if (getActivity() != null) {
            // Disable the activity transition animation.
            getActivity().overridePendingTransition(0, 0);
            // Make the activity translucent on Android 8.0
            makeActivityTranslucent(getActivity());
            // Dimmed background behind the dialog
            getActivity().getWindow().setBackgroundDrawableResource(Res.color("m4399_ope_color_60000000"));
            WindowUtils.setFullscreen(getActivity().getWindow());
        }

        // Paired with deleteObserver in onDestroy; while registered, update finishes the dialog on
        // a user change.
        AppProvider.get().addObserver(this);

        // close
        ImageView close = findView(Res.id("m4399_ope_id_iv_close"));
        close.setVisibility(mCommentEntity.closeVisible ? View.VISIBLE : View.GONE);
        close.setOnClickListener(this);
        // content
        AlignTextView atvContent = findView(Res.id("m4399_ope_id_atv_message"));
        atvContent.setContent(mCommentEntity.content, Res.color("m4399_ope_color_333333"), 3.0F, 16);
        // Label clicks in the content come back through onResult, which opens CommentPopups with
        // the clicked data.
        atvContent.setOnALabelClick(this);
        // button
        Button btnTop = findView(Res.id("m4399_ope_id_btn_top"));
        Button btnNegative = findView(Res.id("m4399_ope_id_btn_negative"));
        Button btnPositive = findView(Res.id("m4399_ope_id_btn_positive"));
        bindButton(btnTop, mCommentEntity.topButtonEntity.name);
        bindButton(btnNegative, mCommentEntity.negativeButtonEntity.name);
        bindButton(btnPositive, mCommentEntity.positiveButtonEntity.name);
        // line
        final int visibility = btnNegative.getVisibility() == View.VISIBLE
                && btnPositive.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
        // The divider between the two lower buttons is shown only when both of them are visible,
        // so one remaining button has no stray line.
        findView(Res.id("m4399_ope_id_line")).setVisibility(visibility);
    }

    /**
     * An empty or null name hides the button, so a missing entry in the entity's buttons array
     * removes that button; otherwise the name is rendered as HTML and clicks go to onClick.
     */
    private void bindButton(Button button, String name) {
        if (TextUtils.isEmpty(name)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(Html.fromHtml(name));
        button.setOnClickListener(this);
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = versionPart(x, i) - versionPart(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Keeps only the leading digits of a part, so "0rc1" reads as 0; a part that is absent or
     * starts with a non-digit also reads as 0.
     */
    private static int versionPart(String[] parts, int i) {
        String s = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    @Override
    public int layoutId() {
        return Res.layout("m4399_ope_comment_fragment");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (getActivity() != null) {
            // Disable the exit animation.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code; only launchGameDetail starts an activity for a result here,
        // with code 0.
        if (compareVersion(SdkInfo.version(), MIN_VERSION) >= 0) {
            AppProvider.get().comment.queryCommented(new Callback<Void>() {
                @Override
                public void onResult(AlResult<Void> result) {
                    // On success the experience-again counter is bumped and the dialog closes; on
                    // failure it stays open so the user can try again, and only the not-commented
                    // message is shown.
                    final boolean announceComment = result.success();
                    if (announceComment) {
                        checkExperienceAgain();
                        finish();
                    }
                    String msg = announceComment ?
                            mCommentEntity.commentSuccess : mCommentEntity.unComment;
                    Toast2.show(msg);
                }
            });
        } else {
            // Older SDK versions cannot query the comment state, so returning from the other app
            // counts as a successful comment.
            checkExperienceAgain();
            finish();
            Toast2.show(mCommentEntity.commentSuccess);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id("m4399_ope_id_iv_close")) {
            checkExperienceAgain();
            finish();
        } else if (id == Res.id("m4399_ope_id_btn_top")) {
            launchGameDetail();
        } else if (id == Res.id("m4399_ope_id_btn_negative")) {
            // Refusing bumps the not-prompt counter at most once per day; see
            // recordNotPromptTimes.
            recordNotPromptTimes();
            finish();
        } else if (id == Res.id("m4399_ope_id_btn_positive")) {
            // The dialog closes first; postpone is skipped when the day's experience-again limit
            // has just been reached or was already reached.
            finish();
            if (checkExperienceAgain()) {
                return;
            }
            AppProvider.get().comment.postpone(mCommentEntity);
        }
    }

    /**
     * Returns true when today's experience-again count has reached the entity's times. A missing
     * value or one from an earlier day is reset to "today,1" and returns false. With times = 3,
     * "today,1" becomes "today,2" and returns false, while "today,2" becomes "today,3", bumps the
     * not-prompt counter and returns true. A count already at or above times is left unchanged and
     * returns true.
     */
    private boolean checkExperienceAgain() {
        final String oStoreTimes = Prefs.getString(KEY_EXPERIENCE_AGAIN_TIMES, "");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!TextUtils.isEmpty(oStoreTimes)) {
            final String[] storeTimes = oStoreTimes.split(",");
            if (storeTimes[0].equals(today)) {
                if (Integer.parseInt(storeTimes[1]) < mCommentEntity.times) {
                    int todayTimes = Integer.parseInt(storeTimes[1]) + 1;
                    Prefs.putString(KEY_EXPERIENCE_AGAIN_TIMES, today + "," + todayTimes);
                    if (todayTimes < mCommentEntity.times) {
                        return false;
                    }
                    recordNotPromptTimes();
                }
            } else {
                Prefs.putString(KEY_EXPERIENCE_AGAIN_TIMES, today + "," + 1);
                return false;
            }
        } else {
            Prefs.putString(KEY_EXPERIENCE_AGAIN_TIMES, today + "," + 1);
            return false;
        }
        return true;
    }

    /**
     * Bumps the not-prompt count once per calendar day, up to totalTimes. With totalTimes = 5,
     * "yesterday,2" becomes "today,3"; a value already dated today is left alone, and a missing
     * value starts at "today,1".
     */
    private void recordNotPromptTimes() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String oStoreTimes = Prefs.getString(KEY_NOT_PROMPT_TIMES, "");
        if (!TextUtils.isEmpty(oStoreTimes)) {
            final String[] storeTimes = oStoreTimes.split(",");
            if (!storeTimes[0].equals(today)) {
                if (Integer.parseInt(storeTimes[1]) < mCommentEntity.totalTimes) {
                    Prefs.putString(KEY_NOT_PROMPT_TIMES, today + "," + (Integer.parseInt(storeTimes[1]) + 1));
                }
            }
        } else {
            Prefs.putString(KEY_NOT_PROMPT_TIMES, today + "," + 1);
        }
    }

    @Override
    public void onDestroy() {
        // An entity with cycle 0 has the comment service cancelled when the dialog goes away.
        if (mCommentEntity != null && mCommentEntity.cycle == 0) {
            AppProvider.get().comment.cancel();
        }

        AppProvider.get().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // AppProvider notifies with a UserModel on a user change, and the prompt is closed so it
        // does not outlive the user it was shown for.
        if (arg instanceof UserModel) {
            finish();
        }
    }

    @Override
    public void onResult(AlResult<String> result) {
        // Receives the label clicks from the content view registered in initView and opens the
        // popup over the current activity with the clicked data.
        CommentPopups.open(AppProvider.get().activity(), this, result.data());
    }

    /**
     * Builds a router intent for the game detail page of the configured game, carrying the current
     * user's uid and access token, the client id and the device id.
     */
    private void launchGameDetail() {
        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.setPackage("com.m4399.gamecenter");

        final AppProvider appProvider = AppProvider.get();
        intent.putExtra("routerUrl", "gamedetail/activity");
        intent.putExtra("game_id", appProvider.config().game.id);
        intent.putExtra("com.m4399.gamecenter.tab.current.item", 3);
        intent.putExtra("uid", appProvider.user().uid);
        intent.putExtra("client_id", appProvider.config().options.clientId);
        intent.putExtra("access_token", appProvider.user().accessToken);
        intent.putExtra("device_id", appProvider.deviceId());
        // Starts the screen only when some installed activity can handle the intent; otherwise the
        // alert with the m4399_ope_game_box_down_msg_ask string is shown.
        if (NetworkUtils.isResolvable(intent)) {
            startActivityForResult(intent, 0);
        } else {
            AlertHelper.show(getActivity(),
                    Res.getString(Res.string("m4399_ope_game_box_down_msg_ask")), false);
        }
    }

    /**
     * Only on API 26 this clears the window and decor backgrounds and calls Activity's hidden
     * convertToTranslucent through reflection, so the dimmed background shows what lies
     * underneath.
     */
    private void makeActivityTranslucent(Activity activity) {
        // Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);

            // getActivityOptions supplies the options argument that convertToTranslucent expects
            // along with the listener.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);

            Object opt = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // The nested listener class is found by its simple name because it is not public API;
            // its type is needed to look up the method signature.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertToTranslucent =
                    Activity.class.getDeclaredMethod("convertToTranslucent",
                            translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // A null listener is passed, so no callback follows the conversion; any reflection
            // failure is printed and the dialog continues without it.
            convertToTranslucent.invoke(activity, null, opt);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
