package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 设备信息提供者，负责拼接设备信息 JSON.
 */
public class DeviceProvider {
    public static final String originKind = "Origin";
    public static final String gameBoxKind = "GameBox";
    public static final String yiWanKind = "YiWan";
    @SuppressLint("SdCardPath")
    public static final String modelJsonPath = "/mnt/sdcard/model.json";

    /**
     * 运行环境标识.
     */
    public String channel;

    /**
     * 机型.
     */
    public String deviceModel = DeviceInfo.model;
    public String deviceModelVersion = DeviceInfo.osVersion;

    /**
     * 设备标识 (SM) 提供者.
     */
    public final SmProvider smProvider;
    /**
     * 渠道号提供者.
     */
    public final ChannelIdHelper canalProvider;
    public final UdidProvider udidProvider;

    public DeviceProvider() {
        smProvider = new SmProvider();
        canalProvider = new ChannelIdHelper();
        udidProvider = new UdidProvider();
    }

    public String getCanal() {
        return canalProvider.getChannelId();
    }

    public void setUdid(String udid) {
        udidProvider.setUdid(udid);
    }

    /**
     * Channel and model override must be set before the log line serializes them.
     */
    public void init() {
        smProvider.init();
        canalProvider.ensureChannelId();
        udidProvider.init();
        detectChannel();
        loadModelOverride();
        Logger.logf("DeviceProvider inited: %s", toJson());
    }

    public String toJson() {
        try {
            JSONStringer deviceInfo = buildDeviceInfo();
            SdkContext r = SdkContext.getInstance();
            // A null user or uid sends an empty UID.
            String uid = r.getUser() != null && r.getUser().uid != null ? r.getUser().uid : "";
            // buildDeviceInfo leaves the object open; the UID is appended and the object is closed
            // here.
            return deviceInfo.key("UID").value(uid).endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSON error yields "{}".
        return "{}";
    }

    /**
     * 通过本地文件的机型来覆盖自动探测的机型.
     */
    public void loadModelOverride() {
        if (!FileHelper.exists(modelJsonPath)) {
            return;
        }
        String data = FileHelper.readText(modelJsonPath);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // 去掉回车、换行与制表符.
            data = data.replaceAll("[\r\n\t]", "");
            JSONObject jObj = new JSONObject(data);
            deviceModel = jObj.optString("model", deviceModel);
            // A missing "version" key clears the version to "", while a missing "model" key keeps
            // the detected model.
            deviceModelVersion = jObj.optString("version", "");
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
    }

    public void detectChannel() {
        channel = originKind;
        // 盒子渠道号探测.
        File baseDir = ApplicationHolder.getContext().getFilesDir();
        // GameBox wins when both marker files exist; with neither, the channel stays Origin.
        if (new File(baseDir, "com.m4399.gamecenter").exists()) {
            channel = gameBoxKind;
        } else if (new File(baseDir, "com.diskplay.app").exists()) {
            channel = yiWanKind;
        }
    }

    private JSONStringer buildDeviceInfo() throws JSONException {
        SdkContext r = SdkContext.getInstance();
        OperateConfig config = OperateCenter.getInstance().getConfig();
        JSONStringer json = new JSONStringer().object().key("DEVICE_IDENTIFIER").value("")
                .key("SCREEN_RESOLUTION").value(ResUtils.screenWidth() + "*" + ResUtils.screenHeight())
                .key("DEVICE_MODEL").value(deviceModel)
                .key("DEVICE_MODEL_VERSION").value(deviceModelVersion)
                .key("SYSTEM_VERSION").value(DeviceInfo.osVersion)
                .key("PLATFORM_TYPE").value("Android")
                .key("SDK_VERSION").value(SdkContext.getSdkVersion())
                .key("GAME_KEY").value(config.getGameKey())
                .key("GAME_VERSION").value(AppInfoHelper.getVersionName())
                .key("BID").value(ApplicationHolder.getContext().getPackageName())
                .key("IMSI").value("")
                .key("PHONE").value("")
                .key("RUNTIME").value(channel)
                .key("CANAL_IDENTIFIER").value(getCanal())
                .key("UDID").value(getUdid())
                .key("DEBUG").value(String.valueOf(config.isDebugEnabled()))
                .key("NETWORK_TYPE").value(DeviceInfo.networkType());

        // Optional keys are added only when non-empty, so the receiver may not get them.
        String sm = smProvider.getSmId();
        if (!TextUtils.isEmpty(sm)) {
            json.key("DEVICE_IDENTIFIER_SM").value(sm);
        }
        String serialId = r.getUser() != null ? r.getUser().serverSerial : "";
        if (!TextUtils.isEmpty(serialId)) {
            json.key("SERVER_SERIAL").value(serialId);
        }
        return json;
    }

    /** 使用指定的 UID 拼接设备信息. */
    public String toJsonWithUid(String uid) {
        try {
            // Same as toJson, but with the caller's UID.
            JSONStringer json = buildDeviceInfo().key("UID").value(uid);
            return json.endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    public String getUdid() {
        return udidProvider.getUdid();
    }
}
