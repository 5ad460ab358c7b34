/*
 * Base for dialogs that fill the whole screen with subclass content under a back button. The
 * constructor fixes a no-title fullscreen theme, the shared layout and a non-cancelable state.
 * initView then makes the window fullscreen, calls fillContent with the container and wires the
 * back button to onBackClicked.
 */
package cn.m4399.operate.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import cn.m4399.operate.extension.index.WindowUtils;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * Fullscreen dialog with a back button over its content.
 */
public abstract class FullscreenDialog extends AbsDialog {
    /**
     * Starts non-cancelable, so the back key does nothing until a subclass calls setCancelable.
     */
    public FullscreenDialog(@NonNull Context context) {
        super(context, new DialogOptions()
                .theme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                .layout(Res.layout("m4399_ope_fullscreen_dialog"))
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .cancelable(false));
    }

    public abstract void fillContent(@NonNull FrameLayout container);

    public abstract void onBackClicked();

    @Override
    public final void initView() {
        // The method is final so every subclass keeps this order: window setup, then content, then
        // the back button.
        WindowUtils.setFullscreen(getWindow());

        // process the container that fill all the screen.
        FrameLayout contents = findViewById(Res.id("m4399_ope_id_fl_container"));
        fillContent(contents);

        // process the back button.
        ImageButton back = findViewById(Res.id("m4399_ope_id_ibtn_back"));
        // Views added by fillContent come after the button in the container's child order, so the
        // button is raised above them to stay visible and clickable.
        back.bringToFront();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override
    public void initData() {

    }
}
