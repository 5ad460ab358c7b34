/*
 * Holds one upgrade response: parse fills the release fields from the server JSON, isSuccess
 * decides whether that JSON counts as a success, and setters add the response code, message and
 * local paths afterwards. setDownloadDir must come after parse, because it uses the package name,
 * patch URL and MD5s to choose full or patch mode. It also decides which cached file in the
 * download directory is usable and deletes files recorded for a different MD5. The mark methods
 * set the ready flags and the file path later on.
 */
package cn.m4399.operate.upgrade;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.FileHelper;
import cn.m4399.operate.FileMd5Utils;
import cn.m4399.operate.ResponseChecker;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.support.network.JsonModel;

import java.io.File;

import org.json.JSONObject;

/**
 * Version updating control model, and store data.
 */
public class UpgradeModel extends UpgradeInfo implements JsonModel {
    public static final int UPGRADE_FULL = 0;
    public static final int UPGRADE_PATCH = 1;

    public UpgradeModel setCode(int code) {
        this.code = code;
        return this;
    }

    public UpgradeModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpgradeModel setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
        return this;
    }

    public UpgradeModel setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
        return this;
    }

    /**
     * Works out tempFilePath and upgradeType; the .meta file beside the downloads records the MD5
     * of the file being kept.
     */
    public void setDownloadDir(String dir) {
        this.downloadDir = dir;
        String tempFile = this.downloadDir + File.separator + this.apkPackage + ".apk";
        String tempPatch = this.downloadDir + File.separator + this.apkPackage + ".apk" + ".patch";
        // A complete APK with a matching version code and MD5 wins outright, even when a patch is
        // offered.
        haveLocalApk = isApkValid(tempFile);
        if (haveLocalApk) {
            upgradeType = UPGRADE_FULL;
            tempFilePath = tempFile;
            return;
        }

        // Read before any deletion, then compared below with the expected MD5 of the chosen mode.
        String md5 = FileHelper.readText(getMetaFilePath());
        // 与记录的 md5 比较，决定删除哪些安装包。
        boolean isPatchValid = !TextUtils.isEmpty(patchUrl);
        // A non-empty patch URL selects patch mode and removes any full APK; otherwise full mode
        // removes any patch, so at most one kind of file stays on disk.
        if (isPatchValid) {
            upgradeType = UPGRADE_PATCH;
            haveLocalPatch = FileMd5Utils.check(tempPatch, patchMd5);
            FileHelper.delete(tempFile);
            tempFilePath = tempPatch;
        } else {
            upgradeType = UPGRADE_FULL;
            FileHelper.delete(tempPatch);
            tempFilePath = tempFile;
        }
        // A meta MD5 equal to the expected one means the file on disk belongs to this release and
        // is kept. Otherwise the file is deleted and the meta is rewritten, so the next call keeps
        // the newly downloaded file.
        if (isPatchValid && patchMd5.equals(md5)) {
            return;
        }
        if (!isPatchValid && apkMd5.equals(md5)) {
            return;
        }

        if (isPatchValid) {
            FileHelper.delete(tempPatch);
            haveLocalPatch = false;
            FileHelper.writeText(getMetaFilePath(), patchMd5);
        } else {
            FileHelper.delete(tempFile);
            FileHelper.writeText(getMetaFilePath(), apkMd5);
        }
    }

    /**
     * Points at the full APK regardless of upgradeType.
     */
    public void markApkReady() {
        haveLocalApk = true;
        tempFilePath = this.downloadDir + File.separator + apkPackage + ".apk";
    }

    public String getMetaFilePath() {
        return downloadDir + File.separator + apkPackage + ".meta";
    }

    /**
     * Sets only the flag that matches the current mode, so in patch mode haveLocalApk is left as
     * it was.
     */
    public void markLocalReady() {
        if (upgradeType == UPGRADE_PATCH) {
            haveLocalPatch = true;
        } else {
            haveLocalApk = true;
        }
    }

    public boolean isPatchType() {
        return upgradeType == UPGRADE_PATCH;
    }

    public boolean isLocalApkReady() {
        return haveLocalApk;
    }

    public boolean isLocalPatchReady() {
        return haveLocalPatch;
    }

    public boolean isCodeOk() {
        return code == UpgradeChecker.CODE_OK;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    /**
     * True only if the file exists, parses as an APK, has this model's versionCode and matches
     * apkMd5; a file that fails to parse returns false.
     */
    public boolean isApkValid(String apkFile) {
        File file = new File(apkFile);
        if (file.exists()) {
            PackageInfo pi = ApplicationHolder.context()
                    .getPackageManager().getPackageArchiveInfo(apkFile, 0);
            if (pi != null) {
                return pi.versionCode == this.versionCode &&
                        FileMd5Utils.check(file.getAbsolutePath(), this.apkMd5);
            }
        }
        return false;
    }

    /********** JsonModel **********/

    @Override
    public boolean isSuccess(int code, JSONObject response) {
        // Success requires the response's code field to equal CODE_OK; the ResponseChecker is also
        // given "result" as the result key.
        return new ResponseChecker().expect(UpgradeChecker.CODE_OK, "code")
                .resultKey("result")
                .check(response);
    }

    @Override
    public void parse(JSONObject json) {
        id = json.optString("id");
        versionName = json.optString("version");
        versionCode = json.optInt("versioncode");
        // The server sends seconds; the value is stored as milliseconds for Date.
        dateline = json.optLong("dateline") * 1000;
        // A missing is_compel defaults to "1", so an absent flag makes the upgrade compulsory.
        isCompel = "1".equals(json.optString("is_compel", "1"));
        upgradeMsg = json.optString("applog");

        apkPackage = json.optString("packag");

        apkMd5 = json.optString("md5_file");

        apkSize = json.optString("size");
        apkSizeByte = json.optLong("size_byte");
        apkUrl = json.optString("downurl");

        // optString yields an empty string when patch is absent, which setDownloadDir reads as
        // full mode.
        patchUrl = json.optString("patch");
        patchSize = json.optString("patchSize");
        patchSizeByte = json.optLong("patchSizeByte");
        patchMd5 = json.optString("patchMd5");
    }

    @NonNull
    @Override
    public String toString() {
        return "UpgradeModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", id='" + id + '\'' +
                ", dateline=" + dateline +
                ", upgradeMsg='" + upgradeMsg + '\'' +
                ", isCompel=" + isCompel +
                ", apkPackage='" + apkPackage + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", apkMd5='" + apkMd5 + '\'' +
                ", apkSize=" + apkSize +
                ", apkSizeByte=" + apkSizeByte +
                ", apkUrl='" + apkUrl + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", patchSize=" + patchSize +
                ", sourceDir='" + sourceDir + '\'' +
                ", sourceMd5='" + sourceMd5 + '\'' +
                ", downloadDir='" + downloadDir + '\'' +
                ", haveLocalApk=" + haveLocalApk +
                ", haveLocalPatch=" + haveLocalPatch +
                ", tempFilePath='" + tempFilePath + '\'' +
                ", upgradeType=" + upgradeType +
                '}';
    }
}
