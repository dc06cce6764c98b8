// Stand-in for the Nielsen App SDK: the SDK event listener.
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
