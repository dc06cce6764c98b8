// Stand-in for the Nielsen App SDK: records the measurement calls it is sent (in sent, and to logcat); valid once given an appId; no opt-out page.
package com.nielsen.app.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppSdk {
    public final List<String> sent = new ArrayList<String>();

    private final boolean valid;
    private volatile boolean optedOut;
    private volatile long playheadPosition;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        valid = config != null && config.optString("appId").length() > 0;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean userOptOut(String optOut) {
        optedOut = "nielsenappsdk://1".equals(optOut);
        return true;
    }

    /**
     * Always null here; the real SDK gives its opt-out page address.
     */
    public String userOptOutURLString() {
        return null;
    }

    public void play(JSONObject channel) {
        record("play " + channel);
    }

    public void loadMetadata(JSONObject metadata) {
        record("loadMetadata " + metadata);
    }

    public void stop() {
        record("stop");
    }

    public void setPlayheadPosition(long position) {
        playheadPosition = position;
    }

    /**
     * Keeps calls in sent instead of sending them to Nielsen.
     */
    private void record(String call) {
        if (!optedOut) {
            synchronized (sent) {
                sent.add(call);
            }
            Log.i("NielsenAppSdk", call);
        }
    }
}
