/*
 * An EditText for entering a CDK that, on long press, offers the clipboard text in a floating tip.
 * performLongClick reads the first clipboard item and, if CdkValidator accepts it, PasteTipPopup
 * adds the tip view to the WindowManager centered just above the field. Tapping the tip fills the
 * field with the text and puts the cursor at its end. Touches outside the tip and detaching the
 * field both dismiss it, and a global layout listener moves the tip along with the field while it
 * is showing.
 */
package cn.m4399.operate.component;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.CdkValidator;
import cn.m4399.operate.support.Res;

/**
 * Enhanced View for inputting CDK. Have a tooltip helper by long click.
 */
public class InputCdkView extends EditText {

    /**
     * Created once per view and reused on each long press; show replaces any tip already on
     * screen.
     */
    private final PasteTipPopup tipPopup;

    public InputCdkView(Context context) {
        this(context, null);
    }

    public InputCdkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tipPopup = new PasteTipPopup(context, this);
    }

    @SuppressWarnings("JavaDoc")
    public static class PasteTipPopup {
        private final Context context;
        private final EditText editText;
        private final View tipView;
        private final WindowManager.LayoutParams layoutParams;
        /**
         * Screen rectangle of the tip, rebuilt by computePosition; it sets the window layout and
         * is the area the outside-touch check tests against.
         */
        private Rect bounds = new Rect();
        /**
         * Set while the tip view counts as added, so dismiss and updatePosition only act on a tip
         * that is up.
         */
        private boolean showing = false;
        /**
         * The text offered by the tip; starts empty so a click before any show sets an empty
         * field.
         */
        private String cdkText = "";

        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keep the tip above the input field.
                updatePosition();
            }
        };

        public PasteTipPopup(@NonNull Context context, @NonNull EditText editText) {
            this.context = context;
            this.editText = editText;

            tipView = inflate(context, Res.layout("m4399_ea_activation_view_paste_cdk_tool_tip"), null);

            layoutParams = new WindowManager.LayoutParams();
            // A translucent window anchored at the top-left corner, so its x and y are plain
            // screen coordinates taken from bounds.
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // FLAG_WATCH_OUTSIDE_TOUCH makes touches outside the tip reach its touch listener,
            // which uses them to dismiss.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            initialize();
        }

        private void initialize() {
            tipView.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // close while touch outside.
                    if (!bounds.contains(Math.round(event.getRawX()), Math.round(event.getRawY())))
                        dismiss();
                    // Returning false keeps the normal click handling, so a tap inside the tip
                    // still reaches the click listener.
                    return false;
                }
            });
            tipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cursor goes after the pasted text so typing continues at its end.
                    editText.setText(cdkText);
                    editText.setSelection(cdkText.length());

                    dismiss();
                }
            });
        }

        @SuppressLint("SetTextI18n")
        private void showCdkText(@NonNull String cdkText) {
            this.cdkText = cdkText;

            final TextView txv = tipView.findViewById(Res.id("m4399_ea_id_paste_cdk_text"));
            // The label is the localized paste prompt followed by the CDK itself.
            txv.setText(context.getString(Res.string("m4399_ea_activation_paste_cdk")) + cdkText);
        }

        private void computePosition() {
            // Measures with no limit so the tip gets its natural size, then centers it
            // horizontally over the field and puts its bottom edge on the field's top edge.
            int itemSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tipView.measure(itemSpec, itemSpec);

            final int width = tipView.getMeasuredWidth();
            final int height = tipView.getMeasuredHeight();

            int[] loc = new int[2];
            editText.getLocationOnScreen(loc);

            // For a field at x = 100 and 400 wide with a 200-wide tip, x = 100 + (400 - 200) / 2 =
            // 200; a field top of 500 and a 60-high tip give y = 440.
            final int x = loc[0] + (editText.getWidth() - width) / 2;
            final int y = loc[1] - height;
            bounds = new Rect(x, y, x + width, y + height);
        }

        private void applyLayoutParams() {
            layoutParams.width = bounds.width();
            layoutParams.height = bounds.height();

            layoutParams.x = bounds.left;
            layoutParams.y = bounds.top;
        }

        private void dismiss() {
            // Removing the view also removes the layout listener, so a hidden tip stops
            // repositioning; failures are ignored and the state is reset in any case.
            if (showing) {
                try {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(tipView);
                    // removeOnGlobalLayoutListener exists only from API 16, so older devices keep
                    // the listener, and updatePosition then does nothing because showing is false.
                    if (Build.VERSION.SDK_INT >= 16) {
                        editText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    }
                } catch (Exception ignored) {
                }
                showing = false;
            }
        }

        @SuppressWarnings("WeakerAccess")
        public void show(@NonNull String cdkText) {
            // Dismissing first keeps a repeated long press from adding the same view to the window
            // twice.
            dismiss();

            showCdkText(cdkText);
            display();
        }

        private void display() {
            computePosition();

            applyLayoutParams();

            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(tipView, layoutParams);
                // Layout passes of the field's view tree re-run the positioning while it is
                // showing.
                editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } catch (Exception ignored) {
            }
            // Set even when adding the view failed, so the next dismiss still runs its guarded
            // cleanup.
            showing = true;
        }

        private void updatePosition() {
            // Recomputes the bounds from the field's current place on screen and moves the
            // existing window instead of re-adding it.
            if (showing) {
                computePosition();

                applyLayoutParams();

                try {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.updateViewLayout(tipView, layoutParams);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Nullable
    private String getClipboardText() {
        ClipboardManager clipManager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no clipboard service, no clip, no items, or a first item that
        // carries no text.
        if (clipManager != null) {
            ClipData data = clipManager.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                CharSequence text = data.getItemAt(0).getText();
                return text == null ? null : text.toString();
            }
        }

        return null;
    }

    public boolean pasteFromClipboard() {
        String cdk = getClipboardText();
        // Non-CDK clipboard content shows nothing and reports false.
        if (CdkValidator.isValid(cdk)) {
            // Show the paste-hint.
            tipPopup.show(cdk);
            return true;
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the tip before the field leaves its window, so the tip does not stay on screen
        // without its field.
        tipPopup.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performLongClick() {
        // super is not called and true is returned, so the long press only offers the paste tip,
        // whether or not one appears.
        pasteFromClipboard();
        return true;
    }
}
