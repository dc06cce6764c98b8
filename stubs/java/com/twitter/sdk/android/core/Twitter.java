// Stand-in for Twitter Kit: initialisation keeps the configuration.
package com.twitter.sdk.android.core;

public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    /**
     * Only keeps the config; Twitter Kit builds its instance here.
     */
    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
