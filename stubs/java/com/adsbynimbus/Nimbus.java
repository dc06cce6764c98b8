// Stand-in for the Nimbus SDK (adsbynimbus): initialisation.
package com.adsbynimbus;

import android.content.Context;

public final class Nimbus {
    private static boolean testMode;
    private static String publisherKey;

    private Nimbus() {
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void initialize(Context context, String publisherKey, String apiKey) {
        Nimbus.publisherKey = publisherKey;
    }
}
