package cn.m4399.operate;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.m4399.operate.provider.UserModel;

/**
 * The signed-in account and its session, read from the oauth responses. An empty instance stands
 * for "nobody is logged in".
 */
public class LoginState extends UserModel {
    public boolean activated;
    public int authState;
    public int authType;
    public String device;
    public CharSequence greeting;
    public boolean idCardUpdatable;
    public boolean nameAuthAllowed;
    public boolean needIdCard;
    public String phone;
    public int phoneBound;
    public String serverSerial;
    public boolean useAltTip;
    public String username;
    public int vipLevel;

    public LoginState() {}

    /** The numeric uid, or 0 when there is none. */
    public int getUserId() {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasState() {
        return !TextUtils.isEmpty(state);
    }

    public boolean isLogin() {
        return hasState() && !TextUtils.isEmpty(uid);
    }

    public void parse(JSONObject json) {
        uid = json.optString("uid", uid);
        state = json.optString("state", state);
        username = json.optString("username", username);
        accessToken = json.optString("access_token", accessToken);
        token = json.optString("token", token);
        device = json.optString("device", device);
        serverSerial = json.optString("server_serial", serverSerial);
        greeting = json.optString("greeting", "");
        phone = json.optString("phone", "");
        phoneBound = json.optInt("phone_bound", phoneBound);
        activated = json.optBoolean("activated", true);
        vipLevel = level = json.optInt("vip_level", vipLevel);
        authType = json.optInt("auth_type", authType);
        nameAuthAllowed = json.optBoolean("name_auth_allowed", nameAuthAllowed);
        useAltTip = json.optBoolean("use_alt_tip", useAltTip);
        setIdInfo(json.optBoolean("id_checked_real", !needIdCard), json.optInt("idcard_state", authState),
                json.optBoolean("idcard_editable", idCardUpdatable));
    }

    /** ID-card state: whether the real name is checked, the card's state, whether it may change. */
    public void setIdInfo(boolean idChecked, int idCardState, boolean idCardEditable) {
        needIdCard = !idChecked;
        authState = idCardState;
        idCardUpdatable = idCardEditable;
    }
}
