package cn.m4399.ad.advert.action;

import cn.m4399.ad.support.serialize.SerializableJSONArray;
import org.json.JSONArray;

public class TargetApk {
    private long amountDownload;
    private CharSequence appName;
    private String iconUrl;
    private JSONArray labels;
    private String longDesc;
    private SerializableJSONArray screenShots;
    private String actionText;
    private float sizeInByte;

    public long getAmountDownload() { return amountDownload; }
    public CharSequence getAppName() { return appName; }
    public String getIconUrl() { return iconUrl; }
    public JSONArray getLabels() { return labels; }
    public String getLongDesc() { return longDesc; }
    public SerializableJSONArray getScreenShots() { return screenShots; }
    public String getActionText() { return actionText; }
    public float getSizeInByte() { return sizeInByte; }
}
