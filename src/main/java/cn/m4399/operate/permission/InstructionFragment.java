/*
 * Shows a static page of manual authorization instructions, inflated from a layout resource, under
 * a title bar whose navigation button finishes the page. It holds no state of its own, and
 * PermissionFragment's deny dialog is what opens it.
 */
package cn.m4399.operate.permission;

import android.view.View;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.TitleBar;

/**
 * The authentication instruction page, which lets the user check how to
 * authorize manually.
 */
public class InstructionFragment extends AbsFragment {
    @Override
    public int getLayoutId() {
        return ResUtils.layoutId("m4399_com_auth_instruction");
    }

    @Override
    public void setupViews() {
        (new TitleBar(rootView)).title(ResUtils.stringId("m4399_com_auth_instruction_title"))
                .navigation(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InstructionFragment.this.finish();
                    }
                });
    }
}
