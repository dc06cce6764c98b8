// Stand-in for Google Analytics (play-services-analytics): the SDK's logger.
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}
