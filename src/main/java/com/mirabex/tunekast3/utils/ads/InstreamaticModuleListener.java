/*
 * Declares five no-argument callbacks that carry no data, so implementers receive only
 * notifications.
 */
package com.mirabex.tunekast3.utils.ads;

public interface InstreamaticModuleListener {
    void onPrepare();

    void onStarted();

    void onError();

    void onCompleted();

    void onReady();
}
