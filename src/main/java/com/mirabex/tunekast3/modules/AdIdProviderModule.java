package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.provider.Settings;

import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.axhive.logging.LogFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id; parameter: the store the app is built for ("amazon" reads Fire OS's setting,
 * any other asks Google Play services).
 */
public class AdIdProviderModule extends ApplicationModule implements AdIdProviderHelper.AdIdProviderExtention {

    private String store;
    private volatile String adId = "";

    @Override
    public void initialize(Object... params) {
        store = (String) params[0];
    }

    @Override
    public String getAdId(Context context) {
        if ("amazon".equalsIgnoreCase(store)) {
            // Fire OS keeps the id in a setting, read at once (Google's must be asked off the main thread)
            requestAdIdSync(context);
        }
        return adId;
    }

    @Override
    public void requestAdId(final HandlerWrapper handler, final Runnable r, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAdIdSync(context);
                handler.post(r);
            }
        }, "AdIdRequest").start();
    }

    @Override
    public void requestAdIdSync(Context context) {
        try {
            if ("amazon".equalsIgnoreCase(store)) {
                String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
                adId = id != null ? id : "";
            } else {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                adId = info.getId() != null ? info.getId() : "";
            }
        } catch (Exception e) {
            LogFactory.get().w(AdIdProviderModule.class, "No advertising id: " + e);
        }
    }

    @Override
    public String getName() {
        return MODULE_ADID_PROVIVER;
    }
}
