/*
 * Web page fragment that exposes a JavaScript object named "clientNegotiation". Its getClient
 * method returns a JSON description of the device and the app: platform, model, OS release, SDK
 * name and version, the game's client id as appId, the app version, and a foreign-user support
 * flag.
 */
package cn.m4399.operate.aga.anti;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.HtmlFragment;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 向网页提供客户端信息的防沉迷页面。
 */
public class UCFragment extends HtmlFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered before super.onViewCreated, so the interface is in place before the base
        // class's setup runs.
        webView.addJsInterface(new UCFragment.Negotiation(), "clientNegotiation");
        super.onViewCreated(view, savedInstanceState);
    }

    @Keep
    public class Negotiation {
        private Negotiation() {}

        @JavascriptInterface
        public String getClient() {
            JSONStringer json = new JSONStringer();
            // If building the JSON fails, the page receives this empty object instead.
            String jsonString = "{}";

            try {
                // supportForeignUser is always reported as true.
                json = json.object()
                        .key("platform").value("Android")
                        .key("model").value(Build.MODEL)
                        .key("version").value(Build.VERSION.RELEASE)

                        .key("sdkName").value("op")
                        .key("sdkVersion").value(SdkContext.version())

                        .key("appId").value(SdkContext.get().gameConfig().clientId)
                        .key("appVersion").value(AppInfoHelper.getVersionName())

                        .key("supportForeignUser").value(true)
                        .endObject();

                jsonString = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonString;
        }
    }
}
