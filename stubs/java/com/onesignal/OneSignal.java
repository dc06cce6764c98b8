// Stand-in for the OneSignal Android SDK 4, not in the build: only the members OneSignalModule calls.
// With no OneSignal server, the tags are kept in the app's shared preferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneSignal {
    public interface OSGetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static SharedPreferences preferences;

    public static void initWithContext(Context context) {
        preferences = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    public static void setAppId(String appId) {
        preferences.edit().putString("app_id", appId).apply();
    }

    public static void getTags(OSGetTagsHandler handler) {
        try {
            handler.tagsAvailable(new JSONObject(preferences.getString("tags", "{}")));
        } catch (JSONException e) {
            handler.tagsAvailable(null);
        }
    }

    public static void sendTags(JSONObject tags) {
        try {
            JSONObject all = new JSONObject(preferences.getString("tags", "{}"));
            for (java.util.Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                all.put(key, tags.get(key));
            }
            preferences.edit().putString("tags", all.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
