/*
 * Gives callers an advertising id and a locally generated fallback id. The ad-id methods fetch the
 * AdIdProvider module from the injected factory on first use and keep it in the module field. They
 * delegate to it only when it implements AdIdProviderExtention; otherwise they return an empty
 * string or post the caller's callback directly. The generated id is cached in memory and in
 * default shared preferences, so it stays the same across launches.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.google.inject.Inject;

import java.util.Random;

public class AdIdProviderHelper {

    public static final String SHARED_GENERATED_APP_ID = "SHARED_GENERATED_APP_ID";
    /**
     * In-memory copy of the persisted id; an empty or null value means it must first be loaded or
     * created.
     */
    private String generatedId;

    public interface AdIdProviderExtention {
        String getAdId(Context context);
        void requestAdId(HandlerWrapper handler, Runnable r, Context context);
        void requestAdIdSync(Context context);
    }

    @Inject
    private ApplicationModuleFactory applicationModuleFactory;
    private ApplicationModule module;

    @Inject
    private Context context;

    @Inject
    public AdIdProviderHelper(Context context) {
        this.context = context;
    }

    public String getAdId() {
        if (module == null) {
            module = applicationModuleFactory.getModule(ApplicationModule.MODULE_ADID_PROVIVER);
        }
        if (module instanceof AdIdProviderExtention) {
            AdIdProviderExtention mod = (AdIdProviderExtention) module;
            return mod.getAdId(context);
        }
        // Returned when the factory's module lacks the extension, for example when the shared
        // empty fallback was handed out for this name.
        return "";
    }

    public String getGeneratedId(String station) {
        if (TextUtils.isEmpty(generatedId)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            generatedId = sp.getString(SHARED_GENERATED_APP_ID, "");
            if (TextUtils.isEmpty(generatedId)) {
                // Once stored, this id is returned for every later call, whatever station is
                // passed then. For example, station "abc" and num 42 give "abc42"; nextInt yields
                // 0 up to Integer.MAX_VALUE minus one.
                int num = new Random().nextInt(Integer.MAX_VALUE);
                generatedId = station + num;
                // commit() writes before returning, so the id is saved by the time this method
                // hands it back.
                sp.edit().putString(SHARED_GENERATED_APP_ID, generatedId).commit();
            }
        }
        return generatedId;
    }

    public void requestUpdate(final Runnable r, final HandlerWrapper handler) {
        if (module == null) {
            module = applicationModuleFactory.getModule(ApplicationModule.MODULE_ADID_PROVIVER);
        }
        if (module instanceof AdIdProviderExtention) {
            AdIdProviderExtention mod = (AdIdProviderExtention) module;
            mod.requestAdId(handler, r, context);
        } else {
            // Without the extension the callback is still posted on the handler, so a caller
            // waiting on it can continue.
            handler.post(r);
        }
    }

    public void requestUpdate() {
        if (module == null) {
            module = applicationModuleFactory.getModule(ApplicationModule.MODULE_ADID_PROVIVER);
        }
        if (module instanceof AdIdProviderExtention) {
            AdIdProviderExtention mod = (AdIdProviderExtention) module;
            mod.requestAdIdSync(context);
        }
    }

    public void onResume(Context context) {
        if (module == null) {
            module = applicationModuleFactory.getModule(ApplicationModule.MODULE_ADID_PROVIVER);
        }
        if (module instanceof AdIdProviderExtention) {
            // Forwarded only to modules that implement the extension, even though every
            // ApplicationModule has an onResume hook.
            module.onResume(context);
        }
    }
}
