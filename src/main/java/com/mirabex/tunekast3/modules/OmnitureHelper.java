/*
 * Forwards three analytics events (app start, call, share) to the module the factory returns under
 * the Omniture key, but only when that module implements OmnitureExtension. The module is looked
 * up again on every call, so when it is absent or of another type each event does nothing.
 */
package com.mirabex.tunekast3.modules;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;

/**
 * Omniture (Adobe Analytics) events, sent through the Omniture module when supportOmniture turns it on.
 */
public class OmnitureHelper {

    /**
     * The events an analytics module must handle to receive calls from this helper.
     */
    public interface OmnitureExtension {
        void onAppStart(Context context, String callSign);

        void onCall(Context context);

        void onShared(Context context);
    }

    /**
     * Filled by Guice field injection, so the helper must come from the injector; an instance made
     * with new has a null factory and extension() throws NullPointerException.
     */
    @Inject
    private ApplicationModuleFactory applicationModuleFactory;

    /**
     * Returns null when no module is registered or it doesn't implement the extension, and callers
     * treat null as tracking turned off.
     */
    private OmnitureExtension extension() {
        ApplicationModule module = applicationModuleFactory.getModule(ApplicationModule.MODULE_OMNITURE);
        return module instanceof OmnitureExtension ? (OmnitureExtension) module : null;
    }

    public void onAppStart(Context context, String callSign) {
        OmnitureExtension extension = extension();
        if (extension != null) {
            extension.onAppStart(context, callSign);
        }
    }

    public void onCall(Activity activity) {
        OmnitureExtension extension = extension();
        if (extension != null) {
            extension.onCall(activity);
        }
    }

    public void onShared(Activity activity) {
        OmnitureExtension extension = extension();
        if (extension != null) {
            extension.onShared(activity);
        }
    }
}
