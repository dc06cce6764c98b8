/*
 * Forwards to comScore's Analytics. initialize registers the publisher id and application name,
 * then starts measurement. onResume and onPause report entering and leaving the foreground.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;

/**
 * comScore audience measurement; parameters: context, customer C2 id (comScoreCustomerC2), app name (comScoreAppName).
 */
public class ComScoreModule extends ApplicationModule {

    @Override
    public void initialize(Object... params) {
        // Arguments are read by position as context, publisher id and application name. Fewer than
        // three, or a wrong type, throws.
        Context context = (Context) params[0];
        Analytics.getConfiguration().addClient(new PublisherConfiguration.Builder().publisherId((String) params[1]).build());
        Analytics.getConfiguration().setApplicationName((String) params[2]);
        // The publisher and name are set before start, so they are in place when measurement
        // begins. The application context is passed rather than the caller's.
        Analytics.start(context.getApplicationContext());
    }

    @Override
    public void onResume(Context context) {
        Analytics.notifyEnterForeground();
    }

    @Override
    public void onPause(Context context) {
        Analytics.notifyExitForeground();
    }

    @Override
    public String getName() {
        return MODULE_COM_SCORE;
    }
}
