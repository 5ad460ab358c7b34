package cn.m4399.operate;

/**
 * The device identifier of the SM anti-fraud service. Its SDK is not part of this program, so
 * there is no identifier and the device info leaves the key out.
 */
public class SmProvider {
    private String smId;

    public SmProvider() {}
    public String getSmId() { return smId; }
    public void init() { smId = null; }
}
