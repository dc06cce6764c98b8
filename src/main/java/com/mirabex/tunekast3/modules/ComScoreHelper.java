package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Starts comScore foreground measurement once the user has answered the licence (terms) screen.
 */
@Singleton
public class ComScoreHelper {
    @Inject
    private ApplicationModuleFactory moduleFactory;
    @Inject
    private Context context;

    public void start(boolean termsAccepted) {
        ApplicationModule module = moduleFactory.getModule(ApplicationModule.MODULE_COM_SCORE);
        if (termsAccepted) {
            module.onResume(context);
        }
    }
}
