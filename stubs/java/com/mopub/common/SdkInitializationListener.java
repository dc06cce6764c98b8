// Stand-in for the MoPub SDK: the initialisation listener.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
