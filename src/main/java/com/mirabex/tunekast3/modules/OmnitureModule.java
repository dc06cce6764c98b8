/*
 * Drives the Adobe Mobile SDK. initialize configures it from the report suite id and tracking
 * server, onResume and onPause start and pause lifecycle collection, and the extension methods
 * send one state and two actions. initialize must run first so the SDK has its configuration and
 * context.
 */
package com.mirabex.tunekast3.modules;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Omniture through the Adobe Mobile SDK; parameters: context, report suite id (omnitureRsid), tracking server (omnitureServer).
 */
public class OmnitureModule extends ApplicationModule implements OmnitureHelper.OmnitureExtension {

    @Override
    public void initialize(Object... params) {
        // This cast lies outside the try, so a wrong first parameter surfaces as
        // ClassCastException rather than IllegalArgumentException.
        Context context = (Context) params[0];
        try {
            // Builds {"analytics": {"rsids": …, "server": …, "ssl": true}} in memory and hands it
            // to the SDK as its configuration stream. Any JSON failure is rethrown as
            // IllegalArgumentException.
            JSONObject analytics = new JSONObject().put("rsids", params[1]).put("server", params[2]).put("ssl", true);
            Config.overrideConfigStream(new ByteArrayInputStream(new JSONObject().put("analytics", analytics)
                    .toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad Omniture settings", e);
        }
        Config.setContext(context.getApplicationContext());
    }

    @Override
    public void onResume(Context context) {
        // Precondition: the context must be an Activity, or this cast throws ClassCastException.
        Config.collectLifecycleData((Activity) context);
    }

    @Override
    public void onPause(Context context) {
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onAppStart(Context context, String callSign) {
        // The call sign travels as context data under the key callSign, sent with the "App Start"
        // state.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("callSign", callSign);
        Analytics.trackState("App Start", data);
    }

    @Override
    public void onCall(Context context) {
        // Actions carry no context data (null).
        Analytics.trackAction("Call", null);
    }

    @Override
    public void onShared(Context context) {
        Analytics.trackAction("Share", null);
    }

    @Override
    public String getName() {
        return MODULE_OMNITURE;
    }
}
