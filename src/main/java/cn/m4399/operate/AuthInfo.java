package cn.m4399.operate;

public class AuthInfo {
    public Account account;
    public CloseButton closeButton;
    public CommitButton commitButton;
    public DestroyInfo destroyInfo;
    public ForeignLink foreignLink;
    public CharSequence idCardHint;
    public CharSequence idCardLabel;
    public Link link;
    public CharSequence nameHint;
    public CharSequence nameLabel;
    public String tip;
    public String tipClickWord1;
    public String tipClickWord2;
    public CharSequence title;
    public int warnIcon;
    public String warnTip;

    public static class Account {
        public CharSequence text;
        public boolean visible;
    }

    public static class CloseButton {
        public CharSequence action;
    }

    public static class CommitButton {
        public CharSequence text;
    }

    public static class ForeignLink {
        public CharSequence text;
        public String url;
    }

    public static class Link {
        public CharSequence text;
    }

    public static class DestroyInfo {
        public String clickWord;
        public String text;
        public CharSequence title;
        public String url;
    }
}
