package cn.m4399.ad.api;

/** The media (app) that shows the ads: its type and key. */
public class AdMedia {
    public Type type;
    public String key;

    public AdMedia withType(Type type) { this.type = type; return this; }
    public AdMedia withKey(String key) { this.key = key; return this; }

    public enum Type {
        App
    }
}
