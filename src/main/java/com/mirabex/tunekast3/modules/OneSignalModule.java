/*
 * Starts OneSignal with the app id, then fetches the device's current tags asynchronously into a
 * shared list of name/on pairs. The list is guarded by its own monitor because the fetch callback
 * can fill it while other code reads it. getTags hands out that same list, and sendTags uploads
 * its entries as "1"/"0" strings.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.onesignal.OneSignal;

import org.json.JSONObject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * OneSignal push notifications; parameters: context, app id (oneSignalAppId). Its tags are the topics
 * the listener subscribes to ("1" on, "0" off).
 */
public class OneSignalModule extends ApplicationModule implements OneSignalHelper.OneSignalExtension {

    /**
     * Empty until the tags callback fills it.
     */
    private final ArrayList<SimpleEntry<String, Boolean>> tags = new ArrayList<SimpleEntry<String, Boolean>>();

    @Override
    public void initialize(Object... params) {
        OneSignal.initWithContext(((Context) params[0]).getApplicationContext());
        OneSignal.setAppId((String) params[1]);
        OneSignal.getTags(new OneSignal.OSGetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject received) {
                synchronized (tags) {
                    // Replaces the contents rather than merging, so a repeated callback leaves no
                    // stale or duplicate topics. A null result leaves the list empty.
                    tags.clear();
                    if (received != null) {
                        for (Iterator<String> keys = received.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Only the exact string "1" counts as on; "0", "true" or any other
                            // value reads as off.
                            tags.add(new SimpleEntry<String, Boolean>(key, "1".equals(received.optString(key))));
                        }
                    }
                }
            }
        });
    }

    @Override
    public ArrayList<SimpleEntry<String, Boolean>> getTags() {
        synchronized (tags) {
            return tags;
        }
    }

    @Override
    public String getTitle(String tag) {
        // Underscores become spaces and the first letter is upper-cased, e.g. "breaking_news" →
        // "Breaking news". An empty tag returns "" before charAt could fail.
        String title = tag.replace('_', ' ');
        return title.isEmpty() ? title : Character.toUpperCase(title.charAt(0)) + title.substring(1);
    }

    @Override
    public void sendTags() {
        JSONObject values = new JSONObject();
        try {
            synchronized (tags) {
                for (SimpleEntry<String, Boolean> tag : tags) {
                    values.put(tag.getKey(), tag.getValue() ? "1" : "0");
                }
            }
        } catch (Exception e) {
            // A JSON error while building the payload is rethrown unchecked, and nothing is sent.
            throw new IllegalStateException(e);
        }
        OneSignal.sendTags(values);
    }

    @Override
    public String getName() {
        return MODULE_ONE_SIGNAL;
    }
}
