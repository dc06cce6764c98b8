// Stand-in for Twitter Kit: the SDK logger.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    /**
     * Only stores the level; Twitter Kit's logger writes to Logcat.
     */
    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
