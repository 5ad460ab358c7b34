/*
 * Shows a full-screen web page and exposes a JavaScript object named "operateSDK" to it. Its
 * getUser method returns the current user's uid and access token, together with the game's client
 * id, as a JSON string.
 */
package cn.m4399.operate.aga.anti;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SdkLog;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.HtmlFullScreenFragment;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 防沉迷论坛页面，向网页提供当前用户信息。
 */
public class BBSFragment extends HtmlFullScreenFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered before super.onViewCreated, so the interface already exists when the base
        // class sets up the page.
        webView.addJsInterface(new BBSJsInterface(), "operateSDK");
        super.onViewCreated(view, savedInstanceState);
    }

    @Keep
    public class BBSJsInterface {
        private BBSJsInterface() {}

        @JavascriptInterface
        public String getUser() {
            String userInfo = "";
            // sdk账号、clientid。
            UserInfo info = SdkContext.get().currentUser();
            JSONStringer stringer = new JSONStringer();
            try {
                stringer = stringer.object()
                        .key("uid").value(info.uid)
                        .key("accessToken").value(info.accessToken)
                        .key("clientId").value(SdkContext.get().gameConfig().clientId)
                        .endObject();
                userInfo = stringer.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkLog.info(userInfo);

            return userInfo;
        }
    }
}
