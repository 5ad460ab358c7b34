/*
 * Shows a full-screen HTML feedback page, which CustomerServiceJs opens after fetching its title
 * and url. Once the base view exists, it registers a ComplaintsJSHandler as
 * CommitComplaintsSuccess whose success callback dismisses this fragment. It also builds a nav bar
 * with back handling, the page title, a service button that dismisses the page, and a
 * return-to-game button that finishes the activity.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.ActivityHelper;
import cn.m4399.operate.Res;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.extension.index.GameNavigator;
import cn.m4399.operate.support.app.NavBarBuilder;

public class FeedbackFragment extends HtmlFullScreenFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 提交问题成功后关闭页面
        ComplaintsJSHandler complaintsJSHandler = new ComplaintsJSHandler();
        // The page reports a successful submission through this object, and that report closes the
        // fragment.
        webView.addJsInterface(complaintsJSHandler, "CommitComplaintsSuccess");
        complaintsJSHandler.setListener(new ComplaintsJSHandler.SuccessListener() {
            @Override
            public void onSuccess() {
                dismiss();
            }
        });
        // 设置返回和关闭按钮事件
        new NavBarBuilder(findView(Res.id("m4399_navigation_bar")))
                .onBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The nav bar back button goes through the same onBackPressed path as the
                        // system back key.
                        onBackPressed();
                    }
                })
                .title(getTitle())
                .tools(Res.layout("m4399_ope_extension_nav_tools_iv_text"),
                        new NavBarBuilder.NavBarButton(Res.id("m4399_ope_id_iv_service"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The service button only dismisses this page.
                                dismiss();
                            }
                        }),
                        new NavBarBuilder.NavBarButton(Res.id("m4399_ope_id_tv_to_game"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Activity activity = getActivity();
                                // The game is returned to, and the activity finished, only while
                                // the activity is still alive.
                                if (ActivityHelper.isAlive(activity)) {
                                    GameNavigator.returnToGame(activity);
                                    activity.finish();
                                }
                            }
                        }));
    }
}
