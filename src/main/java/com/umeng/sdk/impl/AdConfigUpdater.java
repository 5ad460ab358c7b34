package com.umeng.sdk.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import ad.core.model.PlatformData;
import ad.sdk.init.SdkInitDispatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置更新类
 */
public class AdConfigUpdater {

    /**
     * 是否已更新
     */
    public static boolean updated;

    /**
     * 更新时间
     */
    public static String updateTime = "";

    /**
     * 最短更新间隔
     */
    public static long updateInterval = 5 * 60 * 1000;

    /**
     * 最近一次请求更新时间
     */
    public static long lastRequestTime;

    /**
     * 公共参数
     */
    public static Map<String, Object> commonParams;

    /**
     * 广告配置
     */
    public static Map<String, AdPlace> adPlaces = new LinkedHashMap<>();

    /**
     * 设备信息
     */
    public static String devInfo;

    /**
     * 配置结构
     */
    public static JSONObject configJson = new JSONObject();

    /**
     * 配置接口地址 (system property "ad.config.url" points it elsewhere, e.g. a local server)
     */
    public static String configUrl = System.getProperty("ad.config.url", "https://api.example/aids_v4");

    /**
     * 随机数
     */
    public static double randomRate = -1;

    /**
     * 更新配置回调
     */
    public interface UpdateCallback {
        void onResult(boolean done);
    }

    /**
     * 初始化加载配置
     */
    public static Map<String, AdPlace> loadConfig(Context context) {
        // 读取上次的更新时间
        updateTime = (String) PrefsUtil.get("sp_last_update_at", "");
        Map<String, AdPlace> placeMap = new LinkedHashMap<>();
        try {
            String configData;
            if (!(Boolean) AdSdkImpl.getOptionMap().get("useLocalCfg")) {
                // 从SP中取出配置信息
                configData = (String) PrefsUtil.get("sp_rc_data", "");
                String enPass = (String) PrefsUtil.get("sp_rc_pwd", "");
                if (configData.length() <= 0 || enPass.length() <= 0) return placeMap;
                configData = CipherUtil.decrypt(configData, enPass);
            } else {
                // 从assets读取本地json配置
                InputStream inputStream = context.getAssets().open("ad_data.json");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                configData = new String(buffer, "utf-8");
            }
            // 转换成结构
            placeMap = parseConfig(configData);
        } catch (Exception e) {
            AnalyticsUtil.onError("ldc", e.toString());
        }
        return placeMap;
    }

