// Stand-in for Google Ad Manager: app events sent by a creative.
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
