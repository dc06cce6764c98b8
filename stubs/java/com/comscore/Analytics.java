// Stand-in for the comScore Analytics SDK 6, not in the build: only the members ComScoreModule calls;
// it keeps the foreground state and logs it, as there is no comScore server.
package com.comscore;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    private static final Configuration configuration = new Configuration();
    private static boolean started;

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        started = true;
        Log.i("comScore", "start " + configuration);
    }

    public static void notifyEnterForeground() {
        Log.i("comScore", "enter foreground, started=" + started);
    }

    public static void notifyExitForeground() {
        Log.i("comScore", "exit foreground, started=" + started);
    }
}
