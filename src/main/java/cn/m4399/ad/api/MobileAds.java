package cn.m4399.ad.api;

import android.content.Context;

public class MobileAds {

    public static class Initializer {
        public Initializer(Context context) { throw new UnsupportedOperationException("m4399"); }
        public void initialize() { throw new UnsupportedOperationException("m4399"); }
        public Initializer withMedia(String string) { throw new UnsupportedOperationException("m4399"); }
        public Initializer withOptions(Object object) { throw new UnsupportedOperationException("m4399"); }
        public Initializer withRequest(AdRequest adRequest) { throw new UnsupportedOperationException("m4399"); }
    }
}
