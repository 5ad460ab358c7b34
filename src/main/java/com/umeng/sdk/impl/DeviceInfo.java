package com.umeng.sdk.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Device fields of the config request's common params.
 */
public class DeviceInfo {

    /** MD5 of the app's first signing certificate, "" when unknown. */
    public static String getSign() {
        try {
            Context ctx = AdApp.getContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return HashUtil.hash(signatures[0].toCharsString());
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Needs READ_PHONE_STATE; "" without it. */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** A random id made once and kept in the prefs. */
    public static String getUuid() {
        String uuid = (String) PrefsUtil.get("sp_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.put("sp_uuid", uuid);
        }
        return uuid;
    }

    public static String getDevInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
            return info.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
