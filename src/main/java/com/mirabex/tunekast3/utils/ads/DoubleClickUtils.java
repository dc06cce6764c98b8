package com.mirabex.tunekast3.utils.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the params of a "google" ad provider.
 */
public class DoubleClickUtils {

    /**
     * @return the "WxH" sizes of "valid_sizes", empty if there are none
     */
    public static ArrayList<String> getInterstitialSizes(JSONObject params) {
        ArrayList<String> sizes = new ArrayList<String>();
        JSONArray array = params != null ? params.optJSONArray("valid_sizes") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String size = array.optString(i, "");
                if (!size.isEmpty()) {
                    sizes.add(size);
                }
            }
        }
        return sizes;
    }

    /**
     * @return the plain key-values of the params but the ad unit id key, used as custom targeting
     */
    public static Map<String, String> filterOutParams(JSONObject params, String unitIdKey) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.opt(key);
                if (!key.equals(unitIdKey) && !(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                    result.put(key, String.valueOf(value));
                }
            }
        }
        return result;
    }
}
