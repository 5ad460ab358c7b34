/*
 * Full-screen HTML dialog that loads a complaint page and shows its title in a native navigation
 * bar. setupView first lets HtmlDialog build the page. It then registers a JS handler under
 * "CommitComplaintsSuccess" whose listener dismisses the dialog once the page reports a submitted
 * complaint. The navigation bar's back arrow goes through onBackPressed. Its service icon just
 * dismisses the dialog, while its back-to-game item also broadcasts a close and finishes the owner
 * activity.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.extension.index.IndexDialogHelper;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.app.NavigationBar;

public class ComplaintDialog extends HtmlDialog {

    /**
     * Used only as the navigation bar title in setupNavBar.
     */
    public final String title;

    public ComplaintDialog(@NonNull Activity activity, String title, String url) {
        super(activity,
              url,
              Gravity.NO_GRAVITY,
              new AbsDialog.DialogBuilder().theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                  .layout(ResUtils.layout("m4399_ope_support_fragment_html"))
                  .width(ViewGroup.LayoutParams.MATCH_PARENT)
                  .cancelable(true));
        // The back-to-game button calls getOwnerActivity() to broadcast and finish, so the owner
        // is set here.
        super.setOwnerActivity(activity);
        this.title = title;
    }

    private void setupNavBar() {
        NavigationBar nb = new NavigationBar(findViewById(ResUtils.id("m4399_navigation_bar")));
        nb.back(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through the same path as a hardware back press;
                // cancelable(true) in the builder lets that close the dialog.
                onBackPressed();
            }
        })
            .title(title)
            .tools(ResUtils.layout("m4399_ope_quit_nav_tools_iv_text"),
               new NavigationBar.ButtonItem(ResUtils.id("m4399_ope_id_iv_service"), new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dismiss();
                   }
               }),
               new NavigationBar.ButtonItem(ResUtils.id("m4399_ope_id_tv_to_game"), new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // The dialog is dismissed first. The close broadcast is then sent through
                       // IndexDialogHelper, and only then is the owner activity finished.
                       dismiss();
                       IndexDialogHelper.sendCloseBroadcast(getOwnerActivity());
                       getOwnerActivity().finish();
                   }
               }));
    }

    @Override
    public void setupView() {
        super.setupView();

        // The page calls this handler after a complaint is committed, and the listener set below
        // closes the dialog.
        ComplaintsJSHandler cph = new ComplaintsJSHandler();
        addJsHandler(cph, "CommitComplaintsSuccess");
        cph.setListener(new ComplaintsJSHandler.Listener() {
            @Override
            public void onSuccess() {
                dismiss();
            }
        });

        setupNavBar();
    }
}
