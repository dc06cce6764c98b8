// Stand-in for the Adobe Mobile SDK 4 (Omniture), not in the build: tracking calls are written to the log.
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    public static void trackState(String state, Map<String, Object> contextData) {
        Log.i("ADBMobile", "trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        Log.i("ADBMobile", "trackAction " + action + " " + contextData);
    }
}
