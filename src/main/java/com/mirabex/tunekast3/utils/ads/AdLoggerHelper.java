/*
 * Sends each message to two logs, the general logger from LogFactory.get() and an ad-specific
 * logger chosen once in the constructor, and tags both with the class given at construction.
 */
package com.mirabex.tunekast3.utils.ads;

import com.axhive.logging.Log;
import com.axhive.logging.LogFactory;

public class AdLoggerHelper {

    private Log adLogger;
    private Class clazz;

    public AdLoggerHelper(Class clazz) {
        this.clazz = clazz;
        // When the SPECIAL_AD logger is unavailable, the DUMMY logger is used instead, so adLogger
        // is never null in the methods below.
        adLogger = LogFactory.getBy(LogFactory.LogNames.SPECIAL_AD);
        if (adLogger == null) {
            adLogger = LogFactory.getBy(LogFactory.LogNames.DUMMY);
        }
    }

    public void e(String msg, Throwable t) {
        LogFactory.get().e(clazz, msg, t);
        adLogger.e(clazz, msg, t);
    }

    public void e(String msg) {
        LogFactory.get().e(clazz, msg);
        adLogger.e(clazz, msg);
    }

    public void i(String msg) {
        LogFactory.get().i(clazz, msg);
        adLogger.e(clazz, msg);
    }

    public void w(String msg) {
        LogFactory.get().w(clazz, msg);
        adLogger.w(clazz, msg);
    }
}
