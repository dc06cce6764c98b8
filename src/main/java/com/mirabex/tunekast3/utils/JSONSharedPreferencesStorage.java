/*
 * Saves a Storable as the text of its toJson result under its tag name. Restoring creates a fresh
 * instance with newInstance and feeds it the parsed JSON.
 */
package com.mirabex.tunekast3.utils;

import android.content.SharedPreferences;

import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps small objects as JSON strings in SharedPreferences, under their tag name.
 */
public class JSONSharedPreferencesStorage {

    public interface Storable {
        String getTagName();

        JSONObject toJson() throws JSONException;

        void fromJson(JSONObject json);
    }

    public static void save(Storable data, SharedPreferences preferences) {
        try {
            // commit writes synchronously, so this call blocks until the preferences are stored; a
            // JSONException from toJson is logged and nothing is saved.
            preferences.edit().putString(data.getTagName(), data.toJson().toString()).commit();
        } catch (JSONException e) {
            LogFactory.get().e(JSONSharedPreferencesStorage.class, "Fail to save " + data.getTagName(), e);
        }
    }

    public static <T extends Storable> T get(String tagName, Class<T> clazz, SharedPreferences preferences) {
        String data = preferences.getString(tagName, null);
        if (data == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; any failure to create the instance or parse
            // the text is logged and returns null, the same result as a missing key.
            T result = clazz.newInstance();
            result.fromJson(new JSONObject(data));
            return result;
        } catch (Exception e) {
            LogFactory.get().e(JSONSharedPreferencesStorage.class, "Fail to restore " + tagName, e);
            return null;
        }
    }
}
