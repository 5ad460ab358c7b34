package cn.m4399.ad.support.serialize;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/** A JSON array of strings that can be serialized (e.g. put in an Intent). */
public class SerializableJSONArray implements Serializable {
    private final ArrayList<String> items = new ArrayList<>();

    public SerializableJSONArray(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optString(i));
        }
    }

    public int length() {
        return items.size();
    }

    public String optString(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