    /**
     * 远程更新配置
     */
    public static void fetchConfig(final UpdateCallback callback) {
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < updateInterval) {
            if (callback != null) {
                LogUtil.e("freq limit");
                callback.onResult(true);
            }
            return;
        }
        LogUtil.d("update ad config");
        // 请求还符合频次要求，开始更新缓存
        Map<String, Object> params = new HashMap<>();
        boolean doGps = !"aliyun".equals((String) AdSdkImpl.getOptionMap().get("flavor"));
        if (!doGps) {
            // 阿里不马上去拿GPS
            boolean gotAliyunFirst = PrefsUtil.contains("sp_aliyun_first");
            PrefsUtil.put("sp_aliyun_first", true);
            if (gotAliyunFirst) {
                doGps = true;
            } else {
                LogUtil.d("aliyun not get gps first");
            }
        }
        if (doGps) {
            // just try to get last geo info
            LocationManager locationManager = (LocationManager) AdApp.getContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getAllProviders();
            // find a more accurate location
            Location bestLocation = null;
            for (String provider : providers) {
                try {
                    Location loc = locationManager.getLastKnownLocation(provider);
                    if (loc == null) {
                        continue;
                    }
                    if (bestLocation == null || loc.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation =  loc;
                    }
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            }
            // use location info
            if (bestLocation != null) {
                Map<String, Double> geo = new HashMap<>();
                geo.put("lat", bestLocation.getLatitude());
                geo.put("lgt", bestLocation.getLongitude());
                String geoStr = bestLocation.getLatitude() + ";" + bestLocation.getLongitude();
                PrefsUtil.put("sp_geo", geoStr);
                params.put("geo", geo);
            } else if (PrefsUtil.contains("sp_geo")){
                LogUtil.d("use cached geo info!");
                String geoStr = (String) PrefsUtil.get("sp_geo", "");
                if (geoStr != null && !geoStr.isEmpty()) {
                    String[] parts = geoStr.split(";");
                    if (parts.length == 2) {
                        Map<String, Double> geo = new HashMap<>();
                        geo.put("lat", Double.parseDouble(parts[0]));
                        geo.put("lgt", Double.parseDouble(parts[1]));
                        params.put("geo", geo);

                    }
                }
            } else {
                LogUtil.d("not get geo info!");
            }
        }
        params.putAll(getCommonParams());
        String plainText = new JSONObject(params).toString();
        // 由哈希生成密钥
        String header = HashUtil.hash(plainText) + HashUtil.hash("" + now);
        final String key = header.substring(10, 26);
        // 加密post数据,打上头部标记
        int content_type = 0;
        String tmp = CipherUtil.encrypt(plainText, key);
        Map<String, Object> cgiParams = new HashMap<>();
        if (tmp.length() > 0) {
            content_type = 1;
            cgiParams.put("msg", header + tmp);
        } else {
            cgiParams.put("msg", header + plainText);
        }
        cgiParams.put("c", content_type);
        // volley请求config信息
        VolleyUtil.post(configUrl, cgiParams,
                RequestHeaders.getHeaders(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int resCode = response.optInt("res_code", 0);
                        if (resCode == 1) {
                            // 更新最短频次
                            updateInterval = response.optLong("interval", 5) * 60 * 1000;
                            // 解密成明文
                            String data = CipherUtil.decrypt(response.optString("data"), key);
                            JSONObject configObj = null;
                            try {
                                configObj = new JSONObject(data);
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                            if (configObj == null) {
                                LogUtil.e("invalid config");
                                lastRequestTime = System.currentTimeMillis();
                                if (callback != null) callback.onResult(true);
                                return;
                            }
                            setConfigJson(configObj);
                            // 更新时间检查
                            String incomeUpdateTime = configObj.optString("update_time");
                            if (getUpdateTime().equals(incomeUpdateTime)) {
                                LogUtil.d("no update");
                                lastRequestTime = System.currentTimeMillis();
                                if (callback != null) callback.onResult(true);
                                return;
                            }
                            setUpdateTime(incomeUpdateTime);
                            // 将配置信息保存
                            PrefsUtil.put("sp_last_update_at", getUpdateTime());
                            PrefsUtil.put("sp_rc_pwd", key);
                            PrefsUtil.put("sp_rc_data", response.optString("data"));
                            // 运营相关配置更新
                            try {
                                GtConfig gtConfig = new GtConfig(configObj.optJSONObject("gt_config"));
                                AdRefresher.getInstance().setConfig(gtConfig);
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                            try {
                                StConfig stConfig = new StConfig(configObj.optJSONObject("st_config"));
                                ConfigLoader.getInstance().setConfig(stConfig);
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                            // 广告位信息更新
                            try {
                                Map<String, AdPlace> placeMap =
                                        AdConfigUpdater.parseAdPlaces(configObj.optJSONObject
                                                ("ad_place"));
                                if (placeMap.size() > 0) {
                                    setAdPlaces(placeMap);
                                    setUpdated(true);
                                    LogUtil.d("new update");
                                } else {
                                    LogUtil.d("empty config");
                                }
                                lastRequestTime = System.currentTimeMillis();
                                if (callback != null) callback.onResult(true);
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                                if (callback != null) callback.onResult(false);
                            }
                        } else {
                            LogUtil.d("no config");
                            lastRequestTime = System.currentTimeMillis();
                            if (callback != null) callback.onResult(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) callback.onResult(false);
                        LogUtil.e("configUtil" + ": " + error.toString());
                        AnalyticsUtil.onError("configUtil", "exception:" + error
                                .toString());
                    }
                }
        );
    }

    public static long setLastRequestTime(long time) {
        return lastRequestTime = time;
    }

    public static String getUpdateTime() {
        return updateTime;
    }

    public static Map setAdPlaces(Map places) {
        return adPlaces = places;
    }

    public static JSONObject setConfigJson(JSONObject config) {
        return configJson = config;
    }

    public static long setUpdateInterval(long interval) {
        return updateInterval = interval;
    }

    public static String setUpdateTime(String time) {
        return updateTime = time;
    }

    public static boolean setUpdated(boolean value) {
        return updated = value;
    }

    public static Map<String, AdPlace> takeAdPlaces() {
        updated = false;
        return adPlaces;
    }

    public static Map<String, AdPlace> parseConfig(String plain) throws JSONException {
        Map<String, AdPlace> placeMap = new LinkedHashMap<>();
        if (plain != null && plain.length() != 0) {
            JSONObject config = new JSONObject(plain);
            placeMap = buildAdPlaces(config.optJSONObject("ad_place"));
            // 运营相关配置更新
            GtConfig gtConfig = new GtConfig(config.optJSONObject("gt_config"));
            AdRefresher.getInstance().setConfig(gtConfig);
            StConfig stConfig = new StConfig(config.optJSONObject("st_config"));
            ConfigLoader.getInstance().setConfig(stConfig);
            // 保存完整的json配置
            configJson = config;
        }
        return placeMap;
    }

    public static Map parseAdPlaces(JSONObject jsonObject) {
        return buildAdPlaces(jsonObject);
    }

    public static Map<String, AdPlace> buildAdPlaces(JSONObject jsonObject) {
        Map<String, AdPlace> placeMap = new LinkedHashMap<>();
        if (!jsonObject.has("ad_place")) return placeMap;
        final JSONObject adKey = jsonObject.optJSONObject("ad_key");
        SdkInitDispatcher.initAll(PlatformData.fromAdKey(adKey));
        JSONArray adPlaceArray = jsonObject.optJSONArray("ad_place");
        if (randomRate == -1) {
            randomRate = new Random().nextDouble();
        }
        double globalRate = jsonObject.optDouble("rate", 1);
        boolean rateHit = randomRate <= globalRate;
        if (adPlaceArray != null) {
            for (int i = 0; i < adPlaceArray.length(); i++) {
                JSONObject adPlaceObj = adPlaceArray.optJSONObject(i);
                if (adPlaceObj == null) continue;
                AdPlace adPlace = new AdPlace(adPlaceObj, adKey, rateHit);
                placeMap.put(adPlace.getPlaceName(), adPlace);
            }
        }
        return placeMap;
    }

    public static JSONObject getConfigJson() {
        return configJson;
    }

    /**
     * 获取公共参数
     */
    public static Map<String, Object> getCommonParams() {
        if (commonParams == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("app", AdSdkImpl.getOptionMap().get("lcClassName"));
            params.put("packageName", AdSdkImpl.getOptionMap().get("packageName"));
            params.put("sign", DeviceInfo.getSign());
            params.put("channel", AdSdkImpl.getOptionMap().get("flavor"));
            params.put("vc", AdSdkImpl.getOptionMap().get("versionCode"));
            params.put("powerOnTime", SystemClock.elapsedRealtime());
            params.put("androidId", DeviceInfo.getAndroidId(AdApp.getContext()));
            params.put("imei", DeviceInfo.getImei(AdApp.getContext()));
            params.put("devInfo", getDevInfo());
            params.put("uuid", DeviceInfo.getUuid());
            params.put("fo", AdApp.getFirstOpen());
            PackageManager packageManager = AdApp.getContext().getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo((String) AdSdkImpl.getOptionMap().get
                        ("packageName"), PackageManager.GET_ACTIVITIES);
                long firstInstallTime = packageInfo.firstInstallTime;
                params.put("fi", firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            commonParams = params;
        }
        return commonParams;
    }

    public static String getDevInfo() {
        if (devInfo == null) {
            devInfo = DeviceInfo.getDevInfo();
        }
        return devInfo;
    }

    public static boolean isUpdated() {
        return updated;
    }
}
