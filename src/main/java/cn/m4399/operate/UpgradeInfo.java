package cn.m4399.operate;

import org.json.JSONObject;

public class UpgradeInfo {
    public String apkMd5;
    public String apkPackage;
    public String apkSize;
    public long apkSizeByte;
    public String apkUrl;
    public int code;
    public long dateline;
    public String downloadDir;
    public boolean haveLocalApk;
    public boolean haveLocalPatch;
    public String id;
    public boolean isCompel;
    public String message;
    public String patchMd5;
    public String patchSize;
    public long patchSizeByte;
    public CharSequence patchUrl;
    public String sourceDir;
    public String sourceMd5;
    public String tempFilePath;
    public String upgradeMsg;
    public int upgradeType;
    public int versionCode;
    public String versionName;
    public UpgradeInfo() {}
    public float apkSizeByte() { throw new UnsupportedOperationException("m4399"); }
    public String apkVersionName() { throw new UnsupportedOperationException("m4399"); }
    public long dateline() { throw new UnsupportedOperationException("m4399"); }
    public boolean havePreparedFile() { throw new UnsupportedOperationException("m4399"); }
    public boolean isCompel() { throw new UnsupportedOperationException("m4399"); }
    public boolean isSuccess(int i, JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
    public void parse(JSONObject jSONObject) {}
    public float patchSizeByte() { throw new UnsupportedOperationException("m4399"); }
    public String upgradeMsg() { throw new UnsupportedOperationException("m4399"); }
    public float upgradeSize() { throw new UnsupportedOperationException("m4399"); }
}
