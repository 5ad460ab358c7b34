package cn.m4399.operate;

public class AppPackage {
    public static Info info() {
        Info info = new Info();
        info.packageName = ApplicationHolder.getContext().getPackageName();
        return info;
    }

    public static class Info {
        public String packageName;
    }
}
