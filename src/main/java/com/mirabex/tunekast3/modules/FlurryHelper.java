/*
 * Declares the FlurryExtension session, event and location operations. The helper's own methods
 * have empty bodies, so calling them has no effect.
 */
package com.mirabex.tunekast3.modules;

import com.google.inject.Inject;

public class FlurryHelper {

    public interface FlurryExtension {
        void startSession();
        void restartSession();
        void stopSession();

        void event(String label);
        void reportLocation(boolean postLocation);
    }

    @Inject
    private ApplicationModuleFactory applicationModuleFactory;
    private ApplicationModule module;

    public void startSession() {
    }

    public void restartSession() {
    }

    public void endSession() {
    }

    public void event(String value) {
    }

    public void reportLocation(boolean collectData) {
    }

}
