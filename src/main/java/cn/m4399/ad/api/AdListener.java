package cn.m4399.ad.api;

/** Hears an ad's load result and its close by the user. */
public interface AdListener {
    void onAdLoaded(Advert advert);

    void onAdFailed(String message);

    void onAdClosed();
}
