/*
 * Converts JSON pair objects with string "key" and "value" fields into a HashMap. It accepts
 * either an array of such objects or a single one, and returns an empty map rather than null when
 * nothing qualifies.
 */
package com.calranex.net.parsers.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValueParser {

    public static Map parseKeyValueArray(JSONArray array) throws JSONException {
    	
        Map map = new HashMap();
        int len = array.length();
        for (int x = 0; x < len; x++) {
            Object object = array.get(x);
            if (object instanceof JSONObject) {
                JSONObject kvObj = (JSONObject) object;
                
                String key = null;
                if (kvObj.has("key")) {
                    key = kvObj.getString("key");
                }
                
                String value = null;
                if (kvObj.has("value")) {
                    value = kvObj.getString("value");
                }
                
                // A pair missing either field is dropped. A repeated key keeps the last value, so
                // [{key:a,value:1},{key:a,value:2}] maps a to "2".
                if (key != null && value != null) {
                    map.put(key, value);
                }
            }
        }
        
        return map;
    }

    public static Map parseKeyValue(JSONObject json) throws JSONException {
    	
        Map map = new HashMap();

        String key = null;
        if (json.has("key")) {
            key = json.getString("key");
        }

        String value = null;
        if (json.has("value")) {
            value = json.getString("value");
        }

        // With either field absent, the map returned is empty.
        if (key != null && value != null) {
            map.put(key, value);
        }

        return map;
    }
}
