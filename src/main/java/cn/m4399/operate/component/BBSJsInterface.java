package cn.m4399.operate.component;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONStringer;

import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserInfo;

/** The "operateSDK" bridge of the anti-addiction pages: the current user, as BBSFragment's own bridge gives it. */
@Keep
public class BBSJsInterface {
    public BBSJsInterface() {}

    @JavascriptInterface
    public String getUser() {
        UserInfo info = SdkContext.get().currentUser();
        try {
            return new JSONStringer().object()
                    .key("uid").value(info.uid)
                    .key("accessToken").value(info.accessToken)
                    .key("clientId").value(SdkContext.get().gameConfig().clientId)
                    .endObject().toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
