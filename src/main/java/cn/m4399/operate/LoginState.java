package cn.m4399.operate;

import org.json.JSONObject;

public class LoginState {
    public String accessToken;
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
    public String state;
    public String token;
    public String uid;
    public String serverSerial;
    public boolean useAltTip;
    public String username;
    public int vipLevel;
    public LoginState() {}
    public int getUserId() { throw new UnsupportedOperationException("m4399"); }
    public boolean hasState() { throw new UnsupportedOperationException("m4399"); }
    public boolean isLogin() { throw new UnsupportedOperationException("m4399"); }
    public void parse(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
    public void setIdInfo(boolean b, int i, boolean b2) { throw new UnsupportedOperationException("m4399"); }
}
