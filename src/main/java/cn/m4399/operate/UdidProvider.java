package cn.m4399.operate;

/** The device id the server gave, kept in the SDK's preferences. */
public class UdidProvider {
    static final String KEY = "udid";
    private String udid = "";

    public UdidProvider() {}
    public String getUdid() { return udid; }
    public void init() { udid = Prefs.getString(KEY, ""); }

    public void setUdid(String udid) {
        this.udid = udid;
        Prefs.putString(KEY, udid);
    }
}
