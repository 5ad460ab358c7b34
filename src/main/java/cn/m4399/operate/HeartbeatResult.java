package cn.m4399.operate;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.support.network.JsonModel;

/**
 * A heartbeat's answer (its "result"): the session token, the next interval, and what to show —
 * a dialog, a popup, a bubble, a countdown with its tips, and the entities that buttons open by
 * key ("map", each with a "type" of popup, bubble or notice).
 */
public class HeartbeatResult implements JsonModel {
    public Bubble bubble;
    public Dialog countDownDialog;
    public int countDownTime;
    public Dialog dialog;
    public int interval;
    public Map<String, Object> map;
    public Popup popup;
    public Tips tips;
    public String token;

    @Override
    public boolean isSuccess(int status, JSONObject json) {
        return json.optJSONObject("result") != null;
    }

    @Override
    public void parse(JSONObject json) {
        token = json.optString("token");
        interval = json.optInt("interval");
        countDownTime = json.optInt("count_down_time");
        dialog = bean(json.opt("dialog"), Dialog.class);
        countDownDialog = bean(json.opt("count_down_dialog"), Dialog.class);
        popup = bean(json.opt("popup"), Popup.class);
        bubble = bean(json.opt("bubble"), Bubble.class);
        JSONObject tipsJson = json.optJSONObject("tips");
        if (tipsJson != null) {
            tips = new Tips();
            tips.tipList = new ArrayList<>();
            JSONArray list = tipsJson.optJSONArray("tip_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                tips.tipList.add(list.optInt(i));
            }
            tips.tipMap = new SparseArray<>();
            JSONObject tipMap = tipsJson.optJSONObject("tip_map");
            for (Iterator<String> keys = tipMap == null ? null : tipMap.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                tips.tipMap.put(Integer.parseInt(key), bean(tipMap.opt(key), Bubble.class));
            }
        }
        JSONObject entities = json.optJSONObject("map");
        if (entities != null) {
            map = new LinkedHashMap<>();
            for (Iterator<String> keys = entities.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject entity = entities.optJSONObject(key);
                String type = entity == null ? "" : entity.optString("type");
                Class<?> entityType = "bubble".equals(type) ? BubbleEntity.class
                        : "notice".equals(type) ? NoticeEntity.class : PopupEntity.class;
                map.put(key, bean(entity, entityType));
            }
        }
    }

    private static <T> T bean(Object json, Class<T> type) {
        return json instanceof JSONObject ? ConverterRegistry.<T>convert(json, type) : null;
    }

    public static class Tips {
        public List<Integer> tipList;
        public SparseArray<Bubble> tipMap;
    }
}
