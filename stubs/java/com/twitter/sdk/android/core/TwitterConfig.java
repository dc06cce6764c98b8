// Stand-in for Twitter Kit: the SDK configuration.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class TwitterConfig {
    private final TwitterAuthConfig authConfig;
    private final boolean debug;

    private TwitterConfig(TwitterAuthConfig authConfig, boolean debug) {
        this.authConfig = authConfig;
        this.debug = debug;
    }

    public static final class Builder {
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
        }

        /**
         * Drops the logger, which the real builder keeps for Twitter Kit's logging.
         */
        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(authConfig, debug);
        }
    }
}
