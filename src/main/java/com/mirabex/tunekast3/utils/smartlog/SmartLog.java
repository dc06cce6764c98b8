package com.mirabex.tunekast3.utils.smartlog;

import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

/**
 * The testers' log: their messages go to the app log under one tag.
 */
@Singleton
public class SmartLog {

    private static final String TAG = "SmartLog";

    public void i(String text) {
        LogFactory.get().i(TAG, text);
    }

    public void w(String text) {
        LogFactory.get().w(TAG, text);
    }

    public void e(String text) {
        LogFactory.get().e(TAG, text);
    }

    public void e(String text, Throwable error) {
        LogFactory.get().e(TAG, text, error);
    }
}
