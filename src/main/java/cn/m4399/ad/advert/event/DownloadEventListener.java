package cn.m4399.ad.advert.event;

import android.os.Bundle;

public interface DownloadEventListener {
    void onEvent(int i, Bundle bundle);
}
