package cn.m4399.ad.api;

import android.app.Activity;

public interface Advert {
    void dismiss();
    void show(Activity activity, AdListener adListener);
}
