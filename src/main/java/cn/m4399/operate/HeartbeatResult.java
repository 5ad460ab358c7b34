package cn.m4399.operate;

import android.util.SparseArray;
import java.util.List;
import java.util.Map;

public class HeartbeatResult {
    public Bubble bubble;
    public Dialog countDownDialog;
    public int countDownTime;
    public Dialog dialog;
    public int interval;
    public Map<String, Object> map;
    public Popup popup;
    public Tips tips;
    public String token;

    public static class Tips {
        public List<Integer> tipList;
        public SparseArray<Bubble> tipMap;
    }
}
