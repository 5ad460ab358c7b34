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
    public float apkSizeByte() { return apkSizeByte; }
    public String apkVersionName() { return versionName; }
    public long dateline() { return dateline; }
    /** True when the file the upgrade needs (the whole APK, or the patch of a patch upgrade) is on disk. */
    public boolean havePreparedFile() { return haveLocalApk || (upgradeType == 1 && haveLocalPatch); }
    public boolean isCompel() { return isCompel; }
    public boolean isSuccess(int i, JSONObject jSONObject) { return jSONObject != null && jSONObject.optInt("code") == 200; }
    public void parse(JSONObject jSONObject) {}
    public float patchSizeByte() { return patchSizeByte; }
    public String upgradeMsg() { return upgradeMsg == null ? "" : upgradeMsg; }
    /** The bytes to fetch: the patch of a patch upgrade (upgradeType 1), else the whole APK. */
    public float upgradeSize() { return upgradeType == 1 ? patchSizeByte : apkSizeByte; }
}
