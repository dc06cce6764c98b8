/*
 * Lets the app read and change notification topics whether or not OneSignal is configured. Each
 * method looks up the module under the OneSignal key and falls back to a neutral result when it is
 * missing or doesn't implement OneSignalExtension. The module's getTags returns its own list, so
 * values changed on those entries are what a later sendTags uploads.
 */
package com.mirabex.tunekast3.modules;

import com.google.inject.Inject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

/**
 * The push-notification topics (OneSignal tags) the listener can switch on and off.
 */
public class OneSignalHelper {

    public interface OneSignalExtension {
        ArrayList<SimpleEntry<String, Boolean>> getTags();

        String getTitle(String tag);

        void sendTags();
    }

    /**
     * Filled by Guice field injection; an instance made outside the injector fails in extension()
     * with NullPointerException.
     */
    @Inject
    private ApplicationModuleFactory applicationModuleFactory;

    private OneSignalExtension extension() {
        ApplicationModule module = applicationModuleFactory.getModule(ApplicationModule.MODULE_ONE_SIGNAL);
        return module instanceof OneSignalExtension ? (OneSignalExtension) module : null;
    }

    /**
     * True only when a registered module implements the extension.
     */
    public boolean supportedOneSignal() {
        return extension() != null;
    }

    /** @return the topics with their state, or null when OneSignal is not used. */
    public ArrayList<SimpleEntry<String, Boolean>> getTags() {
        OneSignalExtension extension = extension();
        return extension != null ? extension.getTags() : null;
    }

    public String getTitle(String tag) {
        OneSignalExtension extension = extension();
        // Without OneSignal the tag itself serves as its title.
        return extension != null ? extension.getTitle(tag) : tag;
    }

    public void sendTags() {
        OneSignalExtension extension = extension();
        if (extension != null) {
            extension.sendTags();
        }
    }
}
