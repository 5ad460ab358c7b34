/*
 * Stand-in for the JSON array class of the org.json copy that a payment vendor's SDK bundles
 * (no registry serves it). It parses with Android's org.json.JSONArray; like the bundled copy,
 * it throws a parse error unchecked.
 */
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends JSONArray {
    public b_2(String json) {
        super(parse(json));
    }

    private static List<Object> parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(array.get(i));
            }
            return items;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
