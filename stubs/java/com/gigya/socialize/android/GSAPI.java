// Stand-in for the Gigya Android SDK 3 (com.gigya.socialize.android), not served: only the members GigyaModule
// calls. With no Gigya server there is never a session: screen-sets report a network error.
package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSPluginListener;

public class GSAPI {
    private static final GSAPI instance = new GSAPI();
    private GSSession session;

    public static GSAPI getInstance() {
        return instance;
    }

    public void initialize(Context context, String apiKey) {
    }

    public GSSession getSession() {
        return session;
    }

    public void showPluginDialog(String plugin, GSObject params, GSPluginListener listener) {
        if (listener != null) {
            GSObject error = new GSObject();
            error.put("errorCode", 500026);
            error.put("errorMessage", "Network error");
            listener.onError(null, error);
        }
    }

    public void logout() {
        session = null;
    }

    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
