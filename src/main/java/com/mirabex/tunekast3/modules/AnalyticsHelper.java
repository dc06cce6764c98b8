/*
 * Wraps GoogleAnalytics session calls behind its static isSessionStarted flag, so repeated start
 * or end calls reach GoogleAnalytics only once for each change of state.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.google.inject.Singleton;

@Singleton
public class AnalyticsHelper {

    public void startSession(Context context) {
        if (!GoogleAnalytics.isSessionStarted) {
            GoogleAnalytics.isSessionStarted = true;
            GoogleAnalytics.start(context);
        }
    }

    public void endSession(Context context) {
        if (GoogleAnalytics.isSessionStarted) {
            GoogleAnalytics.isSessionStarted = false;
            GoogleAnalytics.stop(context);
        }
    }


    public void resetSession(Context context) {
        // Runs without checking or changing the isSessionStarted flag.
        GoogleAnalytics.restartSession(context);
    }

    public void event(String value) {
        GoogleAnalytics.sendEventNew(value);
    }

    /**
     * Empty body, so the collectData choice has no effect.
     */
    public void reportLocation(boolean collectData) {

    }

}
