// Stand-in for the Gigya Android SDK 3 (see GSAPI.java).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSPluginListener {
    void onLoad(Object plugin, GSObject event);

    void onError(Object plugin, GSObject error);

    void onEvent(Object plugin, GSObject event);
}
