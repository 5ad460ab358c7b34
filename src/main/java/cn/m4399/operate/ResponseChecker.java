package cn.m4399.operate;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Checks a JSON response: expected int values under keys, and keys that must hold a value. */
public class ResponseChecker {
    private final List<Object[]> expected = new ArrayList<>();
    private final List<String> required = new ArrayList<>();

    public ResponseChecker() {}

    public ResponseChecker expect(int value, String key) {
        expected.add(new Object[]{value, key});
        return this;
    }

    public ResponseChecker require(String key) {
        required.add(key);
        return this;
    }

    /** The key that holds the response's data; it must be present. */
    public ResponseChecker resultKey(String key) { return require(key); }

    public boolean check(JSONObject json) {
        if (json == null) {
            return false;
        }
        for (Object[] e : expected) {
            if (!json.has((String) e[1]) || json.optInt((String) e[1]) != (Integer) e[0]) {
                return false;
            }
        }
        for (String key : required) {
            if (json.isNull(key)) {
                return false;
            }
        }
        return true;
    }
}
