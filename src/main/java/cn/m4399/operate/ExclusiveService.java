package cn.m4399.operate;

import android.app.Activity;

public class ExclusiveService {
    public static ExclusiveService getInstance() { throw new UnsupportedOperationException("m4399"); }
    public boolean hasActivity() { throw new UnsupportedOperationException("m4399"); }
    public boolean hasGift() { throw new UnsupportedOperationException("m4399"); }
    public void init(Activity activity, OperateConfig operateConfig, ExclusiveAgent.OnInitGlobalListener onInitGlobalListener) { throw new UnsupportedOperationException("m4399"); }
    public boolean isActivityEnabled() { throw new UnsupportedOperationException("m4399"); }
    public boolean isGameHubEnabled() { throw new UnsupportedOperationException("m4399"); }
    public boolean isGiftEnabled() { throw new UnsupportedOperationException("m4399"); }
    public void openActivityDetailById(Activity activity, String string) { throw new UnsupportedOperationException("m4399"); }
    public void openGameDetail(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public void openGameHub(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public void openGiftDetailById(Activity activity, String string) { throw new UnsupportedOperationException("m4399"); }
    public void useActivityCode(String string, String string2, OpeResultListener opeResultListener) { throw new UnsupportedOperationException("m4399"); }
    public void useGiftCode(String string, String string2, OpeResultListener opeResultListener) { throw new UnsupportedOperationException("m4399"); }
}
