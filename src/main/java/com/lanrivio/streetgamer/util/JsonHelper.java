/*
 * Converts org.json objects and arrays into HashMaps and ArrayLists. toMap and toList pass each
 * value to fromJson, which calls back into them, so nested objects and arrays are converted at
 * every depth. It also reads an array into a set of strings and makes a shuffled copy of an array.
 */
package com.lanrivio.streetgamer.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns org.json values into Java collections.
 */
public class JsonHelper {

    private JsonHelper() {

    }

    /**
     * Nested objects become maps and arrays lists; numbers, strings and booleans stay as they are.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    private static Object fromJson(Object json) throws JSONException {
        // JSONObject.NULL is a single marker object, so it is compared by identity; it becomes
        // Java null, which a map or list can hold.
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        }
        // Strings, numbers and booleans are returned as the same objects.
        return json;
    }

    /**
     * The array's values as strings.
     */
    public static HashSet<String> toHashSet(JSONArray array) {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns each value into its text; equal strings collapse, so the set can be
            // smaller than the array.
            set.add(array.optString(i));
        }
        return set;
    }

    /**
     * A new array holding the same values in random order.
     */
    public static JSONArray shuffleJsonArray(JSONArray array) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.opt(i));
        }
        // Only the copied list is reordered; the input array keeps its order.
        Collections.shuffle(values);
        return new JSONArray(values);
    }
}
