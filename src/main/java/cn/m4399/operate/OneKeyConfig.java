package cn.m4399.operate;

public class OneKeyConfig {
    private String appId;
    private String appSecret;
    private String loginKey;

    public String getAppId() { return appId; }
    public String getAppSecret() { return appSecret; }
    public String getLoginKey() { return loginKey; }
}
