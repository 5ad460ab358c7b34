package cn.m4399.ad.advert.action;

import cn.m4399.ad.support.serialize.SerializableJSONArray;
import org.json.JSONArray;

public class TargetApk {
    public long getAmountDownload() { throw new UnsupportedOperationException("m4399"); }
    public CharSequence getAppName() { throw new UnsupportedOperationException("m4399"); }
    public String getIconUrl() { throw new UnsupportedOperationException("m4399"); }
    public JSONArray getLabels() { throw new UnsupportedOperationException("m4399"); }
    public String getLongDesc() { throw new UnsupportedOperationException("m4399"); }
    public SerializableJSONArray getScreenShots() { throw new UnsupportedOperationException("m4399"); }
    public String getActionText() { throw new UnsupportedOperationException("m4399"); }
    public float getSizeInByte() { throw new UnsupportedOperationException("m4399"); }
}
