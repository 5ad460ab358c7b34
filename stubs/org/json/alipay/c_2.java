/*
 * Stand-in for the JSON object class of the org.json copy that a payment vendor's SDK bundles
 * (no registry serves it). It parses with Android's org.json.JSONObject; like the bundled copy,
 * it throws a parse error unchecked.
 */
package org.json.alipay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class c_2 extends JSONObject {
    public c_2(String json) {
        super(parse(json));
    }

    private static Map<String, Object> parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
