// Stand-in for the Gigya Android SDK 3 (com.gigya.socialize), not served: only the members GigyaModule calls.
package com.gigya.socialize;

import java.util.LinkedHashMap;

public class GSObject {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? value.toString() : defaultValue;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
