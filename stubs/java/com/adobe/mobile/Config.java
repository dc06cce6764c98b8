// Stand-in for the Adobe Mobile SDK 4 (Omniture), not in the build: only the members OmnitureModule calls.
// It keeps the settings and the lifecycle state; there is no Adobe server to send them to.
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Config {
    static Context context;
    static String configJson;
    static boolean collectingLifecycle;

    public static void overrideConfigStream(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            configJson = out.toString("UTF-8");
        } catch (IOException e) {
            configJson = null;
        }
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void collectLifecycleData(Activity activity) {
        collectingLifecycle = true;
    }

    public static void pauseCollectingLifecycleData() {
        collectingLifecycle = false;
    }
}
